package lorlador.mobile.dani;

import android.Manifest;
import android.content.Intent;
import android.widget.VideoView;

import org.robolectric.RuntimeEnvironment;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class ActivitySplashTest extends AppTestBase {

    @Before
    public void grant() {
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(
                Manifest.permission.READ_PHONE_STATE, Manifest.permission.READ_EXTERNAL_STORAGE,
                Manifest.permission.WRITE_EXTERNAL_STORAGE);
    }

    /** Starts the splash, lets the clip end as a device would, and returns the screen it opened. */
    static String startSplash() {
        ActivitySplash splash = Robolectric.buildActivity(ActivitySplash.class).setup().get();
        ShadowActivity shadow = shadowOf(splash);
        shadowOf((VideoView) splash.findViewById(R.id.videoView)).getOnCompletionListener().onCompletion(null);
        waitFor(splash::isFinishing);
        Intent next = shadow.getNextStartedActivity();
        return next.getComponent().getClassName();
    }

    @Test
    public void loggedOutGoesToIntro() {
        assertEquals(ActivityIntro.class.getName(), startSplash());
    }
}
