/*
 * Polls the server for notifications, stores each returned one in the local database and, for
 * those the DAO reports as inserted, shows a system notification and sends an app broadcast. A
 * start without the "instance_run" extra begins a repeating Handler timer once per service
 * instance; later such starts only log. The polling interval comes from the "notification_retry"
 * preference, defaulting to five minutes, and onDestroy removes the timer's callbacks.
 */
package lorlador.mobile.dani.services;

import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Handler;
import android.os.IBinder;
import android.util.Log;

import androidx.core.app.NotificationCompat;

import lorlador.mobile.dani.MainActivity2;
import lorlador.mobile.dani.R;
import lorlador.mobile.dani.controllers.AppController;
import lorlador.mobile.dani.database.AppDatabase;
import lorlador.mobile.dani.database.notification.NotificationEntity;
import lorlador.mobile.dani.helper.ServiceHelper;
import lorlador.mobile.dani.utils.MySharedPreferences;
import lorlador.mobile.dani.utils.Tools;

import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class NotificationsIntentService extends Service {

    /**
     * Interval in milliseconds: 60 * 1000 * 5 = 300000, five minutes. The runnable reads this
     * field at each reschedule, so a value loaded by a later start applies from the next delay
     * onward.
     */
    private int requestRetry = 60 * 1000 * 5;

    private Handler handler = new Handler();
    private Runnable runnable;
    /**
     * Set on the first timed start so repeated starts of the same instance do not stack extra
     * timers; nothing resets it while the instance lives.
     */
    private boolean triggered = false;

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    private MySharedPreferences sp;

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {

        if (sp == null)
            sp = new MySharedPreferences(this);

        String retry = sp.getFromPreferences("notification_retry");
        // A non-empty stored value replaces the interval and an empty one keeps the current value;
        // a stored value that is not an integer makes parseInt throw.
        if (!retry.equals(""))
            requestRetry = Integer.parseInt(retry);

        //An "instance_run" extra requests notifications once without starting the timer.
        if (intent.hasExtra("instance_run"))
            requestNotifications();

            //If Service Is Not Triggered, Start Request Once Then Start Request Timer.
        else if (!triggered) {
            triggered = true;
            requestNotifications();
            runnable = new Runnable() {
                @Override
                public void run() {
                    requestNotifications();
                    // The runnable reposts itself after each request, so requests repeat every
                    // requestRetry milliseconds until onDestroy removes it.
                    handler.postDelayed(this, requestRetry);
                }
            };
            // The first request has already run above, so the timer's first run waits one full
            // interval instead of repeating it at once.
            handler.postDelayed(runnable, requestRetry);
        } else {
            Log.i("Notifications", "--- NotificationEntity Service Already Triggered");
        }
        return START_NOT_STICKY;
    }

    private void requestNotifications() {

        Log.i("Notifications", "--- Getting notifications from server...");

        NotificationEntity last = AppDatabase.getAppDatabase(this).notificationDao().getLastMessageId();
        // With no stored notification the DAO yields null and polling starts from id 0; otherwise
        // the returned entity's id is sent.
        int lastServerId = 0;
        if (last != null)
            lastServerId = last.getId();

        ServiceHelper.getInstance(this).getUserNotifications(lastServerId, 1, 5, new ServiceHelper.IReceiverResult() {
            @Override
            public void onReceiveJsResult(JSONObject jsResult) {
                JSONArray arr = jsResult.optJSONArray("Result");
                // A missing or empty "Result" array ends handling with nothing stored or shown.
                if (arr == null || arr.length() == 0)
                    return;

                // The try wraps each element, so a malformed one does not skip the elements after
                // it.
                for (int i = 0; i < arr.length(); i++) {
                    try {
                        NotificationEntity notificationEntity = new NotificationEntity(arr.getJSONObject(i));
                        List<Long> inserted = AppDatabase.getAppDatabase(NotificationsIntentService.this).notificationDao().insertAll(notificationEntity);
                        //Show Notification
                        if (inserted != null && inserted.size() > 0 && inserted.get(0) > 0) {
                            createNotification(NotificationsIntentService.this, notificationEntity);
                            sendNotificationBroadcast(NotificationsIntentService.this, notificationEntity);
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
            }
        });
    }

    public static void createNotification(Context context, NotificationEntity notificationEntity) {
        Intent intent = new Intent(context, MainActivity2.class);
        intent.putExtra("notification_id", notificationEntity.getId());
        // Using the notification id as the request code gives each notification its own
        // PendingIntent; FLAG_UPDATE_CURRENT refreshes the extra on a matching one and
        // FLAG_ONE_SHOT lets it fire once.
        PendingIntent pendingIntent = PendingIntent.getActivity(context, notificationEntity.getId() /* Request code */, intent, PendingIntent.FLAG_ONE_SHOT | PendingIntent.FLAG_UPDATE_CURRENT);

        NotificationCompat.Builder notificationBuilder = new NotificationCompat.Builder(context)
                .setSmallIcon(R.mipmap.ic_launcher)
                .setContentTitle(notificationEntity.getTitle())
                .setContentText(Tools.limitString(notificationEntity.getText(), 50))
                .setAutoCancel(true)
                .setSound(Uri.parse("android.resource://" +
                        AppController.getInstance().getPackageName() + "/raw/glass_clink"))
                .setContentIntent(pendingIntent);

        NotificationManager notificationManager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        // Posting under the entity id means a later notification with the same id replaces this
        // one instead of adding another.
        notificationManager.notify(notificationEntity.getId() /* ID of notification */, notificationBuilder.build());
    }

    public static void sendNotificationBroadcast(Context context, NotificationEntity notificationEntity) {
        // Receivers of the "notification.received" action get the entity id under
        // "notification_id", the same key the activity intent carries.
        Intent intent = new Intent("notification.received");
        intent.putExtra("notification_id", notificationEntity.getId());
        context.sendBroadcast(intent);
    }

    @Override
    public void onDestroy() {
        // Removing the callbacks stops the polling timer; without this the handler would keep
        // running the runnable after the service is gone.
        if (handler != null)
            handler.removeCallbacks(runnable);

        super.onDestroy();
    }
}
