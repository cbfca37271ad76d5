package lorlador.mobile.dani.controllers;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

import cat.ereza.customactivityoncrash.CustomActivityOnCrash;

/**
 * The host's part when the crash handler ends the app's process after opening the crash screen: on a
 * device only the app dies, here the process is the test JVM (the library calls System.exit(10)), so
 * the kill is counted instead. Registered for every test in robolectric.properties.
 */
@Implements(CustomActivityOnCrash.class)
public class ShadowCustomActivityOnCrash {
    public static int kills;

    @Implementation
    protected static void killCurrentProcess() {
        kills++;
        System.err.println("CustomActivityOnCrash ends the app's process here (after a crash or from the crash screen)");
    }
}
