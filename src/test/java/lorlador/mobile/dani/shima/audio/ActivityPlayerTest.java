package lorlador.mobile.dani.shima.audio;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.View;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.util.DataSource;

import java.io.File;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import lorlador.mobile.dani.ActivityBadgeDetail;
import lorlador.mobile.dani.AppTestBase;
import lorlador.mobile.dani.R;
import lorlador.mobile.dani.helper.ServiceHelper;
import lorlador.mobile.dani.utils.MySharedPreferences;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** playing an audio book, like, info, finish; the login gate; the night-story list's cap. */
@RunWith(RobolectricTestRunner.class)
public class ActivityPlayerTest extends AppTestBase {

    /** Every data source handed to a MediaPlayer, in order (the host's media framework plays 20 s clips). */
    static final List<DataSource> played = new ArrayList<>();

    @Before
    public void media() {
        played.clear();
        ShadowMediaPlayer.setMediaInfoProvider(ds -> {
            played.add(ds);
            return new ShadowMediaPlayer.MediaInfo(20000, 0);
        });
    }

    /** Opens the player the way the library does for a book tap. */
    public static ActivityController<ActivityPlayer> openPlayer(int bookId, boolean free) {
        Activity host = Robolectric.buildActivity(Activity.class).setup().get();
        shadowOf(host).clearNextStartedActivities();
        ActivityPlayer.navigate(host, bookId, free);
        Intent intent = shadowOf(host).getNextStartedActivity();
        return Robolectric.buildActivity(ActivityPlayer.class, intent).setup();
    }

    /** The decrypted temp file the player hands to the MediaPlayer. */
    public static File tempAudio() {
        return new File(RuntimeEnvironment.getApplication().getCacheDir(), "temp.mp3");
    }

    public static byte[] tone() throws Exception {
        return Files.readAllBytes(Paths.get("stubs/data/tone.wav"));
    }

    /** The books the logged-in user likes, as the server lists them. */
    private static String likedBooks() {
        String[] reply = new String[1];
        ServiceHelper.getInstance(RuntimeEnvironment.getApplication()).getBookLikes(1, new ServiceHelper.IReceiverResult() {
            @Override
            public void onReceiveJsResult(JSONObject js) {
                reply[0] = js.toString();
            }
        });
        waitFor(() -> reply[0] != null);
        return reply[0];
    }

    @Test
    public void playsLikesShowsInfoAndFinishes() throws Exception {
        signUp("09128000001");
        ActivityPlayer player = openPlayer(5001, true).get();
        waitFor(() -> played.contains(DataSource.toDataSource(tempAudio().getPath())));
        byte[] tone = tone();
        assertArrayEquals(tone, Arrays.copyOf(Files.readAllBytes(tempAudio().toPath()), tone.length));

        click(player.findViewById(R.id.ivLike));
        waitFor(() -> likedBooks().contains("\"id\":5001"));
        click(player.findViewById(R.id.ivLike));
        waitFor(() -> !likedBooks().contains("\"id\":5001"));

        click(player.findViewById(R.id.ivInfo));
        Intent info = shadowOf(player).getNextStartedActivity();
        assertEquals(ActivityBookDetail.class.getName(), info.getComponent().getClassName());
        assertEquals(5001, new JSONObject(info.getStringExtra(ActivityBookDetail.ARG_BOOK)).getJSONObject("product").getInt("id"));

        View finish = player.findViewById(R.id.finish_book);
        assertEquals(View.GONE, finish.getVisibility());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(20));
        assertEquals(View.VISIBLE, finish.getVisibility());
        finish.performClick();
        waitFor(() -> shadowOf(player).peekNextStartedActivity() != null);
        Intent badge = shadowOf(player).getNextStartedActivity();
        assertEquals(ActivityBadgeDetail.class.getName(), badge.getComponent().getClassName());
    }

    /** The stored copy of the book lists no audio: the audio in the server's info is played. */
    @Test
    public void storedCopyWithoutAudioWaitsForTheServersInfo() {
        signUp("09128000002");
        RuntimeEnvironment.getApplication().getSharedPreferences("audio_player_media", 0).edit()
                .putString("5001", "{\"product\":{\"id\":5001},\"info\":{},\"pages\":[]}").commit();
        openPlayer(5001, true);
        waitFor(() -> played.contains(DataSource.toDataSource(tempAudio().getPath())));
    }

    /** Logged out, only a toast: no player. */
    @Test
    public void gateRefusesTheLoggedOut() {
        Activity host = Robolectric.buildActivity(Activity.class).setup().get();
        ActivityPlayer.navigate(host, 5002);
        assertNull(shadowOf(host).getNextStartedActivity());
        assertEquals(host.getString(R.string.sign_in_to_access_book), ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void nightStoryListHoldsFourBooks() {
        MySharedPreferences sp = new MySharedPreferences(RuntimeEnvironment.getApplication());
        for (int id : new int[]{5003, 5005, 5006, 5007})
            assertTrue(sp.addBookToNightStory(id, "{}"));
        ActivityPlayer player = openPlayer(5001, true).get();
        waitFor(() -> player.getPlayerView() != null);
        View night = player.findViewById(R.id.ivLikeNight);
        click(night); // a fifth book is refused
        assertEquals(String.format(player.getString(R.string.max_book_in_night_story), "4"), ShadowToast.getTextOfLatestToast());
        assertFalse(sp.isBookInNightStory(5001));

        sp.removeBookFromNightStory(5003);
        click(night); // a freed place takes it; a second tap removes it
        assertTrue(sp.isBookInNightStory(5001));
        click(night);
        assertFalse(sp.isBookInNightStory(5001));
    }
}
