package lorlador.mobile.dani.database.notification;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.paging.PagedList;
import androidx.paging.PagedListAdapter;
import androidx.recyclerview.widget.DiffUtil;
import androidx.recyclerview.widget.RecyclerView;

import lorlador.mobile.dani.R;
import lorlador.mobile.dani.utils.MyOnClickListener;
import lorlador.mobile.dani.utils.Tools;

/**
 * Paged inbox rows (list_item_inbox_massage). A row's look follows the entity's seen flag.
 */
public class InboxAdapter extends PagedListAdapter<NotificationEntity, InboxAdapter.MyViewHolder> {

    private static final DiffUtil.ItemCallback<NotificationEntity> DIFF_CALLBACK = new DiffUtil.ItemCallback<NotificationEntity>() {
        @Override
        public boolean areItemsTheSame(@NonNull NotificationEntity oldItem, @NonNull NotificationEntity newItem) {
            return oldItem.getId() == newItem.getId();
        }

        @Override
        public boolean areContentsTheSame(@NonNull NotificationEntity oldItem, @NonNull NotificationEntity newItem) {
            return oldItem.isSeen() == newItem.isSeen() && oldItem.isArchived() == newItem.isArchived();
        }
    };

    private final Context context;
    private OnItemClickListener mItemClickListener;
    private OnRemoveClickListener mRemoveClickListener;

    public InboxAdapter(Context context) {
        super(DIFF_CALLBACK);
        this.context = context;
    }

    @NonNull
    @Override
    public MyViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return new MyViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.list_item_inbox_massage, parent, false));
    }

    @Override
    public void onBindViewHolder(@NonNull MyViewHolder holder, int position) {
        final NotificationEntity notification = getItem(position);
        holder.title.setText(notification.getTitle());
        holder.text.setText(notification.getText());
        holder.date.setText(Tools.getPersianDate(notification.getCreateDate()));
        holder.container.setOnClickListener(view -> mItemClickListener.onItemClicked(notification, holder.getAdapterPosition()));
        holder.deleteBtn.setOnClickListener(new MyOnClickListener(context, R.raw.click_1, view ->
                mRemoveClickListener.onRemoveClicked(notification, holder.getAdapterPosition())));
        holder.background.setImageResource(notification.isSeen() ? R.drawable.message_background_deactive : R.drawable.message_background);
        holder.deleteBtn.setImageResource(notification.isSeen() ? R.drawable.ic_garbage_deactive : R.drawable.ic_garbage_active);
    }

    /**
     * The inbox screen shows its empty-list image from onChanged, and the screen changes an
     * entity's flags in place before saving it, so every new list is announced as a full change.
     */
    @Override
    public void onCurrentListChanged(PagedList<NotificationEntity> currentList) {
        notifyDataSetChanged();
    }

    public void setOnItemClickListener(OnItemClickListener listener) {
        this.mItemClickListener = listener;
    }

    public void setOnRemoveClickListener(OnRemoveClickListener listener) {
        this.mRemoveClickListener = listener;
    }

    public interface OnItemClickListener {
        void onItemClicked(NotificationEntity notification, int position);
    }

    public interface OnRemoveClickListener {
        void onRemoveClicked(NotificationEntity notification, int position);
    }

    static class MyViewHolder extends RecyclerView.ViewHolder {
        TextView title, text, date;
        ImageView deleteBtn;
        ImageView background;
        View container;

        MyViewHolder(@NonNull View itemView) {
            super(itemView);
            title = itemView.findViewById(R.id.title);
            text = itemView.findViewById(R.id.text);
            date = itemView.findViewById(R.id.date);
            deleteBtn = itemView.findViewById(R.id.delete);
            background = itemView.findViewById(R.id.image);
            container = itemView.findViewById(R.id.container);
        }
    }
}
