/*
 * Shows a list of users as RecyclerView rows, each with a name and an avatar, and passes a tapped
 * row's user and position to OnItemClickListener, which does nothing here, so a subclass overrides
 * it to react. Avatars load through Picasso from the local cache first, then from the network. If
 * both fail, or the user has no picture, the row shows a default drawable chosen from parent
 * status and gender. setListItems only swaps the list reference, so callers must notify the
 * adapter themselves afterwards.
 */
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

import lorlador.mobile.dani.R;
import lorlador.mobile.dani.entities.UserInfo;
import lorlador.mobile.dani.utils.MyOnClickListener;
import lorlador.mobile.eaf.utility.Utils;
import lorlador.mobile.erunapi.Config;

import java.util.List;

public class AdapterSwitchUser extends RecyclerView.Adapter<AdapterSwitchUser.MyViewHolder> {

    /**
     * Used to read strings and drawables and to build the click listener, so it must stay valid
     * while rows are bound.
     */
    Activity activity;
    private List<UserInfo> listItems;

    /**
     * Picasso instance taken once here and reused for every bind and cancel.
     */
    private Picasso picasso;

    public AdapterSwitchUser(Activity activity, List<UserInfo> listItems) {
        this.listItems = listItems;
        this.picasso = Picasso.get();
        this.activity = activity;
    }

    public void setListItems(List<UserInfo> data) {
        this.listItems = data;
    }


    /**
     * Looks up the row's views once per inflated row, so rebinding a recycled row does no further
     * view searches.
     */
    static class MyViewHolder extends RecyclerView.ViewHolder {

        View container;
        ImageView image;
        TextView name;

        MyViewHolder(View itemView) {
            super(itemView);
            this.container = itemView.findViewById(R.id.container);
            this.image = (ImageView) itemView.findViewById(R.id.user_avatar);
            this.name = (TextView) itemView.findViewById(R.id.name);
        }
    }

    @NonNull
    @Override
    public MyViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        // attachToRoot is false because RecyclerView adds the row to the parent itself.
        View itemView = LayoutInflater.from(parent.getContext()).inflate(R.layout.list_item_child_1, parent, false);
        return new MyViewHolder(itemView);
    }

    @Override
    public void onBindViewHolder(@NonNull MyViewHolder holder, final int position) {
        final UserInfo childInfo = listItems.get(position);
        // Each tap goes through MyOnClickListener with the click_2 sound resource, then forwards
        // the user at the bound position to the overridable hook.
        holder.container.setOnClickListener(new MyOnClickListener(activity, R.raw.click_2, view -> {
            OnItemClickListener(listItems.get(position), position);
        }));

        // A parentId of 0 marks the parent account, which gets the generic parent label instead of
        // a first name; a user with parentId 5 shows their first name.
        holder.name.setText(childInfo.getParentId() == 0 ? activity.getString(R.string.parent) : childInfo.getFirstName());

        String url;
        if (!Utils.IsNullOrEmpty(childInfo.getPictureUrl())) {
            url = Config.getDomainUrl(childInfo.getPictureUrl());
            // First attempt is cache-only (OFFLINE), so a cached avatar appears without a network
            // round trip.
            picasso
                    .load(url)
                    .networkPolicy(NetworkPolicy.OFFLINE)
                    .into(holder.image, new Callback() {
                        @Override
                        public void onSuccess() {
                        }

                        // The network retry's error drawable uses the same mapping as the
                        // no-picture branch: parentId 0 with gender 1 gives dad, parentId 0 with
                        // any other gender gives mom, and a non-zero parentId gives boy for gender
                        // 1 and girl otherwise.
                        @Override
                        public void onError(Exception e) {
                            // Cached copy missing: fetch from network, falling back to a default avatar
                            picasso
                                    .load(Config.getDomainUrl(childInfo.getPictureUrl()))
                                    .error(activity.getResources().getDrawable(childInfo.getParentId() == 0 ? (childInfo.getGender() == 1 ? R.drawable.default_avatar_dad : R.drawable.default_avatar_mom) : (childInfo.getGender() == 1 ? R.drawable.default_avatar_boy : R.drawable.default_avatar_girl)))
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
            // Cancels any pending load into this recycled view, so an earlier row's avatar cannot
            // arrive later and replace the default set below.
            picasso.cancelRequest(holder.image);
            holder.image.setImageDrawable(activity.getResources().getDrawable(childInfo.getParentId() == 0 ? (childInfo.getGender() == 1 ? R.drawable.default_avatar_dad : R.drawable.default_avatar_mom) : (childInfo.getGender() == 1 ? R.drawable.default_avatar_boy : R.drawable.default_avatar_girl)));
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

    /**
     * Empty hook that every row tap reaches; subclasses override it to handle the selected user.
     */
    protected void OnItemClickListener(UserInfo userInfo, int position) {
    }
}
