/*
 * Reacts to an alarm broadcast by opening ActivityLullaby with auto_play set. It does so only when
 * the night-story setting is on and at least one book is saved for it. Before the activity starts,
 * wake holds a timed partial wake lock if the screen is off. Any exception in onReceive is caught
 * and printed, so the broadcast never crashes the app.
 */
package lorlador.mobile.dani.shima.notification;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.PowerManager;
import android.util.Log;

import lorlador.mobile.dani.ActivityLullaby;
import lorlador.mobile.dani.shima.model.AudioBookInfo;
import lorlador.mobile.dani.utils.MySharedPreferences;
import lorlador.mobile.erunapi.Config;

import java.util.List;

public class AlarmReceiver extends BroadcastReceiver{

    private final String SOMEACTION = "packagename.ACTION";

    @Override
    public void onReceive(Context context, Intent intent) {
        try {
            Log.d("bootiyar", "AlarmReceiver_onReceive_");
            MySharedPreferences prefs = new MySharedPreferences(context);
            List<AudioBookInfo> lis = prefs.getAllBooksInNightStory();

            // Checked before wake, so no wake lock is taken when there is nothing to play.
            if (!prefs.isNightStoryActive() || lis == null || lis.size() == 0)
                return;

            AlarmReceiver.wake(context);
            String action = intent.getAction();
            Intent i = new Intent(context, ActivityLullaby.class);
            i.putExtra("auto_play", true);
            // A receiver's context is not an activity, so starting an activity from it needs a new
            // task.
            i.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            context.startActivity(i);
        }
        catch (Exception e){
            e.printStackTrace();
        }

    }

    public static void wake(Context context) {
        if (context == null)
            return;
        PowerManager pm = (PowerManager) context.getSystemService(Context.POWER_SERVICE);
        PowerManager.WakeLock wakeLock = pm.newWakeLock(PowerManager.PARTIAL_WAKE_LOCK, "MyWakeLock");
        // Without reference counting, a single release undoes any number of acquires.
        wakeLock.setReferenceCounted(false);
        boolean isScreenOn;
        isScreenOn = pm.isScreenOn();
        if (!isScreenOn) // hold a timed wake lock while the screen is off
            wakeLock.acquire(Config.wakeLockDurationWhenScreenIsOff);
        else {
            wakeLock.release();
        }
    }
}
