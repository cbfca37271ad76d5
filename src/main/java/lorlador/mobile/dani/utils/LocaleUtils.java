package lorlador.mobile.dani.utils;

import android.content.res.Configuration;
import android.view.ContextThemeWrapper;

import java.util.Locale;

/**
 * Gives the app's screens one fixed configuration whatever the device language: English, so
 * left-to-right, which the screens assume (right-to-left lists are built by reversing them).
 */
public class LocaleUtils {
    private static final Locale APP_LOCALE = new Locale("en");

    /**
     * Must run before the activity's resources are first used, i.e. from its constructor.
     */
    public static void updateConfig(ContextThemeWrapper wrapper) {
        Configuration configuration = new Configuration();
        configuration.setLocale(APP_LOCALE);
        wrapper.applyOverrideConfiguration(configuration);
    }
}
