/*
 * Displays comments without any click handling. Each row shows a star rating, the author's name,
 * the date, the comment text and an avatar loaded with Picasso. Avatars load in a single request,
 * without the cache-only first pass the other adapters use.
 */
package lorlador.mobile.dani.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RatingBar;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.squareup.picasso.Picasso;

import lorlador.mobile.dani.R;
import lorlador.mobile.dani.entities.CommentInfo;
import lorlador.mobile.dani.networking.Config;

import java.util.List;

public class AdapterComments extends RecyclerView.Adapter<AdapterComments.MyViewHolder> {
    private List<CommentInfo> listItems;
    private Picasso picasso;
    private Context context;

    public AdapterComments(Context context, List<CommentInfo> listItems) {
        this.listItems = listItems;
        picasso = Picasso.get();
        this.context = context;
    }

    @NonNull
    @Override
    public AdapterComments.MyViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int i) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.list_item_comment, parent, false);
        return new MyViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull AdapterComments.MyViewHolder holder, int position) {
        CommentInfo item = listItems.get(position);

        // The rate is converted to a float for the RatingBar, which draws it according to the
        // bar's star count and step size.
        holder.ratingBar.setRating(Float.valueOf(item.getRate()));

        holder.userName.setText(item.getUserName());

        // The date text is shown exactly as the entity supplies it, with no formatting here.
        holder.date.setText(item.getDate());

        holder.comment.setText(item.getText());

        // The avatar path is completed into a full URL. The default avatar shows while the image
        // loads, and no separate error image is set.
        picasso.load(Config.getCompleteUrl(item.getUserPhoto()))
                .placeholder(R.drawable.default_avatar_boy)
                .into(holder.avatar);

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
     * Caches the row's views once, so binding does not repeat the findViewById lookups.
     */
    static class MyViewHolder extends RecyclerView.ViewHolder {
        TextView userName, comment, date;
        RatingBar ratingBar;
        ImageView avatar;

        MyViewHolder(View itemView) {
            super(itemView);
            ratingBar = itemView.findViewById(R.id.rating_bar);
            avatar = itemView.findViewById(R.id.user_avatar);
            userName = itemView.findViewById(R.id.user_name);
            comment = itemView.findViewById(R.id.text);
            date = itemView.findViewById(R.id.date);
        }
    }
}
