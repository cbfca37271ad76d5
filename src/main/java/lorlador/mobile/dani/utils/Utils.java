/*
 * Static helpers for the app: pixel and dp conversion, screen size and percentages of it, current
 * date and time formatting, string checks, digit normalisation, path and URL splitting, the app's
 * data directory, and reading an asset as UTF-8 text. Each method reads only its arguments, the
 * context's resources or the clock. The only shared state is the fixed digit map.
 */
package lorlador.mobile.dani.utils;

import android.content.Context;
import android.content.pm.PackageInfo;

import java.io.InputStream;
import java.text.DecimalFormat;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;

public class Utils {

    /**
     * Maps the Extended Arabic-Indic digits U+06F0 to U+06F9 to ASCII "0" to "9", for use by
     * toEnglishDigit.
     */
    public static HashMap<Character, String> numbersMap = new HashMap<Character, String>() {{
        put('\u06F0', "0");
        put('\u06F1', "1");
        put('\u06F2', "2");
        put('\u06F3', "3");
        put('\u06F4', "4");
        put('\u06F5', "5");
        put('\u06F6', "6");
        put('\u06F7', "7");
        put('\u06F8', "8");
        put('\u06F9', "9");
    }};

    public static int pxToDP(Context context, int px) {
        final float scale = context.getResources().getDisplayMetrics().density;
        // Adding 0.5 before the int cast rounds positive values to the nearest whole number: 75 px
        // at density 2.0 gives 37.5 + 0.5 = 38.
        return (int) (px / scale + 0.5);
    }

    public static int dpToPX(Context context, int dp) {
        final float scale = context.getResources().getDisplayMetrics().density;
        // Uses the same rounding: 10 dp at density 1.5 gives 15 + 0.5 = 15.5, which the cast
        // truncates to 15.
        return (int) (dp * scale + 0.5);
    }

    public static int getHeightPercent(Context context, int percent) {
        // Multiplies before dividing so integer division truncates only once: 25 percent of 1920
        // gives 48000 / 100 = 480.
        return (percent * getHeight(context)) / 100;
    }

    public static int getWidthPercent(Context context, int percent) {
        return (percent * getWidth(context)) / 100;
    }

    public static int getHeight(Context context) {
        return context.getResources().getDisplayMetrics().heightPixels;
    }

    public static int getWidth(Context context) {
        return context.getResources().getDisplayMetrics().widthPixels;
    }

    /**
     * Also treats the literal text "null" as empty, along with null and "".
     */
    public static boolean IsNullOrEmpty(String value) {
        if (value == null) return true;
        else if (value.length() <= 0) return true;
        else if (value.equals("null")) return true;
        else return false;
    }

    public static String getCurrentDateAsString() {
        // Builds a new SimpleDateFormat on each call, using the default locale and time zone.
        SimpleDateFormat df = new SimpleDateFormat("yyyy/MM/dd");
        return df.format(new Date());
    }

    public static String getCurrentDateAsString(String format) {
        SimpleDateFormat df = new SimpleDateFormat(format);
        return df.format(new Date());
    }

    public static String getCurrentDateTimeAsString() {
        Calendar cal = Calendar.getInstance();
        SimpleDateFormat df = new SimpleDateFormat("yyyy/MM/dd HH:mm:ss");
        return df.format(cal.getTime());
    }

    public static String getCurrentDateTimeAsString(String format) {
        Calendar cal = Calendar.getInstance();
        SimpleDateFormat df = new SimpleDateFormat(format);
        return df.format(cal.getTime());
    }

    public static Calendar getCurrentDateAsCalendar() {
        return Calendar.getInstance();
    }

    public static Date getCurrentDateAsDate() {
        return new Date();
    }

    public long getSecondsBetweenTwoDates(Date date1, Date date2) {
        // The result is positive when date2 is later, and the division truncates toward zero, so
        // 2500 ms gives 2.
        long diff = date2.getTime() - date1.getTime();
        return (diff / 1000);
    }

    public static String convertDateToString(int year, int month, int day) {
        // The "00" pattern pads month and day to two digits, so 3 and 7 become "03" and "07",
        // while the year is printed unpadded.
        DecimalFormat f = new DecimalFormat("00");
        return String.valueOf(year) + "/" + f.format(month) + "/" + f.format(day);
    }


    public static String toEnglishDigit(String inputStr) {
        StringBuilder finalStr = new StringBuilder("");
        for (int i = 0; i < inputStr.length(); i++) {
            char ch = inputStr.charAt(i);
            // Characters not in the map are copied unchanged, so letters and ASCII digits stay as
            // they are.
            if (numbersMap.containsKey(ch)) {
                finalStr.append(numbersMap.get(ch));
            } else finalStr.append(inputStr.charAt(i));
        }

        return finalStr.toString();
    }

    private static String getFilePath(String filePath) {
        // Keeps all but the last two "/"-separated segments, each prefixed with "/": "a/b/c/d"
        // gives "/a/b". Input with fewer than three segments returns "".
        String[] files = filePath.split("/");
        String baseFilePath = "";
        for (int i = 0; i < files.length - 2; i++) {
            String single = files[i];
            baseFilePath += "/" + single;
        }

        return baseFilePath;
    }


    public static boolean isNumeric(String str) {
        for (char c : str.toCharArray()) {
            // Character.isDigit also accepts non-ASCII digits, such as those in numbersMap, and an
            // empty string returns true.
            if (!Character.isDigit(c)) return false;
        }
        return true;
    }

    public static String getFilenameFromUrl(String url) {
        url = url.replace("http://", "");
        String[] urls = url.split("/");
        return urls[urls.length - 1];
    }


    // This method will return application data directory.
    public static String getAppDirectory(Context context) {
        String dataAppDir = "";
        try {
            PackageInfo packageInfo = context.getPackageManager()
                    .getPackageInfo(context.getPackageName(), 0);
            // If the package lookup throws, the initial "" is returned.
            dataAppDir = packageInfo.applicationInfo.dataDir;
        } catch (Exception ex) {
            // ignored, an empty string is returned
        }
        return dataAppDir;
    }


    public static String loadJSONFromAsset(Context context, String fileName) {
        String json = null;
        try {

            InputStream is = context.getAssets().open(fileName);

            // The buffer is sized from available() and filled by a single read call.
            int size = is.available();

            byte[] buffer = new byte[size];

            is.read(buffer);

            is.close();

            json = new String(buffer, "UTF-8");

        } catch (Exception ex) {
            ex.printStackTrace();
            // Any failure returns null, not an empty string.
            return null;
        }
        return json;

    }

}
