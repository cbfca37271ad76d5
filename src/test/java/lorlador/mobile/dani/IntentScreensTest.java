package lorlador.mobile.dani;

import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentPagerAdapter;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import com.google.android.material.tabs.TabLayout;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.InputStream;
import java.net.URL;
import java.nio.file.Files;

import lorlador.mobile.dani.controllers.OfflineBookController;
import lorlador.mobile.dani.fragments.my_library.FragmentBookListOffline;
import lorlador.mobile.dani.fragments.my_library.FragmentEditCollections;
import lorlador.mobile.dani.fragments.my_library.FragmentMyLibrary;
import lorlador.mobile.dani.fragments.signin_singup.FragmentSignUp;
import lorlador.mobile.dani.helper.ServiceHelper;
import lorlador.mobile.dani.shima.FragmentBaseNightStory;
import lorlador.mobile.dani.shima.NightStoryPlayerActivity;
import lorlador.mobile.dani.utils.MySharedPreferences;

import static lorlador.mobile.dani.fragments.my_library.FragmentBookListOffline.EnumListType.favorite;
import static lorlador.mobile.dani.fragments.my_library.FragmentBookListOffline.EnumListType.recent;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Screens that only an intent, a fragment_id or the pager holding them starts. */
@RunWith(RobolectricTestRunner.class)
public class IntentScreensTest extends AppTestBase {

    /** The blank host (fragment_id 9) holding a fragment that no screen of the app places. */
    public static Fragment host(Fragment fragment) {
        open(ActivityWithFragment.FRAGMENT_NIGHT_STORY).getSupportFragmentManager().beginTransaction()
                .add(R.id.fragment_container, fragment).commitNow();
        idle();
        return fragment;
    }

    static Fragment shown(int fragmentId) {
        return open(fragmentId).getSupportFragmentManager().findFragmentById(R.id.fragment_container);
    }

    /** The screen started last anywhere in the app. */
    static Intent next() {
        return shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
    }

    static View page(View pagerRoot, int index) {
        ViewPager pager = pagerRoot.findViewById(R.id.viewpager);
        return ((FragmentPagerAdapter) pager.getAdapter()).getItem(index).getView();
    }

    static RecyclerView list(View root, int atLeast) {
        return items(root.findViewById(R.id.recycler_view), atLeast);
    }

    /** Fills the profile form (names, password); returns its submit button. */
    static View type(View root, String first, String last, String password) {
        ((EditText) root.findViewById(R.id.f_name)).setText(first);
        ((EditText) root.findViewById(R.id.l_name)).setText(last);
        ((EditText) root.findViewById(R.id.password)).setText(password);
        return root.findViewById(R.id.btn_submit);
    }

    /** Taps the first book of an offline-screen list; returns the book id the player is asked to open. */
    static int opened(Fragment shown) {
        return clickStarts(list(shown.getView(), 1).getChildAt(0).findViewById(R.id.flip_card)).getIntExtra("audio_book_id", 0);
    }

    /** Help pages from the splash's app_help, a badge, and the intent handler's book link. */
    @Test
    public void helpBadgeAndIntentHandler() {
        startSplash();
        Activity any = Robolectric.buildActivity(Activity.class).setup().get();
        ActivityAppHelpList.navigate(any);
        ActivityAppHelpList help = Robolectric.buildActivity(ActivityAppHelpList.class, next()).setup().get();
        RecyclerView pages = help.findViewById(R.id.recycler_view);
        waitFor(() -> pages.getChildCount() == 3);
        assertEquals("Library", ((TextView) pages.getChildAt(0).findViewById(R.id.title)).getText());

        ActivityBadgeDetail.navigate(any, R.drawable.ic_coins, "آفرین", "۱۰۰ سکه");
        ActivityBadgeDetail badge = Robolectric.buildActivity(ActivityBadgeDetail.class, next()).setup().get();
        assertEquals("آفرین", ((TextView) badge.findViewById(R.id.title)).getText());
        badge.findViewById(R.id.close_btn).performClick();
        assertTrue(badge.isFinishing());

        Intent link = new Intent(any, ActivityIntentHandler.class).putExtra("book_id", 5001);
        assertTrue(Robolectric.buildActivity(ActivityIntentHandler.class, link).setup().get().isFinishing());
        assertEquals(ActivitySplash.class.getName(), next().getComponent().getClassName());
        assertEquals(5001, new MySharedPreferences(any).getFromIntegerPreferences("passed_book_id"));
    }

    /** The sign-up pager: intro, mobile, SMS code, the profile step opening the home screen; then ActivityCompleteProfile. */
    @Test
    public void signUpPagerAndCompleteProfile() {
        startSplash();
        View signUp = host(new FragmentSignUp()).getView();
        ViewPager pager = signUp.findViewById(R.id.viewpager);
        signUp.findViewById(R.id.next_step).performClick();
        waitFor(() -> pager.getCurrentItem() == 1);
        submit(page(signUp, 1), "09121400011");
        waitFor(() -> pager.getCurrentItem() == 2);
        submit(page(signUp, 2), server.lastSmsCode("09121400011"));
        waitFor(() -> pager.getCurrentItem() == 3);
        assertEquals(MainActivity2.class.getName(),
                clickStarts(type(page(signUp, 3), "سارا", "رضایی", "1234")).getComponent().getClassName());

        ActivityCompleteProfile profile = Robolectric.buildActivity(ActivityCompleteProfile.class).setup().get();
        type(profile.findViewById(R.id.container), "مریم", "احمدی", "4321").performClick();
        waitFor(profile::isFinishing);
        assertEquals("مریم", auth().getCurrentUserInfo().getFirstName());
    }

