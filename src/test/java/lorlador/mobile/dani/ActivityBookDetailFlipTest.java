package lorlador.mobile.dani;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.ImageView;
import android.widget.SeekBar;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

import lorlador.mobile.dani.authentication.Authentication;
import lorlador.mobile.dani.controllers.OfflineBookController;
import lorlador.mobile.dani.controllers.ReadPagesStackController;
import lorlador.mobile.dani.fragments.my_library.FragmentBookListOffline;
import lorlador.mobile.dani.helper.ServiceHelper;
import lorlador.mobile.dani.utils.Tools;
import lorlador.mobile.dani.utils.views.flipview.FlipView;
import lorlador.mobile.eaf.db.setting.SystemSettingController;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The e-book reader: reading and bookmarks, the offline cap, the read logs, the subscription gate. */
@RunWith(RobolectricTestRunner.class)
public class ActivityBookDetailFlipTest extends AppTestBase {

    /** Signs a new number up and uses a subscription code. */
    private static void subscribe(String mobile, String code) {
        signUp(mobile);
        useCode(code);
    }

    /** Opens the book through the reader's own navigate and waits for its first page to be shown. */
    private static ActivityController<_ActivityBookDetail_Flip> open(int bookId, FragmentBookListOffline.EnumListType list) {
        Activity host = Robolectric.buildActivity(Activity.class).setup().get();
        _ActivityBookDetail_Flip._navigate(host, bookId, list);
        Intent intent = shadowOf(host).getNextStartedActivity();
        ActivityController<_ActivityBookDetail_Flip> reader = Robolectric.buildActivity(_ActivityBookDetail_Flip.class, intent).setup();
        waitFor(() -> shownImage(reader.get()) != null);
        return reader;
    }

    /** The page image the reader shows now, once it is decrypted and set, else null. */
    private static ImageView shownImage(_ActivityBookDetail_Flip reader) {
        FlipView flip = reader.findViewById(R.id.flip_view);
        for (int i = 0; flip != null && i < flip.getChildCount(); i++) {
            View page = flip.getChildAt(i);
            ImageView image = page.findViewById(R.id.page_2);
            if (page.getVisibility() == View.VISIBLE && image != null && image.getVisibility() == View.VISIBLE
                    && image.getDrawable() != null)
                return image;
        }
        return null;
    }

    private static int page(_ActivityBookDetail_Flip reader) {
        return ((FlipView) reader.findViewById(R.id.flip_view)).getCurrentPage();
    }

    @Test
    public void readsFlipsAndKeepsTheBookmark() {
        subscribe("09121301001", "READ-1301");
        ActivityController<_ActivityBookDetail_Flip> reader = open(5012, null);
        // a right-to-left book of two pages: page 1 is the last flip position, page 2 the one before
        assertEquals(2, page(reader.get()));
        click(reader.get().findViewById(R.id.previous));
        waitFor(() -> page(reader.get()) == 1 && shownImage(reader.get()) != null);
        click(reader.get().findViewById(R.id.bookmark));
        click(reader.get().findViewById(R.id.next));
        waitFor(() -> page(reader.get()) == 2 && shownImage(reader.get()) != null);
        reader.pause().stop().destroy();

        _ActivityBookDetail_Flip again = open(5012, null).get();
        assertEquals(1, page(again));

        // the right-to-left bar is mirrored: its start is the book's first page, the last flip position
        SeekBar seekBar = again.findViewById(R.id.progress);
        seekBar.setProgress(0);
        shadowOf(seekBar).getOnSeekBarChangeListener().onStopTrackingTouch(seekBar);
        waitFor(() -> page(again) == 2);
    }

