/*
 * Provides the shared activity base: each subclass gets a full-screen window with coloured system
 * bars, its layout nested inside activity_base, and crash reporting registered in onCreate. Work
 * that needs the network goes through safeCall. safeCall queues Command objects and runs them in
 * order when a connection exists. Otherwise it shows a no-network dialog whose buttons later run
 * or cancel the whole queue. The queue, the dialog and the isCancelable flag are shared by every
 * safeCall on the instance until the queue is drained or cancelled. Page help is parsed once from
 * the app_help preference into a static list, and the help views can present it as a draggable
 * button over a ViewPager with a circle indicator.
 */
package lorlador.mobile.dani.base;

import android.app.Dialog;
import android.content.Context;
import android.graphics.PorterDuff;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.ImageView;

import androidx.appcompat.app.AppCompatActivity;

import com.crashlytics.android.Crashlytics;

import de.quist.app.errorreporter.ExceptionReporter;

import lorlador.mobile.dani.ActivityLullaby;
import lorlador.mobile.dani.R;
import lorlador.mobile.dani.adapter.AdapterViewPager;
import lorlador.mobile.dani.authentication.Authentication;
import lorlador.mobile.dani.controllers.AppController;
import lorlador.mobile.dani.interfaces.Command;
import lorlador.mobile.dani.utils.LocaleUtils;
import lorlador.mobile.dani.utils.MyOnClickListener;
import lorlador.mobile.dani.utils.MySharedPreferences;
import lorlador.mobile.dani.utils.Tools;
import lorlador.mobile.dani.utils.views.CircleIndicator;
import lorlador.mobile.dani.utils.views.HackyViewPager;

import io.fabric.sdk.android.Fabric;

import java.util.ArrayList;
import java.util.LinkedList;
import java.util.Queue;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * The Base Activity of the application.
 */
public class BaseActivity extends AppCompatActivity {
    /**
     * Static, so the parsed help is shared by every activity for the life of the process; it is
     * filled lazily by getPageHelpInfo.
     */
    private static ArrayList<PageHelpInfo> pageHelpInfoList;

    /**
     * Replaced by the constructor argument and used in onDestroy to cancel the pending requests
     * tagged for this screen.
     */
    protected String TAG = "BaseActivity";
    /**
     * Commands waiting for a connection; they are run or cancelled together, in the order they
     * were added.
     */
    private final Queue<Command> commandQueue = new LinkedList<>();
    /**
     * Subclasses can post runnable here; onDestroy removes it so it does not fire after the
     * activity is gone.
     */
    protected Handler handler = new Handler();
    protected Runnable runnable;
    private Dialog dialog;
    /**
     * Logical AND of the cancelable flags of every command queued since the last drain, so a
     * single non-cancelable command keeps it false until the queue is run or cancelled.
     */
    private boolean isCancelable = true;
    public MySharedPreferences sp;
    /**
     * True after onSaveInstanceState or onPause and false again in onResume, so subclasses can
     * check whether the activity is currently between those callbacks.
     */
    protected boolean transactionLocked = false;
    private boolean helpViewsInitialized = false;
    private ImageView showHelp;
    private ImageView hideHelp;
    private HackyViewPager viewPager;
    private CircleIndicator indicator;

