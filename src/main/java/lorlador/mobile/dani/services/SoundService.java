/*
 * Plays the app's looping background music in a started service, whose static helper skips the
 * start when the sound preference is muted or the service is already listed as running. The player
 * is created in onCreate, started on each start command, and stopped and released in onDestroy.
 */
package lorlador.mobile.dani.services;

import android.app.ActivityManager;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.media.MediaPlayer;
import android.os.IBinder;

import lorlador.mobile.dani.R;
import lorlador.mobile.dani.utils.MySharedPreferences;

public class SoundService extends Service {
    MediaPlayer player;
    /**
     * Static, so one flag is shared by every caller and instance; onCreate resets it to false.
     */
    public static boolean isServicePaused;

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    public static void startService(Context context) {
        try {
            MySharedPreferences sp = new MySharedPreferences(context);
            if (sp.isSoundMute())
                return;

            if (!isSoundServiceRunning(context))
                context.startService(new Intent(context, SoundService.class));
        } catch (Exception ex) {
            // Any exception from the preference read or the running-service query is only logged,
            // and the service is then not started.
            ex.printStackTrace();
        }
    }

    @Override
    public void onCreate() {
        player = MediaPlayer.create(this, R.raw.app_music);
        player.setLooping(true);
        isServicePaused = false;
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        player.start();
        return START_NOT_STICKY;
    }

    @Override
    public void onDestroy() {
        player.stop();
        player.release();
        stopSelf();
        super.onDestroy();
    }

    public static boolean isSoundServiceRunning(Context context) {
        ActivityManager manager = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        // Scans the running services with no practical cap, matching on the fully qualified class
        // name.
        for (ActivityManager.RunningServiceInfo service : manager.getRunningServices(Integer.MAX_VALUE)) {
            if (SoundService.class.getName().equals(service.service.getClassName()))
                return true;

        }
        return false;
    }
}
