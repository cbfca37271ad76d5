/*
 * Handles an alarm broadcast by holding a partial wake lock, cancelling the alarm's pending intent
 * and building a subscription-expiry notification entity from the stored subscription info. The
 * entity is saved through the notification DAO, then passed to the InboxUtils helpers to be shown
 * and broadcast before the lock is released.
 */
package lorlador.mobile.dani.services;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.PowerManager;

import lorlador.mobile.dani.R;
import lorlador.mobile.dani.authentication.Authentication;
import lorlador.mobile.dani.database.AppDatabase;
import lorlador.mobile.dani.database.notification.NotificationEntity;
import lorlador.mobile.dani.entities.SubscriptionInfo;
import lorlador.mobile.dani.utils.InboxUtils;

import org.json.JSONException;
import org.json.JSONObject;

public class AlarmReceiver extends BroadcastReceiver {

    @Override
    public void onReceive(Context context, Intent intent) {
        //Acquire the lock
        PowerManager pm = (PowerManager) context.getSystemService(Context.POWER_SERVICE);
        // The partial wake lock keeps the CPU running while the entity is built, stored and shown,
        // so its release must stay after all of that work.
        PowerManager.WakeLock wl = pm.newWakeLock(PowerManager.PARTIAL_WAKE_LOCK, "");
        wl.acquire();

        //Cancel this alarm
        AlarmManager manager=(AlarmManager)context.getSystemService(Context.ALARM_SERVICE);
        Intent myIntent = new Intent(context, AlarmReceiver.class);
        // AlarmManager.cancel only removes an alarm whose pending intent matches this one in
        // target class and request code 100.
        PendingIntent pendingIntent = PendingIntent.getBroadcast(context, 100, myIntent, 0);
        manager.cancel(pendingIntent);

        NotificationEntity notificationEntity = new NotificationEntity();
        // The current time in milliseconds modulo 100000 stays within 0 to 99999, so the cast to
        // int cannot overflow; a time ending in 1234567 gives the id 34567.
        int id = (int) (System.currentTimeMillis() % 100000);
        notificationEntity.setId(id);
        notificationEntity.setType(0);
        notificationEntity.setArchived(false);
        notificationEntity.setTitle(context.getString(R.string.subscription_expire_alert));
        notificationEntity.setCreateDate(System.currentTimeMillis());

        // If the stored subscription info is not valid JSON, the exception is only logged and the
        // entity keeps its title without text or HTML text, yet it is still stored and shown.
        try {
            String jsString = Authentication.getInstance(context).getSubscriptionInfo();
            SubscriptionInfo subscriptionInfo = new SubscriptionInfo(new JSONObject(jsString));
            notificationEntity.setText(String.format(context.getString(R.string.subscription_expire_message), subscriptionInfo.expireDate));
            notificationEntity.setHtmlText(String.format(context.getString(R.string.subscription_expire_message), subscriptionInfo.expireDate));
        } catch (JSONException e) {
            e.printStackTrace();
        }

        // The entity is stored first, and the same instance is then handed to the notification and
        // broadcast helpers.
        AppDatabase.getAppDatabase(context).notificationDao().insertAll(notificationEntity);
        //Create & Show Notification
        InboxUtils.createNotification(context, notificationEntity);
        InboxUtils.sendNotificationBroadcast(context, notificationEntity);
        //Release the lock
        wl.release();
    }
}
