/*
 * Pulls new notifications and chat messages from the server, starting after the newest id already
 * stored on the device, and saves each one in the app database. For every item whose insert
 * returns a positive first row id, it shows a system notification that opens MainActivity2 and
 * sends an app broadcast. Received chat messages also raise the unread counter.
 * requestNotifications passes each new item to createNotification and sendNotificationBroadcast,
 * while loadMessagesFromServer builds its notification inline. All of this follow-up work runs
 * inside the ServiceHelper callbacks, after the request returns.
 */
package lorlador.mobile.dani.utils;

import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.util.Log;

import androidx.core.app.NotificationCompat;

import lorlador.mobile.dani.Global;
import lorlador.mobile.dani.MainActivity2;
import lorlador.mobile.dani.R;
import lorlador.mobile.dani.controllers.AppController;
import lorlador.mobile.dani.database.AppDatabase;
import lorlador.mobile.dani.database.message.ChatMessageEntity;
import lorlador.mobile.dani.database.message.MessageDao;
import lorlador.mobile.dani.database.notification.NotificationEntity;
import lorlador.mobile.dani.enums.EnumChatType;
import lorlador.mobile.dani.helper.ServiceHelper;
import lorlador.mobile.dani.receiver.ReceiverResult;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class InboxUtils {

    public static  void requestNotifications(Context context){
        //  get list of notifications from server
        Log.i("Notifications", "--- Getting notifications from server...");
        NotificationEntity notificationEntity = AppDatabase.getAppDatabase(context).notificationDao().getLastMessageId();
        // When no notification is stored yet, 0 is sent as the last id.
        int lastId = 0;
        if (notificationEntity != null)
            lastId = notificationEntity.getId();
        ServiceHelper.getInstance(context).getUserNotifications(lastId, 1, 5, new ServiceHelper.IReceiverResult() {
            @Override
            public void onReceiveJsResult(JSONObject jsResult) {
                // optJSONArray returns null when "Result" is missing or is not an array, so the
                // check below skips that case as well as an empty array.
                JSONArray jaResult = jsResult.optJSONArray("Result");
                if (jaResult != null && jaResult.length() != 0) {
                    // The try wraps each item, so one bad item does not skip the items after
                    // it.
                    for (int i = 0; i < jaResult.length(); i++) {
                        try {
                            // getJSONObject throws JSONException when the item is not an object;
                            // the catch below logs it and moves on to the next item.
                            NotificationEntity notifEntity = new NotificationEntity(jaResult.getJSONObject(i));
                            List<Long> inserted = AppDatabase.getAppDatabase(context).notificationDao().insertAll(notifEntity);
                            // The user is alerted only when the first returned row id is positive.
                            // A null list, an empty list or an id of 0 or less stores nothing
                            // visible and stays silent.
                            if(inserted != null && inserted.size()>0 && inserted.get(0)>0) {
                                createNotification(context, notifEntity);
                                sendNotificationBroadcast(context, notifEntity);
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                }
            }
        });

    }

    /**
     * The entity id serves as the PendingIntent request code and as the notification id, so
     * posting another notification with the same id replaces the one already shown.
     */
    public static void createNotification(Context context, NotificationEntity nEntity) {
        Intent intent = new Intent(context, MainActivity2.class);
        intent.putExtra("notification_id", nEntity.getId());
        // PendingIntent matching ignores extras, so the id is used as request code and the
        // update flag keeps the extra current.
        PendingIntent pIntent = PendingIntent.getActivity(context, nEntity.getId(), intent, PendingIntent.FLAG_ONE_SHOT | PendingIntent.FLAG_UPDATE_CURRENT);

        // Tapping the notification opens MainActivity2 and dismisses the notification. The sound
        // URI points at the raw resource glass_clink inside this app's own package.
        NotificationCompat.Builder builder = new NotificationCompat.Builder(context)
                .setSmallIcon(R.mipmap.ic_launcher)
                .setContentTitle(nEntity.getTitle())
                .setContentText(Tools.limitString(nEntity.getText(), 50))
                .setAutoCancel(true)
                .setSound(Uri.parse("android.resource://"+ AppController.getInstance().getPackageName()+"/raw/glass_clink"))
                .setContentIntent(pIntent);

        NotificationManager notificationManager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        notificationManager.notify(nEntity.getId() /* ID of notification */, builder.build());
    }

    /**
     * Sends a broadcast with the action "notification.received" and the id as an extra. A receiver
     * must filter on that exact action string to get it.
     */
    public static void sendNotificationBroadcast(Context context, NotificationEntity nEntity){
        Intent intent = new Intent("notification.received");
        intent.putExtra("notification_id", nEntity.getId());
        context.sendBroadcast(intent);
    }


    //  ######################  --- MESSAGES SECTION  ---  ######################

    public static void sendMessageBroadcast(Context context, ChatMessageEntity message) {
        // Works like sendNotificationBroadcast, but uses the action "message.received" and the
        // extra key "message_id".
        Intent intent = new Intent("message.received");
        intent.putExtra("message_id", message.getMessage_id_pk());
        context.sendBroadcast(intent);
    }

    /**
     * Load new messages from server, store them and notify about received ones.
     * @param context pass context!
     * @param actPage page number to request
     * @param pageSize page size to request
     */
    public static void loadMessagesFromServer(Context context, int actPage, int pageSize) {
        //Create a DB object to work on it
        MessageDao messageDao = AppDatabase.getAppDatabase(context).messageDao();
        // The starting id comes from the newest stored message of the group in
        // Global.chat_group_id, so each group is tracked from its own last message.
        ChatMessageEntity messageEntity = messageDao.getLastMessageId(Global.chat_group_id);
        int lastMessageId = 0;
        if (messageEntity != null){
            lastMessageId = messageEntity.getMessage_id_pk();
        }

        //Request messages newer than the last stored one
        ServiceHelper.getInstance(context).getChatList(null, Global.chat_group_id, lastMessageId, actPage, pageSize, new ArrayList<ChatMessageEntity>(), new ReceiverResult.ReceiverChatMessages() {
            @Override
            public void onReceiveList(List<ChatMessageEntity> listChats) {
                // Each message is inserted on its own. Messages of any other chat type are only
                // stored, and raise no count, broadcast or notification.
                for (ChatMessageEntity entity : listChats){
                    try {
                        // get(0) assumes insertAll returns at least one id. An empty result
                        // throws, and the catch then skips that item only.
                        long l = messageDao.insertAll(entity).get(0);
                        if (l > 0 && entity.getChatType() == EnumChatType.Received.getValue()) {
                            // The counter goes up by one for each new received message; for
                            // example, three in one batch add 3.
                            new MySharedPreferences(context).addUnreadMessageCount(1);
                            sendMessageBroadcast(context, entity);

                            // The message id is sent under the extra key notification_id, the same
                            // key that createNotification uses.
                            Intent intent = new Intent(context, MainActivity2.class);
                            intent.putExtra("notification_id", entity.getMessage_id_pk());
                            // As in createNotification, the id is the request code and the
                            // update flag keeps the extra current.
                            PendingIntent pIntent = PendingIntent.getActivity(context, entity.getMessage_id_pk(), intent, PendingIntent.FLAG_ONE_SHOT | PendingIntent.FLAG_UPDATE_CURRENT);

                            NotificationCompat.Builder builder = new NotificationCompat.Builder(context)
                                    .setSmallIcon(R.mipmap.ic_launcher)
                                    .setContentTitle(context.getString(R.string.support_response))
                                    .setContentText(Tools.limitString(entity.getMess_body(), 50))
                                    .setAutoCancel(true)
                                    .setSound(Uri.parse("android.resource://"+ AppController.getInstance().getPackageName()+"/raw/glass_clink"))
                                    .setContentIntent(pIntent);

                            NotificationManager notificationManager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
                            notificationManager.notify(entity.getMessage_id_pk() /* ID of notification */, builder.build());

                        }
                    } catch (Exception e) {
                        // A failure on one message is only printed, and the loop goes on with the
                        // rest of the list.
                        e.printStackTrace();
                    }
                }
            }

            // The raw JSON result is ignored here; all the work happens in onReceiveList.
            @Override
            public void onReceiveJsResult(JSONObject jsResult) {

            }
        });


    }

}
