package lorlador.mobile.dani;

import android.app.AlarmManager;
import android.app.Application;
import android.app.Dialog;
import android.app.DownloadManager;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Environment;
import android.widget.ImageView;

import androidx.appcompat.widget.SwitchCompat;
import androidx.recyclerview.widget.RecyclerView;

import com.shawnlin.numberpicker.NumberPicker;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.annotation.RealObject;
import org.robolectric.shadows.ShadowAlarmManager;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowDownloadManager;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;

import java.io.File;
import java.io.InputStream;
import java.net.URL;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.List;

import lorlador.mobile.dani.services.MediaDownloadService;
import lorlador.mobile.dani.shima.audio.ActivityPlayer;
import lorlador.mobile.dani.shima.audio.ActivityPlayerTest;
import lorlador.mobile.dani.utils.MySharedPreferences;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** night stories added in the player play in turn in the lullaby screen, offline too; the daily alarm. */
@RunWith(RobolectricTestRunner.class)
public class ActivityLullabyTest extends AppTestBase {

    /** The legacy external storage the app (target SDK 28) gets: downloads may go to any public folder. */
    @Implements(DownloadManager.Request.class)
    public static class LegacyStorageRequest extends ShadowDownloadManager.ShadowRequest {
        static LegacyStorageRequest last;
        @RealObject
        DownloadManager.Request request;

        @Implementation
        @Override
        protected DownloadManager.Request setDestinationInExternalPublicDir(String dirType, String subPath) {
            File dir = Environment.getExternalStoragePublicDirectory(dirType);
            dir.mkdirs();
            setDestinationFromBase(dir, subPath);
            last = this;
            return request;
        }
    }

    /** The download manager's id for the request, which its completion broadcast names. */
    private static long downloadId(LegacyStorageRequest request) {
        ShadowDownloadManager manager = shadowOf(RuntimeEnvironment.getApplication().getSystemService(DownloadManager.class));
        for (long id = 0; id <= manager.getRequestCount(); id++)
            if (manager.getRequest(id) == request.request)
                return id;
        throw new AssertionError("not enqueued");
    }

    private static void assertAlarmAt(ShadowAlarmManager.ScheduledAlarm alarm, int hour, int minute) {
        Calendar at = Calendar.getInstance();
        at.setTimeInMillis(alarm.getTriggerAtMs());
        assertEquals(AlarmManager.INTERVAL_DAY, alarm.getIntervalMs());
        assertEquals(hour, at.get(Calendar.HOUR_OF_DAY));
        assertEquals(minute, at.get(Calendar.MINUTE));
    }

