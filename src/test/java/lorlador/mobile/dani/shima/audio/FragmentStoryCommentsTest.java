package lorlador.mobile.dani.shima.audio;

import android.app.Dialog;
import android.widget.EditText;
import android.widget.RatingBar;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import lorlador.mobile.dani.AppTestBase;
import lorlador.mobile.dani.R;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

/** a comment posted from the player or from the book's comment list appears in that list. */
@RunWith(RobolectricTestRunner.class)
public class FragmentStoryCommentsTest extends AppTestBase {

    /** Fills the add-comment dialog the tap opened and sends it. */
    private static void postComment(String text) {
        Dialog dialog = ShadowDialog.getLatestDialog();
        ((EditText) dialog.findViewById(R.id.input)).setText(text);
        ((RatingBar) dialog.findViewById(R.id.rating_bar)).setRating(4);
        dialog.findViewById(R.id.btn_submit).performClick();
        waitFor(() -> !dialog.isShowing());
    }

    @Test
    public void postedCommentsAppearInTheList() {
        signUp("09128000011");
        ActivityPlayer player = ActivityPlayerTest.openPlayer(5004, true).get();
        waitFor(() -> player.getPlayerView() != null);
        click(player.findViewById(R.id.ivComment));
        postComment("قصه قشنگی بود");
        assertEquals(player.getString(R.string.comment_sent), ShadowToast.getTextOfLatestToast());

        click(player.findViewById(R.id.ivInfo));
        ActivityBookDetail detail = Robolectric.buildActivity(ActivityBookDetail.class,
                shadowOf(player).getNextStartedActivity()).setup().get();
        detail.findViewById(R.id.comments).performClick();
        idle();
        RecyclerView list = detail.findViewById(R.id.recycler_view);
        waitFor(() -> list.getAdapter() != null && list.getAdapter().getItemCount() == 1);

        detail.findViewById(R.id.add_btn).performClick();
        postComment("باز هم گوش می‌دهم");
        waitFor(() -> list.getAdapter().getItemCount() == 2);
        idle();
        TextView newest = list.getChildAt(0).findViewById(R.id.text);
        assertEquals("باز هم گوش می‌دهم", newest.getText().toString());
    }
}
