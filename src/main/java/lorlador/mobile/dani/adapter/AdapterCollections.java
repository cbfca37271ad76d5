package lorlador.mobile.dani.adapter;

import android.app.Activity;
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
import lorlador.mobile.dani.entities.Block;
import lorlador.mobile.dani.utils.MyOnClickListener;
import lorlador.mobile.dani.utils.Tools;
import lorlador.mobile.eaf.utility.Utils;

import java.util.List;

public class AdapterCollections extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    /**
     * View-type ids that getItemViewType returns and onCreateViewHolder checks.
     */
    private static final int ITEM_TYPE_SIMPLE = 0;
    private static final int ITEM_TYPE_MULTI_ICON = 1;
    private List<Block> listItems;
    private onItemClickListener mItemClickListener;
    private Picasso picasso;
    private Activity activity;
    /**
     * Computed once in the constructor and passed as the width to every resize call.
     */
    private int imageWidth;
    private int imageHeight;

    public AdapterCollections(Activity context, List<Block> listItems) {
        this.listItems = listItems;
        picasso = Picasso.get();
        this.activity = context;
        // The dimension is truncated to an int and then converted with Utils.dpToPX.
        imageWidth = Utils.dpToPX(context, (int) context.getResources().getDimension(R.dimen.list_item_collection_large_width));
        imageHeight = Utils.dpToPX(context, (int) context.getResources().getDimension(R.dimen.list_item_collection_large_height));
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        if (viewType == ITEM_TYPE_SIMPLE) {
            View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.list_item_collection_1, parent, false);
            return new MyViewHolder1(view);
        } else if (viewType == ITEM_TYPE_MULTI_ICON) {
            View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.list_item_collection_2, parent, false);
            return new MyViewHolder2(view);
        }
        // getItemViewType only returns the two constants above, so this is reached only if some
        // other view type is requested.
        throw new RuntimeException("there is no type that matches the type " + viewType + " make sure your using types correctly");
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holderg, int position) {
        final Block block = listItems.get(position);
        // The type is derived again from the block at this position. It matches the type used when
        // the holder was created, so the casts below are valid.
        if (this.getItemViewType(position) == ITEM_TYPE_SIMPLE) {
            final MyViewHolder1 holder = (MyViewHolder1) holderg;
            // In the simple layout only the image takes taps, and it is the view passed to the
            // listener.
            holder.image.setOnClickListener(new MyOnClickListener(activity, R.raw.click_2, view -> {
                if (mItemClickListener != null) {
                    mItemClickListener.onItemClicked(block, holder.image);
                }
            }));
            // Resizes through Tools using imageWidth as the width and 0 as the height.
            String url = Tools.getResizedImageUrlWithDomain(block.imageUrl, imageWidth, 0);
            loadImage(holder.image, url, R.drawable.collection);
        } else if (this.getItemViewType(position) == ITEM_TYPE_MULTI_ICON) {
            final MyViewHolder2 holder2 = (MyViewHolder2) holderg;
            holder2.collectionName.setText(block.text);
            holder2.container.setOnClickListener(new MyOnClickListener(activity, R.raw.click_2, view -> {
                if (mItemClickListener != null) {
                    mItemClickListener.onItemClicked(block, holder2.container);
                }
            }));
            // All three slots are cancelled and cleared before loading. A recycled holder
            // therefore shows nothing from its previous block, and late requests cannot land in
            // it. Slots whose entry is null stay empty.
            picasso.cancelRequest(holder2.image1);
            holder2.image1.setImageDrawable(null);
            picasso.cancelRequest(holder2.image2);
            holder2.image2.setImageDrawable(null);
            picasso.cancelRequest(holder2.image3);
            holder2.image3.setImageDrawable(null);
            // imageList must hold at least three entries, or indexing throws
            // ArrayIndexOutOfBoundsException. Null entries are skipped.
            if (block.imageList[0] != null) {
                String url = Tools.getResizedImageUrlWithDomain(block.imageList[0], imageWidth, 0);
                loadImage(holder2.image1, url, R.drawable.logo_transparent_small);
            }
            if (block.imageList[1] != null) {
                String url = Tools.getResizedImageUrlWithDomain(block.imageList[1], imageWidth, 0);
                loadImage(holder2.image2, url, R.drawable.logo_transparent_small);
            }
            if (block.imageList[2] != null) {
                String url = Tools.getResizedImageUrlWithDomain(block.imageList[2], imageWidth, 0);
                // The third slot falls back to the collection drawable, while the first two use
                // the small transparent logo.
                loadImage(holder2.image3, url, R.drawable.collection);
            }
        }
    }

    /**
     * Looks the image up in the cache only, with NetworkPolicy.OFFLINE, and retries with network
     * access if that fails. Unlike the first pass, the retry sets both a placeholder and an error
     * image. Nothing is requested for a null or empty URL.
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
                            picasso.load(url)
                                    .placeholder(placeHolder)
                                    .error(placeHolder)
                                    .into(imageView, new Callback() {
                                        @Override
                                        public void onSuccess() {

                                        }

                                        @Override
                                        public void onError(Exception e) {
                                            // Picasso has already applied the error image, so this
                                            // only logs at verbose level.
                                            Log.v("Picasso", "Could not fetch imageUrl");
                                        }
                                    });

                        }
                    });
    }

    @Override
    public int getItemCount() {
        return listItems.size();
    }

    @Override
    public int getItemViewType(int position) {
        // Only a type of exactly 0 picks the single-image layout. Any other value, including
        // negatives, picks the three-image layout.
        if (listItems.get(position).type == 0) {
            return ITEM_TYPE_SIMPLE;
        } else {
            return ITEM_TYPE_MULTI_ICON;
        }
    }

    @Override
    public void onAttachedToRecyclerView(RecyclerView recyclerView) {
        super.onAttachedToRecyclerView(recyclerView);
    }

    public void setOnItemClickListener(onItemClickListener mItemClickListener) {
        this.mItemClickListener = mItemClickListener;
    }

    public interface onItemClickListener {
        /**
         * Receives the block and the view that was tapped: the image for simple rows, the
         * container for multi-image rows.
         */
        void onItemClicked(Block item, View view);
    }

    static class MyViewHolder1 extends RecyclerView.ViewHolder {
        ImageView image;

        MyViewHolder1(View itemView) {
            super(itemView);
            image = itemView.findViewById(R.id.image);
        }
    }

    static class MyViewHolder2 extends RecyclerView.ViewHolder {
        View container;
        TextView collectionName;
        ImageView image1, image2, image3;

        MyViewHolder2(View itemView) {
            super(itemView);
            container = itemView.findViewById(R.id.container);
            collectionName = itemView.findViewById(R.id.collection_name);
            image1 = itemView.findViewById(R.id.image_1);
            image2 = itemView.findViewById(R.id.image_2);
            image3 = itemView.findViewById(R.id.image_3);

            // Coloured once when the holder is created, since the theme colour does not vary from
            // row to row.
            collectionName.setTextColor(Global.getAppTheme().colorDarkBlue);
        }
    }
}