    @Test
    @Config(shadows = LegacyStorageRequest.class)
    public void nightStoriesPlayInTurnWithTheNetworkDown() throws Exception {
        signUp("09128000021");
        Application app = RuntimeEnvironment.getApplication();
        List<DataSource> played = new ArrayList<>();
        ShadowMediaPlayer.setMediaInfoProvider(ds -> {
            played.add(ds);
            return new ShadowMediaPlayer.MediaInfo(1000, 0);
        });
        // a book listened to, then added
        ActivityController<ActivityPlayer> first = ActivityPlayerTest.openPlayer(5001, true);
        waitFor(() -> played.contains(DataSource.toDataSource(ActivityPlayerTest.tempAudio().getPath())));
        click(first.get().findViewById(R.id.ivLikeNight));
        first.pause().stop().destroy();
        // a book added and left before its audio arrived: the download service fetches it. The server answers
        // nothing while the test holds it: the book's details come between the holds, its audio not before the user leaves
        ActivityController<ActivityPlayer> second;
        synchronized (server) {
            second = ActivityPlayerTest.openPlayer(5004, true);
        }
        long end = System.nanoTime() + 15_000_000_000L;
        for (boolean left = false; !left; ) {
            assertTrue("timed out", System.nanoTime() < end);
            Thread.sleep(10);
            synchronized (server) {
                idle();
                if (left = second.get().getPlayerView() != null) { // the details have come
                    click(second.get().findViewById(R.id.ivLikeNight));
                    second.pause().stop().destroy();
                }
            }
        }
        // the player's cancelled download ends and leaves no file
        waitFor(() -> Thread.getAllStackTraces().keySet().stream().noneMatch(t -> t.getName().startsWith("ThinDownload")));
        Intent service;
        do service = shadowOf(app).getNextStartedService();
        while (!service.getComponent().getClassName().equals(MediaDownloadService.class.getName()));
        Robolectric.buildService(MediaDownloadService.class, service).create().startCommand(0, 1);
        // the system's download manager does its part
        ShadowDownloadManager.ShadowRequest request = LegacyStorageRequest.last;
        try (InputStream in = new URL(request.getUri().toString()).openStream()) {
            Files.copy(in, Paths.get(request.getDestination().getPath()));
        }
        app.sendBroadcast(new Intent(DownloadManager.ACTION_DOWNLOAD_COMPLETE)
                .putExtra(DownloadManager.EXTRA_DOWNLOAD_ID, downloadId(LegacyStorageRequest.last)));
        idle();
        assertEquals("downloaded", new MySharedPreferences(app).getFromPreferences("media_5004"));

        // offline: the splash's no-network dialog leads to the lullaby screen
        for (NetworkInfo network : app.getSystemService(ConnectivityManager.class).getAllNetworkInfo())
            shadowOf(network).setConnectionStatus(NetworkInfo.State.DISCONNECTED);
        ActivitySplash splash = Robolectric.buildActivity(ActivitySplash.class).setup().get();
        click(ShadowDialog.getLatestDialog().findViewById(R.id.offline));
        ActivityLullaby lullaby = Robolectric.buildActivity(ActivityLullaby.class,
                shadowOf(splash).getNextStartedActivity()).setup().get();
        assertEquals(2, ((RecyclerView) lullaby.findViewById(R.id.recycler_view)).getAdapter().getItemCount());
        played.clear();
        lullaby.findViewById(R.id.play).performClick();
        // a starter effect, a story, the effect between stories, a story, the effect again
        waitFor(() -> played.size() == 5);
        DataSource between = DataSource.toDataSource("android.resource://" + app.getPackageName() + "/" + R.raw.beyneghese);
        assertEquals(Arrays.asList(between, between), Arrays.asList(played.get(2), played.get(4)));
        File[] stories = app.getCacheDir().listFiles((dir, name) -> name.startsWith("bootiyar"));
        assertEquals(2, stories.length);
        byte[] tone = ActivityPlayerTest.tone();
        for (File story : stories)
            assertArrayEquals(tone, Arrays.copyOf(Files.readAllBytes(story.toPath()), tone.length));
    }

