package lorlador.mobile.dani;

import android.app.Activity;
import android.content.Intent;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import static org.robolectric.Shadows.shadowOf;

/**
 * The program's start (README): the server stand-in on localhost, then the launcher ActivitySplash under
 * Robolectric as the host; it prints each screen reached. The host plays the splash clip's end.
 */
@RunWith(RobolectricTestRunner.class)
public class StartApp extends AppTestBase {

    @Test
    public void start() {
        System.out.println("Server stand-in: " + server.baseUrl());
        System.out.println("Screen: " + ActivitySplash.class.getSimpleName());
        String next = startSplash().getComponent().getClassName();
        System.out.println("Screen: " + next.substring(next.lastIndexOf('.') + 1));
        try {
            Activity screen = Robolectric.buildActivity(Class.forName(next).asSubclass(Activity.class)).setup().get();
            idle();
            Intent then = shadowOf(screen).getNextStartedActivity();
            if (then != null) System.out.println("Screen: " + then.getComponent().getShortClassName());
        } catch (ClassNotFoundException e) {
            throw new RuntimeException(e);
        }
    }
}
