/*
 * Holds app-wide constants and shared static state (theme, fonts, the mute flag), builds the app's
 * folders on external storage, deletes folder trees and sets or clears the daily night-story
 * alarm. startAlarm and cancelAlarm build the same broadcast intent with the same request code, so
 * the PendingIntent that cancelAlarm builds matches the one startAlarm registered. The mute flag
 * lives in memory and is also written to preferences, so changing it through mute keeps the two in
 * step.
 */
package lorlador.mobile.dani;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.os.Environment;
import android.util.Log;

import lorlador.mobile.dani.entities.AppTheme;
import lorlador.mobile.dani.shima.notification.AlarmReceiver;
import lorlador.mobile.dani.utils.MySharedPreferences;
import lorlador.mobile.eaf.utility.FileManager;

import java.io.File;
import java.util.Calendar;

public class Global {

    public static final int shima_default_block_id = 1255;
    public static final int shoma_default_block_id = 1256;
    public static final int chat_group_id = 1164;
    public static final int max_book_in_nightstory = 4;
    private static AppTheme appTheme;

    /**
     * Built lazily on first access; if setAppTheme stores null, the next call builds a fresh
     * default AppTheme.
     */
    public static AppTheme getAppTheme() {
        if (appTheme == null) {
            appTheme = new AppTheme();
        }
        return appTheme;
    }

    public static void setAppTheme(AppTheme appTheme) {
        Global.appTheme = appTheme;
    }

    public static String appFontNum = "fonts/bkoodak.ttf";
    public static String appFont = "fonts/mahboubeh_mehravar.ttf";

    public static boolean mute = false;

    /**
     * Updates the in-memory flag and stores it as the text "true" or "false" under the "mute"
     * preference key.
     */
    static void mute(Context context, boolean mute) {
        Global.mute = mute;
        new MySharedPreferences(context).saveToPreferences("mute", String.valueOf(mute));
    }

    /**
     * Builds <external storage root>/<en_app_name>/.books, creating the app folder first and then
     * the subfolder; any exception is printed and turns into an empty string, so callers must
     * treat "" as failure.
     */
    public static String getBooksDirectory(Context _context) {
        try {
            String localDBRoot = Environment.getExternalStorageDirectory().getAbsolutePath();
            localDBRoot = localDBRoot + "/" + _context.getResources().getString(R.string.en_app_name);
            FileManager.createDirectory(localDBRoot);

            String path1 = localDBRoot + "/.books";
            FileManager.createDirectory(path1);

            return path1;
        } catch (Exception e) {
            e.printStackTrace();
        }

        return "";
    }

    /**
     * Same steps as getBooksDirectory, ending in the ".my_audio" subfolder.
     */
    public static String getMyAudioDirectory(Context _context) {
        try {
            String localDBRoot = Environment.getExternalStorageDirectory().getAbsolutePath();
            localDBRoot = localDBRoot + "/" + _context.getResources().getString(R.string.en_app_name);
            FileManager.createDirectory(localDBRoot);

            String path1 = localDBRoot + "/.my_audio";
            FileManager.createDirectory(path1);

            return path1;
        } catch (Exception e) {
            e.printStackTrace();
        }

        return "";
    }

    /**
     * Same steps as getBooksDirectory, ending in the ".cache" subfolder.
     */
    public static String getCacheDirectory(Context _context) {
        try {
            String localDBRoot = Environment.getExternalStorageDirectory().getAbsolutePath();
            localDBRoot = localDBRoot + "/" + _context.getResources().getString(R.string.en_app_name);
            FileManager.createDirectory(localDBRoot);

            String path1 = localDBRoot + "/.cache";
            FileManager.createDirectory(path1);

            return path1;
        } catch (Exception e) {
            e.printStackTrace();
        }

        return "";
    }

