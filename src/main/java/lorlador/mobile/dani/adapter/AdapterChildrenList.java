/*
 * Shows the user's children as rows, followed by one trailing add-child button, in a RecyclerView.
 * getItemCount reports one more than the list size, and getItemViewType marks that extra last
 * position as the button, so creation and binding pick the button or child holder by type. Each
 * child row has edit, remove, reading log and switch user actions reported to onItemClickListener,
 * hidden until its more button is tapped. The button row reports to onAddButtonClickListener.
 * Avatars load from Picasso's cache first, then from the network, with a gender-based default.
 */
package lorlador.mobile.dani.adapter;

import android.app.Activity;
import android.content.Context;
import android.graphics.PorterDuff;
import android.graphics.drawable.Drawable;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.squareup.picasso.Callback;
import com.squareup.picasso.NetworkPolicy;
import com.squareup.picasso.Picasso;

import lorlador.mobile.dani.Global;
import lorlador.mobile.dani.R;
import lorlador.mobile.dani.entities.UserInfo;
import lorlador.mobile.dani.utils.MyOnClickListener;
import lorlador.mobile.eaf.utility.Utils;
import lorlador.mobile.erunapi.Config;

import java.util.List;

public class AdapterChildrenList extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    /**
     * View type values: children use 0 and the single trailing button uses 1.
     */
    private static final int ITEM_TYPE_CHILD = 0;
    private static final int ITEM_TYPE_ADD_BUTTON = 1;

    private List<UserInfo> listItems;
    private Activity activity;

    private Picasso picasso;

    private onItemClickListener mItemClickListener;
    private onAddButtonClickListener mAddButtonClickListener;

    /**
     * The circle shape is loaded three times and tinted with the theme's primary, dark blue and
     * light blue colours. Its copies live in static fields, so each new adapter overwrites them
     * for all instances.
     */
    public AdapterChildrenList(Activity activity, List<UserInfo> items) {
        this.listItems = items;

        picasso = Picasso.get();

        this.activity = activity;

        circleShapePrimary = activity.getResources().getDrawable(R.drawable.shape_circle);
        circleShapePrimary.setColorFilter(Global.getAppTheme().colorPrimary, PorterDuff.Mode.SRC_ATOP);

        circleShapeDarkBLue = activity.getResources().getDrawable(R.drawable.shape_circle);
        circleShapeDarkBLue.setColorFilter(Global.getAppTheme().colorDarkBlue, PorterDuff.Mode.SRC_ATOP);

        circleShapeLightBlue = activity.getResources().getDrawable(R.drawable.shape_circle);
        circleShapeLightBlue.setColorFilter(Global.getAppTheme().colorLightBlue, PorterDuff.Mode.SRC_ATOP);
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // The button type gets the add-child layout in a plain MyViewHolder, and the child type
        // gets a ChildViewHolder. Any other type throws.
        if (viewType == ITEM_TYPE_ADD_BUTTON) {
            View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.list_item_add_child, parent, false);
            return new MyViewHolder(view, activity);
        } else if (viewType == ITEM_TYPE_CHILD) {
            View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.list_item_child_2, parent, false);
            return new ChildViewHolder(view, activity);
        } else
            throw new RuntimeException("there is no type that matches the type "
                    + viewType + " make sure your using types correctly");
    }

    @Override
    public void onBindViewHolder(final RecyclerView.ViewHolder holder, int position) {
        // The type is checked before casting the holder, and only positions below the list size
        // are children, so listItems.get stays in range. With three children, positions 0 to 2 are
        // children and position 3 is the button, out of a count of 4.
        if (getItemViewType(position) == ITEM_TYPE_CHILD) {
            final UserInfo childInfo = listItems.get(position);

            final ChildViewHolder childHolder = (ChildViewHolder) holder;

            // Each action is wrapped in MyOnClickListener with the activity and a raw resource.
            // The item listener is checked when the click happens, so a listener set after binding
            // is still used.
            childHolder.edit.setOnClickListener(new MyOnClickListener(activity, R.raw.click_1, v -> {
                if (mItemClickListener != null)
                    mItemClickListener.onEditClicked(childInfo, childHolder.edit);
            }));

            childHolder.remove.setOnClickListener(new MyOnClickListener(activity, R.raw.click_1, v -> {
                if (mItemClickListener != null)
                    mItemClickListener.onRemoveClicked(childInfo, childHolder.remove);
            }));

            childHolder.readingLog.setOnClickListener(new MyOnClickListener(activity, R.raw.click_1, v -> {
                if (mItemClickListener != null)
                    mItemClickListener.onReadingLogClicked(childInfo, childHolder.readingLog);
            }));

            childHolder.switchUser.setOnClickListener(new MyOnClickListener(activity, R.raw.click_1, v -> {
                if (mItemClickListener != null)
                    mItemClickListener.onSwitchUserClicked(childInfo, childHolder.switchUser);
            }));


            childHolder.name.setText(childInfo.getFirstName());
            // Options are collapsed on every bind so that a recycled row does not show options
            // left open for another child.
            childHolder.hideOptions();

            // A gender of 1 selects the boy default, and any other value selects the girl default.
            // The first request is cache-only, and its onError retries with network access and the
            // default as the error image.
            if (!Utils.IsNullOrEmpty(childInfo.getPictureUrl())) {
                picasso.load(Config.getDomainUrl(childInfo.getPictureUrl()))
                        .networkPolicy(NetworkPolicy.OFFLINE)
                        .into(childHolder.image, new Callback() {
                            @Override
                            public void onSuccess() {

                            }

                            @Override
                            public void onError(Exception e) {
                                picasso.load(Config.getDomainUrl(childInfo.getPictureUrl()))
                                        .error(childInfo.getGender() == 1 ? R.drawable.default_avatar_boy : R.drawable.default_avatar_girl)
                                        .into(childHolder.image, new Callback() {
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
                // Cancelling any pending request for this recycled ImageView stops an earlier
                // child's avatar from replacing the default later.
                picasso.cancelRequest(childHolder.image);
                childHolder.image.setImageDrawable(activity.getResources().getDrawable(childInfo.getGender() == 1 ? R.drawable.default_avatar_boy : R.drawable.default_avatar_girl));
            }

        } else if (getItemViewType(position) == ITEM_TYPE_ADD_BUTTON)
            ((MyViewHolder) holder).container.setOnClickListener(new MyOnClickListener(activity, R.raw.click_2, v -> {
                if (mAddButtonClickListener != null)
                    mAddButtonClickListener.onAddButtonClicked(v);
            }));
    }

    @Override
    public int getItemCount() {
        // The extra slot is the add button, so the count is 1 even when there are no children.
        return listItems.size() + 1;
    }

    @Override
    public int getItemViewType(int position) {
        // Only the position just past the last child is the button.
        if (position == listItems.size())
            return ITEM_TYPE_ADD_BUTTON;
        else return ITEM_TYPE_CHILD;
    }

    @Override
    public void onAttachedToRecyclerView(RecyclerView recyclerView) {
        super.onAttachedToRecyclerView(recyclerView);
    }

    public void setOnItemClickListener(onItemClickListener mItemClickListener) {
        this.mItemClickListener = mItemClickListener;
    }

    public void setOnAddButtonClickListener(onAddButtonClickListener mAddButtonClickListener) {
        this.mAddButtonClickListener = mAddButtonClickListener;
    }

    public interface onItemClickListener {
        void onEditClicked(UserInfo childInfo, View view);

        void onRemoveClicked(UserInfo childInfo, View view);

        void onReadingLogClicked(UserInfo childInfo, View view);

        void onSwitchUserClicked(UserInfo childInfo, View view);
    }

    /**
     * Holder for the add-child row, which exposes only its container for the click listener.
     */
    static class MyViewHolder extends RecyclerView.ViewHolder {

        View container;

        MyViewHolder(View itemView, Context context) {
            super(itemView);

            container = itemView.findViewById(R.id.container);
        }
    }

    /**
     * Holder for a child row. The more button reveals the options and arrow, and tapping the
     * container hides them again. That state lives only in the views, which is why binding resets
     * it.
     */
    private static class ChildViewHolder extends RecyclerView.ViewHolder {

        View container;
        ImageView image;
        TextView name;
        View remove;
        View edit;
        View readingLog;
        View switchUser;
        View more;
        View arrow;
        View options;

        ChildViewHolder(View itemView, Context context) {
            super(itemView);

            container = itemView.findViewById(R.id.container);
            image = (ImageView) itemView.findViewById(R.id.user_avatar);
            name = (TextView) itemView.findViewById(R.id.name);
            remove = itemView.findViewById(R.id.remove);
            edit = itemView.findViewById(R.id.edit);
            readingLog = itemView.findViewById(R.id.reading_log);
            switchUser = itemView.findViewById(R.id.switch_user);
            more = itemView.findViewById(R.id.more);
            arrow = itemView.findViewById(R.id.arrow);
            options = itemView.findViewById(R.id.options);

            more.setOnClickListener(v -> showOptions());
            container.setOnClickListener(v -> hideOptions());
        }

        private void showOptions() {
            arrow.setVisibility(View.VISIBLE);
            options.setVisibility(View.VISIBLE);
        }

        private void hideOptions() {
            arrow.setVisibility(View.GONE);
            options.setVisibility(View.GONE);
        }
    }

    /**
     * Static, so they are shared by every adapter instance and replaced whenever a constructor
     * runs.
     */
    private static Drawable circleShapePrimary;
    private static Drawable circleShapeDarkBLue;
    private static Drawable circleShapeLightBlue;

    /**
     * Receives clicks on the trailing add-child row.
     */
    public interface onAddButtonClickListener {
        void onAddButtonClicked(View v);
    }
}
