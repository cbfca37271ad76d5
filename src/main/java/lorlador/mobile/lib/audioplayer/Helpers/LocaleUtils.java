package lorlador.mobile.lib.audioplayer.Helpers;

import android.content.res.Configuration;
import android.view.ContextThemeWrapper;

import java.util.Locale;

/**
 * Gives the player screens the locale set with setLocale.
 */
public class LocaleUtils {
    private static Locale locale;

    public static void setLocale(Locale newLocale) {
        locale = newLocale;
    }

    /**
     * Must run before the activity's resources are first used, i.e. from its constructor.
     */
    public static void updateConfig(ContextThemeWrapper wrapper) {
        Configuration configuration = new Configuration();
        configuration.setLocale(locale);
        wrapper.applyOverrideConfiguration(configuration);
    }
}
