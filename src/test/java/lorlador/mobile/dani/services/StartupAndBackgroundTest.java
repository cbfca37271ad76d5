package lorlador.mobile.dani.services;

import android.app.ActivityManager;
import android.app.AlarmManager;
import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowAlarmManager;

import lorlador.mobile.dani.AppTestBase;
import lorlador.mobile.dani.MainActivity2;
import lorlador.mobile.dani.R;
import lorlador.mobile.dani.database.AppDatabase;
import lorlador.mobile.dani.database.notification.NotificationDao;
import lorlador.mobile.dani.database.notification.NotificationEntity;
import lorlador.mobile.dani.utils.MySharedPreferences;
import lorlador.mobile.eaf.db.setting.SystemSettingController;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.Collections;
import java.util.List;
import java.util.stream.Collectors;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class StartupAndBackgroundTest extends AppTestBase {

    private final Application app = RuntimeEnvironment.getApplication();

    private List<String> startedServices() {
        return shadowOf(app).getAllStartedServices().stream().map(i -> i.getComponent().getClassName())
                .collect(Collectors.toList());
    }

    private Notification notification(int id) {
        return shadowOf((NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE)).getNotification(id);
    }

    @Test
    public void splashUploadsLogAndSendsDeviceInfoOnceAndLoadsHelp() throws Exception {
        File log = new File("sdcard/log.txt");
        log.getParentFile().mkdirs();
        Files.write(log.toPath(), "crash log 1201".getBytes(StandardCharsets.UTF_8));
        try {
            int devices = server.received("device").size();
            startSplash();
            waitFor(() -> !log.exists());
            assertTrue(server.received("log").contains("crash log 1201"));
            waitFor(() -> SystemSettingController.getInstance(app).get("DEVICEINFO") != null);
            assertEquals(devices + 1, server.received("device").size());
            byte[] help = Files.readAllBytes(Paths.get("src/main/assets/help.json"));
            assertEquals(new String(help, StandardCharsets.UTF_8), new MySharedPreferences(app).getFromPreferences("app_help"));

            startSplash();
            Thread.sleep(500);
            assertEquals("device info is sent once", devices + 1, server.received("device").size());
        } finally {
            log.delete();
            log.getParentFile().delete();
        }
    }

    @Test
    public void homeMusicLoopsUntilSoundIsTurnedOff() {
        MainActivity2 home = Robolectric.buildActivity(MainActivity2.class).setup().get();
        assertTrue(startedServices().contains(SoundService.class.getName()));
        SoundService music = Robolectric.buildService(SoundService.class).create().startCommand(0, 1).get();
        assertTrue(music.player.isLooping() && music.player.isPlaying());

        ActivityManager.RunningServiceInfo running = new ActivityManager.RunningServiceInfo();
        running.service = new ComponentName(app, SoundService.class);
        shadowOf((ActivityManager) app.getSystemService(Context.ACTIVITY_SERVICE)).setServices(Collections.singletonList(running));
        click(home.findViewById(R.id.sound));
        assertEquals(SoundService.class.getName(), shadowOf(app).getNextStoppedService().getComponent().getClassName());
        assertTrue(new MySharedPreferences(app).isSoundMute());

        shadowOf(app).clearStartedServices();
        Robolectric.buildActivity(MainActivity2.class).setup();
        assertFalse("muted: the next start stays quiet", startedServices().contains(SoundService.class.getName()));
    }

    @Test
    public void inboxPollingServiceNotifiesOnItsTimer() {
        new MySharedPreferences(app).saveToPreferences("notification_retry", "2000");
        ServiceController<NotificationsIntentService> poller = Robolectric.buildService(NotificationsIntentService.class)
                .create().startCommand(0, 1);
        // logged out, the first poll gets nothing; once signed up, a later poll finds the welcome message
        signUp("09120001202");
        NotificationDao inbox = AppDatabase.getAppDatabase(app).notificationDao();
        waitFor(() -> inbox.getLastMessageId() != null);
        NotificationEntity welcome = inbox.getLastMessageId();
        assertEquals(welcome.getTitle(), shadowOf(notification(welcome.getId())).getContentTitle().toString());
        poller.destroy();
    }

    @Test
    public void homeArmsTheSubscriptionExpiryAlarmWhichNotifies() throws Exception {
        signUp("09120001203");
        useCode("ALARM-1201");

        Robolectric.buildActivity(MainActivity2.class).setup();
        assertTrue(startedServices().contains(NotificationsIntentService.class.getName()));
        ShadowAlarmManager alarms = shadowOf((AlarmManager) app.getSystemService(Context.ALARM_SERVICE));
        waitFor(() -> alarms.peekNextScheduledAlarm() != null);
        ShadowAlarmManager.ScheduledAlarm alarm = alarms.getNextScheduledAlarm();
        JSONObject subscription = new JSONObject(auth().getSubscriptionInfo());
        assertEquals(subscription.getLong("expire_time") - AlarmManager.INTERVAL_DAY, alarm.triggerAtTime);

        Intent fired = shadowOf(alarm.operation).getSavedIntent();
        assertEquals(AlarmReceiver.class.getName(), fired.getComponent().getClassName());
        app.sendBroadcast(fired);
        idle();
        NotificationEntity alert = AppDatabase.getAppDatabase(app).notificationDao().getLastMessageId();
        assertEquals(app.getString(R.string.subscription_expire_alert), alert.getTitle());
        assertEquals(String.format(app.getString(R.string.subscription_expire_message), subscription.getString("expire_date")),
                shadowOf(notification(alert.getId())).getContentText().toString());
    }
}
