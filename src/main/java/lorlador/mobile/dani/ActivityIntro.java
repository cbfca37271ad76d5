/*
 * Hosts the sign-up and sign-in flow as fragments swapped into one container, and starts
 * background music through SoundService. Step 1 leads to step 2 when it completes, or to a sign-in
 * fragment for the given phone on the forget-password path. Step 2 and sign-in can both return to
 * step 1 to resend, and both finish by going to the home screen. stopMusicOnExit decides whether
 * onDestroy stops the music service.
 */
package lorlador.mobile.dani;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import lorlador.mobile.dani.base.BaseActivity;
import lorlador.mobile.dani.base.BaseFragment;
import lorlador.mobile.dani.fragments.signin_singup.FragmentSignIn;
import lorlador.mobile.dani.fragments.signin_singup.FragmentSignUpStep1;
import lorlador.mobile.dani.fragments.signin_singup.FragmentSignUpStep2;
import lorlador.mobile.dani.helper.FabricAnswerHelper;
import lorlador.mobile.dani.services.SoundService;
import lorlador.mobile.dani.utils.MySharedPreferences;
import lorlador.mobile.dani.utils.Tools;

public class ActivityIntro extends BaseActivity {
    /**
     * Cleared only by navigateHomePage, so the music keeps playing into the main screen; on any
     * other exit onDestroy stops it.
     */
    private boolean stopMusicOnExit = true;
    private BaseFragment currentFragment;

    public ActivityIntro() {
        super("MainActivity");
    }

    public static void navigate(Activity activity) {
        activity.startActivity(new Intent(activity, ActivityIntro.class));
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_intro);
        FabricAnswerHelper.getInstance().logActivityIntro();

        showHome();
        SoundService.startService(this);
    }


    private void showHome() {
        FragmentSignUpStep1 fragmentSignUpStep1 = new FragmentSignUpStep1();
        FragmentSignUpStep2 fragmentSignUpStep2 = new FragmentSignUpStep2();
        // The step fragments are created once here, so returning to step 1 reuses the same
        // instance.
        fragmentSignUpStep1.setOnCompleteListener(() -> replaceFragment(fragmentSignUpStep2));
        fragmentSignUpStep1.setOnForgetPasswordListener(phone -> {
            FragmentSignIn fragmentSignIn = FragmentSignIn.getInstance(phone);
            // The sign-in fragment turns on its resend button once it reports it is ready.
            fragmentSignIn.setOnReadyListener(() -> fragmentSignIn.initResendButton(true));
            fragmentSignIn.setOnResendRequestListener(() -> replaceFragment(fragmentSignUpStep1));
            fragmentSignIn.setOnCompleteListener(this::navigateHomePage);
            replaceFragment(fragmentSignIn);
        });

        fragmentSignUpStep2.setOnReadyListener(() -> fragmentSignUpStep2.initResendButton(true));
        fragmentSignUpStep2.setOnResendRequestListener(() -> replaceFragment(fragmentSignUpStep1));
        fragmentSignUpStep2.setOnCompleteListener(this::navigateHomePage);

        replaceFragment(fragmentSignUpStep1);
    }

    private void navigateHomePage(){
        // Records preview_mode as done in preferences before opening MainActivity2 on the library
        // tab.
        new MySharedPreferences(this).saveToPreferences("preview_mode", "done");
        stopMusicOnExit = false;
        MainActivity2.navigate(ActivityIntro.this, R.id.library);
        finish();
        overridePendingTransition(R.anim.fade_in, R.anim.nude);
    }


    /**
     * Returns the new state: false after muting and stopping the service, true after unmuting and
     * starting it. sp comes from BaseActivity.
     */
    public boolean toggleAppMusic() {
        if (SoundService.isSoundServiceRunning(this)) {
            sp.setSoundMute(true);
            stopService(new Intent(ActivityIntro.this, SoundService.class));
            return false;
        } else {
            sp.setSoundMute(false);
            SoundService.startService(this);
            return true;
        }
    }

    private void replaceFragment(BaseFragment fragment) {
        currentFragment = fragment;
        // Fragments are replaced without a back stack, so Back does not step through them and goes
        // to onBackPressed.
        getSupportFragmentManager().beginTransaction()
                .replace(R.id.fragment_container, currentFragment)
                .setCustomAnimations(R.anim.fade_in, R.anim.fade_out)
                .commit();
    }

    @Override
    public void onBackPressed() {
        // Back always calls Tools.exitApp rather than returning to an earlier fragment.
        if (Tools.exitCalled) {
            Tools.exitApp(this);
        } else {
            Tools.exitApp(this);
        }
    }


    @Override
    protected void onDestroy() {
        if (stopMusicOnExit) {
            stopService(new Intent(ActivityIntro.this, SoundService.class));
        }
        super.onDestroy();
    }
}
