/*
 * Displays the user's collections, each with its name, a book count and two cover thumbnails taken
 * from its first books. Tapping the row notifies the click listener and the delete button notifies
 * the delete listener. The edit button only plays a click sound. Both listeners are optional, and
 * taps are ignored while they are unset.
 */
package lorlador.mobile.dani.adapter;

import android.app.Activity;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.squareup.picasso.Picasso;

import lorlador.mobile.dani.R;
import lorlador.mobile.dani.entities.Collection;
import lorlador.mobile.dani.utils.MyOnClickListener;

import java.util.List;

public class AdapterCollectionList extends RecyclerView.Adapter<AdapterCollectionList.MyViewHolder> {
    private List<Collection> listItems;
    private onCollectionClickListener mCollectionClickListener;
    private onCollectionDeleteListener mCollectionDeleteListener;
    private Picasso picasso;
    private Context context;

    /**
     * Takes an Activity but keeps it as a Context. It is used for the click sounds and for
     * formatting strings.
     */
    public AdapterCollectionList(Activity context, List<Collection> listItems) {
        this.listItems = listItems;
        picasso = Picasso.get();
        this.context = context;
    }

    @NonNull
    @Override
    public AdapterCollectionList.MyViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int i) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.lis_item_vertical_collection_list, parent, false);
        return new MyViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull final AdapterCollectionList.MyViewHolder holder, int position) {
        final Collection collection = listItems.get(position);
        // The collection is captured per bind so that a recycled holder reports its current item.
        holder.container.setOnClickListener(new MyOnClickListener(context, R.raw.click_2, view -> {
            if (mCollectionClickListener != null) {
                mCollectionClickListener.onClicked(collection);
            }
        }));
        holder.collectionName.setText(collection.name);
        // When bookList is null, the count text and both thumbnails keep whatever the holder
        // showed before.
        if (collection.bookList != null) {
            // The book_count resource is a format string filled with the list size. For example, a
            // collection of 3 books passes 3.
            holder.bookCount.setText(String.format(context.getString(R.string.book_count), collection.bookList.size()));
            // With two or more books, the first two covers are shown. For example, with 5 books,
            // indices 0 and 1 are loaded and the rest are ignored.
            if (collection.bookList.size() >= 2) {
                picasso.load(collection.bookList.get(0).getImageUrl()).into(holder.image1);
                picasso.load(collection.bookList.get(1).getImageUrl()).into(holder.image2);
            } else if (collection.bookList.size() == 1) {
                picasso.load(collection.bookList.get(0).getImageUrl()).into(holder.image1);
                picasso.load(collection.bookList.get(0).getImageUrl()).into(holder.image2);
            } else {
                picasso.cancelRequest(holder.image1);
                picasso.cancelRequest(holder.image2);
                holder.image1.setImageResource(R.color.gray_light);
                holder.image2.setImageResource(R.color.gray_dark);
            }
        }
        // Delete uses the click_1 sound, while tapping the row uses click_2.
        holder.delete.setOnClickListener(new MyOnClickListener(context, R.raw.click_1, view -> {
            if (mCollectionDeleteListener != null) {
                mCollectionDeleteListener.onDelete(collection);
            }
        }));
        // Edit currently plays only the click sound.
        holder.edit.setOnClickListener(new MyOnClickListener(context, R.raw.click_1, view -> {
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

    /**
     * Replaces any listener set earlier. Passing null turns row taps off.
     */
    public void setOnCollectionClickListener(onCollectionClickListener mCollectionClickListener) {
        this.mCollectionClickListener = mCollectionClickListener;
    }

    public void setOnCollectionDeleteListener(onCollectionDeleteListener mCollectionDeleteListener) {
        this.mCollectionDeleteListener = mCollectionDeleteListener;
    }

    public interface onCollectionClickListener {
        void onClicked(Collection col);
    }

    public interface onCollectionDeleteListener {
        void onDelete(Collection col);
    }

    static class MyViewHolder extends RecyclerView.ViewHolder {
        View container;
        ImageView image1, image2;
        TextView collectionName, bookCount;
        View delete, edit;

        MyViewHolder(View itemView) {
            super(itemView);
            container = itemView.findViewById(R.id.container);
            image1 = itemView.findViewById(R.id.image_1);
            image2 = itemView.findViewById(R.id.image_2);
            collectionName = itemView.findViewById(R.id.collection_name);
            bookCount = itemView.findViewById(R.id.book_count);
            delete = itemView.findViewById(R.id.delete);
            edit = itemView.findViewById(R.id.edit);
        }
    }
}
