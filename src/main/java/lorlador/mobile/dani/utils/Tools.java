package lorlador.mobile.dani.utils;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.AlarmManager;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.PendingIntent;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.res.Resources;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.GradientDrawable;
import android.graphics.drawable.StateListDrawable;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Environment;
import android.os.Handler;
import android.os.Looper;
import android.provider.Settings;
import android.telephony.TelephonyManager;
import android.text.TextUtils;
import android.util.Base64;
import android.util.TypedValue;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.NumberPicker;
import android.widget.ProgressBar;
import android.widget.RatingBar;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.Toast;

import com.squareup.picasso.Picasso;

import lorlador.mobile.dani.Global;
import lorlador.mobile.dani.R;
import lorlador.mobile.dani.authentication.Authentication;
import lorlador.mobile.dani.entities.Book;
import lorlador.mobile.dani.enums.EnumAudioType;
import lorlador.mobile.dani.enums.EnumStoreName;
import lorlador.mobile.dani.enums.EnumToastType;
import lorlador.mobile.dani.helper.ServiceHelper;
import lorlador.mobile.dani.interfaces.Command;
import lorlador.mobile.dani.networking.Config;
import lorlador.mobile.dani.services.AlarmReceiver;
import lorlador.mobile.eaf.utility.calendar.Date;
import lorlador.mobile.eaf.utility.calendar.DateUtils;
import lorlador.mobile.lib.audioplayer.Helpers.Task;

import java.io.DataInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.Locale;
import java.util.zip.ZipEntry;
import java.util.zip.ZipInputStream;

import org.json.JSONObject;

/**
 * App-wide helpers: toasts, the shared loading dialog, the small dialogs (demo audio, comment,
 * rating, date), files, drawables and formatting.
 */
public class Tools {

    /**
     * The loading dialog; only one is shown at a time, whichever screen opened it.
     */
    public static Dialog dialog;

    /**
     * Set by the first back press on a root screen; a second press within two seconds exits.
     */
    public static boolean exitCalled = false;

    // ---------------------------------------- toasts ----------------------------------------

    /**
     * A system toast whose background is tinted by type: green success, red error, gray normal.
     */
    public static void makeToast(Context context, String text, int duration, EnumToastType type) {
        if (context == null || text == null)
            return;
        Toast toast = Toast.makeText(context, text, duration);
        View view = toast.getView();
        if (view != null && view.getBackground() != null) {
            int color = type == EnumToastType.TOAST_TYPE_SUCCESS ? Color.parseColor("#75CB18")
                    : type == EnumToastType.TOAST_TYPE_ERROR ? Color.parseColor("#FF1D25") : Color.DKGRAY;
            view.getBackground().setColorFilter(color, PorterDuff.Mode.SRC_IN);
        }
        toast.show();
    }

    /**
     * type is an EnumToastType value (-1, 0, 1); any other number shows a normal toast.
     */
    public static void makeToast(Context context, String text, int duration, int type) {
        makeToast(context, text, duration, EnumToastType.byValue(type));
    }

    public static void makeToast(Context context, String text, EnumToastType type) {
        makeToast(context, text, Toast.LENGTH_SHORT, type);
    }

    public static void showToast(Context context, String text, int duration, EnumToastType type) {
        makeToast(context, text, duration, type);
    }

    public static void showToast(Context context, String text, EnumToastType type) {
        makeToast(context, text, Toast.LENGTH_SHORT, type);
    }

    // ---------------------------------------- loading ----------------------------------------

    /**
     * Replaces any loading dialog still open. Needs an Activity: with another context nothing is
     * shown.
     */
    public static void showLoading(Context context) {
        if (context instanceof Activity && Looper.myLooper() != Looper.getMainLooper()) {
            // Callers may start loading from a worker thread (the billing flow does).
            ((Activity) context).runOnUiThread(() -> showLoading(context));
            return;
        }
        hideLoading();
        if (!(context instanceof Activity) || ((Activity) context).isFinishing())
            return;
        dialog = new Dialog(context);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        dialog.setContentView(new ProgressBar(context));
        dialog.setCancelable(false);
        dialog.show();
    }

