package lorlador.mobile.dani;

import android.app.AlertDialog;
import android.app.Dialog;
import android.app.NotificationManager;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowNotificationManager;
import org.robolectric.shadows.ShadowToast;

import lorlador.mobile.dani.adapter.AdapterViewPager;
import lorlador.mobile.dani.controllers.UserController;
import lorlador.mobile.dani.database.AppDatabase;
import lorlador.mobile.dani.database.notification.NotificationDao;
import lorlador.mobile.dani.database.notification.NotificationEntity;
import lorlador.mobile.dani.entities.UserInfo;
import lorlador.mobile.dani.helper.ServiceHelper;
import lorlador.mobile.dani.simplecropview.ActivityCropImagePicker;
import lorlador.mobile.dani.utils.Tools;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** the profile's inbox, children and details tabs, the password change and signing out. */
@RunWith(RobolectricTestRunner.class)
public class ActivityProfileTest extends AppTestBase {

    /** FragmentSignUpStep2 registers a new number with MD5(packageName) as its password. */
    static final String SIGN_UP_PASSWORD = "lorlador.mobile.dani";

    static String toast() {
        return ShadowToast.getTextOfLatestToast();
    }

    /** Opens the profile on a tab as MainActivity2 does (ActivityProfile.navigate). */
    static ActivityProfile profile(int tab) {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), ActivityProfile.class).putExtra("default_tab", tab);
        return Robolectric.buildActivity(ActivityProfile.class, intent).setup().get();
    }

    /** The view of the profile's tab page (0 inbox, 1 children, 2 details). */
    static View page(ActivityProfile a, int index) {
        return ((AdapterViewPager) ((ViewPager) a.findViewById(R.id.viewpager)).getAdapter()).getItem(index).getView();
    }

    static View row(RecyclerView list, int position, int id) {
        return list.findViewHolderForAdapterPosition(position).itemView.findViewById(id);
    }

    /** Uses a code from the server's catalogue, then reads the subscription as home does. */
    static void subscribe(ActivityProfile a, String code) {
        useCode(code);
        Tools.updateSubscriptionInfo(a);
        waitFor(() -> auth().getSubscriptionInfo() != null && !auth().isSubscriptionExpired());
    }

    /** Fills the add/edit child dialog (birth date from the picker) and submits it. */
    static void fillChild(Dialog d, String name, boolean pickDate) {
        ((EditText) d.findViewById(R.id.f_name)).setText(name);
        if (pickDate) {
            click(d.findViewById(R.id.birth_date_container));
            AlertDialog picker = ShadowAlertDialog.getLatestAlertDialog();
            picker.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
            idle();
        }
        click(d.findViewById(R.id.btn_submit));
    }

    /** A new parent with a subscription who adds one child on the children tab; returns the profile. */
    static ActivityProfile parentWithChild(String mobile, String code, String name) {
        signUp(mobile);
        ActivityProfile a = profile(R.id.children_management);
        subscribe(a, code);
        RecyclerView list = page(a, 1).findViewById(R.id.recycler_view);
        click(row(list, 0, R.id.container));
        fillChild(ShadowDialog.getLatestDialog(), name, true);
        waitFor(() -> list.getAdapter().getItemCount() == 2);
        return a;
    }

    static UserInfo child() {
        return UserController.getInstance(RuntimeEnvironment.getApplication()).getAllChild("" + auth().getParentId()).get(0);
    }

    @Test
    public void notificationOpensInboxReadAndDeleteLocally() {
        signUp("09128100001");
        MainActivity2 home = Robolectric.buildActivity(MainActivity2.class).setup().get();
        ShadowNotificationManager notifications = shadowOf((NotificationManager) home.getSystemService(Context.NOTIFICATION_SERVICE));
        waitFor(() -> notifications.size() > 0);
        Intent tap = shadowOf(notifications.getAllNotifications().get(0).contentIntent).getSavedIntent();
        home = Robolectric.buildActivity(MainActivity2.class, tap).setup().get();
        Intent intent;
        while (!(intent = shadowOf(home).getNextStartedActivity()).getComponent().getClassName().equals(ActivityProfile.class.getName())) ;
        ActivityProfile a = Robolectric.buildActivity(ActivityProfile.class, intent).setup().get();
        RecyclerView list = page(a, 0).findViewById(R.id.recycler_view);
        waitFor(() -> list.getAdapter().getItemCount() == 1 && list.getChildCount() == 1);
        NotificationDao dao = AppDatabase.getAppDatabase(a).notificationDao();
        NotificationEntity stored = dao.getLastMessageId();

        click(row(list, 0, R.id.container));
        Dialog d = ShadowDialog.getLatestDialog();
        assertEquals(stored.getTitle(), ((TextView) d.findViewById(R.id.title)).getText().toString());
        assertTrue(dao.get(stored.getId()).isSeen());

        click(d.findViewById(R.id.delete));
        assertTrue(dao.get(stored.getId()).isArchived());
        waitFor(() -> list.getAdapter().getItemCount() == 0);
        assertEquals(View.VISIBLE, page(a, 0).findViewById(R.id.not_found).getVisibility());
    }

    @Test
    public void childAddedEditedAndDeleted() {
        ActivityProfile a = parentWithChild("09128100002", "KIDS-8101", "Sara");
        RecyclerView list = page(a, 1).findViewById(R.id.recycler_view);
        UserInfo child = child();
        assertEquals("Sara", child.getFirstName());
        assertTrue(child.getUserId() > 0); // the id the server gave it

        click(row(list, 0, R.id.edit));
        Dialog edit = ShadowDialog.getLatestDialog();
        click(edit.findViewById(R.id.user_avatar)); // a new avatar from the picker's grid
        Intent pick = shadowOf(a).getNextStartedActivityForResult().intent;
        ActivityCropImagePicker picker = Robolectric.buildActivity(ActivityCropImagePicker.class, pick).setup().get();
        click(row((RecyclerView) picker.findViewById(R.id.recycler_view), 0, R.id.container));
        shadowOf(a).receiveResult(pick, shadowOf(picker).getResultCode(), shadowOf(picker).getResultIntent());
        server.down = true; // a save that fails keeps the picked avatar for the next one
        int toasts = ShadowToast.shownToastCount();
        click(edit.findViewById(R.id.btn_submit));
        waitFor(() -> ShadowToast.shownToastCount() > toasts);
        server.down = false;
        fillChild(edit, "Sahar", false);
        waitFor(() -> "Sahar".equals(child().getFirstName()));
        idle();
        assertEquals("Sahar", ((TextView) row(list, 0, R.id.name)).getText().toString());
        assertTrue(child().getPictureUrl().startsWith("files/images/")); // the server stored the picture

        click(row(list, 0, R.id.remove));
        click(ShadowDialog.getLatestDialog().findViewById(R.id.confirm));
        waitFor(() -> list.getAdapter().getItemCount() == 1);
        assertTrue(UserController.getInstance(a).getAllChild("" + auth().getParentId()).isEmpty());
    }

    @Test
    public void addChildIsBehindTheGateAndChecksTheForm() {
        signUp("09128100003");
        ActivityProfile a = profile(R.id.children_management);
        Tools.updateSubscriptionInfo(a);
        waitFor(() -> auth().getSubscriptionInfo() != null);
        RecyclerView list = page(a, 1).findViewById(R.id.recycler_view);
        click(row(list, 0, R.id.container));
        Intent next = shadowOf(a).getNextStartedActivity();
        assertEquals(2, next.getIntExtra("fragment_id", 0));
        assertEquals(a.getString(R.string.need_app_subscription), toast());

        subscribe(a, "KIDS-8102");
        click(row(list, 0, R.id.container));
        fillChild(ShadowDialog.getLatestDialog(), "Sara", false);
        assertEquals(a.getString(R.string.enter_child_birth_year), toast());
        fillChild(ShadowDialog.getLatestDialog(), "", true);
        assertEquals(a.getString(R.string.enter_child_first_name), toast());
        shadowOf(android.os.Looper.getMainLooper()).idleFor(java.time.Duration.ofSeconds(3));
        assertEquals(1, list.getAdapter().getItemCount());
    }

    @Test
    public void childReadingLogListsItsBooksAndTheRowSwitchesToIt() throws Exception {
        ActivityProfile a = parentWithChild("09128100004", "KIDS-8103", "Sara");
        UserInfo child = child();
        // the child's reading time as the reader reports it (Ebook.Books/readPage with the reader's token)
        auth().switchUser("" + child.getUserId());
        JSONObject[] sent = new JSONObject[1];
        JSONObject log = new JSONObject().put("book_id", 5001).put("read_time", 60).put("user_token", auth().getAuthToken());
        ServiceHelper.getInstance(a).sendBookReadData(new JSONArray(), new JSONArray().put(log), new ServiceHelper.IReceiverResult() {
            @Override
            public void onReceiveJsResult(JSONObject js) {
                sent[0] = js;
            }
        });
        waitFor(() -> sent[0] != null);
        auth().switchUser("" + auth().getParentId());

        RecyclerView list = page(a, 1).findViewById(R.id.recycler_view);
        click(row(list, 0, R.id.reading_log));
        Intent intent = shadowOf(a).getNextStartedActivity();
        assertEquals(1, intent.getIntExtra("fragment_id", 0));
        ActivityWithFragment logs = Robolectric.buildActivity(ActivityWithFragment.class, intent).setup().get();
        RecyclerView books = logs.findViewById(R.id.fragment_container).findViewById(R.id.recycler_view);
        waitFor(() -> books.getAdapter().getItemCount() == 2); // the date's header and the book

        click(row(list, 0, R.id.switch_user));
        click(ShadowDialog.getLatestDialog().findViewById(R.id.confirm));
        assertEquals(child.getUserId(), auth().getCurrentUserId());
        assertEquals(MainActivity2.class.getName(), shadowOf(a).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void detailsShowDashboardEditAndSignOutReturnsToIntro() {
        signUp("09128100005");
        ActivityProfile a = profile(R.id.profile_detail);
        View details = page(a, 2);
        TextView readBooks = details.findViewById(R.id.read_books);
        waitFor(() -> readBooks.getText().toString().equals("0"));

        click(details.findViewById(R.id.edit));
        fillChild(ShadowDialog.getLatestDialog(), "Reza", false);
        TextView fullName = details.findViewById(R.id.full_name);
        waitFor(() -> fullName.getText().toString().startsWith("Reza "));

        click(details.findViewById(R.id.sign_out));
        click(ShadowDialog.getLatestDialog().findViewById(R.id.confirm));
        assertFalse(auth().isLogin());
        Intent exit = shadowOf(a).getNextStartedActivity();
        assertTrue(exit.hasExtra("EXIT"));
        ActivityIntentHandler handler = Robolectric.buildActivity(ActivityIntentHandler.class, exit).setup().get();
        assertEquals(ActivityIntro.class.getName(), shadowOf(handler).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void changePasswordNeedsTheRightOldPassword() {
        signUp("09128100006");
        ActivityProfile a = profile(R.id.profile_detail);
        click(page(a, 2).findViewById(R.id.change_password));
        Intent intent = shadowOf(a).getNextStartedActivity();
        assertEquals(ActivityChangePassword.class.getName(), intent.getComponent().getClassName());
        ActivityChangePassword c = Robolectric.buildActivity(ActivityChangePassword.class, intent).setup().get();
        ((EditText) c.findViewById(R.id.newPassword)).setText("4321");
        ((EditText) c.findViewById(R.id.confirmNewPassword)).setText("4321");

        ((EditText) c.findViewById(R.id.currentPassword)).setText("1111");
        click(c.findViewById(R.id.btn_submit));
        waitFor(() -> "رمز فعلی اشتباه است".equals(toast())); // the server's refusal
        assertTrue(auth().checkPassword(SIGN_UP_PASSWORD));

        ((EditText) c.findViewById(R.id.currentPassword)).setText(SIGN_UP_PASSWORD);
        click(c.findViewById(R.id.btn_submit));
        waitFor(c::isFinishing);
        assertEquals(c.getString(R.string.password_changed_successfully), toast());
        assertTrue(auth().checkPassword("4321"));
    }
}
