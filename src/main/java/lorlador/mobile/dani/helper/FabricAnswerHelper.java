/*
 * Forwards sign-in, sign-up, search and navigation events to the Answers analytics API through one
 * lazily created shared instance. Every method wraps its call in try/catch and only prints the
 * stack trace, so an analytics failure never reaches the caller. Sign-in and sign-up each send two
 * events: a standard login or sign-up event and a custom event, both with a mobile attribute. That
 * attribute becomes an empty string when userInfo is null. The other methods send a single event,
 * usually a custom event with a fixed name.
 */
package lorlador.mobile.dani.helper;

import com.crashlytics.android.answers.Answers;
import com.crashlytics.android.answers.CustomEvent;
import com.crashlytics.android.answers.LoginEvent;
import com.crashlytics.android.answers.SearchEvent;
import com.crashlytics.android.answers.SignUpEvent;

import lorlador.mobile.dani.entities.UserInfo;

public class FabricAnswerHelper {
    /**
     * Public and static, so it can also be read or replaced directly, bypassing getInstance.
     */
    public static FabricAnswerHelper fabricAnswerHelper;

    /**
     * Creates the instance on the first call and returns the same one afterward.
     */
    public static FabricAnswerHelper getInstance() {
        if (fabricAnswerHelper == null)
            fabricAnswerHelper = new FabricAnswerHelper();
        return fabricAnswerHelper;
    }

    /**
     * Sends the login event marked successful, then a separate custom event. For example, a null
     * userInfo yields mobile "" in both events rather than an exception.
     */
    public void logSignIn(UserInfo userInfo) {
        try {
            Answers.getInstance().logLogin(new LoginEvent()
                    .putMethod("Digits")
                    .putSuccess(true)
                    .putCustomAttribute("mobile", (userInfo != null ? userInfo.getMobileNum() : "")));

            Answers.getInstance().logCustom(new CustomEvent("SignIn-New")
                    .putCustomAttribute("mobile", (userInfo != null ? userInfo.getMobileNum() : "")));
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    public void logSignOut() {
        try {
            Answers.getInstance().logCustom(new CustomEvent("Logout"));
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    public void logSignInFromIntro() {
        try {
            Answers.getInstance().logCustom(new CustomEvent("SignInFromIntro"));
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    /**
     * Mirrors logSignIn with a sign-up event and its own custom event name.
     */
    public void logSignUp(UserInfo userInfo) {
        try {
            Answers.getInstance().logSignUp(new SignUpEvent()
                    .putMethod("Digits")
                    .putSuccess(true)
                    .putCustomAttribute("mobile", (userInfo != null ? userInfo.getMobileNum() : "")));

            Answers.getInstance().logCustom(new CustomEvent("SignUp-New")
                    .putCustomAttribute("mobile", (userInfo != null ? userInfo.getMobileNum() : "")));
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    /**
     * The query is forwarded unchanged, including null or empty values.
     */
    public void logSearch(String querySearch) {
        try {
            Answers.getInstance().logSearch(new SearchEvent().putQuery(querySearch));
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    public void logActivityIntro() {
        try {
            Answers.getInstance().logCustom(new CustomEvent("ActivityIntro"));
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    /**
     * The three sign-up step events use distinct custom event names, so each step is recorded
     * separately.
     */
    public void logSignUpStep1() {
        try {
            Answers.getInstance().logCustom(new CustomEvent("SignUpStep1(mobile)"));
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    public void logSignUpStep2() {
        try {
            Answers.getInstance().logCustom(new CustomEvent("SignUpStep2(verifyCode)"));
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    public void logSignUpStep3() {
        try {
            Answers.getInstance().logCustom(new CustomEvent("SignUpStep3(completeInfo)"));
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    public void logForgetPassword() {
        try {
            Answers.getInstance().logCustom(new CustomEvent("ForgetPassword"));
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }
}