    public static void hideLoading() {
        try {
            if (dialog != null && dialog.isShowing())
                dialog.dismiss();
        } catch (Exception e) {
            // The owner activity is already gone.
            e.printStackTrace();
        }
        dialog = null;
    }

    public static void hideLoading(Context context) {
        hideLoading();
    }

    // ---------------------------------------- dialogs ----------------------------------------

    private static Dialog newDialog(Context context, int layoutId) {
        Dialog d = new Dialog(context);
        d.requestWindowFeature(Window.FEATURE_NO_TITLE);
        d.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        d.setContentView(layoutId);
        d.getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        return d;
    }

    private static void loadImage(String url, ImageView imageView) {
        if (Utils.IsNullOrEmpty(url))
            return;
        imageView.setVisibility(View.VISIBLE);
        Picasso.get().load(Config.getCompleteUrl(url)).error(R.drawable.logo_transparent_small).into(imageView);
    }

    /**
     * Plays the book's demo audio (streamed from the server).
     */
    public static void showDemoAudioDialog(Activity activity, Book book) {
        showDemoAudioDialog(activity, book, null, EnumAudioType.book);
    }

    /**
     * Plays the book's demo (file_attach). With a command the dialog offers sign-up, which closes it
     * and runs the command.
     */
    public static void showDemoAudioDialog(Activity activity, Book book, Command command, EnumAudioType type) {
        String link = book.getDemoAudio();
        if (Utils.IsNullOrEmpty(link)) {
            makeToast(activity, activity.getString(R.string.audio_not_found), EnumToastType.TOAST_TYPE_ERROR);
            return;
        }
        showAudioDialog(activity, book.getName(), Config.getCompleteUrl(link), book.getImageUrl(), command);
    }

    /**
     * Plays a local audio file, e.g. a recording.
     */
    public static void showDemoAudioDialog(Activity activity, String title, String filePath) {
        showAudioDialog(activity, title, filePath, null, null);
    }

    private static void showAudioDialog(final Activity activity, String title, String source, String image,
                                        final Command command) {
        final Dialog d = newDialog(activity, R.layout.tools_demo_audio);
        ((TextView) d.findViewById(R.id.title)).setText(title);
        loadImage(image, (ImageView) d.findViewById(R.id.image));
        final ImageView play = (ImageView) d.findViewById(R.id.play);
        final SeekBar seekBar = (SeekBar) d.findViewById(R.id.seek_bar);
        final MediaPlayer player = new MediaPlayer();
        final boolean[] prepared = {false};
        final Handler handler = new Handler(Looper.getMainLooper());
        final Runnable progress = new Runnable() {
            @Override
            public void run() {
                seekBar.setProgress(player.getCurrentPosition());
                handler.postDelayed(this, 500);
            }
        };
        try {
            player.setDataSource(source);
            player.setOnPreparedListener(mp -> {
                prepared[0] = true;
                seekBar.setMax(mp.getDuration());
                mp.start();
                play.setImageResource(R.drawable.ic_pause_button_);
                handler.post(progress);
            });
            player.setOnCompletionListener(mp -> play.setImageResource(R.drawable.ic_play_button_));
            player.setOnErrorListener((mp, what, extra) -> {
                makeToast(activity, activity.getString(R.string.audio_not_found), EnumToastType.TOAST_TYPE_ERROR);
                return true;
            });
            player.prepareAsync();
        } catch (Exception e) {
            e.printStackTrace();
            makeToast(activity, activity.getString(R.string.audio_not_found), EnumToastType.TOAST_TYPE_ERROR);
        }
        play.setOnClickListener(v -> {
            if (!prepared[0])
                return;
            if (player.isPlaying()) {
                player.pause();
                play.setImageResource(R.drawable.ic_play_button_);
            } else {
                player.start();
                play.setImageResource(R.drawable.ic_pause_button_);
            }
        });
        seekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar bar, int position, boolean fromUser) {
                if (fromUser && prepared[0])
                    player.seekTo(position);
            }

