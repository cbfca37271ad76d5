/*
 * Binds Book entries to large rows that show the name, audio and free badges, and a cover image. A
 * tap passes the book and the row's cover ImageView to the optional item-click listener. A long
 * press opens the demo audio dialog through Tools, which needs the constructor's Context to be an
 * Activity. The cover comes from Picasso's cache first and, on a miss, from a URL that
 * Tools.getResizedImageUrl builds from imageWidth.
 */
package lorlador.mobile.dani.adapter;

import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;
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

import lorlador.mobile.dani.R;
import lorlador.mobile.dani.entities.Book;
import lorlador.mobile.dani.utils.MyOnClickListener;
import lorlador.mobile.dani.utils.Tools;
import lorlador.mobile.eaf.utility.Utils;

import java.util.List;

public class AdapterLargeBookList extends RecyclerView.Adapter<AdapterLargeBookList.MyViewHolder>
{
    private List<Book> listItems;
    private Picasso picasso;
    private Context context;
    private int imageWidth;
    private int imageHeight;

    public AdapterLargeBookList(Context context, List<Book> list)
    {
        this.context = context;
        this.listItems = list;
        picasso = Picasso.get();
        // The integer resource holds a size in dp, converted with Utils.dpToPX into the pixel
        // width used for the fallback image URL.
        this.imageWidth = Utils.dpToPX(context, context.getResources().getInteger(R.integer.list_item_book_large_width));
        this.imageHeight = Utils.dpToPX(context, context.getResources().getInteger(R.integer.list_item_book_large_height));
    }

    @NonNull
    @Override
    public AdapterLargeBookList.MyViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType)
    {
        View itemView = LayoutInflater.from(parent.getContext()).inflate(R.layout.list_item_book_large, parent, false);

        return new AdapterLargeBookList.MyViewHolder(itemView);
    }

    @Override
    public void onBindViewHolder(@NonNull AdapterLargeBookList.MyViewHolder holder, int position)
    {
        final Book book = listItems.get(position);

        holder.title.setText(book.getName());
        // Each badge is set to VISIBLE or GONE on every bind, so a recycled row does not keep a
        // badge from an earlier book.
        holder.audio.setVisibility(book.isAudioBook() ? View.VISIBLE : View.GONE);
        holder.free.setVisibility(book.isFreeBook() ? View.VISIBLE : View.GONE);

        holder.container.setOnClickListener(new MyOnClickListener(context, R.raw.click_2, view ->
        {
            if (mItemClickListener != null)
                mItemClickListener.onItemClicked(book, holder.imageView);
        }));

        holder.container.setOnLongClickListener(new View.OnLongClickListener()
        {
            @Override
            public boolean onLongClick(View view)
            {
                // The cast throws ClassCastException if the adapter was built with a Context that
                // is not an Activity. Returning true consumes the long press, so the normal tap
                // listener does not fire as well.
                Tools.showDemoAudioDialog((Activity) context, book);
                return true;
            }
        });

        // Picasso's load throws IllegalArgumentException for an empty path. A null or empty URL is
        // therefore replaced with the literal "__" and written back into the Book, so that the
        // load goes to its error handling instead of throwing.
        book.setImageUrl(TextUtils.isEmpty(book.getImageUrl()) ? "__" : book.getImageUrl());
        // findViewById returns null when the row layout has no R.id.image view. In that case the
        // image load is skipped.
        if (holder.imageView != null)
        {
            picasso.load(book.getImageUrl())
                    .networkPolicy(NetworkPolicy.OFFLINE)
                    .into(holder.imageView, new Callback()
                    {
                        @Override
                        public void onSuccess()
                        {

                        }

                        @Override
                        public void onError(Exception e)
                        {
                            // Reached only on a cache miss. This URL is requested with no network
                            // restriction, and the logo is shown if that request also fails.
                            String url = Tools.getResizedImageUrl(book.getImageUrl(), imageWidth, 0);
                            picasso.load(url)
                                    .error(R.drawable.logo_transparent_small)
                                    .into(holder.imageView, new Callback()
                                    {
                                        @Override
                                        public void onSuccess()
                                        {

                                        }

                                        @Override
                                        public void onError(Exception e)
                                        {
                                            Log.v("Picasso", "Could not fetch imageUrl");
                                        }
                                    });
                        }
                    });
        }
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

    static class MyViewHolder extends RecyclerView.ViewHolder
    {
        TextView title;
        ImageView imageView, audio, free;
        View container;

        MyViewHolder(@NonNull View itemView)
        {
            super(itemView);

            title = itemView.findViewById(R.id.title);
            imageView = itemView.findViewById(R.id.image);
            audio = itemView.findViewById(R.id.audio);
            free = itemView.findViewById(R.id.free);

            container = itemView.findViewById(R.id.container);
        }
    }

    public interface onItemClickListener
    {
        /**
         * imageTransition is the cover ImageView of the tapped row.
         */
        void onItemClicked(Book item, View imageTransition);
    }

    private onItemClickListener mItemClickListener;

    public void setOnItemClickListener(onItemClickListener listener)
    {
        this.mItemClickListener = listener;
    }

}
