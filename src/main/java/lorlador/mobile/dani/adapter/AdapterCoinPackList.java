/*
 * Displays a list of coin packs, one row per pack, with its coin count, price and an image. Images
 * are first looked up in Picasso's cache only and fetched over the network only if that fails.
 * Tapping a row plays a click sound through MyOnClickListener and passes the pack to the listener
 * registered with setOnItemClickListener. The constructor builds a rounded, outlined
 * GradientDrawable that every view holder later uses as its row background.
 */
package lorlador.mobile.dani.adapter;

import android.content.Context;
import android.graphics.drawable.GradientDrawable;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.squareup.picasso.Callback;
import com.squareup.picasso.NetworkPolicy;
import com.squareup.picasso.Picasso;

import lorlador.mobile.dani.Global;
import lorlador.mobile.dani.R;
import lorlador.mobile.dani.entities.CoinPack;
import lorlador.mobile.dani.networking.Config;
import lorlador.mobile.dani.utils.MyOnClickListener;
import lorlador.mobile.eaf.utility.Utils;

import java.util.List;

public class AdapterCoinPackList extends RecyclerView.Adapter<AdapterCoinPackList.MyViewHolder> {
    private List<CoinPack> listItems;
    private onItemClickListener mItemClickListener;
    private Picasso picasso;
    private Context context;
    /**
     * Static, so every adapter instance and all of their holders share it. Each constructor call
     * replaces it, and holders created afterwards pick up the newest drawable. Because one object
     * serves every row, changing it changes all rows that use it.
     */
    private static GradientDrawable itemBackground;

    public AdapterCoinPackList(Context context, List<CoinPack> listItems) {
        this.listItems = listItems;
        this.context = context;
        picasso = Picasso.get();
        itemBackground = new GradientDrawable();
        int radius = context.getResources().getDimensionPixelSize(R.dimen.radius_normal);
        // setCornerRadii takes an x and a y radius for each of the four corners, so eight equal
        // values give every corner the same round shape.
        itemBackground.setCornerRadii(new float[]{radius, radius, radius, radius, radius, radius, radius, radius});
        // The outline width comes from the stroke dimension and its colour from the app theme's
        // primary colour. The drawable has no fill colour set.
        itemBackground.setStroke(context.getResources().getDimensionPixelSize(R.dimen.stroke), Global.getAppTheme().colorPrimary);
    }

    @NonNull
    @Override
    public AdapterCoinPackList.MyViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int i) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.list_item_coin_pack, parent, false);
        return new MyViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull final AdapterCoinPackList.MyViewHolder holder, int position) {
        // Held final so that the click lambda reports the pack bound at this position, not
        // whatever the holder shows later.
        final CoinPack pack = listItems.get(position);

        holder.coinCount.setText(String.valueOf(pack.coinCount));
        holder.price.setText(String.valueOf(pack.price));

        // The stored image path is turned into a full URL before loading, and ic_coins serves as
        // the placeholder and the error image.
        loadImage(holder.imageView, Config.getCompleteUrl(pack.imageUrl), R.drawable.ic_coins);
        
        // The listener is replaced on every bind because holders are recycled across positions.
        // The null check ignores taps made before a listener is registered.
        holder.container.setOnClickListener(new MyOnClickListener(context, R.raw.click_2, view -> {
            if (mItemClickListener != null) {
                mItemClickListener.onItemClicked(pack, view);
            }
        }));
    }

    /**
     * Loading happens in two passes. NetworkPolicy.OFFLINE makes the first request read only from
     * the cache, showing the placeholder while it runs. If that fails, a second request without
     * the policy may use the network. For a null or empty URL no request is made, and the view is
     * left as it is.
     */
    private void loadImage(final ImageView imageView, final String url, final int placeHolder) {
        if (!Utils.IsNullOrEmpty(url))
            picasso.load(url).
                    placeholder(placeHolder).
                    networkPolicy(NetworkPolicy.OFFLINE)
                    .into(imageView, new Callback() {
                        @Override
                        public void onSuccess() {

                        }

                        @Override
                        public void onError(Exception e) {
                            // This second pass sets only an error image. The placeholder is shown
                            // if the network fetch fails as well.
                            picasso.load(url)
                                    .error(placeHolder)
                                    .into(imageView, new Callback() {
                                        @Override
                                        public void onSuccess() {

                                        }

                                        @Override
                                        public void onError(Exception e) {
                                            // Picasso has already applied the error image by this
                                            // point, so this pass only logs the failure at verbose
                                            // level.
                                            Log.v("Picasso", "Could not fetch imageUrl");
                                        }
                                    });

                        }
                    });
    }

    @Override
    public int getItemCount() {
        // The constructor stores the caller's list itself, so this count follows later changes to
        // that list. The caller must notify the adapter of those changes.
        return listItems.size();
    }

    @Override
    public void onAttachedToRecyclerView(RecyclerView recyclerView) {
        super.onAttachedToRecyclerView(recyclerView);
    }

    public void setOnItemClickListener(onItemClickListener mItemClickListener) {
        this.mItemClickListener = mItemClickListener;
    }

    /**
     * Receives the bound pack and the tapped row container.
     */
    public interface onItemClickListener {
        void onItemClicked(CoinPack coinPack, View view);
    }

    static class MyViewHolder extends RecyclerView.ViewHolder {
        View container;
        TextView coinCount;
        TextView price;
        ImageView imageView;

        MyViewHolder(View itemView) {
            super(itemView);
            container = itemView.findViewById(R.id.container);
            // Every row gets the same shared static drawable, built by the adapter's constructor
            // before any holder exists.
            container.setBackgroundDrawable(itemBackground);
            
            coinCount = itemView.findViewById(R.id.count);
            coinCount.setTextColor(Global.getAppTheme().colorPrimary);

            // This label is only recoloured and is not kept as a field, because no bind changes
            // it.
            TextView coins = itemView.findViewById(R.id.coins);
            coins.setTextColor(Global.getAppTheme().colorPrimary);

            price = itemView.findViewById(R.id.price);
            imageView = itemView.findViewById(R.id.image);
        }
    }
}
