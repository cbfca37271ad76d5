/*
 * Runs the main screen. It shows one of two library fragments behind a pair of tabs, plus a bottom
 * menu that slides away seven seconds after being shown and comes back when its handle is tapped.
 * It also controls the SoundService background audio. onCreate prepares the database, binds the
 * views, wires their listeners and starts the sound and inbox services. Launch intents and later
 * intents pass through onNewIntent, which opens the inbox when a notification id is present. Mute
 * state is kept in the inherited sp preferences, and the menu's timing goes through the inherited
 * handler.
 */
package lorlador.mobile.dani;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import lorlador.mobile.dani.base.BaseActivity;
import lorlador.mobile.dani.controllers.AppController;
import lorlador.mobile.dani.enums.EnumLibraryType;
import lorlador.mobile.dani.enums.EnumToastType;
import lorlador.mobile.dani.fragments.FragmentLibrary;
import lorlador.mobile.dani.services.NotificationsIntentService;
import lorlador.mobile.dani.services.SoundService;
import lorlador.mobile.dani.utils.InboxUtils;
import lorlador.mobile.dani.utils.MyOnClickListener;
import lorlador.mobile.dani.utils.Tools;

public class MainActivity2 extends BaseActivity {

    /**
     * Intent extra key under which navigate passes the requested menu id.
     */
    public static String DEFAULT_MENUID = "DEFAULT_MENUID";

    public MainActivity2() {
        super("MainActivity2");
    }

    public static void navigate(Activity activity, int defaultMenuId) {
        Intent intent = new Intent(activity, MainActivity2.class);
        intent.putExtra(DEFAULT_MENUID, defaultMenuId);
        activity.startActivity(intent);
    }

    @BindView(R.id.sound)
    public ImageView soundToggle;

    @BindView(R.id.search)
    public ImageView search;

    @BindView(R.id.preferences)
    public ImageView preferences;

    @BindView(R.id.profile)
    public View profile;

    @BindView(R.id.lullaby)
    public View lullaby;

    @BindView(R.id.gamification)
    public View gamification;

    @BindView(R.id.shoma_library)
    public View shomaTab;

    @BindView(R.id.shima_library)
    public View shimaTab;


    @BindView(R.id.shoma_library_text)
    public TextView shomaTabText;

    @BindView(R.id.shima_library_text)
    public TextView shimaTabText;

    @BindView(R.id.menu_container)
    public View menuContainer;

    @BindView(R.id.menu_handle)
    public View menuHandle;

    /**
     * Milliseconds the bottom menu stays visible before menuRunnable hides it.
     */
    private int menuHideDelay = 7000;

    // Hides the bottom menu and shows its handle
    Runnable menuRunnable = () -> {
        // The three menu buttons are disabled together with the slide-out, so taps on the hidden
        // menu do nothing until the handle brings it back.
        menuContainer.startAnimation(AnimationUtils.loadAnimation(this, R.anim.slide_out_to_buttom));
                menuHandle.setVisibility(View.VISIBLE);
                menuHandle.startAnimation(AnimationUtils.loadAnimation(MainActivity2.this, R.anim.slide_in_from_buttom));

                profile.setClickable(false);
                profile.setEnabled(false);
                lullaby.setClickable(false);
                lullaby.setEnabled(false);
                gamification.setClickable(false);
                gamification.setEnabled(false);
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The layout must be inflated before ButterKnife.bind, because binding looks up required
        // views and fails when they are absent.
        setContentView(R.layout.activity_main_2);
        AppController.initialDataBase(this, "123");

        ButterKnife.bind(this);
        // initViews reads the bound fields, so it has to run after bind.
        initViews();
        Tools.updateSubscriptionInfo(this);


        // Sends the launching intent through the same notification check used for intents that
        // arrive while the activity is already running.
        onNewIntent(getIntent());

        SoundService.startService(this);
        InboxUtils.requestNotifications(this);
        // Keeps polling the inbox in the background (pref notification_retry, default 5 minutes).
        startService(new Intent(this, NotificationsIntentService.class));
        InboxUtils.loadMessagesFromServer(this, 1, 5);
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);


