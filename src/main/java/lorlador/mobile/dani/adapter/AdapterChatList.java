/*
 * Shows chat messages in a RecyclerView with a sent or received row layout, chosen per message by
 * its chat type. getItemViewType returns each message's chat type value, onCreateViewHolder maps
 * that value to a layout, and onBindViewHolder fills in the text, date and status icon. The app
 * font is loaded once in the constructor and applied to every holder's message text, and the
 * current user's info is fetched there too.
 */
package lorlador.mobile.dani.adapter;

import android.content.Context;
import android.graphics.Typeface;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;

import lorlador.mobile.dani.Global;
import lorlador.mobile.dani.R;
import lorlador.mobile.dani.authentication.Authentication;
import lorlador.mobile.dani.controllers.UserController;
import lorlador.mobile.dani.database.message.ChatMessageEntity;
import lorlador.mobile.dani.entities.UserInfo;
import lorlador.mobile.dani.enums.EnumChatType;
import lorlador.mobile.dani.enums.EnumMessageStatus;

import java.util.ArrayList;

public class AdapterChatList extends RecyclerView.Adapter<AdapterChatList.MyViewHolder> {

    private ArrayList<ChatMessageEntity> listItems;
    private Context context;

    private final Typeface typeface;
    private UserInfo userInfo;

    static class MyViewHolder extends RecyclerView.ViewHolder {

        @BindView(R.id.container)
        View container;
        @BindView(R.id.text)
        TextView text;
        @BindView(R.id.date)
        TextView date;
        @BindView(R.id.status)
        ImageView status;

        MyViewHolder(View itemView, Typeface typeface) {
            super(itemView);
            // Binding must come before setTypeface, because the annotated fields are null until
            // ButterKnife fills them.
            ButterKnife.bind(this, itemView);
            text.setTypeface(typeface);
        }
    }

    public AdapterChatList(Context context, ArrayList<ChatMessageEntity> items) {
        this.context = context;
        this.listItems = items;

        // Reading the font asset once here avoids creating a Typeface for every row.
        typeface = Typeface.createFromAsset(context.getAssets(), Global.appFont);
        userInfo = UserController.getInstance(context).get(Authentication.getInstance(context).getCurrentUserId());
    }

    @Override
    public AdapterChatList.MyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Only the Sent and Received values have a layout. Any other chat type throws here, so
        // every message in the list must carry one of those two values.
        if (viewType == EnumChatType.Sent.getValue())
            return new MyViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.list_item_chat_type_sent, parent, false), typeface);
        else if (viewType == EnumChatType.Received.getValue())
            return new MyViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.list_item_chat_type_received, parent, false), typeface);
        else
            throw new RuntimeException("there is no type that matches the type "
                    + viewType + " make sure your using types correctly");
    }

    @Override
    public void onBindViewHolder(final MyViewHolder holder, int position) {
        final ChatMessageEntity item = listItems.get(position);
        holder.text.setText(item.getMess_body());
        // Received messages show no delivery status icon.
        if (item.getChatType() == EnumChatType.Received.getValue())
            holder.status.setVisibility(View.GONE);
        // The check icon appears only when the status equals Sent, and every other status shows
        // the clock icon.
        holder.status.setImageResource(item.getMess_status() == EnumMessageStatus.Sent.getValue() ? R.drawable.ic_check : R.drawable.ic_time);
        holder.date.setText(item.getMess_datetime());
    }

    @Override
    public int getItemCount() {
        return listItems.size();
    }

    @Override
    public int getItemViewType(int position) {
        // The raw chat type doubles as the view type, which ties each message to the layout picked
        // in onCreateViewHolder.
        return listItems.get(position).getChatType();
    }
}
