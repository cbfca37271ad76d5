package lorlador.mobile.dani;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.farsitel.bazaar.BillingService;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;

import lorlador.mobile.dani.shima.audio.ActivityPlayer;
import lorlador.mobile.dani.utils.Tools;
import lorlador.mobile.eaf.db.setting.SystemSettingController;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** the subscription screen, codes, plans by store, billing, coins and my codes, and the gate they open. */
@RunWith(RobolectricTestRunner.class)
public class SubscriptionTest extends AppTestBase {

    private static final int PAID_BOOK = 5002;
    private Activity home;
    private ActivityController<ActivityWithFragment> screen;

    @After
    public void unpaid() {
        BillingService.paid = false;
    }

    /** Signs up and asks for a paid book: the gate opens fragment_id 2, which fetches the expiry date. */
    private View openSubscriptionScreen(String mobile) {
        signUp(mobile);
        home = Robolectric.buildActivity(MainActivity2.class).setup().get();
        waitFor(() -> auth().getSubscriptionInfo() != null);
        ActivityPlayer.navigate(home, PAID_BOOK);
        Intent intent = shadowOf(home).getNextStartedActivity();
        assertEquals(2, intent.getIntExtra(ActivityWithFragment.FRAGMENT_ID, 0));
        screen = Robolectric.buildActivity(ActivityWithFragment.class, intent).setup();
        View view = screen.get().findViewById(R.id.fragment_container);
        waitFor(() -> expireText().length() > 0);
        while (shadowOf(home).getNextStartedActivity() != null) ;
        return view;
    }

    private String expireText() {
        return ((TextView) screen.get().findViewById(R.id.subscription_expire_date)).getText().toString();
    }

    /** Clicks a button and starts the screen it asked for. */
    private static <T extends Activity> ActivityController<T> follow(Class<T> type, View button) {
        return Robolectric.buildActivity(type, clickStarts(button)).setup();
    }

    private ActivityController<ActivitySubscription> enterCode(View view, String code) {
        click(view.findViewById(R.id.use_code));
        ((EditText) view.findViewById(R.id.code)).setText(code);
        return follow(ActivitySubscription.class, view.findViewById(R.id.submit));
    }

    private static Dialog dialogWith(int id) {
        waitFor(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().findViewById(id) != null);
        return ShadowDialog.getLatestDialog();
    }

    private static RecyclerView list(Activity a) {
        return items(a.findViewById(R.id.recycler_view), 1);
    }

    /** Opens a plan's dialog from the plan list and presses one of its buttons. */
    private static void buyFirstPlan(Activity plans, int button) {
        click(list(plans).getChildAt(0).findViewById(R.id.cv));
        click(dialogWith(button).findViewById(button));
    }

    /** Refreshes the gate's data as the app does and reads it. */
    private static boolean subscribed(Activity a) {
        auth().updateSubscriptionInfo(null);
        Tools.updateSubscriptionInfo(a);
        waitFor(() -> auth().getSubscriptionInfo() != null);
        return !auth().isSubscriptionExpired();
    }

