package lorlador.mobile.eaf.utility;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Build;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.WindowManager;

import java.io.File;
import java.io.FileWriter;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * The erunapi helpers plus the screen, network, device and log-file ones.
 */
public class Utils extends lorlador.mobile.erunapi.utility.Utils {
    private static final String LOG_FILE = "sdcard/log.txt";

    public static int dpToPX(Context context, int dp) {
        return (int) (dp * context.getResources().getDisplayMetrics().density + 0.5);
    }

    public static int getWidth(Context context) {
        return context.getResources().getDisplayMetrics().widthPixels;
    }

    public static int getHeight(Context context) {
        return context.getResources().getDisplayMetrics().heightPixels;
    }

    public static boolean isNetworkConnected(Context context) {
        NetworkInfo info = ((ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE)).getActiveNetworkInfo();
        return info != null && info.isConnected();
    }

    public static JSONObject getDeviceInfo(Context context, WindowManager windowManager) throws JSONException {
        DisplayMetrics metrics = new DisplayMetrics();
        windowManager.getDefaultDisplay().getMetrics(metrics);
        return new JSONObject().put("brand", Build.BRAND).put("model", Build.MODEL)
                .put("sdk", Build.VERSION.SDK_INT).put("release", Build.VERSION.RELEASE)
                .put("width", metrics.widthPixels).put("height", metrics.heightPixels).put("dpi", metrics.densityDpi);
    }

    public static void log(String message) {
        Log.d("eaf", message);
    }

    /**
     * Appends one line to the log file that the splash screen uploads, encrypted with key (Crypto)
     * when encrypt is true.
     */
    public static void logAppendToFile(String text, boolean encrypt, byte[] key) throws Exception {
        File file = new File(LOG_FILE);
        file.getParentFile().mkdirs();
        FileWriter writer = new FileWriter(file, true);
        writer.write((encrypt ? Crypto.encrypt(text, key).replace("\n", "") : text) + "\n");
        writer.close();
    }

    /**
     * Persian and Arabic-Indic digits become ASCII digits; other characters are kept.
     */
    public static String toEnglishDigit(String text) {
        StringBuilder result = new StringBuilder(text);
        for (int i = 0; i < result.length(); i++) {
            char ch = result.charAt(i);
            if (ch >= '\u06F0' && ch <= '\u06F9')
                result.setCharAt(i, (char) ('0' + ch - '\u06F0'));
            else if (ch >= '\u0660' && ch <= '\u0669')
                result.setCharAt(i, (char) ('0' + ch - '\u0660'));
        }
        return result.toString();
    }
}
