package lorlador.mobile.dani;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import static org.junit.Assert.assertEquals;

@RunWith(RobolectricTestRunner.class)
public class ActivitySplashTest extends AppTestBase {

    private static String startedScreen() {
        return startSplash().getComponent().getClassName();
    }

    @Test
    public void loggedOutGoesToIntro() {
        assertEquals(ActivityIntro.class.getName(), startedScreen());
    }

    @Test
    public void loggedInGoesHome() {
        signUp("09120000602");
        assertEquals(MainActivity2.class.getName(), startedScreen());
    }
}