            @Override
            public void onStartTrackingTouch(SeekBar bar) {
            }

            @Override
            public void onStopTrackingTouch(SeekBar bar) {
            }
        });
        if (command != null) {
            View signUp = d.findViewById(R.id.sign_up_free);
            signUp.setVisibility(View.VISIBLE);
            signUp.setOnClickListener(v -> {
                d.dismiss();
                command.onExecute();
            });
        }
        d.findViewById(R.id.close_btn).setOnClickListener(v -> d.dismiss());
        d.setOnDismissListener(di -> {
            handler.removeCallbacks(progress);
            player.release();
        });
        d.show();
    }

    /**
     * Sends a comment with a 1..5 rate (Store.Products/comment). On success the dialog closes and
     * task.onSuccess gets the new average rate; the caller hides the loading dialog then.
     */
    public static void showAddCommentDialog(final Activity activity, final int productId, String title,
                                            String image, final Task task) {
        final Dialog d = newDialog(activity, R.layout.tools_add_comment);
        ((TextView) d.findViewById(R.id.title)).setText(title);
        loadImage(image, (ImageView) d.findViewById(R.id.image));
        final RatingBar ratingBar = (RatingBar) d.findViewById(R.id.rating_bar);
        final EditText input = (EditText) d.findViewById(R.id.input);
        d.findViewById(R.id.close_btn).setOnClickListener(v -> d.dismiss());
        d.findViewById(R.id.btn_submit).setOnClickListener(v -> {
            String text = input.getText().toString().trim();
            if (text.isEmpty()) {
                makeToast(activity, activity.getString(R.string.tools_enter_comment), EnumToastType.TOAST_TYPE_ERROR);
                return;
            }
            int rate = Math.max(1, (int) ratingBar.getRating());
            ServiceHelper.getInstance(activity).addComment(productId, text, rate, new ServiceHelper.ReceiverAddComment() {
                @Override
                public void beforeDo() {
                    showLoading(activity);
                }

                @Override
                public void onReceive(String rateAverage) {
                    activity.runOnUiThread(d::dismiss);
                    task.onSuccess(rateAverage);
                }

                @Override
                public void onReceiveJsResult(JSONObject jsMessage) {
                }

                @Override
                public void onError(JSONObject jsError, String errorText) {
                    activity.runOnUiThread(() -> {
                        hideLoading();
                        makeToast(activity, TextUtils.isEmpty(errorText) ? activity.getString(R.string.error_occurred)
                                : errorText, EnumToastType.TOAST_TYPE_ERROR);
                    });
                    task.onFailure();
                }
            });
        });
        d.show();
    }

    /**
     * Asks the user to rate the app in its store. Accepting opens the store page and the app does
     * not ask again (preference request_comment = "never").
     */
    public static void showDialogRating(final Activity activity, boolean cancelable) {
        final Dialog d = newDialog(activity, R.layout.dialog_simple);
        d.setCancelable(cancelable);
        ((TextView) d.findViewById(R.id.text)).setText(R.string.tools_rate_app);
        d.findViewById(R.id.cancel).setOnClickListener(v -> d.dismiss());
        d.findViewById(R.id.confirm).setOnClickListener(v -> {
            d.dismiss();
            new MySharedPreferences(activity).saveToPreferences("request_comment", "never");
            String store = EnumStoreName.CAFEBAZAAR.getValue().equals(Config.getStoreName(activity))
                    ? "bazaar://details?id=" : "market://details?id=";
            try {
                activity.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(store + activity.getPackageName())));
            } catch (ActivityNotFoundException e) {
                e.printStackTrace();
            }
        });
        d.show();
    }

    /**
     * Picks a Solar Hijri date with year, month and day wheels and writes it to textView as
     * yyyy-MM-dd (the form the profile screens check for). The text already there (if a valid date)
     * is the starting value, else today.
     */
    public static void showDatePickerDialog(Context context, final TextView textView) {
        final Date today = DateUtils.gregorian2Jalali(new Date(new java.util.Date()));
        String current = textView.getText().toString().replace('-', '/');
        Date date = DateUtils.isValidDate(current) ? new Date(current) : today;

        final NumberPicker year = new NumberPicker(context);
        year.setMinValue(today.year - 100);
        year.setMaxValue(today.year);
        year.setValue(Math.max(year.getMinValue(), Math.min(date.year, today.year)));
        final NumberPicker month = new NumberPicker(context);
        month.setMinValue(1);
        month.setMaxValue(12);
        month.setDisplayedValues(DateUtils.jMonths);
        month.setValue(date.month);
        final NumberPicker day = new NumberPicker(context);
        day.setMinValue(1);
        // The first six months have 31 days, the others 30.
        day.setMaxValue(date.month <= 6 ? 31 : 30);
        day.setValue(Math.min(date.day, day.getMaxValue()));
        month.setOnValueChangedListener((picker, oldVal, newVal) -> day.setMaxValue(newVal <= 6 ? 31 : 30));

        LinearLayout layout = new LinearLayout(context);
        layout.setGravity(android.view.Gravity.CENTER);
        layout.addView(year);
        layout.addView(month);
        layout.addView(day);
        new AlertDialog.Builder(context)
                .setView(layout)
                .setPositiveButton(android.R.string.ok, (di, which) ->
                        textView.setText(new Date(year.getValue(), month.getValue(), day.getValue()).toString().replace('/', '-')))
                .setNegativeButton(android.R.string.cancel, null)
                .show();
    }

    /**
     * Plays a short sound unless the app is muted.
     */
    public static void alert(Context context, int rawSound) {
        if (Global.mute)
            return;
        MediaPlayer mp = MediaPlayer.create(context, rawSound);
        if (mp == null)
            return;
        mp.setOnCompletionListener(MediaPlayer::release);
        mp.start();
    }

    /**
     * Back on a root screen: the first press only warns, a second one within two seconds closes
     * the app.
     */
    public static void exitApp(Activity activity) {
        if (exitCalled) {
            exitCalled = false;
            activity.finishAffinity();
            return;
        }
        exitCalled = true;
        makeToast(activity, activity.getString(R.string.tools_press_back_again), EnumToastType.TOAST_TYPE_NORMAL);
        new Handler(Looper.getMainLooper()).postDelayed(() -> exitCalled = false, 2000);
    }

    /**
     * Reads the current user's subscription (Subscription.Customers/get) and stores its Result
     * object in the account, where the subscription checks read it. Any other reply leaves the
     * stored value unchanged. A running subscription also arms services.AlarmReceiver (request
     * code 100) one day before it ends, for the "subscription expires" notification.
     */
    public static void updateSubscriptionInfo(final Activity activity) {
        ServiceHelper.getInstance(activity).getSubscriptionInfo(new ServiceHelper.IReceiverResult() {
            @Override
            public void onReceiveJsResult(JSONObject jsMessage) {
                JSONObject result = jsMessage.optJSONObject(ServiceHelper.KEY_RESPONSE_RESULT);
                if (result != null)
                    Authentication.getInstance(activity).updateSubscriptionInfo(result.toString());
                if (result != null && !result.optBoolean("is_expired", true) && result.optLong("expire_time") > 0)
                    ((AlarmManager) activity.getSystemService(Context.ALARM_SERVICE)).set(AlarmManager.RTC_WAKEUP,
                            result.optLong("expire_time") - AlarmManager.INTERVAL_DAY,
                            PendingIntent.getBroadcast(activity, 100, new Intent(activity, AlarmReceiver.class), 0));
            }
        });
    }

    // ---------------------------------------- device and files ----------------------------------------

    /**
     * The device id, or the Android id where the phone id can't be read.
     */
    @SuppressLint({"MissingPermission", "HardwareIds"})
    public static String getIMEI(Context context) {
        try {
            TelephonyManager tm = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
            String imei = tm.getDeviceId();
            if (!Utils.IsNullOrEmpty(imei))
                return imei;
        } catch (Exception e) {
            e.printStackTrace();
        }
        String androidId = Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
        return androidId == null ? "" : androidId;
    }

    public static boolean isPackageInstalled(String packageName, PackageManager packageManager) {
        try {
            packageManager.getPackageInfo(packageName, 0);
            return true;
        } catch (PackageManager.NameNotFoundException e) {
            return false;
        }
    }

    /**
     * The folder (with a trailing "/") of one book's media: the public folder string_directory
     * names for that id, the same one MediaDownloadService downloads into. Created if missing.
     */
    public static String getBookDir(Context context, int bookId) {
        File dir = Environment.getExternalStoragePublicDirectory(
                String.format(context.getString(R.string.string_directory), bookId));
        dir.mkdirs();
        return dir.getAbsolutePath() + "/";
    }

    public static boolean deleteDir(String path) {
        return Global.deleteDir(new File(path));
    }

    public static byte[] fileToBytes(File file) throws IOException {
        byte[] bytes = new byte[(int) file.length()];
        try (DataInputStream in = new DataInputStream(new FileInputStream(file))) {
            in.readFully(bytes);
        }
        return bytes;
    }

    /**
     * Returns null when the file can't be read.
     */
    public static String loadStringFromPath(String path) {
        try {
            return new String(fileToBytes(new File(path)), "UTF-8");
        } catch (IOException e) {
            e.printStackTrace();
            return null;
        }
    }

    /**
     * Returns null when the asset can't be read.
     */
    public static String loadStringFromAsset(Context context, String fileName) {
        return Utils.loadJSONFromAsset(context, fileName);
    }

    /**
     * Extracts every entry of the zip under extractPath (which ends with "/"), keeping folders.
     */
    public static boolean unpackZip(String zipFile, String extractPath) {
        try (ZipInputStream zis = new ZipInputStream(new FileInputStream(zipFile))) {
            byte[] buffer = new byte[8192];
            ZipEntry entry;
            while ((entry = zis.getNextEntry()) != null) {
                File file = new File(extractPath + entry.getName());
                if (!file.getCanonicalPath().startsWith(new File(extractPath).getCanonicalPath() + File.separator))
                    continue;
                if (entry.isDirectory()) {
                    file.mkdirs();
                    continue;
                }
                file.getParentFile().mkdirs();
                try (FileOutputStream out = new FileOutputStream(file)) {
                    int count;
                    while ((count = zis.read(buffer)) != -1)
                        out.write(buffer, 0, count);
                }
            }
            return true;
        } catch (IOException e) {
            e.printStackTrace();
            return false;
        }
    }

    /**
     * The picked image file as Base64 (no line breaks), the form the profile calls send; "" when
     * there is no path or the file can't be read.
     */
    public static String getPhoto_B64(Context context, String path) {
        if (Utils.IsNullOrEmpty(path))
            return "";
        try {
            return Base64.encodeToString(fileToBytes(new File(path)), Base64.NO_WRAP);
        } catch (IOException e) {
            e.printStackTrace();
            return "";
        }
    }

    // ---------------------------------------- urls and text ----------------------------------------

    /**
     * The complete image URL with the wanted size as query parameters (height only when > 0);
     * "" for an empty URL.
     */
    public static String getResizedImageUrl(String url, int width, int height) {
        if (Utils.IsNullOrEmpty(url))
            return "";
        return Config.getCompleteUrl(url + (url.contains("?") ? "&" : "?") + "width=" + width
                + (height > 0 ? "&height=" + height : ""));
    }

    public static String getResizedImageUrlWithDomain(String url, int width, int height) {
        return getResizedImageUrl(url, width, height);
    }

    /**
     * The "null" text counts as empty too.
     */
    public static boolean isEmpty(String text) {
        return Utils.IsNullOrEmpty(text) || text.trim().isEmpty();
    }

    public static String toEnglishDigit(String text) {
        return Utils.toEnglishDigit(text);
    }

    /**
     * A mobile number: 11 digits starting with 09 (Persian digits allowed).
     */
    public static boolean isValidPhone(String phone) {
        return phone != null && toEnglishDigit(phone).matches("09\\d{9}");
    }

    /**
     * Cuts text longer than maxLength and marks the cut with "...".
     */
    public static String limitString(String text, int maxLength) {
        if (text == null || text.length() <= maxLength)
            return text;
        return text.substring(0, maxLength) + "...";
    }

    /**
     * mm:ss (minutes may pass 59).
     */
    public static String getTimeFromSeconds(int seconds) {
        return String.format(Locale.US, "%02d:%02d", seconds / 60, seconds % 60);
    }

    /**
     * A Gregorian date ("yyyy-MM-dd..." or "yyyy/MM/dd...", time ignored) as a Solar Hijri date
     * yyyy/MM/dd; null when it can't be read.
     */
    public static String getPersianDate(String gregorianDate) {
        try {
            String[] parts = gregorianDate.trim().split("\\D+");
            return DateUtils.gregorian2Jalali(new Date(Integer.parseInt(parts[0]), Integer.parseInt(parts[1]),
                    Integer.parseInt(parts[2]))).toString();
        } catch (Exception e) {
            return null;
        }
    }

    public static String getPersianDate(long millis) {
        java.util.Calendar calendar = java.util.Calendar.getInstance();
        calendar.setTimeInMillis(millis);
        return getPersianDate(calendar.get(java.util.Calendar.YEAR) + "-" + (calendar.get(java.util.Calendar.MONTH) + 1)
                + "-" + calendar.get(java.util.Calendar.DAY_OF_MONTH));
    }

    // ---------------------------------------- colors and drawables ----------------------------------------

    public static float dp2px(Resources resources, float dp) {
        return TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dp, resources.getDisplayMetrics());
    }

    /**
     * The same color with its alpha set to percent (0..100) of opaque.
     */
    public static int changeColorOpacity(int color, int percent) {
        return Color.argb(255 * percent / 100, Color.red(color), Color.green(color), Color.blue(color));
    }

    private static GradientDrawable roundRect(int color, float radius) {
        GradientDrawable drawable = new GradientDrawable();
        drawable.setCornerRadius(radius);
        drawable.setColor(color);
        return drawable;
    }

    /**
     * Rounded button background: pressedColor while pressed, else normalColor.
     */
    public static StateListDrawable getBtnSelector(int normalColor, int pressedColor, int radius) {
        StateListDrawable selector = new StateListDrawable();
        selector.addState(new int[]{android.R.attr.state_pressed}, roundRect(pressedColor, radius));
        selector.addState(new int[]{}, roundRect(normalColor, radius));
        return selector;
    }

    /**
     * getBtnSelector in the theme's primary colors.
     */
    public static StateListDrawable getBtnSelector(Context context) {
        return getBtnSelector(Global.getAppTheme().colorPrimary, Global.getAppTheme().colorPrimaryDark,
                context.getResources().getDimensionPixelSize(R.dimen.radius_extra));
    }

    /**
     * White rounded background; a disabled (selected) view gets the primary color instead.
     */
    public static StateListDrawable getSimpleWhiteBtnSelector(Context context) {
        float radius = dp2px(context.getResources(), 2);
        StateListDrawable selector = new StateListDrawable();
        selector.addState(new int[]{-android.R.attr.state_enabled},
                roundRect(context.getResources().getColor(R.color.colorPrimaryDark), radius));
        selector.addState(new int[]{}, roundRect(Color.WHITE, radius));
        return selector;
    }

    /**
     * The form card look: white, rounded, with a border in the given color.
     */
    public static void setContainerBackground(Context context, View container, int color) {
        GradientDrawable drawable = roundRect(Color.WHITE,
                context.getResources().getDimensionPixelSize(R.dimen.radius_extra));
        drawable.setStroke(context.getResources().getDimensionPixelSize(R.dimen.stroke), color);
        container.setBackground(drawable);
    }
}
