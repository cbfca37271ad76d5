/*
 * Shows Tag entries as plain text rows and sends the tapped tag, together with the tapped text
 * view, to the listener set through setOnItemClickListener.
 */
package lorlador.mobile.dani.adapter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import lorlador.mobile.dani.R;
import lorlador.mobile.dani.entities.Tag;

import java.util.List;

public class AdapterTagList extends RecyclerView.Adapter<AdapterTagList.MyViewHolder> {

    private List<Tag> listItems;

    /**
     * Single listener shared by all rows; it replaces any earlier one.
     */
    private onItemClickListener mItemClickListener;

    public AdapterTagList(List<Tag> listItems) {
        this.listItems = listItems;
    }

    static class MyViewHolder extends RecyclerView.ViewHolder {

        TextView text;

        MyViewHolder(View itemView) {
            super(itemView);
            this.text = (TextView) itemView.findViewById(R.id.text);
        }
    }

    @NonNull
    @Override
    public MyViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View itemView = LayoutInflater.from(parent.getContext()).inflate(R.layout.list_item_book_tag, parent, false);
        return new MyViewHolder(itemView);
    }

    public interface onItemClickListener {
        void onItemClicked(Tag childInfo, View itemView);
    }

    /**
     * Must be called before a tag can be tapped, because the tap handler calls the listener
     * directly.
     */
    public void setOnItemClickListener(onItemClickListener onItemClickListener) {
        mItemClickListener = onItemClickListener;
    }

    @Override
    public void onBindViewHolder(@NonNull MyViewHolder holder, final int position) {
        final Tag tag = listItems.get(position);
        holder.text.setText(tag.text);
        // The lambda captures this bind's tag, so a tap reports the tag the view currently shows.
        holder.text.setOnClickListener(view -> mItemClickListener.onItemClicked(tag, view));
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
