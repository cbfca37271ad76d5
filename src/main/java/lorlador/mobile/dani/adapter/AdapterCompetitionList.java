/*
 * Displays competitions with a title, a description, a formatted end date and an icon. Tapping a
 * row passes the competition and its container to the registered listener, with no click sound.
 * The icon is first read from Picasso's cache only and then fetched over the network if that
 * fails. No placeholder or error image is set for it.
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

import com.squareup.picasso.Callback;
import com.squareup.picasso.NetworkPolicy;
import com.squareup.picasso.Picasso;

import lorlador.mobile.dani.R;
import lorlador.mobile.dani.entities.Competition;
import lorlador.mobile.dani.networking.Config;
import lorlador.mobile.eaf.utility.Utils;

import java.util.List;

public class AdapterCompetitionList extends RecyclerView.Adapter<AdapterCompetitionList.MyViewHolder> {
    private List<Competition> listItems;
    private Picasso picasso;
    private Context context;
    private onItemClickListener mItemClickListener;

    public AdapterCompetitionList(Context context, List<Competition> listItems) {
        this.listItems = listItems;
        this.context = context;
        picasso = Picasso.get();
    }

    @NonNull
    @Override
    public MyViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int i) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.list_item_competition, parent, false);
        return new MyViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull MyViewHolder holder, int position) {
        final Competition competition = listItems.get(position);
        // A plain lambda rather than MyOnClickListener, so no click sound plays. The holder is
        // captured, so the container passed is the one for this row.
        holder.container.setOnClickListener(view -> {
            if (mItemClickListener != null) {
                mItemClickListener.onItemClicked(competition, holder.container);
            }
        });
        holder.title.setText(competition.getTitle());
        holder.description.setText(competition.getDescription());
        // The end date is inserted unchanged into the competition_end_date format string.
        holder.endDate.setText(String.format(context.getString(R.string.competition_end_date), competition.getEndDate()));
        loadImage(holder.image, Config.getCompleteUrl(competition.getIcon()));
    }

    /**
     * Nothing is requested for a null or empty URL. Otherwise the first request reads only from
     * the cache because of NetworkPolicy.OFFLINE.
     */
    private void loadImage(final ImageView imageView, final String url) {
        if (!Utils.IsNullOrEmpty(url))
            picasso.load(url)
                    .networkPolicy(NetworkPolicy.OFFLINE)
                    .into(imageView, new Callback() {
                        @Override
                        public void onSuccess() {

                        }

                        @Override
                        public void onError(Exception e) {
                            // The retry drops the offline policy, so Picasso may download the
                            // icon.
                            picasso.load(url)
                                    .into(imageView, new Callback() {
                                        @Override
                                        public void onSuccess() {

                                        }

                                        @Override
                                        public void onError(Exception e) {
                                            // Only logs at verbose level, and the view gets no
                                            // error image.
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
    public void onAttachedToRecyclerView(RecyclerView recyclerView) {
        super.onAttachedToRecyclerView(recyclerView);
    }

    /**
     * Replaces any earlier listener. Passing null turns row taps off.
     */
    public void setOnItemClickListener(onItemClickListener mItemClickListener) {
        this.mItemClickListener = mItemClickListener;
    }

    public interface onItemClickListener {
        /**
         * Receives the competition and the row container that was tapped.
         */
        void onItemClicked(Competition item, View view);
    }

    static class MyViewHolder extends RecyclerView.ViewHolder {
        TextView title, description, endDate;
        ImageView image;
        View container;

        MyViewHolder(View itemView) {
            super(itemView);
            title = itemView.findViewById(R.id.title);
            description = itemView.findViewById(R.id.description);
            endDate = itemView.findViewById(R.id.end_date);
            image = itemView.findViewById(R.id.image);
            container = itemView.findViewById(R.id.container);
        }
    }
}