    @Test
    public void savesOfflineUpToTheCapAndOpensTheSavedBookWithoutNetwork() {
        subscribe("09121301002", "READ-1302");
        android.app.Application app = RuntimeEnvironment.getApplication();
        SystemSettingController.getInstance(app).addUpdate("OFFLINE_BOOK_COUNT", "1");
        int user = Authentication.getInstance(app).getCurrentUserId();
        ActivityController<_ActivityBookDetail_Flip> reader = open(5012, null);
        click(reader.get().findViewById(R.id.ivOffline));
        waitFor(() -> OfflineBookController.getInstance(app).getAll(user).size() == 1);
        reader.pause().stop().destroy();

        server.down = true;
        try {
            open(5012, FragmentBookListOffline.EnumListType.myBook).pause().stop().destroy();
        } finally {
            server.down = false;
        }

        click(open(5011, null).get().findViewById(R.id.ivOffline));
        assertEquals(app.getString(R.string.save_offline_over), ShadowToast.getTextOfLatestToast());
        assertEquals(1, OfflineBookController.getInstance(app).getAll(user).size());
    }

    /** Reads the stand-in's record of the user's reading of the book. */
    private static JSONObject readLog(int bookId) {
        JSONObject[] reply = new JSONObject[1];
        ServiceHelper.getInstance(RuntimeEnvironment.getApplication()).getReadBooks(new ServiceHelper.IReceiverResult() {
            @Override
            public void onReceiveJsResult(JSONObject js) {
                reply[0] = js;
            }
        });
        waitFor(() -> reply[0] != null);
        JSONArray books = reply[0].optJSONArray("Result");
        for (int i = 0; books != null && i < books.length(); i++)
            if (books.optJSONObject(i).optInt("id") == bookId)
                return books.optJSONObject(i);
        return null;
    }

    @Test
    public void closingSendsTheReadLogsAndTheEndPageFinishesTheBook() {
        subscribe("09121301003", "READ-1303");
        android.app.Application app = RuntimeEnvironment.getApplication();
        ActivityController<_ActivityBookDetail_Flip> reader = open(5012, null);
        click(reader.get().findViewById(R.id.previous));
        // page 1 counts as read at once, page 2 after its reading time
        waitFor(() -> ReadPagesStackController.getInstance(app).getAll().size() == 2);
        reader.pause().stop().destroy();
        waitFor(() -> ReadPagesStackController.getInstance(app).getAll().isEmpty());
        JSONObject log = readLog(5012);
        assertEquals(100, log.optInt("percent"));
        assertTrue(log.optInt("read_time") >= 5);

        reader = open(5012, null);
        click(reader.get().findViewById(R.id.previous));
        click(reader.get().findViewById(R.id.previous));
        ActivityController<_ActivityBookDetail_Flip> end = reader;
        waitFor(() -> end.get().findViewById(R.id.finish_book) != null && end.get().findViewById(R.id.finish_book).hasOnClickListeners());
        end.get().findViewById(R.id.finish_book).performClick();
        waitFor(() -> app.getString(R.string._book_finish_msg).equals(ShadowToast.getTextOfLatestToast()));
    }

    @Test
    public void withoutSubscriptionTheReaderSendsToTheSubscriptionScreen() {
        signUp("09121301004");
        Activity host = Robolectric.buildActivity(Activity.class).setup().get();
        Tools.updateSubscriptionInfo(host);
        waitFor(() -> Authentication.getInstance(host).getSubscriptionInfo() != null);
        _ActivityBookDetail_Flip._navigate(host, 5012);
        Intent next = shadowOf(host).getNextStartedActivity();
        assertEquals(ActivityWithFragment.class.getName(), next.getComponent().getClassName());
        assertEquals(2, next.getIntExtra(ActivityWithFragment.FRAGMENT_ID, 0));

        // started by its intent alone, the server refuses the pages and the reader closes
        _ActivityBookDetail_Flip reader = Robolectric.buildActivity(_ActivityBookDetail_Flip.class,
                new Intent(host, _ActivityBookDetail_Flip.class).putExtra("book_id", 5012)).setup().get();
        waitFor(reader::isFinishing);
    }
}
