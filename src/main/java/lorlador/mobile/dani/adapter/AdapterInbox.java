/*
 * Shows notification records as inbox rows with a title, text, a Persian-formatted creation date
 * and a delete icon. onCreateViewHolder inflates a row and the holder looks up its views once.
 * onBindViewHolder fills them from the list and wires two taps, which hand the entity and its
 * current adapter position to the listeners set through the two setters. Read entries get the
 * inactive background and trash icon, unread ones the active pair.
 */
package lorlador.mobile.dani.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import lorlador.mobile.dani.R;
import lorlador.mobile.dani.database.notification.NotificationEntity;
import lorlador.mobile.dani.utils.MyOnClickListener;
import lorlador.mobile.dani.utils.Tools;
import lorlador.mobile.dani.utils.views.TextViewCustom;

import java.util.List;

public class AdapterInbox extends RecyclerView.Adapter<AdapterInbox.MyViewHolder>
{
    /**
     * Held by reference, not copied, and read directly by getItemCount and onBindViewHolder, so a
     * caller that removes an item must also notify the adapter.
     */
    private List<NotificationEntity> listItems;
    private Context context;

    public AdapterInbox(Context context, List<NotificationEntity> list)
    {
        this.listItems = list;
        this.context = context;
    }

    @NonNull
    @Override
    public AdapterInbox.MyViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType)
    {
        View itemView = LayoutInflater.from(parent.getContext()).inflate(R.layout.list_item_inbox_massage, parent, false);

        return new AdapterInbox.MyViewHolder(itemView, context);
    }

    @Override
    public void onBindViewHolder(@NonNull AdapterInbox.MyViewHolder holder, int position)
    {
        // The entity is captured by the click lambdas at bind time. The position is read later
        // through getAdapterPosition, so the index reported on click stays current after rows
        // above it are removed.
        final NotificationEntity notification = listItems.get(position);
        holder.title.setText(notification.getTitle());
        holder.text.setText(notification.getText());
        holder.date.setText(Tools.getPersianDate(notification.getCreateDate()));
        holder.container.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View view)
            {
                // Taps before a listener is set are ignored. getAdapterPosition can be
                // RecyclerView.NO_POSITION while a removal is still being laid out.
                if (mItemClickListener != null)
                    mItemClickListener.onItemClicked(notification, holder.getAdapterPosition());
            }
        });
        // Unlike the row tap, the delete tap goes through MyOnClickListener with the click_1 raw
        // resource.
        holder.deleteBtn.setOnClickListener(new MyOnClickListener(context, R.raw.click_1, view1 ->
        {
            if (mRemoveClickListener != null)
                mRemoveClickListener.onRemoveClicked(notification, holder.getAdapterPosition());
        }));
        // Both branches set both views because holders are recycled. Without the else branch, a
        // read row's inactive styling would carry over to an unread entry that reuses the holder.
        if (notification.isSeen())
        {
            holder.background.setImageResource(R.drawable.message_background_deactive);
            holder.deleteBtn.setImageDrawable(context.getResources().getDrawable(R.drawable.ic_garbage_deactive));
        }
        else
        {
            holder.background.setImageResource(R.drawable.message_background);
            holder.deleteBtn.setImageDrawable(context.getResources().getDrawable(R.drawable.ic_garbage_active));
        }
    }

    @Override
    public int getItemCount()
    {
        return listItems.size();
    }

    @Override
    public void onAttachedToRecyclerView(@NonNull RecyclerView recyclerView)
    {
        super.onAttachedToRecyclerView(recyclerView);
    }

    /**
     * Called with the tapped entity and the position at click time.
     */
    public interface onItemClickListener
    {
        void onItemClicked(NotificationEntity notification, int position);
    }

    /**
     * Called from the delete icon. The adapter does not remove anything itself; the listener must
     * update the list.
     */
    public interface onRemoveClickListener
    {
        void onRemoveClicked(NotificationEntity notification, int position);
    }

    private onItemClickListener mItemClickListener;

    private onRemoveClickListener mRemoveClickListener;

    public void setOnItemClickListener(onItemClickListener listener)
    {
        this.mItemClickListener = listener;
    }

    public void setOnRemoveClickListener(onRemoveClickListener listener)
    {
        this.mRemoveClickListener = listener;
    }

    static class MyViewHolder extends RecyclerView.ViewHolder
    {
        TextViewCustom title, text, date;
        ImageView deleteBtn;
        ImageView background;
        View container;

        MyViewHolder(@NonNull View itemView, Context ctx)
        {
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