    /** fragment_id 5 (subscription, inbox, children, details) and 11 (inbox, support chat). */
    @Test
    public void profileAndMessaging() {
        signUp("09121400021");
        View profile = shown(ActivityWithFragment.FRAGMENT_PROFILE).getView();
        assertEquals(4, ((TabLayout) profile.findViewById(R.id.tabs)).getTabCount());
        TextView expire = page(profile, 0).findViewById(R.id.subscription_expire_date);
        waitFor(() -> expire.getText().toString().contains("اشتراک فعال ندارید"));

        View messaging = shown(ActivityWithFragment.FRAGMENT_MESSAGING).getView();
        assertEquals(2, ((TabLayout) messaging.findViewById(R.id.tabs)).getTabCount());
        list(page(messaging, 0), 1); // the welcome message

        // turned: the restored screen shows one fragment, not a second one on top
        Activity from = Robolectric.buildActivity(Activity.class).setup().get();
        ActivityWithFragment.navigate(from, ActivityWithFragment.FRAGMENT_MESSAGING, "");
        ActivityWithFragment turned = Robolectric.buildActivity(ActivityWithFragment.class, shadowOf(from).getNextStartedActivity())
                .setup().recreate().get();
        assertEquals(1, ((ViewGroup) turned.findViewById(R.id.fragment_container)).getChildCount());
    }

    /** A book kept offline in the reader shows in fragment_id 12 and in the recent list; a liked book in the favourites
     * (offline screen, my library, night story); the collections from the app's list, plus a new one. */
    @Test
    public void myBooks() {
        signUp("09121400031");
        Activity any = Robolectric.buildActivity(Activity.class).setup().get();
        while (next() != null) ;
        _ActivityBookDetail_Flip._navigate(any, 5001, null);
        ActivityController<_ActivityBookDetail_Flip> reader = Robolectric.buildActivity(_ActivityBookDetail_Flip.class, next()).setup();
        View offline = reader.get().findViewById(R.id.ivOffline);
        waitFor(offline::isShown);
        offline.performClick();
        int user = auth().getCurrentUserId();
        waitFor(() -> OfflineBookController.getInstance(any).getAll(user).size() == 1);
        reader.pause().stop().destroy();
        assertEquals(5001, opened(shown(ActivityWithFragment.FRAGMENT_OFFLINE_BOOKS)));
        assertEquals(5001, opened(host(FragmentBookListOffline.newInstance(recent))));

        Boolean[] liked = new Boolean[1];
        ServiceHelper.getInstance(any).likeBook("5001", new ServiceHelper.IReceiverResult() {
            public void onReceiveJsResult(JSONObject js) {
                liked[0] = true;
            }
        });
        waitFor(() -> liked[0] != null);
        assertEquals(5001, opened(host(FragmentBookListOffline.newInstance(favorite))));
        for (Fragment tabs : new Fragment[]{new FragmentMyLibrary(), new FragmentBaseNightStory()})
            assertEquals("خرگوش کوچولو", ((TextView) list(page(host(tabs).getView(), 0), 1).getChildAt(0).findViewById(R.id.title)).getText());

        View collections = host(new FragmentEditCollections()).getView();
        RecyclerView lists = list(collections, 2);
        collections.findViewById(R.id.add_collection).performClick();
        waitFor(() -> ShadowDialog.getLatestDialog().findViewById(R.id.collection_name) != null);
        Dialog add = ShadowDialog.getLatestDialog();
        ((EditText) add.findViewById(R.id.collection_name)).setText("تازه");
        add.findViewById(R.id.confirm).performClick();
        assertEquals(3, lists.getAdapter().getItemCount());
    }

    /** The old night-story player: nothing stored → a toast and it closes; a stored, downloaded story is decrypted and
     * played to its end after a book without audio is skipped, then it closes. */
    @Test
    public void nightStoryPlayer() throws Exception {
        startSplash();
        Application app = RuntimeEnvironment.getApplication();
        assertTrue(Robolectric.buildActivity(NightStoryPlayerActivity.class).setup().get().isFinishing());
        assertEquals(app.getString(R.string.no_book_in_night_story), ShadowToast.getTextOfLatestToast());

        File sounds = new File(Global.getBooksDirectory(app) + "/5001/sounds");
        sounds.mkdirs();
        try (InputStream in = new URL(server.baseUrl() + "files/media/5001/1.wav").openStream()) {
            Files.copy(in, new File(sounds, "1.wav").toPath());
        }
        // a stored book without a first page is skipped
        new MySharedPreferences(app).addBookToNightStory(5004, "{\"product\":{\"id\":5004},\"info\":{},\"pages\":[]}");
        new MySharedPreferences(app).addBookToNightStory(5001, "{\"product\":{\"id\":5001,\"rate\":4},"
                + "\"info\":{},\"pages\":[{\"number\":1,\"audio\":\"files/media/5001/1.wav\"}]}");
        NightStoryPlayerActivity player = Robolectric.buildActivity(NightStoryPlayerActivity.class).setup().get();
        waitFor(player::isFinishing);
        File[] played = app.getCacheDir().listFiles((dir, name) -> name.startsWith("bootiyar"));
        assertEquals("RIFF", new String(Files.readAllBytes(played[0].toPath()), 0, 4, "US-ASCII"));
    }
}