    public BaseActivity(String tag) {
        TAG = tag;
        LocaleUtils.updateConfig(this);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        ExceptionReporter.register(this);
        Fabric.with(this, new Crashlytics());
        sp = new MySharedPreferences(this);
        // Window features must be requested before any content is added, so this comes before
        // super.onCreate and before any setContentView in a subclass.
        this.requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);
        super.onCreate(savedInstanceState);
        // Setting the status and navigation bar colours needs API 21 or later.
        if (Build.VERSION.SDK_INT >= 21) {
            getWindow().setStatusBarColor(getResources().getColor(R.color.colorPrimary));
            getWindow().setNavigationBarColor(getResources().getColor(R.color.colorPrimaryDark));
        }
        overridePendingTransition(R.anim.fade_in, R.anim.fade_out);
    }

    /**
     * Same as the three-argument form, with the offline button hidden.
     */
    protected void safeCall(final Command command, final boolean cancelable) {
        safeCall(command, cancelable, false);
    }

    /**
     * Example: while offline, A is queued as cancelable and then B as non-cancelable, which leaves
     * isCancelable false; a later online call or a successful try-again runs A, then B, then
     * resets the flag.
     */
    protected void safeCall(final Command command, final boolean cancelable, boolean showOffline) {
        commandQueue.add(command);
        isCancelable = isCancelable && cancelable;
        // When online, this call's command runs after any commands still left in the queue from
        // earlier offline calls.
        if (isConnectingToInternet()) {
            while (!commandQueue.isEmpty()) {
                commandQueue.remove().onExecute();
            }
            isCancelable = true;
        } else {
            // The dialog is built once and kept until try-again or a root tap clears it; later
            // offline calls only re-show it.
            if (dialog == null) {
                dialog = new Dialog(this);
                dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
                dialog.getWindow().setBackgroundDrawable(
                        new ColorDrawable(android.graphics.Color.TRANSPARENT));
                dialog.setContentView(R.layout.dialog_no_network_connection);
                dialog.setCancelable(isCancelable);
                dialog.setCanceledOnTouchOutside(isCancelable);

                // The dismiss listener is removed first so this dismiss does not cancel the queue.
                // While still offline the dialog stays open; otherwise the queued commands run in
                // order.
                dialog.findViewById(R.id.try_again).setOnClickListener(
                        new MyOnClickListener(this, R.raw.click_1, v -> {
                            if (!isConnectingToInternet()) return;
                            dialog.setOnDismissListener(null);
                            dialog.dismiss();
                            dialog = null;
                            while (!commandQueue.isEmpty()) {
                                commandQueue.remove().onExecute();
                            }
                            isCancelable = true;
                        })
                );
                // The offline button dismisses the dialog, and the dismiss listener then cancels
                // the queue. It then opens ActivityLullaby and finishes this activity.
                if (showOffline) {
                    dialog.findViewById(R.id.offline).setVisibility(View.VISIBLE);
                    dialog.findViewById(R.id.offline).setOnClickListener(
                            new MyOnClickListener(this, R.raw.click_1, view -> {
                                dialog.dismiss();
                                ActivityLullaby.navigate(this);
                                finish();
                            })
                    );
                } else
                    dialog.findViewById(R.id.offline).setVisibility(View.GONE);

                // A root tap closes the dialog and drops it, so the next offline call builds a new
                // one; the dismiss listener cancels the queued commands first.
                if (isCancelable) {
                    dialog.findViewById(R.id.root).setOnClickListener(
                            new MyOnClickListener(this, R.raw.click_1, v -> {
                                dialog.dismiss();
                                dialog = null;
                            })
                    );
                }
                dialog.show();

            } else if (!dialog.isShowing()) {
                // A dialog that was hidden without being cleared, for example by the back key, is
                // shown again with the current cancelable flag.
                dialog.setCancelable(isCancelable);
                dialog.setCanceledOnTouchOutside(isCancelable);
                dialog.show();
            } else
                Log.i("InternetStatus", "Alert Already Shown.");

            // Reattached on every offline call. Any dismissal except a successful try-again calls
            // onCancel on each queued command and resets the flag; this covers back press, an
            // outside touch and onDestroy.
            dialog.setOnDismissListener(dialogInterface -> {
                while (!commandQueue.isEmpty()) {
                    commandQueue.remove().onCancel();
                }
                isCancelable = true;
            });
        }
    }

    /**
     * Returns true as soon as any network reports CONNECTED, and false when the service or the
     * network list is missing.
     */
    public boolean isConnectingToInternet() {
        ConnectivityManager connectivity =
                (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
        if (connectivity != null) {
            NetworkInfo[] info = connectivity.getAllNetworkInfo();
            if (info != null)
                for (NetworkInfo anInfo : info)
                    if (anInfo.getState() == NetworkInfo.State.CONNECTED) {
                        return true;
                    }
        }
        return false;
    }

    @Override
    public void setContentView(int layoutResId) {
        // Each subclass layout is inflated into root_container of activity_base rather than
        // replacing the content, so the base layout's views stay around it.
        super.setContentView(R.layout.activity_base);
        View.inflate(this, layoutResId, (ViewGroup) findViewById(R.id.root_container));
    }

    @Override
    public void setContentView(View view) {
        super.setContentView(R.layout.activity_base);
        ((FrameLayout) findViewById(R.id.root_container)).addView(view);
    }

    /**
     * Swaps the show button for the hide button, then builds a new adapter with one
     * FragmentHelpPage per help entry, in list order and with empty titles.
     */
    private void showPageHelp(PageHelpInfo pageHelpInfo, View root) {
        showHelp.setVisibility(View.GONE);
        hideHelp.setVisibility(View.VISIBLE);
        viewPager.setVisibility(View.VISIBLE);
        indicator.setVisibility(View.VISIBLE);
        AdapterViewPager mAdapter = new AdapterViewPager(getSupportFragmentManager());
        for (HelpData helpData : pageHelpInfo.getHelpDataList()) {
            FragmentHelpPage sf = FragmentHelpPage.newInstance(helpData);
            mAdapter.addFragment(sf, "");
        }
        viewPager.setAdapter(mAdapter);
        indicator.setViewPager(viewPager);
    }

    /**
     * Must run after setContentView, because every view it binds is looked up by id in the current
     * layout.
     */
    private void initHelpViews() {
        hideHelp = findViewById(R.id.hide_help);
        Drawable d = getResources().getDrawable(R.drawable.shape_circle);
        // Tints the shared circle shape pink; SRC_ATOP keeps the shape's outline and replaces only
        // its colour.
        d.setColorFilter(getResources().getColor(R.color.pink), PorterDuff.Mode.SRC_ATOP);
        hideHelp.setBackgroundDrawable(d);
        hideHelp.setOnClickListener(v -> {
            viewPager.setVisibility(View.GONE);
            indicator.setVisibility(View.GONE);
            hideHelp.setVisibility(View.GONE);
        });
        DisplayMetrics metrics = new DisplayMetrics();
        getWindowManager().getDefaultDisplay().getMetrics(metrics);
        screenHeight = metrics.heightPixels;
        screenWidth = metrics.widthPixels;
        // Thirty percent of the large icon size; with a 100 px icon the offset is 30 px.
        int offset = getResources().getDimensionPixelSize(R.dimen.icon_size_large) * 30 / 100;
        showHelp = findViewById(R.id.show_help);
        showHelp.setOnTouchListener((view, event) -> {
            // The check uses the position left by the previous move, so a button dragged more than
            // the offset past any screen edge hides on the next touch.
            if (view.getX() < -offset ||
                    view.getX() > screenWidth - offset ||
                    view.getY() < -offset ||
                    view.getY() > screenHeight - offset) {
                showHelp.setVisibility(View.GONE);
                return false;
            }
            switch (event.getActionMasked()) {
                case MotionEvent.ACTION_DOWN:
                    // Keeps the gap between the button and the finger so that ACTION_MOVE moves
                    // the button without jumping to the touch point.
                    dX = view.getX() - event.getRawX();
                    dY = view.getY() - event.getRawY();
                    return true;
                case MotionEvent.ACTION_MOVE:
                    view.setY(event.getRawY() + dY);
                    view.setX(event.getRawX() + dX);
                    return true;
                case MotionEvent.ACTION_UP:
                    // A press of 150 ms or less counts as a tap and is forwarded as a click;
                    // longer presses act only as drags.
                    long duration = event.getEventTime() - event.getDownTime();
                    if (duration <= 150)
                        showHelp.performClick();
                    return true;
                default:
                    return false;
            }
        });
        viewPager = ((HackyViewPager) findViewById(R.id.viewpager));
        indicator = findViewById(R.id.viewpager_indicator);
        indicator.setOnIndicatorClickListener((view, position) -> viewPager.setCurrentItem(position));
        helpViewsInitialized = true;
    }

    /**
     * Filled by initHelpViews and by the drag handler of the show-help button.
     */
    private int screenWidth;
    private int screenHeight;
    private float dX;
    private float dY;

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        transactionLocked = true;
    }

    @Override
    protected void onPause() {
        transactionLocked = true;
        // Tools.dialog is a static dialog shared across screens, closed whenever this activity
        // pauses.
        if (Tools.dialog != null) Tools.dialog.dismiss();
        super.onPause();
    }

    @Override
    protected void onResume() {
        // Syncs accounts with the database on every resume, before the lock is cleared.
        Authentication.getInstance(this).syncAccountManagerAndDatabase();
        transactionLocked = false;
        super.onResume();
    }

    @Override
    protected void onDestroy() {
        AppController.getInstance().cancelPendingRequests(TAG);
        if (handler != null)
            handler.removeCallbacks(runnable);
        // Dismissing fires the dismiss listener, so any still-queued commands are cancelled.
        if (dialog != null)
            dialog.dismiss();
        super.onDestroy();
    }

    public void checkPageHelp(int code, boolean forced) {
    }

    /**
     * The first call parses app_help into the static list and notes the match while parsing; later
     * calls only scan the list. It returns null when no entry has the id. An empty preference
     * leaves the list empty. After a parse error the list keeps the entries already read and is
     * never re-parsed, because it is no longer null.
     */
    PageHelpInfo getPageHelpInfo(int id) {
        PageHelpInfo targetInfo = null;
        if (pageHelpInfoList == null) {
            pageHelpInfoList = new ArrayList<>();
            String string = new MySharedPreferences(this).getFromPreferences("app_help");
            if (!string.equals("")) {
                try {
                    JSONArray ar = new JSONArray(string);
                    for (int i = 0; i < ar.length(); i++) {
                        PageHelpInfo pageHelpInfo = new PageHelpInfo(ar.optJSONObject(i));
                        pageHelpInfoList.add(pageHelpInfo);
                        if (pageHelpInfo.getId() == id) targetInfo = pageHelpInfo;
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        }
        if (targetInfo == null)
            for (PageHelpInfo pageHelpInfo : pageHelpInfoList)
                if (pageHelpInfo.getId() == id) return pageHelpInfo;
        return targetInfo;
    }

    /**
     * One help page; optString yields an empty string for a missing key.
     */
    static class HelpData {
        private String imageUrl;
        private String soundUrl;

        HelpData(JSONObject jsonObject) {
            imageUrl = jsonObject.optString("image_url");
            soundUrl = jsonObject.optString("sound_url");
        }

        public String getImageUrl() {
            return imageUrl;
        }

        public String getSoundUrl() {
            return soundUrl;
        }
    }

    /**
     * One help topic built from help_id, help_title and the help_pages array, in array order;
     * optInt yields 0 when help_id is missing.
     */
    public static class PageHelpInfo {
        private int id;
        private String title;
        private HelpData[] helpDataList;

        public PageHelpInfo(JSONObject jsonObject) {
            id = jsonObject.optInt("help_id");
            title = jsonObject.optString("help_title");
            JSONArray ar = jsonObject.optJSONArray("help_pages");
            helpDataList = new HelpData[ar.length()];
            for (int i = 0; i < ar.length(); i++)
                helpDataList[i] = new HelpData(ar.optJSONObject(i));
        }

        public int getId() {
            return id;
        }

        public String getTitle() {
            return title;
        }

        public HelpData[] getHelpDataList() {
            return helpDataList;
        }
    }
}