    /**
     * Deletes depth-first: children go before their parent, since File.delete only removes empty
     * folders. It stops at the first child that fails and returns false, leaving the rest in
     * place. A null list is treated as having no children. For a folder a holding file b, b is
     * deleted, then a.
     */
    public static boolean deleteDir(File dir) {
        if (dir.isDirectory()) {
            String[] children = dir.list();
            for (int i = 0; children != null && i < children.length; i++) {
                boolean success = deleteDir(new File(dir, children[i]));
                if (!success) {
                    return false;
                }
            }
        }
        return dir.delete();
    }

    public static final int REQUEST_TIMEOUT = 10000;
    public static final String databaseName = "lorlador.mobile.dani";
    public static final String NOTIFICATION_RECEIVED = "notification.received";
    public static final String MESSAGE_RECEIVED = "message.received";
    public static final String APP_BACKGROUND = "app_background";
    public static final String APP_BRIGHTNESS = "app_brightness";
    public static final String SMS_NUMBERS = "sms_number";
    public static final String NOTIFICATION_INSTANCE_RUN = "instance_run";
    public static final String NOTIFICATION_SERVICE_RETRY = "notification_retry";
    public static final String KETABKHAN_SLIDES_JSON = "ketabkhan_slides";
    public static String[] PanelPhoneList = new String[]{"9800000000000000"};

    public static void startAlarm(Context context) {

        MySharedPreferences sp = new MySharedPreferences(context);
        // Nothing is scheduled unless the night story is switched on in preferences.
        if (!sp.isNightStoryActive())
            return;

        // A negative stored hour or minute means no time was chosen; each falls back to 21, so -1
        // and -1 give 21:21.
        int hourOfDay = sp.getNightStoryTimeHour();
        if (hourOfDay < 0)
            hourOfDay = 21;
        int minute = sp.getNightStoryTimeMin();
        if (minute < 0)
            minute = 21;

        // The calendar keeps today's date and only the time fields change; the seconds are zeroed
        // so the trigger lands on the minute.
        Calendar calendar = Calendar.getInstance();
        calendar.set(Calendar.HOUR_OF_DAY, hourOfDay);
        calendar.set(Calendar.MINUTE, minute);
        calendar.set(Calendar.SECOND, 0);

        final Intent alarmIntent = new Intent(context, AlarmReceiver.class);
        // cancelAlarm must use this same request code and receiver intent, or its PendingIntent
        // would not match this one and the alarm would stay registered.
        final int ALARM_REQUEST_CODE = 101010;
        PendingIntent pendingIntent = PendingIntent.getBroadcast(context, ALARM_REQUEST_CODE, alarmIntent, PendingIntent.FLAG_UPDATE_CURRENT);
        long _now = System.currentTimeMillis();
        AlarmManager alarmManager = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
        // Removes any alarm already tied to this PendingIntent before the new time is set.
        alarmManager.cancel(pendingIntent);
        // RTC_WAKEUP wakes the device at the wall-clock time; the alarm repeats every day, and
        // because it is inexact the system may move its delivery.
        alarmManager.setInexactRepeating(AlarmManager.RTC_WAKEUP, calendar.getTimeInMillis(), AlarmManager.INTERVAL_DAY, pendingIntent);

        Log.d("bootiyar", "startAlarm");
    }

    public static void cancelAlarm(Context context) {

        // Rebuilds the same intent and request code as startAlarm, so this PendingIntent matches
        // the registered alarm.
        final Intent alarmIntent = new Intent(context, AlarmReceiver.class);
        final int ALARM_REQUEST_CODE = 101010;
        PendingIntent pendingIntent = PendingIntent.getBroadcast(context, ALARM_REQUEST_CODE, alarmIntent, PendingIntent.FLAG_UPDATE_CURRENT);
        long _now = System.currentTimeMillis();
        AlarmManager alarmManager = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
        alarmManager.cancel(pendingIntent);

        Log.d("bootiyar", "cancelAlarm");
    }
}
