package lorlador.mobile.dani.utils;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Intent;

import lorlador.mobile.dani.R;

/**
 * Sends a text through a chosen messenger.
 */
public class Share {
    private static final int TELEGRAM = 3;

    /**
     * @param app TELEGRAM sends through Telegram; when that app is missing (or for any other
     *            value) the user picks the app.
     */
    public static void sendMessage(Activity activity, String text, int app) {
        Intent intent = new Intent(Intent.ACTION_SEND);
        intent.setType("text/plain");
        intent.putExtra(Intent.EXTRA_TEXT, text);
        if (app == TELEGRAM) {
            try {
                activity.startActivity(new Intent(intent).setPackage("org.telegram.messenger"));
                return;
            } catch (ActivityNotFoundException e) {
                e.printStackTrace();
            }
        }
        activity.startActivity(Intent.createChooser(intent, activity.getString(R.string.app_name)));
    }
}
