package lorlador.mobile.dani.controllers;

import android.content.Intent;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import cat.ereza.customactivityoncrash.CustomActivityOnCrash;
import lorlador.mobile.dani.ActivitySplash;
import lorlador.mobile.dani.AppTestBase;
import lorlador.mobile.dani.R;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class DefaultErrorActivityTest extends AppTestBase {

    @Test
    public void backgroundCrashOpensCrashScreenWhichRestartsFromSplash() throws Exception {
        int kills = ShadowCustomActivityOnCrash.kills;
        Thread worker = new Thread(() -> {
            throw new IllegalStateException("background crash 1201");
        });
        worker.start();
        worker.join();
        assertEquals(kills + 1, ShadowCustomActivityOnCrash.kills);
        Intent crash = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(DefaultErrorActivity.class.getName(), crash.getComponent().getClassName());
        assertTrue(CustomActivityOnCrash.getStackTraceFromIntent(crash).contains("background crash 1201"));

        DefaultErrorActivity screen = Robolectric.buildActivity(DefaultErrorActivity.class, crash).setup().get();
        click(screen.findViewById(R.id.btn_confirm));
        assertEquals(ActivitySplash.class.getName(), shadowOf(screen).getNextStartedActivity().getComponent().getClassName());
        assertEquals(kills + 2, ShadowCustomActivityOnCrash.kills);
    }
}
