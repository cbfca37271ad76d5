/*
 * Hosts one screen per launch, chosen by an integer id, and callers open it through navigate,
 * which packs the id, the title and String or Integer extras into an Intent. onCreate sends the
 * first intent through onNewIntent. That method builds the matching fragment and sets the title
 * bar. It then either adds the fragment under a tag pushed onto fragmentTagStack or replaces the
 * container contents. onBackPressed first offers the press to the shown BaseFragment, then pops
 * tags off that stack, and closes the activity once one entry or none is left.
 */
package lorlador.mobile.dani;

import android.app.Activity;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.transition.Slide;
import android.view.MotionEvent;
import android.widget.TextView;

import androidx.core.util.Pair;
import androidx.fragment.app.Fragment;

import lorlador.mobile.dani.base.BaseActivity;
import lorlador.mobile.dani.base.BaseFragment;
import lorlador.mobile.dani.entities.Quiz;
import lorlador.mobile.dani.fragments.FragmentChat;
import lorlador.mobile.dani.fragments.FragmentSearch;
import lorlador.mobile.dani.fragments.FragmentSetting;
import lorlador.mobile.dani.fragments.gamification.FragmentGamification;
import lorlador.mobile.dani.fragments.my_library.FragmentBookListOffline;
import lorlador.mobile.dani.fragments.my_library.FragmentBookReadLogs;
import lorlador.mobile.dani.fragments.profile.FragmentMessaging;
import lorlador.mobile.dani.fragments.profile.FragmentProfile;
import lorlador.mobile.dani.fragments.profile.FragmentSubscription;
import lorlador.mobile.dani.fragments.quiz.FragmentQuizDetails;
import lorlador.mobile.dani.utils.MyOnClickListener;

import java.util.ArrayList;
import java.util.List;

public class ActivityWithFragment extends BaseActivity {

	/**
	 * Intent extra keys. navigate writes the title under both FRAGMENT_TITLE and FRAGMENT_TAG, so
	 * a stacked fragment's tag is its title.
	 */
	public static final String FRAGMENT_ID = "fragment_id";
	public static final String FRAGMENT_TITLE = "title";
	public static final String FRAGMENT_TAG = "tag";
	public static final String STACK_FRAGMENTS = "stack_fragments";

	/**
	 * Screen ids read by onNewIntent. 0, which is what an absent extra reads as, and any id
	 * without a case lead to finish().
	 */
	public static final int FRAGMENT_BOOK_READ_LOGS = 1;
	public static final int FRAGMENT_SUBSCRIPTION = 2;
	public static final int FRAGMENT_CHAT = 3;
	public static final int FRAGMENT_QUIZ_DETAILS = 4;
	public static final int FRAGMENT_PROFILE = 5;
	public static final int FRAGMENT_GAMIFICATION = 6;
	public static final int FRAGMENT_SEARCH = 7;
	public static final int FRAGMENT_NIGHT_STORY = 9;
	public static final int FRAGMENT_PREFERENCES = 10;
	public static final int FRAGMENT_MESSAGING = 11;
	public static final int FRAGMENT_OFFLINE_BOOKS = 12;

	/**
	 * Tags of fragments added in stacked mode, oldest first. It lives only in memory and is not
	 * written to the saved instance state.
	 */
	private List<String> fragmentTagStack = new ArrayList<>();
	/**
	 * Fragment built by the most recent onNewIntent call.
	 */
	private Fragment fragment = null;

	public ActivityWithFragment() {
		super("ActivityWithFragment");
	}

	/**
	 * Opens the screen in stacked mode, so back steps through each fragment added.
	 */
	@SafeVarargs
	public static void navigate(Activity activity, int fragmentId, String fragmentTitle, Pair<String, Object>... params) {
		navigate(activity, fragmentId, fragmentTitle, true, params);
	}

