package lorlador.mobile.dani;

import android.app.Dialog;
import android.content.Intent;
import android.widget.EditText;

import androidx.recyclerview.widget.RecyclerView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import lorlador.mobile.eaf.db.setting.SystemSettingController;

import static lorlador.mobile.dani.ActivityProfileTest.*;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

/** switching the active family member; the parent needs its password, a child none. */
@RunWith(RobolectricTestRunner.class)
public class ActivitySwitchUserTest extends AppTestBase {

    /** Opens the switch screen from the profile details as a user does. */
    private static ActivitySwitchUser switchScreen(ActivityProfile a) {
        Intent intent = clickStarts(page(a, 2).findViewById(R.id.switch_user));
        return Robolectric.buildActivity(ActivitySwitchUser.class, intent).setup().get();
    }

    /** Taps a member: 0 is the parent, then the children. */
    private static void pick(ActivitySwitchUser s, int position) {
        click(row((RecyclerView) s.findViewById(R.id.recycler_view), position, R.id.container));
    }

    private static void enterPassword(Dialog d, String password) {
        ((EditText) d.findViewById(R.id.password)).setText(password);
        click(d.findViewById(R.id.confirm));
    }

    private static String switchSetting(ActivitySwitchUser s) {
        return SystemSettingController.getInstance(s).get("SWITCH_USER").getValue();
    }

    @Test
    public void childNeedsNoPasswordParentRefusesAWrongOne() {
        ActivityProfile a = parentWithChild("09128100007", "KIDS-8104", "Sara");
        int parent = auth().getCurrentUserId();
        ActivitySwitchUser s = switchScreen(a);
        assertEquals("1", switchSetting(s));
        pick(s, 1);
        assertEquals(child().getUserId(), auth().getCurrentUserId());
        assertEquals("0", switchSetting(s));
        assertEquals(MainActivity2.class.getName(), shadowOf(s).getNextStartedActivity().getComponent().getClassName());

        s = switchScreen(a);
        pick(s, 0);
        Dialog d = ShadowDialog.getLatestDialog();
        enterPassword(d, "1111");
        assertEquals(s.getString(R.string.invalid_password), toast());
        assertEquals(child().getUserId(), auth().getCurrentUserId());
        enterPassword(d, SIGN_UP_PASSWORD);
        assertEquals(parent, auth().getCurrentUserId());
        waitFor(s::isFinishing);
    }

    @Test
    public void forgotPasswordTextsTheParentANewOne() {
        String mobile = "09128100008";
        signUp(mobile);
        ActivitySwitchUser s = switchScreen(profile(R.id.profile_detail));
        pick(s, 0);
        Dialog d = ShadowDialog.getLatestDialog();
        Intent intent = clickStarts(d.findViewById(R.id.forget_password));
        ActivityForgetPassword f = Robolectric.buildActivity(ActivityForgetPassword.class, intent).setup().get();
        assertEquals(mobile, ((EditText) f.findViewById(R.id.input)).getText().toString());
        click(f.findViewById(R.id.btn_submit));
        waitFor(f::isFinishing);
        assertEquals(f.getString(R.string.sendPassForYou), toast());

        enterPassword(d, server.lastSmsCode(mobile));
        assertEquals("0", switchSetting(s));
        waitFor(s::isFinishing);
    }
}
