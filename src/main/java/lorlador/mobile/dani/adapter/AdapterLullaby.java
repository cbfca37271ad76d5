/*
 * Lists Book entries as lullaby rows with a title, a cover image and a remove button, and forwards
 * taps and remove taps to one optional listener with two callbacks. loadImage fetches the stored
 * image URL from cache, then retries with network access. It reports success through the Command's
 * onExecute and final failure through its onCancel. The onCancel passed by onBindViewHolder
 * repeats the load with the URL completed by Config. That second call passes null, so the chain
 * ends there.
 */
package lorlador.mobile.dani.adapter;

import android.content.Context;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.squareup.picasso.NetworkPolicy;
import com.squareup.picasso.Picasso;

import lorlador.mobile.dani.R;
import lorlador.mobile.dani.entities.Book;
import lorlador.mobile.dani.interfaces.Command;
import lorlador.mobile.dani.networking.Config;
import lorlador.mobile.dani.utils.MyOnClickListener;
import lorlador.mobile.dani.utils.Tools;
import lorlador.mobile.dani.utils.Utils;

import java.util.List;

public class AdapterLullaby extends RecyclerView.Adapter<AdapterLullaby.MyViewHolder>
{
    private List<Book> listItems;
    private Picasso picasso;
    private Context context;
    private int imageWidth;
    private int imageHeight;

    public AdapterLullaby(Context context, List<Book> list)
    {
        this.listItems = list;
        picasso = Picasso.get();
        this.context = context;
        // Pixel width from the dp integer resource, used only to build the URL for the check in
        // onBindViewHolder.
        this.imageWidth = Utils.dpToPX(context, context.getResources().getInteger(R.integer.list_item_book_large_width));
        this.imageHeight = Utils.dpToPX(context, context.getResources().getInteger(R.integer.list_item_book_large_height));
    }

    @NonNull
    @Override
    public AdapterLullaby.MyViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType)
    {
        View itemView = LayoutInflater.from(parent.getContext()).inflate(R.layout.list_item_lullaby, parent, false);

        return new AdapterLullaby.MyViewHolder(itemView);
    }

    @Override
    public void onBindViewHolder(@NonNull AdapterLullaby.MyViewHolder holder, int position)
    {
        final Book bookInfo = listItems.get(position);

        holder.container.setOnClickListener(new MyOnClickListener(context, R.raw.click_2, view ->
        {
            if (mItemClickListener != null)
                mItemClickListener.onItemClicked(bookInfo, holder.itemView);
        }));

        holder.remove.setOnClickListener(new MyOnClickListener(context, R.raw.click_2, view ->
        {
            if (mItemClickListener != null)
                mItemClickListener.onItemRemoveClicked(bookInfo, holder.getAdapterPosition());
        }));

        holder.title.setText(bookInfo.getName());
        // The resized URL is used only for this emptiness check. The image itself is requested
        // with the stored URL. If the check fails, any pending load is cancelled and the placeholder
        // is shown instead.
        if (!lorlador.mobile.eaf.utility.Utils.IsNullOrEmpty(Tools.getResizedImageUrlWithDomain(bookInfo.getImageUrl(), imageWidth, 0)))
            loadImage(bookInfo.getImageUrl(), holder.image, new Command()
            {
                @Override
                public void onCancel()
                {
                    // Runs only when both attempts in loadImage have failed. It retries with
                    // Config.getCompleteUrl applied to the same stored path. A null Command means
                    // a second failure just leaves the error drawable.
                    loadImage(Config.getCompleteUrl(bookInfo.getImageUrl()), holder.image, null);
                }
            });
        else
        {
            // Without the cancel, a Picasso load still pending from an earlier bind of this
            // recycled holder could finish later and overwrite the placeholder.
            picasso.cancelRequest(holder.image);
            holder.image.setImageResource(R.drawable.logo_transparent_small);
        }
    }

    /**
     * Two-step load shared by the first attempt and by the Config retry. onCancel may be null, and
     * each callback checks it before use.
     */
    private void loadImage(String imageUrl, ImageView imageView, Command onCancel)
    {
        // The first request is cache-only and shows the logo placeholder while it is pending.
        picasso.load(imageUrl)
                .networkPolicy(NetworkPolicy.OFFLINE)
                .placeholder(R.drawable.logo_transparent_small)
                .into(imageView, new com.squareup.picasso.Callback()
                {
                    @Override
                    public void onSuccess()
                    {
                        // Success of either request is reported through onExecute.
                        if (onCancel != null)
                            onCancel.onExecute();
                    }

                    @Override
                    public void onError(Exception e)
                    {
                        // Second request for the same URL without the offline restriction, so
                        // Picasso may fetch it over the network.
                        picasso
                                .load(imageUrl)
                                .error(R.drawable.logo_transparent_small)
                                .placeholder(R.drawable.logo_transparent_small)
                                .into(imageView, new com.squareup.picasso.Callback()
                                {
                                    @Override
                                    public void onSuccess()
                                    {
                                        if (onCancel != null)
                                            onCancel.onExecute();
                                    }

                                    @Override
                                    public void onError(Exception e)
                                    {
                                        Log.v("Picasso", "Could not fetch imageUrl");
                                        // Only a failure of both requests reaches onCancel, which
                                        // in onBindViewHolder starts the Config-completed retry.
                                        if (onCancel != null)
                                            onCancel.onCancel();
                                    }
                                });
                    }
                });
    }

    @Override
    public int getItemCount()
    {
        return listItems.size();
    }

    @Override
    public void onAttachedToRecyclerView(@NonNull RecyclerView recyclerView)
    {
        super.onAttachedToRecyclerView(recyclerView);
    }

    public interface onItemClickListener
    {
        void onItemClicked(Book item, View view);

        /**
         * position is the adapter position at the moment of the tap.
         */
        void onItemRemoveClicked(Book item, int position);
    }

    private onItemClickListener mItemClickListener;

    public void setOnItemClickListener(onItemClickListener listener)
    {
        this.mItemClickListener = listener;
    }

    static class MyViewHolder extends RecyclerView.ViewHolder
    {
        View container;
        ImageView image;
        TextView title;
        ImageView remove;

        MyViewHolder(@NonNull View itemView)
        {
            super(itemView);

            container = itemView.findViewById(R.id.container);
            image = itemView.findViewById(R.id.image);
            title = itemView.findViewById(R.id.title);
            remove = itemView.findViewById(R.id.remove);
        }
    }
}
