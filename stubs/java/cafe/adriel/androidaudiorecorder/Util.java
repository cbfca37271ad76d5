// Stand-in for AndroidAudioRecorder (cafe.adriel.androidaudiorecorder): the delay and timer-text helpers.
package cafe.adriel.androidaudiorecorder;

import android.os.Handler;
import android.os.Looper;

import java.util.Locale;

public class Util {
    private static final Handler HANDLER = new Handler(Looper.getMainLooper());

    /** Runs runnable on the main thread after millis. */
    public static void wait(int millis, Runnable runnable) {
        HANDLER.postDelayed(runnable, millis);
    }

    /** 3725 gives "01 : 02 : 05". */
    public static String formatSeconds(int seconds) {
        return String.format(Locale.US, "%02d : %02d : %02d", seconds / 3600, seconds / 60 % 60, seconds % 60);
    }
}
