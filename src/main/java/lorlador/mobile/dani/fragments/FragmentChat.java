/*
 * Shows the group chat for Global.chat_group_id and sends new messages to it. onCreateView
 * inflates and binds the views, then onActivityCreated runs initViews, which needs them: it fills
 * listItems from the local message table, asks ServiceHelper for newer messages and wires the send
 * button. listItems is the one list shared by the adapter, the server call and sendMessage, so
 * each change is made in place and followed by an adapter notify. A sent message appears at once
 * as Pending and is later marked Sent and stored, or marked Error.
 */
package lorlador.mobile.dani.fragments;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;

import lorlador.mobile.dani.Global;
import lorlador.mobile.dani.R;
import lorlador.mobile.dani.adapter.AdapterChatList;
import lorlador.mobile.dani.authentication.Authentication;
import lorlador.mobile.dani.base.BaseFragment;
import lorlador.mobile.dani.database.AppDatabase;
import lorlador.mobile.dani.database.message.ChatMessageEntity;
import lorlador.mobile.dani.database.message.MessageDao;
import lorlador.mobile.dani.enums.EnumChatType;
import lorlador.mobile.dani.enums.EnumMessageStatus;
import lorlador.mobile.dani.enums.EnumToastType;
import lorlador.mobile.dani.helper.ServiceHelper;
import lorlador.mobile.dani.receiver.ReceiverResult;
import lorlador.mobile.dani.utils.MySharedPreferences;
import lorlador.mobile.dani.utils.Tools;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

public class FragmentChat extends BaseFragment {
    /**
     * Handed by reference to AdapterChatList and to getChatList; replacing the object instead of
     * mutating it would detach the adapter from the data.
     */
    private ArrayList<ChatMessageEntity> listItems = new ArrayList<>();
    private AdapterChatList adapter;
    private MessageDao messageDao;

    @BindView(R.id.recycler_view)
    RecyclerView recyclerView;
    @BindView(R.id.input)
    EditText inputText;
    @BindView(R.id.send)
    ImageView send;
    private View rootView;

    /**
     * Page number passed to getChatList; nothing in this class changes it, so every request asks
     * for page 1.
     */
    private int page = 1;

    public FragmentChat() {
    }

