/*
 * Shows books as flip cards that can be checked for removal. While removal mode is off, a flip
 * click reports the book to the click listener. setRemoveItemsEnabled rebinds every row, so cards
 * can flip, shake and show each book's selected flag, which the checked-change listener writes
 * back into the Book. removeCheckedItems drops each selected book from the shared list, deletes
 * its offline record for the current user, and deletes its stored files when the record count read
 * just before deletion was at most one.
 */
package lorlador.mobile.dani.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;

import androidx.cardview.widget.CardView;
import androidx.recyclerview.widget.RecyclerView;

import com.squareup.picasso.Callback;
import com.squareup.picasso.NetworkPolicy;
import com.squareup.picasso.Picasso;

import lorlador.mobile.dani.Global;
import lorlador.mobile.dani.R;
import lorlador.mobile.dani.authentication.Authentication;
import lorlador.mobile.dani.controllers.OfflineBookController;
import lorlador.mobile.dani.entities.Book;
import lorlador.mobile.dani.utils.Tools;
import lorlador.mobile.dani.utils.views.FlipCheckBox;
import lorlador.mobile.dani.utils.views.OnFlipCheckedChangeListener;
import lorlador.mobile.eaf.utility.Utils;

import java.io.File;
import java.util.Iterator;
import java.util.List;

public class AdapterCheckableBookList extends RecyclerView.Adapter<AdapterCheckableBookList.MyViewHolder> {

    private final String TAG = AdapterCheckableBookList.class.getSimpleName();
    private List<Book> listItems;
    private Context context;

    private Picasso picasso;

    private onItemClickListener mItemClickListener;

    /**
     * Large image size in pixels, converted from dp integer resources. Only the width is used, to
     * request a resized image on the network fallback.
     */
    private int imageWidth;
    private int imageHeight;

    /**
     * Removal mode starts off. It decides flip, check and animation state at every bind.
     */
    private boolean removingEnabled = false;

    public AdapterCheckableBookList(Context context, List<Book> items) {
        this.context = context;
        this.listItems = items;
        picasso = Picasso.get();

        imageWidth = Utils.dpToPX(context, context.getResources().getInteger(R.integer.list_item_book_large_width));
        imageHeight = Utils.dpToPX(context, context.getResources().getInteger(R.integer.list_item_book_large_height));
    }

    @Override
    public MyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.list_item_book_checkable, parent, false);
        return new MyViewHolder(view, context);
    }

    @Override
    public void onBindViewHolder(final MyViewHolder holder, int position) {
        final Book book = listItems.get(position);
        // Flip settings are applied on every bind because holders are reused across books and
        // modes.
        holder.flipCard.setFlipAnimationDuration(150);
        holder.flipCard.setFlipEnabled(removingEnabled);
        // Listeners are recreated per bind so that they capture this position's book, not the one
        // a recycled holder showed before.
        holder.flipCard.setOnFlipClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (mItemClickListener != null)
                    mItemClickListener.onItemClicked(book, holder.imageView);
            }
        });
        holder.flipCard.setOnFlipCheckedChangeListener(new OnFlipCheckedChangeListener() {
            @Override
            public void onCheckedChanged(FlipCheckBox flipCheckBox, boolean isChecked) {
                // Selection is stored on the Book itself, so it survives recycling and is what
                // removeCheckedItems reads.
                book.setSelected(isChecked);
            }
        });

        // An empty or null URL is replaced with a fixed non-empty string and saved back on the
        // book, so the load below never gets an empty path.
        book.setImageUrl(TextUtils.isEmpty(book.getImageUrl()) ? "__" : book.getImageUrl());

        // The first request is answered only from the cache. On a miss, a resized URL built from
        // imageWidth is fetched, and the logo shows if that fails too.
        if (holder.imageView != null)
            picasso.load(book.getImageUrl())
                    .networkPolicy(NetworkPolicy.OFFLINE)
                    .into(holder.imageView, new Callback() {
                        @Override
                        public void onSuccess() {

                        }

                        @Override
                        public void onError(Exception e) {
                            String url = Tools.getResizedImageUrl(book.getImageUrl(), imageWidth, 0);
                            picasso.load(url)
                                    .error(R.drawable.logo_transparent_small)
                                    .into(holder.imageView, new Callback() {
                                        @Override
                                        public void onSuccess() {
                                        }

                                        @Override
                                        public void onError(Exception e) {
                                            Log.v("Picasso", "Could not fetch imageUrl");
                                        }
                                    });

                        }
                    });

        // In removal mode the card shows the book's saved selection and shakes. Otherwise the
        // animation is cleared and the card unchecked, so a recycled row keeps no removal-mode
        // state.
        if (removingEnabled) {
            holder.flipCard.setChecked(book.isSelected());
            holder.flipCard.startAnimation(AnimationUtils.loadAnimation(context, R.anim.shake));
        } else {
            holder.flipCard.clearAnimation();
            holder.flipCard.setChecked(false);
        }

    }

    @Override
    public int getItemCount() {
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
     * Each position is notified, for example five change notifications for five books, so every
     * bound row rebinds under the new mode.
     */
    public void setRemoveItemsEnabled(boolean removingEnabled) {
        this.removingEnabled = removingEnabled;
        for (int i = 0; i < listItems.size(); i++)
            notifyItemChanged(i);
    }

    public boolean isRemovingEnabled() {
        return removingEnabled;
    }

    /**
     * Removal goes through the iterator because removing from the list inside a for-each loop
     * would throw ConcurrentModificationException. A full refresh follows, since positions shift.
     */
    public void removeCheckedItems() {
        Iterator<Book> iterator = listItems.iterator();
        Book book;
        while (iterator.hasNext()) {
            book = iterator.next();
            if (book.isSelected()) {
                removeOfflineBook(book);
                iterator.remove();
            }
        }
        notifyDataSetChanged();
    }

    /**
     * The record count is read before deletion, so a count of 1 means this was the last record and
     * the files go too. Exceptions are only printed, and the caller still removes the book from
     * the list.
     */
    private void removeOfflineBook(Book book) {
        try {
            int bookId = book.getId();
            int bookCount = OfflineBookController.getInstance(context).getProductCount(bookId);
            OfflineBookController.getInstance(context).delete(Authentication.getInstance(context).getCurrentUserId(), bookId);
            if (bookCount <= 1)
                removeFromSdCard(bookId);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Deletes the book's folder, named by its id under the books directory, through
     * Global.deleteDir. Failures are printed and ignored.
     */
    private void removeFromSdCard(int bookId) {
        try {
            String path = Global.getBooksDirectory(context) + "/" + bookId;
            File file = new File(path);
            Global.deleteDir(file);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public interface onItemClickListener {
        void onItemClicked(Book book, View view);
    }

    /**
     * Holds the flip card and the image inside its front view. The card background colour is set
     * once when the holder is created.
     */
    static class MyViewHolder extends RecyclerView.ViewHolder {

        ImageView imageView;
        FlipCheckBox flipCard;

        MyViewHolder(View itemView, Context context) {
            super(itemView);

            flipCard = (FlipCheckBox) itemView.findViewById(R.id.flip_card);
            if (flipCard.getFrontView() != null) {
                imageView = (ImageView) flipCard.getFrontView().findViewById(R.id.image);
            }
            imageView.setScaleType(ImageView.ScaleType.FIT_CENTER);

            ((CardView) itemView.findViewById(R.id.cv)).setCardBackgroundColor(context.getResources().getColor(R.color.blue_light));
        }
    }
}
