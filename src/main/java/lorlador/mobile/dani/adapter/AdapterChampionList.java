/*
 * Shows a ranked list of champions in a RecyclerView. Each row is inflated through data binding
 * with the global app theme, then filled with the champion's full name, score, rank and avatar.
 * Avatars load through Picasso in two stages: first from its caches only, then, on a miss, with a
 * normal request that falls back to a default avatar. The adapter keeps the caller's list
 * reference rather than a copy, so getItemCount and binding always follow that list's current
 * contents.
 */
package lorlador.mobile.dani.adapter;

import android.content.Context;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.databinding.DataBindingUtil;
import androidx.recyclerview.widget.RecyclerView;

import com.squareup.picasso.Callback;
import com.squareup.picasso.NetworkPolicy;
import com.squareup.picasso.Picasso;

import lorlador.mobile.dani.Global;
import lorlador.mobile.dani.R;
import lorlador.mobile.dani.databinding.ListItemChampionBinding;
import lorlador.mobile.dani.entities.Champion;
import lorlador.mobile.dani.networking.Config;
import lorlador.mobile.eaf.utility.Utils;

import java.util.List;

public class AdapterChampionList extends RecyclerView.Adapter<AdapterChampionList.MyViewHolder> {

    private List<Champion> listItems;
    private Context context;

    private Picasso picasso;

    private onItemClickListener mItemClickListener;

    public AdapterChampionList(Context context, List<Champion> items) {
        this.listItems = items;
        this.context = context;

        // One shared Picasso instance serves every row, so its caches back the cache-only first
        // attempt in loadImage.
        picasso = Picasso.get();
    }

    @Override
    public MyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // attachToRoot is false because RecyclerView attaches the row itself. The theme is set
        // once per holder, when the row is created.
        ListItemChampionBinding binding = DataBindingUtil.inflate(LayoutInflater.from(parent.getContext()), R.layout.list_item_champion, parent, false);
        binding.setAppTheme(Global.getAppTheme());
        View view = binding.getRoot();
        return new MyViewHolder(view);
    }

    @Override
    public void onBindViewHolder(final MyViewHolder holder, int position) {
        final Champion champion = listItems.get(position);

        holder.fullName.setText(champion.fullName);
        // Score and rank go through String.valueOf because setText with a bare int would treat it
        // as a string resource id.
        holder.score.setText(String.valueOf(champion.score));
        holder.rank.setText(String.valueOf(champion.rank));

        // The stored avatar path is expanded to a full URL by Config. The boy avatar is the
        // placeholder for every champion.
        loadImage(holder.avatar, Config.getCompleteUrl(champion.avatar), R.drawable.default_avatar_boy);
    }

    /**
     * Nothing is requested when url is null or empty. Otherwise the first request uses
     * NetworkPolicy.OFFLINE, so it is answered only from Picasso's caches while placeHolder shows.
     * Its onError issues a second request that may use the network, shows placeHolder if that also
     * fails, and logs the failure.
     */
    private void loadImage(final ImageView imageView, final String url, final int placeHolder) {
        if (!Utils.IsNullOrEmpty(url))
            picasso.load(url)
                    .placeholder(placeHolder)
                    .networkPolicy(NetworkPolicy.OFFLINE)
                    .into(imageView, new Callback() {

                        @Override
                        public void onSuccess() {

                        }

                        @Override
                        public void onError(Exception e) {
                            picasso.load(url)
                                    .error(placeHolder)
                                    .into(imageView, new Callback() {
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

    public interface onItemClickListener {
        void onItemClicked(Champion champion, View view);
    }

    /**
     * Looks the row's views up once per holder, so binding reuses them instead of searching the
     * layout again.
     */
    static class MyViewHolder extends RecyclerView.ViewHolder {

        TextView fullName;
        TextView score;
        TextView rank;

        ImageView avatar;

        MyViewHolder(View itemView) {
            super(itemView);

            fullName = (TextView) itemView.findViewById(R.id.full_name);
            score = (TextView) itemView.findViewById(R.id.score);
            rank = (TextView) itemView.findViewById(R.id.rank);
            avatar = (ImageView) itemView.findViewById(R.id.user_avatar);
        }
    }
}
