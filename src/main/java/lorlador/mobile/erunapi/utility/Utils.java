package lorlador.mobile.erunapi.utility;

import android.content.Context;
import android.provider.Settings;
import android.telephony.TelephonyManager;

import java.security.MessageDigest;

public class Utils {

    /**
     * The literal text "null" is also treated as empty.
     */
    public static boolean IsNullOrEmpty(String value) {
        return value == null || value.length() == 0 || value.equals("null");
    }

    public static int toInt32(String value) {
        return toInt32(value, 0);
    }

    /**
     * defaultValue when value is null or not a whole number.
     */
    public static int toInt32(String value, int defaultValue) {
        try {
            return Integer.parseInt(value.trim());
        } catch (Exception e) {
            return defaultValue;
        }
    }

    /**
     * "1" and "true" (any case) are true.
     */
    public static boolean toBoolean(String value) {
        return "1".equals(value) || "true".equalsIgnoreCase(value);
    }

    /**
     * Lowercase hex MD5 of the UTF-8 text; "" for null.
     */
    public static String toMD5(String text) {
        try {
            StringBuilder hex = new StringBuilder();
            for (byte b : MessageDigest.getInstance("MD5").digest(text.getBytes("UTF-8")))
                hex.append(String.format("%02x", b));
            return hex.toString();
        } catch (Exception e) {
            return "";
        }
    }

    /**
     * Arabic yeh and kaf become their Persian forms.
     */
    public static String currectFarsiText(String text) {
        return text.replace('\u064A', '\u06CC').replace('\u0643', '\u06A9');
    }

    /**
     * The device id, or the Android id where the phone state may not be read.
     */
    public static String getIMEI(Context context) {
        try {
            String imei = ((TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE)).getDeviceId();
            if (imei != null)
                return imei;
        } catch (Exception e) {
            e.printStackTrace();
        }
        return Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
    }
}
