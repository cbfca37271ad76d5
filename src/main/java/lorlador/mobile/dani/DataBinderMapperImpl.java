/*
 * Maps layout resource ids and root view tags to data binding classes. A layout id is first turned
 * into a local index through INTERNAL_LAYOUT_ID_LOOKUP. getDataBinder then compares the root
 * view's tag with the single string expected for that layout before it builds the matching
 * BindingImpl. getLayoutId and convertBrIdToString answer the reverse lookups from two holder maps
 * that load on first use, and collectDependencies supplies the library's base adapter mapper. The
 * index table, the tag switch and the tag map must all list the same 21 layouts and tags.
 */
package lorlador.mobile.dani;

import android.util.SparseArray;
import android.util.SparseIntArray;
import android.view.View;

import androidx.databinding.DataBinderMapper;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;

import lorlador.mobile.dani.databinding.ActivityBookCommentsBindingImpl;
import lorlador.mobile.dani.databinding.ActivityChangePasswordBindingImpl;
import lorlador.mobile.dani.databinding.ActivityCompetitionInfoBindingImpl;
import lorlador.mobile.dani.databinding.ActivityCompleteProfileBindingImpl;
import lorlador.mobile.dani.databinding.ActivitySigninSignupBindingImpl;
import lorlador.mobile.dani.databinding.ActivitySubscriptionBindingImpl;
import lorlador.mobile.dani.databinding.BookPageStartBindingImpl;
import lorlador.mobile.dani.databinding.DialogAvatarsBindingImpl;
import lorlador.mobile.dani.databinding.DialogPreferencesBindingImpl;
import lorlador.mobile.dani.databinding.FragmentChampionsBindingImpl;
import lorlador.mobile.dani.databinding.FragmentCompetitionBindingImpl;
import lorlador.mobile.dani.databinding.FragmentGamificationBindingImpl;
import lorlador.mobile.dani.databinding.FragmentLeaderBoardBindingImpl;
import lorlador.mobile.dani.databinding.FragmentMyCoinsBindingImpl;
import lorlador.mobile.dani.databinding.FragmentSigninBindingImpl;
import lorlador.mobile.dani.databinding.FragmentSignupBindingImpl;
import lorlador.mobile.dani.databinding.FragmentSignupStep3BindingImpl;
import lorlador.mobile.dani.databinding.FragmentSubscriptionBindingImpl;
import lorlador.mobile.dani.databinding.ListItemChampionBindingImpl;
import lorlador.mobile.dani.databinding.ListItemVerticalReadBookLogsBindingImpl;
import lorlador.mobile.dani.databinding.ListItemVerticalReadBookLogsTimeBindingImpl;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class DataBinderMapperImpl extends DataBinderMapper {
  /**
   * Local indices start at 1 because SparseIntArray.get yields 0 for a missing key, so 0 means the
   * layout is not handled here.
   */
  private static final int LAYOUT_ACTIVITYBOOKCOMMENTS = 1;

  private static final int LAYOUT_ACTIVITYCHANGEPASSWORD = 2;

  private static final int LAYOUT_ACTIVITYCOMPETITIONINFO = 3;

  private static final int LAYOUT_ACTIVITYCOMPLETEPROFILE = 4;

  private static final int LAYOUT_ACTIVITYSIGNINSIGNUP = 5;

  private static final int LAYOUT_ACTIVITYSUBSCRIPTION = 6;

  private static final int LAYOUT_BOOKPAGESTART = 7;

  private static final int LAYOUT_DIALOGAVATARS = 8;

  private static final int LAYOUT_DIALOGPREFERENCES = 9;

  private static final int LAYOUT_FRAGMENTCHAMPIONS = 10;

  private static final int LAYOUT_FRAGMENTCOMPETITION = 11;

  private static final int LAYOUT_FRAGMENTGAMIFICATION = 12;

  private static final int LAYOUT_FRAGMENTLEADERBOARD = 13;

  private static final int LAYOUT_FRAGMENTMYCOINS = 14;

  private static final int LAYOUT_FRAGMENTSIGNIN = 15;

  private static final int LAYOUT_FRAGMENTSIGNUP = 16;

  private static final int LAYOUT_FRAGMENTSIGNUPSTEP3 = 17;

  private static final int LAYOUT_FRAGMENTSUBSCRIPTION = 18;

  private static final int LAYOUT_LISTITEMCHAMPION = 19;

  private static final int LAYOUT_LISTITEMVERTICALREADBOOKLOGS = 20;

  private static final int LAYOUT_LISTITEMVERTICALREADBOOKLOGSTIME = 21;

  /**
   * Resource id to local index, sized for the 21 entries put in the static block below.
   */
  private static final SparseIntArray INTERNAL_LAYOUT_ID_LOOKUP = new SparseIntArray(21);

  static {
    // Filled once when the class loads, before any getDataBinder call can read the table.
    INTERNAL_LAYOUT_ID_LOOKUP.put(lorlador.mobile.dani.R.layout.activity_book_comments, LAYOUT_ACTIVITYBOOKCOMMENTS);
    INTERNAL_LAYOUT_ID_LOOKUP.put(lorlador.mobile.dani.R.layout.activity_change_password, LAYOUT_ACTIVITYCHANGEPASSWORD);
    INTERNAL_LAYOUT_ID_LOOKUP.put(lorlador.mobile.dani.R.layout.activity_competition_info, LAYOUT_ACTIVITYCOMPETITIONINFO);
    INTERNAL_LAYOUT_ID_LOOKUP.put(lorlador.mobile.dani.R.layout.activity_complete_profile, LAYOUT_ACTIVITYCOMPLETEPROFILE);
    INTERNAL_LAYOUT_ID_LOOKUP.put(lorlador.mobile.dani.R.layout.activity_signin_signup, LAYOUT_ACTIVITYSIGNINSIGNUP);
    INTERNAL_LAYOUT_ID_LOOKUP.put(lorlador.mobile.dani.R.layout.activity_subscription, LAYOUT_ACTIVITYSUBSCRIPTION);
    INTERNAL_LAYOUT_ID_LOOKUP.put(lorlador.mobile.dani.R.layout.book_page_start, LAYOUT_BOOKPAGESTART);
    INTERNAL_LAYOUT_ID_LOOKUP.put(lorlador.mobile.dani.R.layout.dialog_avatars, LAYOUT_DIALOGAVATARS);
    INTERNAL_LAYOUT_ID_LOOKUP.put(lorlador.mobile.dani.R.layout.dialog_preferences, LAYOUT_DIALOGPREFERENCES);
    INTERNAL_LAYOUT_ID_LOOKUP.put(lorlador.mobile.dani.R.layout.fragment_champions, LAYOUT_FRAGMENTCHAMPIONS);
    INTERNAL_LAYOUT_ID_LOOKUP.put(lorlador.mobile.dani.R.layout.fragment_competition, LAYOUT_FRAGMENTCOMPETITION);
    INTERNAL_LAYOUT_ID_LOOKUP.put(lorlador.mobile.dani.R.layout.fragment_gamification, LAYOUT_FRAGMENTGAMIFICATION);
    INTERNAL_LAYOUT_ID_LOOKUP.put(lorlador.mobile.dani.R.layout.fragment_leader_board, LAYOUT_FRAGMENTLEADERBOARD);
    INTERNAL_LAYOUT_ID_LOOKUP.put(lorlador.mobile.dani.R.layout.fragment_my_coins, LAYOUT_FRAGMENTMYCOINS);
    INTERNAL_LAYOUT_ID_LOOKUP.put(lorlador.mobile.dani.R.layout.fragment_signin, LAYOUT_FRAGMENTSIGNIN);
    INTERNAL_LAYOUT_ID_LOOKUP.put(lorlador.mobile.dani.R.layout.fragment_signup, LAYOUT_FRAGMENTSIGNUP);
    INTERNAL_LAYOUT_ID_LOOKUP.put(lorlador.mobile.dani.R.layout.fragment_signup_step_3, LAYOUT_FRAGMENTSIGNUPSTEP3);
    INTERNAL_LAYOUT_ID_LOOKUP.put(lorlador.mobile.dani.R.layout.fragment_subscription, LAYOUT_FRAGMENTSUBSCRIPTION);
    INTERNAL_LAYOUT_ID_LOOKUP.put(lorlador.mobile.dani.R.layout.list_item_champion, LAYOUT_LISTITEMCHAMPION);
    INTERNAL_LAYOUT_ID_LOOKUP.put(lorlador.mobile.dani.R.layout.list_item_vertical_read_book_logs, LAYOUT_LISTITEMVERTICALREADBOOKLOGS);
    INTERNAL_LAYOUT_ID_LOOKUP.put(lorlador.mobile.dani.R.layout.list_item_vertical_read_book_logs_time, LAYOUT_LISTITEMVERTICALREADBOOKLOGSTIME);
  }

  /**
   * Returns null for layouts this mapper does not know. For a known layout, a root without a tag
   * raises RuntimeException and a wrong tag raises IllegalArgumentException naming the tag
   * received. Example: R.layout.fragment_signin looks up 15, the tag must equal
   * "layout/fragment_signin_0", and a FragmentSigninBindingImpl is returned.
   */
  @Override
  public ViewDataBinding getDataBinder(DataBindingComponent component, View view, int layoutId) {
    int localizedLayoutId = INTERNAL_LAYOUT_ID_LOOKUP.get(layoutId);
    if(localizedLayoutId > 0) {
      // The tag names the layout variant that inflated the view. Each layout here has one variant,
      // with the suffix _0.
      final Object tag = view.getTag();
      if(tag == null) {
        throw new RuntimeException("view must have a tag");
      }
      // Every case either returns or throws, so reaching the final return means the layout id was
      // not in the table.
      switch(localizedLayoutId) {
        case  LAYOUT_ACTIVITYBOOKCOMMENTS: {
          if ("layout/activity_book_comments_0".equals(tag)) {
            return new ActivityBookCommentsBindingImpl(component, view);
          }
          // A tag from another layout or variant lands here, for example
          // "layout/fragment_signup_0" on a view inflated from activity_book_comments.
          throw new IllegalArgumentException("The tag for activity_book_comments is invalid. Received: " + tag);
        }
        case  LAYOUT_ACTIVITYCHANGEPASSWORD: {
          if ("layout/activity_change_password_0".equals(tag)) {
            return new ActivityChangePasswordBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for activity_change_password is invalid. Received: " + tag);
        }
        case  LAYOUT_ACTIVITYCOMPETITIONINFO: {
          if ("layout/activity_competition_info_0".equals(tag)) {
            return new ActivityCompetitionInfoBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for activity_competition_info is invalid. Received: " + tag);
        }
        case  LAYOUT_ACTIVITYCOMPLETEPROFILE: {
          if ("layout/activity_complete_profile_0".equals(tag)) {
            return new ActivityCompleteProfileBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for activity_complete_profile is invalid. Received: " + tag);
        }
        case  LAYOUT_ACTIVITYSIGNINSIGNUP: {
          if ("layout/activity_signin_signup_0".equals(tag)) {
            return new ActivitySigninSignupBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for activity_signin_signup is invalid. Received: " + tag);
        }
        case  LAYOUT_ACTIVITYSUBSCRIPTION: {
          if ("layout/activity_subscription_0".equals(tag)) {
            return new ActivitySubscriptionBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for activity_subscription is invalid. Received: " + tag);
        }
        case  LAYOUT_BOOKPAGESTART: {
          if ("layout/book_page_start_0".equals(tag)) {
            return new BookPageStartBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for book_page_start is invalid. Received: " + tag);
        }
        case  LAYOUT_DIALOGAVATARS: {
          if ("layout/dialog_avatars_0".equals(tag)) {
            return new DialogAvatarsBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for dialog_avatars is invalid. Received: " + tag);
        }
        case  LAYOUT_DIALOGPREFERENCES: {
          if ("layout/dialog_preferences_0".equals(tag)) {
            return new DialogPreferencesBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for dialog_preferences is invalid. Received: " + tag);
        }
        case  LAYOUT_FRAGMENTCHAMPIONS: {
          if ("layout/fragment_champions_0".equals(tag)) {
            return new FragmentChampionsBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for fragment_champions is invalid. Received: " + tag);
        }
        case  LAYOUT_FRAGMENTCOMPETITION: {
          if ("layout/fragment_competition_0".equals(tag)) {
            return new FragmentCompetitionBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for fragment_competition is invalid. Received: " + tag);
        }
        case  LAYOUT_FRAGMENTGAMIFICATION: {
          if ("layout/fragment_gamification_0".equals(tag)) {
            return new FragmentGamificationBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for fragment_gamification is invalid. Received: " + tag);
        }
        case  LAYOUT_FRAGMENTLEADERBOARD: {
          if ("layout/fragment_leader_board_0".equals(tag)) {
            return new FragmentLeaderBoardBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for fragment_leader_board is invalid. Received: " + tag);
        }
        case  LAYOUT_FRAGMENTMYCOINS: {
          if ("layout/fragment_my_coins_0".equals(tag)) {
            return new FragmentMyCoinsBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for fragment_my_coins is invalid. Received: " + tag);
        }
        case  LAYOUT_FRAGMENTSIGNIN: {
          if ("layout/fragment_signin_0".equals(tag)) {
            return new FragmentSigninBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for fragment_signin is invalid. Received: " + tag);
        }
        case  LAYOUT_FRAGMENTSIGNUP: {
          if ("layout/fragment_signup_0".equals(tag)) {
            return new FragmentSignupBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for fragment_signup is invalid. Received: " + tag);
        }
        case  LAYOUT_FRAGMENTSIGNUPSTEP3: {
          if ("layout/fragment_signup_step_3_0".equals(tag)) {
            return new FragmentSignupStep3BindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for fragment_signup_step_3 is invalid. Received: " + tag);
        }
        case  LAYOUT_FRAGMENTSUBSCRIPTION: {
          if ("layout/fragment_subscription_0".equals(tag)) {
            return new FragmentSubscriptionBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for fragment_subscription is invalid. Received: " + tag);
        }
        case  LAYOUT_LISTITEMCHAMPION: {
          if ("layout/list_item_champion_0".equals(tag)) {
            return new ListItemChampionBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for list_item_champion is invalid. Received: " + tag);
        }
        case  LAYOUT_LISTITEMVERTICALREADBOOKLOGS: {
          if ("layout/list_item_vertical_read_book_logs_0".equals(tag)) {
            return new ListItemVerticalReadBookLogsBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for list_item_vertical_read_book_logs is invalid. Received: " + tag);
        }
        case  LAYOUT_LISTITEMVERTICALREADBOOKLOGSTIME: {
          if ("layout/list_item_vertical_read_book_logs_time_0".equals(tag)) {
            return new ListItemVerticalReadBookLogsTimeBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for list_item_vertical_read_book_logs_time is invalid. Received: " + tag);
        }
      }
    }
    // Unknown layout ids end here without reading the view's tag at all.
    return null;
  }

  /**
   * Multi-root variant. It returns null for a null or empty array. For a known layout it checks
   * only the first view's tag for null, and returns null once that check passes.
   */
  @Override
  public ViewDataBinding getDataBinder(DataBindingComponent component, View[] views, int layoutId) {
    if(views == null || views.length == 0) {
      return null;
    }
    int localizedLayoutId = INTERNAL_LAYOUT_ID_LOOKUP.get(layoutId);
    if(localizedLayoutId > 0) {
      final Object tag = views[0].getTag();
      if(tag == null) {
        throw new RuntimeException("view must have a tag");
      }
    }
    return null;
  }

  /**
   * Reverse of the tag check: turns a root tag into its layout resource id, giving 0 for a null
   * tag or one not listed.
   */
  @Override
  public int getLayoutId(String tag) {
    if (tag == null) {
      return 0;
    }
    // The value is read as Integer, so a missing key gives null instead of an unboxing error.
    Integer tmpVal = InnerLayoutIdLookup.sKeys.get(tag);
    return tmpVal == null ? 0 : tmpVal;
  }

  @Override
  public String convertBrIdToString(int localId) {
    // SparseArray.get returns null for any id other than 0 and 1, which match BR._all and
    // BR.appTheme.
    String tmpVal = InnerBrLookup.sKeys.get(localId);
    return tmpVal;
  }

  @Override
  public List<DataBinderMapper> collectDependencies() {
    // A new list on every call, holding only the data binding library's base adapter mapper as a
    // dependency.
    ArrayList<DataBinderMapper> result = new ArrayList<DataBinderMapper>(1);
    result.add(new androidx.databinding.library.baseAdapters.DataBinderMapperImpl());
    return result;
  }

  /**
   * Holder class. The JVM builds its map on the first access to sKeys, which is the first
   * getLayoutId call with a non-null tag.
   */
  private static class InnerLayoutIdLookup {
    static final HashMap<String, Integer> sKeys = new HashMap<String, Integer>(21);

    static {
      // Keys are the same tag strings getDataBinder accepts. A layout added to one table needs
      // matching entries in the index lookup and the switch as well.
      sKeys.put("layout/activity_book_comments_0", lorlador.mobile.dani.R.layout.activity_book_comments);
      sKeys.put("layout/activity_change_password_0", lorlador.mobile.dani.R.layout.activity_change_password);
      sKeys.put("layout/activity_competition_info_0", lorlador.mobile.dani.R.layout.activity_competition_info);
      sKeys.put("layout/activity_complete_profile_0", lorlador.mobile.dani.R.layout.activity_complete_profile);
      sKeys.put("layout/activity_signin_signup_0", lorlador.mobile.dani.R.layout.activity_signin_signup);
      sKeys.put("layout/activity_subscription_0", lorlador.mobile.dani.R.layout.activity_subscription);
      sKeys.put("layout/book_page_start_0", lorlador.mobile.dani.R.layout.book_page_start);
      sKeys.put("layout/dialog_avatars_0", lorlador.mobile.dani.R.layout.dialog_avatars);
      sKeys.put("layout/dialog_preferences_0", lorlador.mobile.dani.R.layout.dialog_preferences);
      sKeys.put("layout/fragment_champions_0", lorlador.mobile.dani.R.layout.fragment_champions);
      sKeys.put("layout/fragment_competition_0", lorlador.mobile.dani.R.layout.fragment_competition);
      sKeys.put("layout/fragment_gamification_0", lorlador.mobile.dani.R.layout.fragment_gamification);
      sKeys.put("layout/fragment_leader_board_0", lorlador.mobile.dani.R.layout.fragment_leader_board);
      sKeys.put("layout/fragment_my_coins_0", lorlador.mobile.dani.R.layout.fragment_my_coins);
      sKeys.put("layout/fragment_signin_0", lorlador.mobile.dani.R.layout.fragment_signin);
      sKeys.put("layout/fragment_signup_0", lorlador.mobile.dani.R.layout.fragment_signup);
      sKeys.put("layout/fragment_signup_step_3_0", lorlador.mobile.dani.R.layout.fragment_signup_step_3);
      sKeys.put("layout/fragment_subscription_0", lorlador.mobile.dani.R.layout.fragment_subscription);
      sKeys.put("layout/list_item_champion_0", lorlador.mobile.dani.R.layout.list_item_champion);
      sKeys.put("layout/list_item_vertical_read_book_logs_0", lorlador.mobile.dani.R.layout.list_item_vertical_read_book_logs);
      sKeys.put("layout/list_item_vertical_read_book_logs_time_0", lorlador.mobile.dani.R.layout.list_item_vertical_read_book_logs_time);
    }
  }

  /**
   * Holder for property-name lookup, loaded on the first convertBrIdToString call. A capacity of 2
   * fits the two ids declared in BR.
   */
  private static class InnerBrLookup {
    static final SparseArray<String> sKeys = new SparseArray<String>(2);

    static {
      sKeys.put(0, "_all");
      sKeys.put(1, "appTheme");
    }
  }
}
