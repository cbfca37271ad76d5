package lorlador.mobile.dani;

import android.accounts.Account;
import android.accounts.AccountManager;
import android.app.Application;
import android.content.Intent;
import android.view.View;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import lorlador.mobile.dani.authentication.Authentication;
import lorlador.mobile.dani.fragments.signin_singup.FragmentSignIn;
import lorlador.mobile.dani.fragments.signin_singup.FragmentSignUpStep1;
import lorlador.mobile.dani.fragments.signin_singup.FragmentSignUpStep2;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class ActivityIntroTest extends AppTestBase {
    private final Application app = RuntimeEnvironment.getApplication();
    private FragmentManager fm;

    /** Opens the intro the way the splash opens it for a logged-out user. */
    private void startIntro() {
        fm = Robolectric.buildActivity(ActivityIntro.class, startSplash()).setup().get().getSupportFragmentManager();
    }

    private Fragment screen() {
        return fm.findFragmentById(R.id.fragment_container);
    }

    private String nextScreen() {
        Intent next = shadowOf(app).getNextStartedActivity();
        return next == null ? null : next.getComponent().getClassName();
    }

    @Test
    public void signUpSavesAccountAndGoesHome() {
        signUp("09120000611");
        assertEquals(MainActivity2.class.getName(), nextScreen());
        Account[] accounts = AccountManager.get(app).getAccountsByType(app.getString(R.string.accName));
        assertEquals(1, accounts.length);
        assertEquals("09120000611", accounts[0].name);
        assertTrue(Authentication.getInstance(app).getAuthToken().length() > 0);
    }

    @Test
    public void numberAndCodeChecksThenSmsFillsCode() throws Exception {
        startIntro();
        submit(screen().getView(), "091200061");
        waitFor(() -> app.getString(R.string.validation_username).equals(ShadowToast.getTextOfLatestToast()));
        assertTrue(screen() instanceof FragmentSignUpStep1);
        assertNull(server.lastSmsCode("091200061"));

        submit(screen().getView(), "9120000612"); // ten digits: the leading 0 is added
        waitFor(() -> screen() instanceof FragmentSignUpStep2);
        String code = server.lastSmsCode("09120000612");
        submit(screen().getView(), "1" + code);
        waitFor(() -> app.getString(R.string.invalid_verify).equals(ShadowToast.getTextOfLatestToast()));
        assertTrue(screen() instanceof FragmentSignUpStep2);
        assertFalse(Authentication.getInstance(app).isLogin());

        app.sendOrderedBroadcast(sms("10008000", "Your code: " + code), null);
        waitFor(() -> Authentication.getInstance(app).isLogin());
    }

    @Test
    public void persianDigitsAreSentAsLatin() {
        startIntro();
        submit(screen().getView(), "۰۹۱۲۰۰۰۰۶۱۴");
        waitFor(() -> screen() instanceof FragmentSignUpStep2);
        assertTrue(server.lastSmsCode("09120000614") != null);
    }

    @Test
    public void knownNumberSignsInWithTextedCode() throws Exception {
        signUp("09120000613");
        Authentication.getInstance(app).logOut();
        shadowOf(app).clearNextStartedActivities();
        startIntro();
        // the user goes back to the number before the code request's reply comes: the reply is dropped
        // (it comes on the main thread, where a crash would end the test)
        submit(screen().getView(), "09120000613");
        for (boolean left = false; !left; ) {
            Thread.sleep(10);
            synchronized (server) {
                idle();
                if (left = screen() instanceof FragmentSignIn) {
                    shadowOf(android.os.Looper.getMainLooper()).idleFor(java.time.Duration.ofSeconds(91));
                    click(screen().getView().findViewById(R.id.resend_code));
                }
            }
        }
        waitForReplies();
        submit(screen().getView(), "09120000613");
        waitFor(() -> screen() instanceof FragmentSignIn);
        View signIn = screen().getView();
        waitFor(() -> ((android.widget.TextView) signIn.findViewById(R.id.text)).getText().toString().contains("09120000613"));
        submit(signIn, "0");
        waitFor(() -> ShadowToast.showedToast(app.getString(R.string.wrong_code)));
        assertFalse(Authentication.getInstance(app).isLogin());

        submit(signIn, server.lastSmsCode("09120000613"));
        waitFor(() -> shadowOf(app).peekNextStartedActivity() != null);
        assertEquals(MainActivity2.class.getName(), nextScreen());
        assertTrue(Authentication.getInstance(app).isLogin());
    }

    /** A GSM SMS-DELIVER as the radio hands it over: sender, UCS-2 body. */
    private static Intent sms(String sender, String body) throws Exception {
        java.io.ByteArrayOutputStream pdu = new java.io.ByteArrayOutputStream();
        pdu.write(new byte[]{0x00, 0x04, (byte) sender.length(), (byte) 0x81});
        for (int i = 0; i < sender.length(); i += 2)
            pdu.write((sender.charAt(i) - '0') | (i + 1 < sender.length() ? sender.charAt(i + 1) - '0' : 0xF) << 4);
        byte[] text = body.getBytes("UTF-16BE");
        pdu.write(new byte[]{0x00, 0x08, 0x52, 0x10, 0x10, 0x21, 0x43, 0x50, 0x00, (byte) text.length});
        pdu.write(text);
        return new Intent("android.provider.Telephony.SMS_RECEIVED")
                .putExtra("pdus", new Object[]{pdu.toByteArray()}).putExtra("format", "3gpp");
    }
}
