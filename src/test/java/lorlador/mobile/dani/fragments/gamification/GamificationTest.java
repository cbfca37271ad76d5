package lorlador.mobile.dani.fragments.gamification;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.RecyclerView;

import com.farsitel.bazaar.BillingService;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.nio.file.Files;
import java.util.HashMap;
import java.util.Map;

import lorlador.mobile.dani.ActivityCompetition;
import lorlador.mobile.dani.ActivityCompetitionInfo;
import lorlador.mobile.dani.ActivityInvitePeople;
import lorlador.mobile.dani.ActivityWithFragment;
import lorlador.mobile.dani.AppTestBase;
import lorlador.mobile.dani.R;
import lorlador.mobile.dani.dialogs.DialogAddBookToCompetition;
import lorlador.mobile.dani.networking.Config;
import lorlador.mobile.dani.networking.upload.FileUploadCallback;
import lorlador.mobile.dani.networking.upload.FileUploadStreaming;
import lorlador.mobile.eaf.db.setting.SystemSettingController;

import static lorlador.mobile.dani.IntentScreensTest.host;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
public class GamificationTest extends AppTestBase {

    @After
    public void unpaid() {
        BillingService.paid = false;
    }

    static Fragment child(FragmentActivity a) {
        return a.getSupportFragmentManager().getFragments().get(0).getChildFragmentManager().getFragments().get(0);
    }

