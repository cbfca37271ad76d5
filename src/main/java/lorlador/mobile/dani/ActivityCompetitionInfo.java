/*
 * Shows one competition passed in as JSON through the launching intent: its banner, its title, a
 * paged leaderboard, and a button that opens a dialog for adding a book to the competition.
 * navigate serializes the Competition into an extra, and initFunctionalities parses it back before
 * it builds the views. Leaderboard pages come from ServiceHelper. A scroll listener advances page
 * and asks for the next page when the user scrolls down to the last item. The loading flag,
 * cleared in both result callbacks, keeps scroll-triggered requests from overlapping. Received
 * members are appended to listItems, which the adapter displays.
 */
package lorlador.mobile.dani;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.squareup.picasso.Picasso;

import lorlador.mobile.dani.adapter.AdapterChampionList;
import lorlador.mobile.dani.base.BaseActivity;
import lorlador.mobile.dani.dialogs.DialogAddBookToCompetition;
import lorlador.mobile.dani.entities.Champion;
import lorlador.mobile.dani.entities.Competition;
import lorlador.mobile.dani.enums.EnumToastType;
import lorlador.mobile.dani.helper.ServiceHelper;
import lorlador.mobile.dani.networking.Config;
import lorlador.mobile.dani.utils.MyOnClickListener;
import lorlador.mobile.dani.utils.Tools;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ActivityCompetitionInfo extends BaseActivity {
    /**
     * Intent extra key; navigate writes the competition JSON under it and initFunctionalities
     * reads it back.
     */
    public static String COMPETITION_INFO = "competition_info";
    private TextView competitionTitle, leaderBoardTitle;
    private ImageView banner;
    private RecyclerView recyclerViewLeaderBoard;
    /**
     * Leaderboard page to request next. It starts at 1 for the first load and is incremented
     * before each scroll-triggered load.
     */
    private int page = 1;
    /**
     * Snapshot of the scroll position, refreshed on each downward scroll and used only to test
     * whether the last item is in view.
     */
    private int visibleItemCount, totalItemCount, pastVisibleItems;
    /**
     * True while a scroll-triggered page request is in flight. Both onReceiveJsResult and onError
     * reset it, so a failed page does not block later paging.
     */
    private boolean loading = false;
    private Picasso picasso;
    private AdapterChampionList adapter;
    /**
     * Backing list shared with the adapter. Pages are appended and never cleared, so the list
     * shows every page loaded so far.
     */
    private List<Champion> listItems = new ArrayList<>();
    private View btnJoinToCompetition;
    private Competition competition;
    private ImageView backBtn;

    public ActivityCompetitionInfo() {
        super("ActivityCompetitionInfo");
    }

    /**
     * The competition travels as its JSON string, so the receiving screen rebuilds it with the
     * Competition JSON constructor.
     */
    public static void navigate(Activity activity, Competition competition) {
        Intent intent = new Intent(activity, ActivityCompetitionInfo.class);
        intent.putExtra(COMPETITION_INFO, competition.toJsonString());
        activity.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_competition_info_2);
        // findViews must run first, because initFunctionalities uses the views it assigns.
        findViews();
        initFunctionalities();
    }

    private void findViews() {
        recyclerViewLeaderBoard = findViewById(R.id.recycler_view_leader_bord);
        banner = findViewById(R.id.banner);
        btnJoinToCompetition = findViewById(R.id.btn_join_to_competition);
        competitionTitle = findViewById(R.id.competition_title);
        leaderBoardTitle = findViewById(R.id.leader_board_title);
        backBtn = findViewById(R.id.back_btn);
    }

    private void initFunctionalities() {
        picasso = Picasso.get();

        if (getIntent().hasExtra(COMPETITION_INFO)) {
            try {
                // Rebuilds the competition from the JSON written by navigate. A parse failure
                // shows an error toast and finishes the screen.
                competition = new Competition(new JSONObject(getIntent().getStringExtra(COMPETITION_INFO)));
            } catch (JSONException e) {
                e.printStackTrace();
                Tools.showToast(this, "خطا در ریافت اطلاعات مسابقه", EnumToastType.TOAST_TYPE_ERROR);
                finish();
            }
        }
        picasso.load(Config.getCompleteUrl(competition.getBanner()))
                .into(banner);
        competitionTitle.setText(competition.getTitle());
        // The leader_board_title resource is a format pattern, and the competition title is
        // substituted into it.
        leaderBoardTitle.setText(String.format(getString(R.string.leader_board_title) , competition.getTitle()));

        final LinearLayoutManager layoutManager = new LinearLayoutManager(this);
        recyclerViewLeaderBoard.setHasFixedSize(true);
        recyclerViewLeaderBoard.setLayoutManager(layoutManager);

        recyclerViewLeaderBoard.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                // Only downward scrolls (positive dy) can trigger a load, so scrolling back up
                // never requests a page.
                if (dy > 0) {
                    visibleItemCount = layoutManager.getChildCount();
                    totalItemCount = layoutManager.getItemCount();
                    pastVisibleItems = layoutManager.findFirstVisibleItemPosition();
                    if (!loading) {
                        // Example: 4 children visible, the first at position 16, and 20 items in
                        // total. Then 4 + 16 >= 20, so the last item is visible and page goes
                        // from, say, 1 to 2.
                        if ((visibleItemCount + pastVisibleItems) >= totalItemCount) {
                            //End of list ..!
                            loading = true;
                            page++;
                            loadLeaderBoardMembers();
                        }
                    }
                }
            }
        });
        findViewById(R.id.back_btn).setOnClickListener(new MyOnClickListener(this, R.raw.click_1,v -> {
            finish();
            overridePendingTransition(R.anim.nude, R.anim.slide_out_to_left);
        }));

        adapter = new AdapterChampionList(this, listItems);
        // Item clicks are accepted but do nothing.
        adapter.setOnItemClickListener((champion, view) -> {
        });
        recyclerViewLeaderBoard.setAdapter(adapter);
        // Requests page 1 after the adapter is attached, so the appended members show up once
        // notifyDataSetChanged runs.
        loadLeaderBoardMembers();

        btnJoinToCompetition.setOnClickListener(new MyOnClickListener(this, R.raw.click_1, v -> {
            // Opens the dialog with the competition id, where a book can be chosen to enter.
            new DialogAddBookToCompetition(this, competition.getId()).show();
        }));
    }

    private void loadLeaderBoardMembers() {
        // beforeDo shows the loading indicator, and both result callbacks hide it again.
        ServiceHelper.getInstance(this).getLeaderBoard(page, competition.getLeaderboardId(), new ServiceHelper.IReceiverResult() {
            @Override
            public void onReceiveJsResult(JSONObject result) {
                Tools.hideLoading(ActivityCompetitionInfo.this);
                loading = false;
                try {
                    // Members are read from Result.top_member.members. A missing key or a
                    // malformed member raises JSONException, which goes to onError with a generic
                    // message; members added before the failure stay in the list.
                    JSONArray members = result.getJSONObject("Result").getJSONObject("top_member").getJSONArray("members");
                    for (int i = 0; i < members.length(); i++) {
                        listItems.add(new Champion(members.getJSONObject(i)));
                    }
                    // Refreshes the whole list after each page is appended.
                    adapter.notifyDataSetChanged();
                } catch (JSONException e) {
                    onError(null, getString(R.string.error_occurred));
                }
            }

            @Override
            public void beforeDo() {
                Tools.showLoading(ActivityCompetitionInfo.this);
            }

            @Override
            public void onError(JSONObject jo, String e) {
                Tools.hideLoading(ActivityCompetitionInfo.this);
                loading = false;
                // The toast is posted with runOnUiThread, so it is shown on the main thread
                // whichever thread calls onError.
                runOnUiThread(() -> Tools.showToast(ActivityCompetitionInfo.this, e, Toast.LENGTH_SHORT, EnumToastType.TOAST_TYPE_ERROR));
            }
        });
    }


}