    /** Two stories are added before the first one's download completes: each completion moves its own story. */
    @Test
    @Config(shadows = LegacyStorageRequest.class)
    public void eachCompletedDownloadMovesItsOwnStory() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        ServiceController<MediaDownloadService> service = Robolectric.buildService(MediaDownloadService.class).create();
        long[] ids = new long[2];
        for (int i = 0; i < 2; i++) {
            service.withIntent(new Intent(app, MediaDownloadService.class).putExtra(MediaDownloadService.KEY_MEDIA_ID, 7001 + i)
                    .putExtra(MediaDownloadService.KEY_MEDIA_TITLE, "story")
                    .putExtra(MediaDownloadService.KEY_MEDIA_LINK, "files/audio/story.mp3")).startCommand(0, i + 1);
            ids[i] = downloadId(LegacyStorageRequest.last);
            Files.write(Paths.get(LegacyStorageRequest.last.getDestination().getPath()), new byte[]{1});
        }
        MySharedPreferences sp = new MySharedPreferences(app);
        for (int i = 0; i < 2; i++) {
            app.sendBroadcast(new Intent(DownloadManager.ACTION_DOWNLOAD_COMPLETE).putExtra(DownloadManager.EXTRA_DOWNLOAD_ID, ids[i]));
            idle();
            assertEquals("downloaded", sp.getFromPreferences("media_" + (7001 + i)));
            assertEquals(i == 0 ? "" : "downloaded", sp.getFromPreferences("media_7002"));
            // the first completion stops the service only if it was not started again
            assertEquals(i + 1, shadowOf(service.get()).getStopSelfId());
        }
    }

    @Test
    public void timerSetsTheDailyAlarmThatOpensTheLullaby() {
        Application app = RuntimeEnvironment.getApplication();
        new MySharedPreferences(app).addBookToNightStory(5004, "{\"product\":{\"id\":5004},\"info\":{},\"pages\":[]}");
        ActivityLullaby lullaby = Robolectric.buildActivity(ActivityLullaby.class).setup().get();
        lullaby.findViewById(R.id.time_container).performClick();
        Dialog dialog = ShadowDialog.getLatestDialog();
        ((SwitchCompat) dialog.findViewById(R.id.state_switch)).setChecked(true);
        ((NumberPicker) dialog.findViewById(R.id.hour_picker)).setValue(20);
        ((NumberPicker) dialog.findViewById(R.id.minute_picker)).setValue(30);
        click(dialog.findViewById(R.id.btn_submit));
        assertEquals("20:30", ((android.widget.TextView) lullaby.findViewById(R.id.tvTime)).getText().toString());

        AlarmManager alarms = app.getSystemService(AlarmManager.class);
        ShadowAlarmManager.ScheduledAlarm alarm = shadowOf(alarms).getNextScheduledAlarm();
        assertAlarmAt(alarm, 20, 30);

        shadowOf(app).clearNextStartedActivities();
        app.sendBroadcast(shadowOf(alarm.operation).getSavedIntent());
        idle();
        Intent opened = shadowOf(app).getNextStartedActivity();
        assertEquals(ActivityLullaby.class.getName(), opened.getComponent().getClassName());
        ImageView play = Robolectric.buildActivity(ActivityLullaby.class, opened).setup().get().findViewById(R.id.play);
        assertEquals(R.drawable.ic_pause, shadowOf(play.getDrawable()).getCreatedFromResId());

        // after a restart the alarm is armed again
        alarms.cancel(alarm.operation);
        app.sendBroadcast(new Intent(Intent.ACTION_BOOT_COMPLETED));
        idle();
        assertAlarmAt(shadowOf(alarms).getNextScheduledAlarm(), 20, 30);
    }

    @Test
    public void stopHoldsTheQueuedStoryAndABookWithoutAudioIsSkipped() {
        new MySharedPreferences(RuntimeEnvironment.getApplication())
                .addBookToNightStory(5004, "{\"product\":{\"id\":5004},\"info\":{},\"pages\":[]}");
        List<DataSource> played = new ArrayList<>();
        ShadowMediaPlayer.setMediaInfoProvider(ds -> {
            played.add(ds);
            return new ShadowMediaPlayer.MediaInfo(100, 0);
        });
        ImageView play = Robolectric.buildActivity(ActivityLullaby.class).setup().get().findViewById(R.id.play);
        // stopped within the two seconds before the first story: nothing plays
        click(play);
        click(play);
        shadowOf(android.os.Looper.getMainLooper()).idleFor(java.time.Duration.ofSeconds(5));
        assertEquals(0, played.size());
        // the book has no first page: it is skipped, the closing effect plays and playback stops
        click(play);
        shadowOf(android.os.Looper.getMainLooper()).idleFor(java.time.Duration.ofSeconds(5));
        assertEquals(1, played.size());
        assertEquals(R.drawable.ic_play, shadowOf(play.getDrawable()).getCreatedFromResId());
    }
}