    @Test
    public void gateRefusesPaidBookUntilACodeIsUsed() {
        View view = openSubscriptionScreen("09120009001");
        assertTrue(auth().isSubscriptionExpired());
        String before = expireText();

        ActivityController<ActivitySubscription> code = enterCode(view, "SUB-0901");
        click(dialogWith(R.id.subscribe_by_code).findViewById(R.id.subscribe_by_code));
        waitFor(() -> code.get().isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(code.get()).getResultCode());
        screen.pause().resume();
        waitFor(() -> !auth().isSubscriptionExpired() && !expireText().equals(before));

        ActivityPlayer.navigate(home, PAID_BOOK);
        assertEquals(ActivityPlayer.class.getName(), shadowOf(home).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void emptyCodeIsRefusedAndUnknownCodeShowsTheServersError() {
        View view = openSubscriptionScreen("09120009002");
        click(view.findViewById(R.id.use_code));
        click(view.findViewById(R.id.submit));
        assertEquals(screen.get().getString(R.string.empty_code), ShadowToast.getTextOfLatestToast());
        assertNull(shadowOf(screen.get()).getNextStartedActivity());

        ActivityController<ActivitySubscription> code = enterCode(view, "NO-SUCH-CODE");
        waitFor(() -> code.get().isFinishing());
        assertEquals("کد اشتراک معتبر نیست", ShadowToast.getTextOfLatestToast());
        assertTrue(auth().isSubscriptionExpired());
    }

    @Test
    public void plansAreSortedByPriceAndTheWebStoreOpensThePlansLink() {
        View view = openSubscriptionScreen("09120009003");
        Activity plans = follow(ActivitySubscription.class, view.findViewById(R.id.buy_subscription)).get();
        RecyclerView list = list(plans);
        assertEquals("15", ((TextView) list.getChildAt(0).findViewById(R.id.price)).getText().toString());
        assertEquals("39", ((TextView) list.getChildAt(1).findViewById(R.id.price)).getText().toString());
        assertEquals("120", ((TextView) list.getChildAt(2).findViewById(R.id.price)).getText().toString());

        buyFirstPlan(plans, R.id.subscribe);
        Intent web = shadowOf(plans).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, web.getAction());
        assertEquals(server.baseUrl() + "store/subscription/buy?plan=1", web.getDataString());
    }

    @Test
    public void bazaarPurchaseEndsUnboughtAndGrantsNothing() {
        View view = openSubscriptionScreen("09120009004");
        SystemSettingController.getInstance(home).addUpdate("STORE_NAME", "CAFEBAZAAR");
        Activity plans = follow(ActivitySubscription.class, view.findViewById(R.id.buy_subscription)).get();
        buyFirstPlan(plans, R.id.subscribe);
        shadowOf(android.os.Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
        assertFalse(plans.isFinishing());
        assertFalse(subscribed(plans));
    }

    @Test
    public void coinsBuyNothingWithoutCoins() {
        View view = openSubscriptionScreen("09120009005");
        Activity plans = follow(ActivitySubscription.class, view.findViewById(R.id.buy_subscription)).get();
        buyFirstPlan(plans, R.id.subscribe_by_coins);
        waitFor(plans::isFinishing);
        assertEquals("سکه کافی ندارید", ShadowToast.getTextOfLatestToast());
        assertFalse(subscribed(plans));
    }

    @Test
    public void myCodesListsABoughtGiftCodeWhichCanBeSharedAndUsed() {
        View view = openSubscriptionScreen("09120009006");
        SystemSettingController.getInstance(home).addUpdate("STORE_NAME", "CAFEBAZAAR");
        BillingService.paid = true;
        ActivityMyCodes codes = follow(ActivityMyCodes.class, view.findViewById(R.id.my_codes)).get();
        Intent buy = clickStarts(codes.findViewById(R.id.add_btn));
        assertTrue(buy.getBooleanExtra("generate_code", false));
        Activity plans = Robolectric.buildActivity(ActivitySubscription.class, buy).setup().get();
        buyFirstPlan(plans, R.id.subscribe);
        waitFor(() -> plans.getString(R.string.consuming_subscription_sucseed).equals(ShadowToast.getTextOfLatestToast()));
        assertFalse(subscribed(codes));

        shadowOf(codes).receiveResult(buy, Activity.RESULT_CANCELED, null);
        View card = list(codes).getChildAt(0);
        String code = ((TextView) card.findViewById(R.id.code)).getText().toString();
        Intent share = clickStarts(card.findViewById(R.id.share_with_friend)).getParcelableExtra(Intent.EXTRA_INTENT);
        assertTrue(share.getStringExtra(Intent.EXTRA_TEXT).endsWith(code));

        click(card.findViewById(R.id.use_for_me));
        click(dialogWith(R.id.confirm).findViewById(R.id.confirm));
        waitFor(() -> codes.getString(R.string.your_account_subscribed_successfully).equals(ShadowToast.getTextOfLatestToast()));
        assertTrue(subscribed(codes));
    }
}