        // A missing extra reads as 0, meaning the activity was not opened from a notification; any
        // other id, such as 7, opens the profile screen on its inbox section.
        int notificationID = intent.getIntExtra("notification_id", 0);
        if (notificationID != 0) {
            ActivityProfile.navigate(this, R.id.inbox);
        }
    }

    @Override
    protected void onResume() {
        super.onResume();

        // The lullaby button sets this flag when it stops the music, so coming back to this screen
        // restarts the sound.
        if (SoundService.isServicePaused)
            SoundService.startService(this);
    }

    private void initViews() {

        // The starting icon follows the stored mute preference; the layout's own icon covers the
        // unmuted case.
        if (sp.isSoundMute())
            soundToggle.setImageResource(R.drawable.ic_sound_off);


        soundToggle.setOnClickListener(new MyOnClickListener(this, v -> {
            // The toggle decides from whether the service is actually running, not from the stored
            // flag. It then stores the new mute state and swaps the icon to match.
            if (SoundService.isSoundServiceRunning(this)) {
                sp.setSoundMute(true);
                stopService(new Intent(this, SoundService.class));
                soundToggle.setImageResource(R.drawable.ic_sound_off);
            } else {
                sp.setSoundMute(false);
                SoundService.startService(this);
                soundToggle.setImageResource(R.drawable.ic_sound_on);
            }
        }));


        search.setOnClickListener(new MyOnClickListener(this, v ->
                ActivityWithFragment.navigate(this, ActivityWithFragment.FRAGMENT_SEARCH, getString(R.string.search))));

        preferences.setOnClickListener(new MyOnClickListener(this, v ->
                ActivityWithFragment.navigate(this, ActivityWithFragment.FRAGMENT_PREFERENCES, getString(R.string.setting))));

        profile.setOnClickListener(new MyOnClickListener(this, v ->
                ActivityProfile.navigate(this, R.id.profile_detail)));

        lullaby.setOnClickListener(new MyOnClickListener(this, v -> {

            // Stops the background music before the lullaby screen opens and marks it paused, so
            // onResume starts it again afterwards.
            if (SoundService.isSoundServiceRunning(this)) {
                stopService(new Intent(this, SoundService.class));
                SoundService.isServicePaused = true;
            }

            ActivityLullaby.navigate(this);
        }));

        gamification.setOnClickListener(new MyOnClickListener(this, v ->
                Tools.makeToast(this, getString(R.string.competition_disabled), EnumToastType.TOAST_TYPE_NORMAL)));

        // The Shima library is the tab shown first.
        getSupportFragmentManager().beginTransaction().replace(R.id.fragment_container, FragmentLibrary.getInstance(EnumLibraryType.ShimaLibrary)).commit();

        // Reopening the menu slides it in, slides the handle out and schedules the next auto-hide.
        // It also turns the three menu buttons back on after menuRunnable disabled them.
        menuHandle.setOnClickListener(v -> {
            menuContainer.startAnimation(AnimationUtils.loadAnimation(MainActivity2.this, R.anim.slide_in_from_buttom));
            menuHandle.startAnimation(AnimationUtils.loadAnimation(MainActivity2.this, R.anim.slide_out_to_buttom));
            handler.postDelayed(menuRunnable, menuHideDelay);

            profile.setClickable(true);
            profile.setEnabled(true);
            lullaby.setClickable(true);
            lullaby.setEnabled(true);
            gamification.setClickable(true);
            gamification.setEnabled(true);
        });

        // First auto-hide, seven seconds after the screen is built.
        handler.postDelayed(menuRunnable, menuHideDelay);

    }

    @OnClick(R.id.shoma_library)
    public void showShomaLibrary() {
        // Swaps in the Shoma library. The unselected Shima tab moves behind it, and the selected
        // tab is disabled so it cannot be tapped again. Its white background and colored text mark
        // it as active, while the other tab gets its gradient and white text.
        getSupportFragmentManager().beginTransaction().replace(R.id.fragment_container, FragmentLibrary.getInstance(EnumLibraryType.ShomaLibrary)).commit();

        sendViewToBack(shimaTab);

        shomaTab.setEnabled(false);
        shimaTab.setEnabled(true);

        shomaTab.setBackgroundResource(R.drawable.tab_background_white);
        shimaTab.setBackgroundResource(R.drawable.tab_gradient_2);

        shomaTabText.setTextColor(getResources().getColor(R.color.tab_color_2));
        shimaTabText.setTextColor(getResources().getColor(R.color.white));
    }

    @OnClick(R.id.shima_library)
    public void showShimaLibrary() {
        // Mirror of showShomaLibrary with the roles of the two tabs swapped.
        getSupportFragmentManager().beginTransaction().replace(R.id.fragment_container, FragmentLibrary.getInstance(EnumLibraryType.ShimaLibrary)).commit();

        sendViewToBack(shomaTab);

        shimaTab.setEnabled(false);
        shomaTab.setEnabled(true);

        shimaTab.setBackgroundResource(R.drawable.tab_background_white);
        shomaTab.setBackgroundResource(R.drawable.tab_gradient_1);

        shimaTabText.setTextColor(getResources().getColor(R.color.tab_color_1));
        shomaTabText.setTextColor(getResources().getColor(R.color.white));
    }

    /**
     * A ViewGroup draws its children in index order, so moving the child to index 0 draws it
     * first, under its siblings. A view with no parent is left alone.
     */
    public static void sendViewToBack(final View child) {
        final ViewGroup parent = (ViewGroup) child.getParent();
        if (null != parent) {
            parent.removeView(child);
            parent.addView(child, 0);
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // The library's "+" starts the recorder from this activity: the shown tab takes its result.
        Fragment shown = getSupportFragmentManager().findFragmentById(R.id.fragment_container);
        if (shown != null)
            shown.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public void onBackPressed() {

        if (Tools.exitCalled) {
            Tools.exitApp(this);
            return;
        }

        Tools.exitApp(this);
    }

    @Override
    protected void onDestroy() {
        // Stops the background music before the activity is torn down.
        stopService(new Intent(this, SoundService.class));
        super.onDestroy();
    }
}