	/**
	 * Each param becomes an extra keyed by its first value. Only String and Integer values are
	 * accepted; any other type throws RuntimeException before startActivity, so nothing is
	 * launched. Null params are skipped. Example: passing
	 * Pair.create(FragmentBookReadLogs.KEY_USER_ID, 7) with FRAGMENT_BOOK_READ_LOGS stores int 7,
	 * which onNewIntent copies into that fragment's arguments.
	 */
	@SafeVarargs
	public static void navigate(Activity activity, int fragmentId, String fragmentTitle, boolean stackFragment, Pair<String, Object>... params) {
		Intent intent = new Intent(activity, ActivityWithFragment.class);
		intent.putExtra(FRAGMENT_ID, fragmentId);
		intent.putExtra(FRAGMENT_TITLE, fragmentTitle);
		// The title doubles as the fragment tag, and onBackPressed restores the title bar text
		// from the popped stack's new top tag.
		intent.putExtra(FRAGMENT_TAG, fragmentTitle);
		intent.putExtra(STACK_FRAGMENTS, stackFragment);
		if(params != null){
			for (int i = 0; i < params.length; i++){
				Pair<String , Object> p = params[i];
				if (p.second instanceof String){
					intent.putExtra(p.first, (String)p.second);
				} else
				if (p.second instanceof Integer){
					intent.putExtra(p.first, (Integer)p.second);
				} else {
					throw new RuntimeException("Unsupported Param Type!");
				}
			}
		}
		activity.startActivity(intent);
	}

	@Override
	protected void onCreate(final Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		initActivityTransitions();
		setContentView(R.layout.activity_with_fragment);

		// The on-screen back button takes the same path as a system back press, including the
		// fragment's chance to consume it.
		findViewById(R.id.back_btn).setOnClickListener(new MyOnClickListener(this, view -> {
            onBackPressed();
        }));
		// First launch goes through onNewIntent, so a fresh start and a re-delivered intent build
		// the fragment the same way. A restored screen keeps its restored fragment.
		if (savedInstanceState == null) {
			onNewIntent(getIntent());
		} else {
			((TextView) findViewById(R.id.title)).setText(getIntent().getStringExtra(FRAGMENT_TITLE));
		}
	}

