package lorlador.mobile.dani;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.BeforeClass;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowApplication;
import org.robolectric.shadows.ShadowLooper;

import java.lang.reflect.Field;
import java.time.Duration;
import java.lang.reflect.Modifier;
import java.util.function.BooleanSupplier;

import lorlador.mobile.dani.authentication.Authentication;
import lorlador.mobile.dani.fragments.signin_singup.FragmentSignUpStep2;
import lorlador.mobile.dani.helper.ServiceHelper;
import stubserver.StubServer;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Starts the server stand-in on localhost once and points the app at it; waits for replies. */
public abstract class AppTestBase {

    protected static StubServer server;

    @BeforeClass
    public static void startServer() throws Exception {
        if (server == null) {
            server = StubServer.start(0);
            System.setProperty("dani.server.url", server.baseUrl());
        }
    }

    /** Each test gets a new application: the app's singletons must not keep the last one's context. */
    @Before
    public void forgetSingletons() throws Exception {
        for (Class<?> c : new Class<?>[]{lorlador.mobile.dani.helper.ServiceHelper.class,
                lorlador.mobile.dani.helper.LoginHelper.class, lorlador.mobile.dani.helper.UpdateApplication.class,
                lorlador.mobile.dani.authentication.Authentication.class, lorlador.mobile.dani.db.Controller.class,
                lorlador.mobile.dani.controllers.UserController.class, lorlador.mobile.dani.controllers.UserLogController.class,
                lorlador.mobile.dani.controllers.OfflineBookController.class,
                lorlador.mobile.dani.controllers.ReadPagesStackController.class,
                lorlador.mobile.dani.controllers.ReadPagesTimeStackController.class,
                lorlador.mobile.dani.database.AppDatabase.class,
                lorlador.mobile.eaf.db.setting.SystemSettingController.class, com.squareup.picasso.Picasso.class}) {
            for (Field f : c.getDeclaredFields()) {
                if (Modifier.isStatic(f.getModifiers()) && f.getType() == c) {
                    f.setAccessible(true);
                    f.set(null, null);
                }
            }
        }
        // The host starts the manifest's providers as a device does; Picasso.get() needs its provider's context.
        Robolectric.setupContentProvider(com.squareup.picasso.PicassoProvider.class);
    }

    /** The test's app process ends: its crash handler (JVM-wide) goes with it, so the next app installs its own. */
    @org.junit.After
    public void dropCrashHandler() {
        Thread.setDefaultUncaughtExceptionHandler(null);
    }

    /** The host plays the app's sounds (clicks, chimes) as a device would: every clip is known, 0.1 s long. */
    @Before
    public void playSounds() {
        org.robolectric.shadows.ShadowMediaPlayer.setMediaInfoProvider(
                source -> new org.robolectric.shadows.ShadowMediaPlayer.MediaInfo(100, 0));
    }

    /** Runs the main looper until the condition holds (replies arrive on background threads). */
    protected static void waitFor(BooleanSupplier condition) {
        long end = System.nanoTime() + 30_000_000_000L;
        while (!condition.getAsBoolean() && System.nanoTime() < end) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                throw new RuntimeException(e);
            }
        }
        assertTrue("timed out", condition.getAsBoolean());
    }

    /** Waits until no request to the server is running, then lets every reply reach its receiver. */
    protected static void waitForReplies() {
        waitFor(() -> Thread.getAllStackTraces().values().stream().noneMatch(stack -> java.util.Arrays.stream(stack)
                .anyMatch(frame -> frame.getClassName().startsWith("lorlador.mobile.erunapi.webservice."))));
        idle();
    }

    /** Starts the app from its launcher as a user does, lets the splash clip end, returns the intent it opened. */
    protected static Intent startSplash() {
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(
                android.Manifest.permission.READ_PHONE_STATE, android.Manifest.permission.READ_EXTERNAL_STORAGE,
                android.Manifest.permission.WRITE_EXTERNAL_STORAGE);
        ActivitySplash splash = Robolectric.buildActivity(ActivitySplash.class).setup().get();
        shadowOf((android.widget.VideoView) splash.findViewById(R.id.videoView)).getOnCompletionListener()
                .onCompletion(null);
        waitFor(splash::isFinishing);
        return shadowOf(splash).getNextStartedActivity();
    }

    /** Signs a new number up through the intro's screens with the code the server texted: it ends logged in. */
    protected static void signUp(String mobile) {
        androidx.fragment.app.FragmentManager fm = Robolectric.buildActivity(ActivityIntro.class, startSplash())
                .setup().get().getSupportFragmentManager();
        submit(fm.findFragmentById(R.id.fragment_container).getView(), mobile);
        waitFor(() -> fm.findFragmentById(R.id.fragment_container) instanceof FragmentSignUpStep2);
        idle();
        submit(fm.findFragmentById(R.id.fragment_container).getView(), server.lastSmsCode(mobile));
        waitFor(() -> auth().isLogin());
    }

    /** Types the text into a sign-up screen's field and presses its submit button. */
    protected static void submit(View screen, String text) {
        ((android.widget.EditText) screen.findViewById(R.id.input)).setText(text);
        screen.findViewById(R.id.btn_submit).performClick();
    }

    protected static void idle() {
        ShadowLooper.idleMainLooper();
    }

    /** A user's tap: the app's buttons (MyOnClickListener) act once their zoom animation has ended. */
    protected static void click(View v) {
        v.performClick();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
    }

    /** Taps the view and waits for the screen it starts; returns that screen's intent. */
    protected static Intent clickStarts(View v) {
        ShadowApplication app = shadowOf(RuntimeEnvironment.getApplication());
        while (app.getNextStartedActivity() != null) ; // started screens are kept app-wide, the latest first
        v.performClick();
        waitFor(() -> app.peekNextStartedActivity() != null);
        return app.getNextStartedActivity();
    }

    /** Opens a fragment_id screen with the intent ActivityWithFragment.navigate builds. */
    protected static ActivityWithFragment open(int fragmentId) {
        Activity from = Robolectric.buildActivity(Activity.class).setup().get();
        ActivityWithFragment.navigate(from, fragmentId, "");
        return Robolectric.buildActivity(ActivityWithFragment.class, shadowOf(from).getNextStartedActivity()).setup().get();
    }

    /** Waits until the list shows at least this many items; returns it. */
    protected static RecyclerView items(RecyclerView list, int atLeast) {
        waitFor(() -> list.getAdapter() != null && list.getAdapter().getItemCount() >= atLeast && list.getChildCount() > 0);
        return list;
    }

    protected static Authentication auth() {
        return Authentication.getInstance(RuntimeEnvironment.getApplication());
    }

    /** Uses a subscription code of the server's catalogue for the logged-in user, as the code screen does. */
    protected static void useCode(String code) {
        boolean[] used = {false};
        ServiceHelper.getInstance(RuntimeEnvironment.getApplication()).registerSubscriptionCode(code,
                new ServiceHelper.IReceiverResult() {
                    @Override
                    public void onReceiveJsResult(JSONObject js) {
                        used[0] = js.optBoolean("Result");
                    }
                });
        waitFor(() -> used[0]);
    }
}
