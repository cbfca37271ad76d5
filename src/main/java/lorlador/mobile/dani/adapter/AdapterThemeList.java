/*
 * Shows AppTheme thumbnails as image rows. Each image loads at a fixed pixel size that the
 * constructor computes from dp resources. Picasso tries its cache first and then the network. A
 * tap plays a click sound and, if a listener is set, reports the theme and the row's current
 * adapter position.
 */
package lorlador.mobile.dani.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.squareup.picasso.Callback;
import com.squareup.picasso.NetworkPolicy;
import com.squareup.picasso.Picasso;

import lorlador.mobile.dani.R;
import lorlador.mobile.dani.entities.AppTheme;
import lorlador.mobile.dani.networking.Config;
import lorlador.mobile.dani.utils.MyOnClickListener;
import lorlador.mobile.eaf.utility.Utils;

import java.util.List;

public class AdapterThemeList extends RecyclerView.Adapter<AdapterThemeList.MyViewHolder> {

    private List<AppTheme> listItems;
    private onItemClickListener mItemClickListener;
    private Context context;
    /**
     * Width and height are computed once from the list_item_theme integer resources, read as dp
     * and converted to pixels, so every request resizes to the same row size.
     */
    private final int itemWidth;
    private final int itemHeight;

    public AdapterThemeList(Context context, List<AppTheme> listItems) {
        this.listItems = listItems;
        this.context = context;
        this.itemWidth = Utils.dpToPX(context, context.getResources().getInteger(R.integer.list_item_theme_width));
        this.itemHeight = Utils.dpToPX(context, context.getResources().getInteger(R.integer.list_item_theme_height));
    }

    static class MyViewHolder extends RecyclerView.ViewHolder {

        ImageView background;

        MyViewHolder(View itemView) {
            super(itemView);
            this.background = (ImageView) itemView.findViewById(R.id.background);
        }
    }

    @NonNull
    @Override
    public MyViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View itemView = LayoutInflater.from(parent.getContext()).inflate(R.layout.list_item_theme, parent, false);
        return new MyViewHolder(itemView);
    }

    public interface onItemClickListener {
        void onItemClicked(AppTheme appTheme, int position);
    }

    public void setOnItemClickListener(onItemClickListener onItemClickListener) {
        mItemClickListener = onItemClickListener;
    }

    @Override
    public void onBindViewHolder(@NonNull final MyViewHolder holder, int position) {
        final AppTheme theme = listItems.get(position);
        // Picasso.get is called on each bind rather than kept in a field, as the other adapters
        // do.
        final Picasso picasso = Picasso.get();
        // Turns the theme's thumbnailUrl into a full address through the networking Config, and
        // both requests below reuse the result.
        final String url = Config.getCompleteUrl(theme.thumbnailUrl);
        // Cache-only first attempt; the resize must match the retry's so both give the image at
        // row size.
        picasso
                .load(url)
                .networkPolicy(NetworkPolicy.OFFLINE)
                .resize(itemWidth, itemHeight)
                .into(holder.background, new Callback() {
                    @Override
                    public void onSuccess() {
                    }

                    // The network retry has no error drawable and no callback, so a failed load
                    // here leaves the view without a new image.
                    @Override
                    public void onError(Exception e) {
                        // Not cached: load from network
                        picasso
                                .load(url)
                                .resize(itemWidth, itemHeight)
                                .into(holder.background);
                    }
                });
        // The position is read when the tap happens, not when the row is bound, so rows moved
        // since binding report their current index; RecyclerView returns NO_POSITION (-1) for a
        // row whose item was removed.
        holder.background.setOnClickListener(new MyOnClickListener(context, R.raw.click_2, view -> {
            if (mItemClickListener != null)
                mItemClickListener.onItemClicked(theme, holder.getAdapterPosition());
        }));
    }

    @Override
    public int getItemCount() {
        return listItems.size();
    }

    @Override
    public void onAttachedToRecyclerView(RecyclerView recyclerView) {
        super.onAttachedToRecyclerView(recyclerView);
    }
}
