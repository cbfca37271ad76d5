/*
 * Shows Book entries as rows with a cover image, title, writer line, age range and like icon. Each
 * cover URL is built at the large list-item width, then loaded from the Picasso cache first and
 * the network next, with the logo as placeholder. A row tap forwards the book and its row view to
 * the registered listener. A tap on the like icon calls likeBook, which sends the book id through
 * ServiceHelper and shows a loading indicator until the result arrives. It then sets the book's
 * liked flag from the response and rebinds that row, so the icon redraws.
 */
package lorlador.mobile.dani.adapter;

import android.content.Context;
import android.util.Log;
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
import lorlador.mobile.dani.entities.Book;
import lorlador.mobile.dani.helper.ServiceHelper;
import lorlador.mobile.dani.utils.MyOnClickListener;
import lorlador.mobile.dani.utils.Tools;
import lorlador.mobile.dani.utils.Utils;
import lorlador.mobile.dani.utils.views.TextViewCustom;

import java.util.List;

import org.json.JSONObject;

public class AdapterVerticalBookList extends RecyclerView.Adapter<AdapterVerticalBookList.MyViewHolder> {

    private List<Book> listItems;
    private onItemClickListener mItemClickListener;

    private Picasso picasso;
    /**
     * Cover width in pixels, converted once from the list_item_book_large_width dp resource and
     * passed to the URL builder for every book.
     */
    private int imageWidth;
    private Context context;

    public AdapterVerticalBookList(Context context, List<Book> listItems) {
        this.listItems = listItems;
        this.picasso = Picasso.get();
        this.context = context;
        this.imageWidth = Utils.dpToPX(context, context.getResources().getInteger(R.integer.list_item_book_large_width));
    }

    /**
     * Holds the views of one row; the three text fields use the app's own TextViewCustom.
     */
    static class MyViewHolder extends RecyclerView.ViewHolder {

        ImageView image;
        TextViewCustom tvTitle, tvSubTitle, tvAgeRange;
        ImageView ivLike;

        MyViewHolder(View itemView) {
            super(itemView);
            this.image = (ImageView) itemView.findViewById(R.id.image);
            this.tvTitle = (TextViewCustom) itemView.findViewById(R.id.title);
            this.tvSubTitle = (TextViewCustom) itemView.findViewById(R.id.subTitle);
            this.tvAgeRange = (TextViewCustom) itemView.findViewById(R.id.age_range);
            this.ivLike = (ImageView) itemView.findViewById(R.id.ivLike);
        }
    }

    @NonNull
    @Override
    public MyViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.list_item_vertical_book_list, parent, false);
        return new MyViewHolder(view);
    }

    public interface onItemClickListener {
        void onItemClicked(Book book, View view);
    }

    public void setOnItemClickListener(onItemClickListener onItemClickListener) {
        mItemClickListener = onItemClickListener;
    }

    @Override
    public void onBindViewHolder(@NonNull final MyViewHolder holder, final int position) {
        final Book book = listItems.get(position);
        // Reports holder.itemView, the whole row view, rather than the tapped view, and does
        // nothing while no listener is set.
        holder.itemView.setOnClickListener(new MyOnClickListener(context, R.raw.click_2, view -> {
            if (mItemClickListener != null)
                mItemClickListener.onItemClicked(book, holder.itemView);
        }));
        holder.tvTitle.setText(book.getName());

        // When writer or age range is empty the view is cleared, so no text from a previously
        // bound book remains.
        if (!lorlador.mobile.eaf.utility.Utils.IsNullOrEmpty(book.getWriter())) {
            // The writer name fills the R.string.writer format template.
            holder.tvSubTitle.setText(String.format(context.getString(R.string.writer), book.getWriter()));
        } else {
            holder.tvSubTitle.setText("");
        }
        if (!lorlador.mobile.eaf.utility.Utils.IsNullOrEmpty(book.getAgeRange())) {
            holder.tvAgeRange.setText(book.getAgeRange());
        } else {
            holder.tvAgeRange.setText("");
        }

        // If this returns null or empty, no image request is made and the view shows the logo
        // placeholder.
        final String imagePath = Tools.getResizedImageUrlWithDomain(book.getImageUrl(), imageWidth, 0);
        if (!lorlador.mobile.eaf.utility.Utils.IsNullOrEmpty(imagePath)) {
            // Cache-only first attempt; the logo placeholder is shown while it runs.
            picasso
                    .load(imagePath)
                    .networkPolicy(NetworkPolicy.OFFLINE)
                    .placeholder(R.drawable.logo_transparent_small)
                    .into(holder.image, new Callback() {
                        @Override
                        public void onSuccess() {
                        }

                        // Network retry that falls back to the same logo on error, so a cover that
                        // cannot be fetched keeps the logo and only logs.
                        @Override
                        public void onError(Exception e) {
                            // Not cached: load from network
                            picasso
                                    .load(imagePath)
                                    .error(R.drawable.logo_transparent_small)
                                    .placeholder(R.drawable.logo_transparent_small)
                                    .into(holder.image, new Callback() {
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
        } else {
            // Cancels any pending load into this recycled view, so an earlier book's cover cannot
            // replace the logo later.
            picasso.cancelRequest(holder.image);
            holder.image.setImageResource(R.drawable.logo_transparent_small);
        }

        // The icon reflects the liked flag held in the Book object at bind time; likeBook changes
        // that flag and rebinds the row.
        holder.ivLike.setImageResource(book.isLiked() ? R.drawable.ic_like_fill : R.drawable.ic_like_empty);
        holder.ivLike.setOnClickListener(new MyOnClickListener(context, R.raw.click_1, view -> {
            // The position is read at tap time and passed on, so the later refresh targets the
            // row's current index.
            likeBook(book, holder.getAdapterPosition());
        }));
    }

    /**
     * Sends the book id, turned into a string by concatenation, to ServiceHelper. The callback
     * overrides below update the book and show or hide the loading indicator.
     */
    private void likeBook(final Book book, final int pos) {
        ServiceHelper.getInstance(context).likeBook(book.getId() + "", new ServiceHelper.IReceiverResult() {
            @Override
            public void onReceiveJsResult(JSONObject js) {
                try {

                    // The nested Result object must hold both Result and Type. Type "Like" sets
                    // the flag to true and "Unlike" sets it to false. Any other Type leaves the
                    // flag unchanged, but the row is still refreshed.
                    JSONObject info = js.optJSONObject("Result");

                    if (info.has("Result") && info.has("Type")) {
                        if (info.optString("Type").equals("Like")) {
                            book.setLiked(true);
                        } else if (info.optString("Type").equals("Unlike")) {
                            book.setLiked(false);
                        }
                    }


                    // Rebinds only this row, so onBindViewHolder redraws the like icon from the
                    // updated flag.
                    notifyItemChanged(pos);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            // Shows the loading indicator after the base beforeDo runs.
            @Override
            public void beforeDo() {
                super.beforeDo();
                Tools.showLoading(context);
            }

            // Hides the loading indicator after the base onReceiveResult runs.
            @Override
            public void onReceiveResult(StringBuffer result) {
                super.onReceiveResult(result);
                Tools.hideLoading();
            }
        });
    }

    @Override
    public int getItemCount() {
        return listItems.size();
    }

    /**
     * Only delegates to the superclass and adds no behaviour.
     */
    @Override
    public void onAttachedToRecyclerView(RecyclerView recyclerView) {
        super.onAttachedToRecyclerView(recyclerView);
    }
}
