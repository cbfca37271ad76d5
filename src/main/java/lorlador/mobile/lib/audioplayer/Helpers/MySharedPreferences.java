/*
 * Saves strings and ints to, and reads strings from, the app's default shared preferences, with
 * writes committed asynchronously through apply.
 */
package lorlador.mobile.lib.audioplayer.Helpers;

import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;

public class MySharedPreferences {
    private SharedPreferences sharedPreferences;

    public MySharedPreferences(Context context) {
        sharedPreferences = PreferenceManager.getDefaultSharedPreferences(context);
    }

    public void saveToPreferences(String key, String value) {
        SharedPreferences.Editor editor = sharedPreferences.edit();
        editor.putString(key, value);
        editor.apply();
    }

    public void saveToPreferences(String key, int value) {
        SharedPreferences.Editor editor = sharedPreferences.edit();
        editor.putInt(key, value);
        editor.apply();
    }

    public String getFromPreferences(String key) {
        // A missing key returns an empty string, not null.
        return sharedPreferences.getString(key, "");
    }
}