    @SuppressLint("NotifyDataSetChanged")
    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.fragment_chat, container, false);
        ButterKnife.bind(this, rootView);

        return rootView;
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        Authentication.getInstance(getActivity()).getCurrentUserId();
        initViews();
    }

    @SuppressLint("NotifyDataSetChanged")
    private void initViews() {
        messageDao = AppDatabase.getAppDatabase(getActivity()).messageDao();

        LinearLayoutManager layoutManager = new LinearLayoutManager(getActivity());
        // Stacking from the end keeps the last items, including rows appended by sendMessage, at
        // the bottom next to the input.
        layoutManager.setStackFromEnd(true);
        recyclerView.setLayoutManager(layoutManager);
        adapter = new AdapterChatList(getActivity(), listItems);
        recyclerView.setAdapter(adapter);

        //first load cached messages from the local database
        listItems.addAll(messageDao.getAll(Global.chat_group_id));

        //now fetch from server
        ChatMessageEntity lastMessage = messageDao.getLastMessageId(Global.chat_group_id);
        // Id from getLastMessageId, or 0 when it returns null for an empty cache of this group;
        // for example a returned row with id 57 passes 57.
        int lastId = lastMessage == null ? 0 : lastMessage.getMessage_id_pk();
        loadMessagesFromServer(lastId);

        // Shows the cached rows right away; the server callback notifies the adapter again when
        // its reply arrives.
        adapter.notifyDataSetChanged();


        send.setOnClickListener(v -> {
            String text = inputText.getText().toString();
            // Only the exact empty string is skipped; text of spaces is sent as is, since nothing
            // trims it. The field is cleared after sendMessage has queued the message.
            if (!text.equals("")) {
                sendMessage(text);
                inputText.setText("");
            }
        });
    }

    /**
     * Passes the DAO, group id, lastId, page and a page size of 20 together with listItems to
     * getChatList. The callback never reads records: it hides the loading indicator, notifies the
     * adapter on the UI thread and sets the unread count to 0, while onError hides the indicator
     * and shows the message as an error toast.
     */
    private void loadMessagesFromServer(int lastId) {
        //now fetch from server
        ServiceHelper.getInstance(getActivity()).getChatList(messageDao, Global.chat_group_id, lastId, page,
                20, listItems, new ReceiverResult.ReceiverChatMessages() {
                    @SuppressLint("NotifyDataSetChanged")
                    @Override
                    public void onReceiveList(List<ChatMessageEntity> records) {
                        try {
                            Tools.hideLoading(getActivity());
                            // If the fragment is no longer attached, getActivity() is null and the
                            // resulting exception is caught and printed below.
                            getActivity().runOnUiThread(() -> adapter.notifyDataSetChanged());

                            MySharedPreferences mySharedPreferences = new MySharedPreferences(getActivity());
                            mySharedPreferences.setUnreadMessageCount(0);


                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }

                    @Override
                    public void beforeDo() {
                        super.beforeDo();
                        Tools.showLoading(getActivity());
                    }

                    @Override
                    public void onReceiveJsResult(JSONObject object) {
                    }

                    @Override
                    public void onError(JSONObject output, String message) {
                        super.onError(output, message);
                        Tools.hideLoading(getActivity());
                        Tools.showToast(getActivity(), message, EnumToastType.TOAST_TYPE_ERROR);
                    }
                });
    }

    @SuppressLint("NotifyDataSetChanged")
    private void sendMessage(String message) {
        int currentUserId = Authentication.getInstance(getActivity()).getCurrentUserId();
        ChatMessageEntity chatMessage = new ChatMessageEntity();
        chatMessage.setPublisher_id(currentUserId);
        chatMessage.setMess_body(message);
        chatMessage.setMess_datetime("");
        chatMessage.setMess_status(EnumMessageStatus.Pending.getValue());
        chatMessage.setChatType(EnumChatType.Sent.getValue());
        chatMessage.setGroup_id(Global.chat_group_id);


        listItems.add(chatMessage);
        // Index of the new row, captured once and reused by every callback below to refresh this
        // message.
        int pos = listItems.size() - 1;
        adapter.notifyItemInserted(pos);
        recyclerView.scrollToPosition(pos);

        ServiceHelper.getInstance(getActivity()).sendMessageToGroup(Global.chat_group_id, "", message, new ReceiverResult.ReceiverSendGroupChatMessage() {

            @SuppressLint("NotifyDataSetChanged")
            @Override
            public void onResponse(boolean status, int messageId) {
                Tools.hideLoading(getActivity());
                getActivity().runOnUiThread(() -> {
                    // Only a successful send writes the message to messageDao, together with the
                    // server's messageId; a failed one keeps status Error and id 0 in memory and
                    // is not written here.
                    if (status) {
                        chatMessage.setMess_status(EnumMessageStatus.Sent.getValue());
                        chatMessage.setMessage_id_pk(messageId);

                        adapter.notifyItemChanged(pos);
                        messageDao.insertAll(chatMessage);
                    } else {
                        chatMessage.setMess_status(EnumMessageStatus.Error.getValue());
                        chatMessage.setMessage_id_pk(0);
                        adapter.notifyItemChanged(pos);
                    }
                });
            }

            @Override
            public void beforeDo() {
                super.beforeDo();
                Tools.showLoading(getActivity());
            }

            @Override
            public void onError(JSONObject output, String message) {
                super.onError(output, message);
                Tools.hideLoading(getActivity());
                Tools.showToast(getActivity(), message, EnumToastType.TOAST_TYPE_ERROR);
                // The row update is posted to the UI thread as in onResponse and leaves the
                // message in the same Error state as a false status.
                getActivity().runOnUiThread(() -> {
                    chatMessage.setMess_status(EnumMessageStatus.Error.getValue());
                    chatMessage.setMessage_id_pk(0);
                    adapter.notifyItemChanged(pos);
                });
            }


            @Override
            public void onReceiveJsResult(JSONObject output) {


            }
        });
    }
}
