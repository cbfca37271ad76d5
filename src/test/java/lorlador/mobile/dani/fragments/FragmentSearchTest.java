package lorlador.mobile.dani.fragments;

import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.RecyclerView;

import java.util.function.IntPredicate;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import lorlador.mobile.dani.ActivityWithFragment;
import lorlador.mobile.dani.AppTestBase;
import lorlador.mobile.dani.MainActivity2;
import lorlador.mobile.dani.R;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
public class FragmentSearchTest extends AppTestBase {

    /** Opens search with the home screen's search button, once its age filter is built. */
    static ActivityWithFragment openSearch(MainActivity2 home) {
        ActivityWithFragment search = Robolectric.buildActivity(ActivityWithFragment.class,
                clickStarts(home.findViewById(R.id.search))).setup().get();
        waitFor(() -> ((LinearLayout) search.findViewById(R.id.ages_list)).getChildCount() == 4);
        return search;
    }

    /** Types the text, presses search and returns the result list once it holds a count the check accepts. */
    static RecyclerView search(ActivityWithFragment screen, String text, IntPredicate count) {
        ((EditText) screen.findViewById(R.id.search_text)).setText(text);
        screen.findViewById(R.id.search_btn).performClick();
        RecyclerView results = screen.findViewById(R.id.recycler_view);
        waitFor(() -> results.getVisibility() == View.VISIBLE && results.getChildCount() > 0
                && count.test(results.getAdapter().getItemCount()));
        return results;
    }

    static String text(View row, int id) {
        return ((TextView) row.findViewById(id)).getText().toString();
    }

    static boolean liked(View row) {
        return ((ImageView) row.findViewById(R.id.ivLike)).getDrawable().getConstantState()
                == ContextCompat.getDrawable(row.getContext(), R.drawable.ic_like_fill).getConstantState();
    }

    @Test
    public void searchByTitleAndAgeAndLike() {
        signUp("09127200001");
        ActivityWithFragment screen = openSearch(FragmentLibraryTest.home());
        assertEquals("خرگوش کوچولو", text(search(screen, "خرگوش", n -> n == 1).getChildAt(0), R.id.title));

        search(screen, "کتاب", n -> n > 4);
        screen.findViewById(R.id.filter_btn).performClick();
        waitFor(() -> screen.findViewById(R.id.filter_container).getVisibility() == View.VISIBLE);
        ((LinearLayout) screen.findViewById(R.id.ages_list)).getChildAt(0).findViewById(R.id.text).performClick();
        RecyclerView results = search(screen, "کتاب", n -> n == 4);
        for (int i = 0; i < results.getChildCount(); i++)
            assertEquals("۳ تا ۵ سال", text(results.getChildAt(i), R.id.age_range));

        String title = text(results.getChildAt(0), R.id.title);
        assertTrue(!liked(results.getChildAt(0)));
        results.getChildAt(0).findViewById(R.id.ivLike).performClick();
        waitFor(() -> liked(results.getChildAt(0)));
        assertTrue(liked(search(screen, title, n -> n == 1).getChildAt(0)));
    }

    /** A search of fewer than three characters is refused; a tag lists its books without any text. */
    @Test
    public void threeCharacterRuleAndTagSearch() {
        ActivityWithFragment screen = openSearch(FragmentLibraryTest.home());
        ((EditText) screen.findViewById(R.id.search_text)).setText("ab");
        screen.findViewById(R.id.search_btn).performClick();
        waitFor(() -> screen.getString(R.string.enter_atleast_three_characters).equals(ShadowToast.getTextOfLatestToast()));
        assertEquals(View.GONE, screen.findViewById(R.id.recycler_view).getVisibility());

        RecyclerView tags = screen.findViewById(R.id.recycler_view_tags);
        waitFor(() -> tags.getChildCount() == 4);
        for (int i = 0; i < tags.getChildCount(); i++)
            if (text(tags.getChildAt(i), R.id.text).equals("حیوانات"))
                tags.getChildAt(i).findViewById(R.id.text).performClick();
        RecyclerView results = screen.findViewById(R.id.recycler_view);
        waitFor(() -> results.getChildCount() > 0 && results.getAdapter().getItemCount() == 4);
        assertEquals(View.GONE, screen.findViewById(R.id.tags_container).getVisibility());

        screen.onBackPressed();
        assertEquals(View.VISIBLE, screen.findViewById(R.id.tags_container).getVisibility());
        assertFalse(screen.isFinishing());
    }
}