	/**
	 * If the system delivers a later intent here, its fragment is placed over the existing ones
	 * and the title bar switches to the new title.
	 */
	@Override
	protected void onNewIntent(Intent intent) {
		super.onNewIntent(intent);
		String fragmentTitle = intent.getStringExtra(FRAGMENT_TITLE);
		((TextView) findViewById(R.id.title)).setText(fragmentTitle);

		// A missing id reads as 0 and falls to default.
		switch (intent.getIntExtra(FRAGMENT_ID,0)){
			case FRAGMENT_BOOK_READ_LOGS:
				fragment = new FragmentBookReadLogs();
				Bundle fragmentBundle = new Bundle();
				// This is the only screen that receives an argument from the intent, and the user
				// id is 0 when that extra is missing.
				fragmentBundle.putInt(FragmentBookReadLogs.KEY_USER_ID,  intent.getIntExtra(FragmentBookReadLogs.KEY_USER_ID, 0));
				fragment.setArguments(fragmentBundle);
				break;
			case FRAGMENT_PROFILE:
				fragment = new FragmentProfile();
				break;
			case FRAGMENT_SUBSCRIPTION:
				fragment = new FragmentSubscription();
				break;
			case FRAGMENT_CHAT:
				fragment = new FragmentChat();
				break;
			case FRAGMENT_QUIZ_DETAILS:
				fragment = FragmentQuizDetails.getInstance(Quiz.getSimple());
				break;
			case FRAGMENT_GAMIFICATION:
				fragment = new FragmentGamification();
				break;
			case FRAGMENT_SEARCH:
				fragment = new FragmentSearch();
				break;
			case FRAGMENT_NIGHT_STORY:
				break;
			case FRAGMENT_PREFERENCES:
				fragment = new FragmentSetting();
				break;
			case FRAGMENT_MESSAGING:
				fragment = new FragmentMessaging();
				break;
			case FRAGMENT_OFFLINE_BOOKS:
				fragment = FragmentBookListOffline.newInstance(FragmentBookListOffline.EnumListType.myBook);
				break;

			default:
				// finish() only schedules closing, so execution continues to the transaction step
				// below.
				finish();
				break;
		}

		// Chosen from the stack size before this push: the first two stacked fragments fade, and
		// from the third on a slide is used. For example, with two tags already stacked, 2 > 1
		// picks slide_in_from_left and nude.
		int animIn = fragmentTagStack.size() > 1 ? R.anim.slide_in_from_left : R.anim.fade_in;
		int animOut = fragmentTagStack.size() > 1 ? R.anim.nude : R.anim.fade_out;
		if(fragment != null){
			if(intent.getBooleanExtra(STACK_FRAGMENTS, true)){
				String fragmentTag = intent.getStringExtra(FRAGMENT_TAG);
				// An empty or missing title falls back to the numeric id as the tag, for example
				// "7" for search.
				if(fragmentTag == null || fragmentTag.equals("")){
					fragmentTag = String.valueOf(intent.getIntExtra(FRAGMENT_ID, 0));
				}
				fragmentTagStack.add(fragmentTag);
				getSupportFragmentManager()
						.beginTransaction()
						.setCustomAnimations(animIn, animOut)
						.add(R.id.fragment_container, fragment, fragmentTag)
						.commit();
			} else {
				// Replace mode pushes nothing onto fragmentTagStack and gives the fragment no tag.
				getSupportFragmentManager()
						.beginTransaction()
						.setCustomAnimations(animIn, animOut)
						.replace(R.id.fragment_container,  fragment)
						.commit();
			}
		}
	}

	@Override
	public void onBackPressed() {
		// The shown fragment may take the press itself (search results go back to the tags).
		Fragment shown = getSupportFragmentManager().findFragmentById(R.id.fragment_container);
		if (shown instanceof BaseFragment && ((BaseFragment) shown).backPressed())
			return;
		// With more than one tag, the top tag is popped and the fragment under that tag is removed
		// with a slide-out. The title then becomes the new top tag, which is the title that screen
		// was opened with.
		if (fragmentTagStack.size() > 1){
			String tag = fragmentTagStack.get(fragmentTagStack.size() - 1);
			fragmentTagStack.remove(tag);
			Fragment fragment = getSupportFragmentManager().findFragmentByTag(tag);
			if (tag != null){
				getSupportFragmentManager().beginTransaction()
                        .setCustomAnimations(R.anim.nude, R.anim.slide_out_to_left)
                        .remove(fragment)
                        .commit();
				((TextView) findViewById(R.id.title)).setText(fragmentTagStack.get(fragmentTagStack.size() - 1));
			}
		} else {
			// Last or only entry: the activity itself closes using nude and slide_out_to_left.
			overridePendingTransition(R.anim.nude, R.anim.slide_out_to_left);
			super.onBackPressed();
		}
	}

	/**
	 * A NullPointerException thrown while dispatching a touch is caught, and the event is reported
	 * as not handled instead of ending the activity.
	 */
	@Override
	public boolean dispatchTouchEvent(MotionEvent ev) {
		try {
			return super.dispatchTouchEvent(ev);
		} catch (NullPointerException e) {
			return false;
		}
	}

	/**
	 * On API 21 and up, enter and return use a slide. The status bar background is excluded so it
	 * stays in place.
	 */
	private void initActivityTransitions() {
		if (Build.VERSION.SDK_INT >= 21) {
			final Slide sld = new Slide();
			sld.excludeTarget(android.R.id.statusBarBackground, true);

			getWindow().setEnterTransition(sld);
			getWindow().setReturnTransition(sld);
		}
	}
}