    /** Stats, coin packs bought through the store's billing (unpaid: nothing; paid: coins), the DANI link, no ad, invite. */
    @Test
    public void coinsScreen() {
        signUp("09121400001");
        SystemSettingController.getInstance(RuntimeEnvironment.getApplication()).addUpdate("STORE_NAME", "CAFEBAZAAR");
        ActivityWithFragment a = open(ActivityWithFragment.FRAGMENT_GAMIFICATION);
        TextView coins = a.findViewById(R.id.coins);
        waitFor(() -> "0".equals(coins.getText().toString()));
        a.findViewById(R.id.coins_tab).performClick();
        idle();
        View root = child(a).getView();
        RecyclerView packs = items(root.findViewById(R.id.recycler_view), 2);
        assertEquals("5000", ((TextView) packs.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.price)).getText());
        View cheapest = packs.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.container);
        Dialog loading = ShadowDialog.getLatestDialog();
        cheapest.performClick();
        waitFor(() -> ShadowDialog.getLatestDialog() != loading && !ShadowDialog.getLatestDialog().isShowing());
        BillingService.paid = true; // the store would answer paid only after a real payment
        cheapest.performClick();
        waitFor(() -> "100".equals(coins.getText().toString()));
        TextView fresh = open(ActivityWithFragment.FRAGMENT_GAMIFICATION).findViewById(R.id.coins);
        waitFor(() -> "100".equals(fresh.getText().toString())); // the unpaid try granted nothing

        SystemSettingController.getInstance(a).addUpdate("STORE_NAME", "DANI");
        Intent link = clickStarts(cheapest);
        assertEquals(Intent.ACTION_VIEW, link.getAction());
        assertTrue(link.getDataString().endsWith("store/coins/buy?pack=1"));
        root.findViewById(R.id.watch_clips).performClick();
        waitFor(() -> a.getString(R.string.no_ad_ready).equals(ShadowToast.getTextOfLatestToast()));

        Intent invite = clickStarts(root.findViewById(R.id.invite_friends));
        ActivityInvitePeople people = Robolectric.buildActivity(ActivityInvitePeople.class, invite).setup().get();
        waitFor(() -> people.findViewById(R.id.share).hasOnClickListeners());
        Intent chooser = clickStarts(people.findViewById(R.id.share));
        Intent share = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertTrue(share.getStringExtra(Intent.EXTRA_TEXT).contains("09121400001"));
    }

    /** Competitions (score tab) → competition info with its leader board → add one of my books → I am on its board. */
    @Test
    public void bookAddedToCompetition() throws Exception {
        signUp("09121400002");
        uploadBook("قصه من");
        ActivityWithFragment a = open(ActivityWithFragment.FRAGMENT_GAMIFICATION);
        RecyclerView competitions = items(child(a).getView().findViewById(R.id.recycler_view), 1);
        Intent info = clickStarts(competitions.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.container));
        ActivityCompetitionInfo competition = Robolectric.buildActivity(ActivityCompetitionInfo.class, info).setup().get();
        assertEquals("مسابقه قصه‌گویی", ((TextView) competition.findViewById(R.id.competition_title)).getText());
        RecyclerView board = competition.findViewById(R.id.recycler_view_leader_bord);
        int before = board.getAdapter().getItemCount();

        competition.findViewById(R.id.btn_join_to_competition).performClick();
        waitFor(() -> ShadowDialog.getShownDialogs().stream().anyMatch(d -> d instanceof DialogAddBookToCompetition));
        Dialog dialog = ShadowDialog.getShownDialogs().stream().filter(d -> d instanceof DialogAddBookToCompetition).findFirst().get();
        RecyclerView mine = items(dialog.findViewById(R.id.recycler_view), 1);
        assertEquals("قصه من", ((TextView) mine.getChildAt(0).findViewById(R.id.title)).getText());
        mine.getChildAt(0).findViewById(R.id.container).performClick();
        waitFor(() -> ((android.widget.CheckBox) mine.getChildAt(0).findViewById(R.id.checkbox)).isChecked());
        dialog.findViewById(R.id.btn_submit).performClick();
        waitFor(() -> a.getString(R.string.content_added_to_competition).equals(ShadowToast.getTextOfLatestToast()));

        ActivityCompetitionInfo again = Robolectric.buildActivity(ActivityCompetitionInfo.class, info).setup().get();
        items(again.findViewById(R.id.recycler_view_leader_bord), before + 1);
    }

    /** ActivityCompetition lists the competitions; the leader board pager shows the month's best readers. */
    @Test
    public void competitionsAndLeaderBoard() {
        signUp("09121400003");
        ActivityCompetition competitions = Robolectric.buildActivity(ActivityCompetition.class).setup().get();
        items(competitions.findViewById(R.id.fragment_container).findViewById(R.id.recycler_view), 1);

        Fragment leaders = host(new FragmentLeaderBoard());
        assertEquals(View.INVISIBLE, leaders.getView().findViewById(R.id.next).getVisibility());
        View champions = leaders.getChildFragmentManager().getFragments().get(0).getView();
        TextView title = champions.findViewById(R.id.title);
        waitFor(() -> "برترین خواننده‌ها".equals(title.getText().toString()));
        items(champions.findViewById(R.id.recycler_view), 1);
    }

    /** The user's own story, uploaded as the recorder screen does. */
    private static void uploadBook(String title) throws Exception {
        Context c = RuntimeEnvironment.getApplication();
        File audio = File.createTempFile("story", ".wav");
        Files.write(audio.toPath(), new byte[64]);
        Map<String, String> params = new HashMap<>();
        params.put("authToken", auth().getAuthToken());
        params.put("className", "ebook.books");
        params.put("methodName", "addBook");
        JSONObject data = Config.getDefaultParams(c).put("title", title).put("publisher", "").put("recorder", "");
        params.put("params", data.toString());
        String[] reply = new String[1];
        new FileUploadStreaming().post(lorlador.mobile.erunapi.Config.DoUrl, "audio", audio, params, new FileUploadCallback() {
            public void onSuccess(int statusCode, String response) {
                reply[0] = response;
            }

            public void onFailure(int statusCode, String errorResponse, Throwable throwable) {
                reply[0] = "failed";
            }
        });
        waitFor(() -> reply[0] != null);
        assertTrue(reply[0], reply[0].contains("book_id"));
    }
}
