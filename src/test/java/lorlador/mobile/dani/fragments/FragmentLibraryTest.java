package lorlador.mobile.dani.fragments;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import lorlador.mobile.dani.ActivityVerticalBookList;
import lorlador.mobile.dani.ActivityWithFragment;
import lorlador.mobile.dani.AppTestBase;
import lorlador.mobile.dani.MainActivity2;
import lorlador.mobile.dani.R;
import lorlador.mobile.dani.authentication.Authentication;
import lorlador.mobile.dani.shima.audio.ActivityPlayer;
import lorlador.mobile.dani.utils.views.discretescrollview.InfiniteScrollAdapter;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
public class FragmentLibraryTest extends AppTestBase {

    private static final String SHIMA_CATEGORIES = "قصه‌ها;شعرها;";

    /** The home screen once its first block row shows its books. */
    public static MainActivity2 home() {
        MainActivity2 home = Robolectric.buildActivity(MainActivity2.class).setup().get();
        waitFor(() -> row(home, 0) != null && row(home, 0).getChildCount() > 0);
        return home;
    }

    /** The book list of the n-th block row on the home screen, or null. */
    public static RecyclerView row(Activity home, int n) {
        LinearLayout blocks = home.findViewById(R.id.book_blocks_container);
        return blocks.getChildCount() > n ? blocks.getChildAt(n).findViewById(R.id.recycler_view) : null;
    }

    public static String rowTitle(Activity home, int n) {
        return title((View) row(home, n).getParent().getParent());
    }

    public static String title(View item) {
        return ((TextView) item.findViewById(R.id.title)).getText().toString();
    }

    /** The shown item with this title. */
    static View item(RecyclerView list, String title) {
        for (int i = 0; i < list.getChildCount(); i++)
            if (title(list.getChildAt(i)).equals(title))
                return list.getChildAt(i);
        throw new AssertionError("no " + title);
    }

    /** Opens the book list, once it shows books. */
    static RecyclerView openList(Intent intent) {
        Activity list = Robolectric.buildActivity(ActivityVerticalBookList.class, intent).setup().get();
        return items(list.findViewById(R.id.recycler_view), 1);
    }

    @Test
    public void browseTheLibrary() {
        signUp("09127100001");
        MainActivity2 home = home();
        View module = (View) row(home, 0).getParent().getParent();
        assertEquals("قصه‌های تازه", title(module));
        ImageView cover = item(row(home, 0), "خرگوش کوچولو").findViewById(R.id.image);
        waitFor(() -> cover.getDrawable() instanceof BitmapDrawable);

        RecyclerView slider = home.findViewById(R.id.slider_layout);
        InfiniteScrollAdapter<?> slides = (InfiniteScrollAdapter<?>) slider.getAdapter();
        waitFor(() -> slides.getRealItemCount() == 2 && slider.getChildCount() > 0);
        View slide = slider.findViewHolderForAdapterPosition(slides.getClosestPosition(0)).itemView;
        Intent tag = clickStarts(slide);
        assertEquals("2", tag.getStringExtra("tag_id"));
        assertEquals(4, openList(tag).getAdapter().getItemCount());

        Intent block = clickStarts(module.findViewById(R.id.more_btn));
        assertEquals("1311", block.getStringExtra("block_id"));
        assertEquals(3, openList(block).getAdapter().getItemCount());

        Intent player = clickStarts(item(row(home, 0), "خرگوش کوچولو").findViewById(R.id.container));
        assertEquals(ActivityPlayer.class.getName(), player.getComponent().getClassName());
        assertEquals(5001, player.getIntExtra("audio_book_id", 0));
        item(row(home, 0), "ابر باران‌زا").findViewById(R.id.container).performLongClick();
        Dialog demo = ShadowDialog.getLatestDialog();
        assertTrue(demo.isShowing());
        assertEquals("ابر باران‌زا", ((TextView) demo.findViewById(R.id.title)).getText().toString());
        demo.dismiss();

        RecyclerView categories = home.findViewById(R.id.recycler_view_category);
        for (int i = 0; i < categories.getChildCount(); i++)
            if (((TextView) categories.getChildAt(i).findViewById(R.id.text)).getText().toString().equals("شعرها"))
                categories.getChildAt(i).findViewById(R.id.container).performClick();
        waitFor(() -> row(home, 0) != null && row(home, 0).getChildCount() > 0
                && rowTitle(home, 0).equals("شعرهای کودکانه"));

        home.findViewById(R.id.shoma_library).performClick();
        waitFor(() -> row(home, 1) != null && row(home, 1).getChildCount() == 3);
        assertEquals(home.getString(R.string.my_story), rowTitle(home, 0));
        assertEquals("سفرهای دور", rowTitle(home, 1));
    }

    /** Without a subscription only books priced "رایگان" (free) open; the others lead to the subscription screen. */
    @Test
    public void onlyFreeBooksSkipTheSubscription() {
        signUp("09127100002");
        MainActivity2 home = home();
        waitFor(() -> Authentication.getInstance(home).isSubscriptionExpired());
        View free = item(row(home, 0), "خرگوش کوچولو"), paid = item(row(home, 0), "ابر باران‌زا");
        assertEquals(View.VISIBLE, free.findViewById(R.id.free).getVisibility());
        assertEquals(View.GONE, paid.findViewById(R.id.free).getVisibility());

        Intent next = clickStarts(paid.findViewById(R.id.container));
        assertEquals(ActivityWithFragment.class.getName(), next.getComponent().getClassName());
        assertEquals(2, next.getIntExtra("fragment_id", 0));
        assertEquals(home.getString(R.string.need_app_subscription), ShadowToast.getTextOfLatestToast());
        assertEquals(ActivityPlayer.class.getName(), clickStarts(free.findViewById(R.id.container)).getComponent().getClassName());
    }

    /** The names the category list shows, in its order. */
    static String categories(Activity home) {
        RecyclerView list = home.findViewById(R.id.recycler_view_category);
        StringBuilder names = new StringBuilder();
        for (int i = 0; i < list.getChildCount(); i++)
            names.append(((TextView) list.getChildAt(i).findViewById(R.id.text)).getText()).append(';');
        return names.toString();
    }

    /** Slides, each tab's categories and search's age filter come from the last reply when the server can't be reached. */
    @Test
    public void cachesWhenTheServerFails() {
        MainActivity2 online = home();
        waitFor(() -> categories(online).equals(SHIMA_CATEGORIES));
        online.findViewById(R.id.shoma_library).performClick();
        waitFor(() -> categories(online).equals("ماجراجویی;دانستنی‌ها;"));
        FragmentSearchTest.openSearch(online).finish();
        online.finish();
        server.down = true;
        MainActivity2 home;
        try {
            home = Robolectric.buildActivity(MainActivity2.class).setup().get();
            LinearLayout blocks = home.findViewById(R.id.book_blocks_container);
            waitFor(() -> blocks.getChildCount() == 1
                    && blocks.getChildAt(0).findViewById(R.id.try_again).getVisibility() == View.VISIBLE);
            waitFor(() -> categories(home).equals(SHIMA_CATEGORIES));
            assertEquals(2, ((InfiniteScrollAdapter<?>) ((RecyclerView) home.findViewById(R.id.slider_layout))
                    .getAdapter()).getRealItemCount());
            FragmentSearchTest.openSearch(home);
        } finally {
            server.down = false;
        }
        home.findViewById(R.id.try_again).performClick();
        waitFor(() -> row(home, 0).getChildCount() == 3);
    }
}
