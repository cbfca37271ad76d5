package lorlador.mobile.dani;

import android.os.Looper;

import org.junit.Before;
import org.junit.BeforeClass;
import org.robolectric.shadows.ShadowLooper;

import java.lang.reflect.Field;
import java.time.Duration;
import java.lang.reflect.Modifier;
import java.util.function.BooleanSupplier;

import stubserver.StubServer;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Starts the server stand-in on localhost once and points the app at it; waits for replies. */
public abstract class AppTestBase {

    protected static StubServer server;

    @BeforeClass
    public static void startServer() throws Exception {
        if (server == null) {
            server = StubServer.start(0);
            System.setProperty("dani.server.url", server.baseUrl());
        }
    }

    /** Each test gets a new application: the app's singletons must not keep the last one's context. */
    @Before
    public void forgetSingletons() throws Exception {
        for (Class<?> c : new Class<?>[]{lorlador.mobile.dani.helper.ServiceHelper.class,
                lorlador.mobile.dani.helper.LoginHelper.class, lorlador.mobile.dani.helper.UpdateApplication.class,
                lorlador.mobile.dani.authentication.Authentication.class, lorlador.mobile.dani.db.Controller.class,
                lorlador.mobile.dani.controllers.UserController.class, lorlador.mobile.dani.controllers.UserLogController.class,
                lorlador.mobile.dani.controllers.OfflineBookController.class,
                lorlador.mobile.dani.controllers.ReadPagesStackController.class,
                lorlador.mobile.dani.controllers.ReadPagesTimeStackController.class,
                lorlador.mobile.dani.database.AppDatabase.class,
                lorlador.mobile.eaf.db.setting.SystemSettingController.class}) {
            for (Field f : c.getDeclaredFields()) {
                if (Modifier.isStatic(f.getModifiers()) && f.getType() == c) {
                    f.setAccessible(true);
                    f.set(null, null);
                }
            }
        }
    }

    /** Runs the main looper until the condition holds (replies arrive on background threads). */
    protected static void waitFor(BooleanSupplier condition) {
        long end = System.nanoTime() + 15_000_000_000L;
        while (!condition.getAsBoolean() && System.nanoTime() < end) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                throw new RuntimeException(e);
            }
        }
        assertTrue("timed out", condition.getAsBoolean());
    }

    protected static void idle() {
        ShadowLooper.idleMainLooper();
    }
}
