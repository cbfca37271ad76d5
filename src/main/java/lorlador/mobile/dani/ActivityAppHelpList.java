/*
 * Shows a pull-to-refresh list of help entries read from a JSON array cached in shared preferences
 * under the "app_help" key. The adapter is built over the same listItems object the activity
 * fills, so clearing or adding to that list and then calling notifyDataSetChanged is how the
 * screen updates. initViews must run before the delayed call in onCreate, because that call
 * invokes the refresh listener to fill the list without a swipe. Tapping an entry hands its id,
 * with true, to checkPageHelp.
 */
package lorlador.mobile.dani;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import lorlador.mobile.dani.adapter.AdapterAppHelpList;
import lorlador.mobile.dani.base.BaseActivity;
import lorlador.mobile.dani.utils.MyOnClickListener;
import lorlador.mobile.dani.utils.MySharedPreferences;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;

public class ActivityAppHelpList extends BaseActivity {
    /**
     * Shared with the adapter, so this instance must never be replaced; only clear or add to it.
     */
    private List<PageHelpInfo> listItems = new ArrayList<>();
    private AdapterAppHelpList adapter;
    private SwipeRefreshLayout.OnRefreshListener refreshListener;
    private SwipeRefreshLayout mSwipeRefreshLayout;

    public ActivityAppHelpList() {
        super("ActivityAppHelpList");
    }

    public static void navigate(Context context) {
        Intent intent = new Intent(context, ActivityAppHelpList.class);
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.layout_refreshable_list);
        initViews();
        // Fires the same refresh path a swipe would, 500 ms after creation, on the main thread via
        // the view's handler.
        mSwipeRefreshLayout.postDelayed(() -> refreshListener.onRefresh()
                , 500);
    }

    private void initViews() {
        ((TextView) findViewById(R.id.title)).setText(getString(R.string.app_help));
        findViewById(R.id.back_btn).setOnClickListener(new MyOnClickListener(this, R.raw.click_1, view -> {
            overridePendingTransition(R.anim.slide_out_to_left, R.anim.nude);
            finish();
        }));

        RecyclerView recyclerView = findViewById(R.id.recycler_view);
        recyclerView.setLayoutManager(new LinearLayoutManager(this, RecyclerView.VERTICAL, false));
        adapter = new AdapterAppHelpList(this, listItems);
        adapter.setOnItemClickListener(clickedItem -> checkPageHelp(clickedItem.getId(), true));
        recyclerView.setAdapter(adapter);

        mSwipeRefreshLayout = findViewById(R.id.swipe_refresh);
        mSwipeRefreshLayout.setColorSchemeResources(R.color.colorPrimary, R.color.green);
        // Clears first so a reload does not append duplicates. Loading is synchronous, so the
        // spinner can be stopped right after.
        refreshListener = () -> {
            if (listItems != null) {
                listItems.clear();
                adapter.notifyDataSetChanged();
            }
            loadHelpList();
            mSwipeRefreshLayout.setRefreshing(false);
        };

        mSwipeRefreshLayout.setOnRefreshListener(refreshListener);
    }

    // Fills the list from the help entries cached in preferences
    private void loadHelpList() {
        String appHelp = new MySharedPreferences(this).getFromPreferences("app_help");
        // An empty string means nothing is cached; the list stays empty but the adapter is still
        // notified.
        if (!appHelp.equals(""))
            try {
                JSONArray jsonArray = new JSONArray(appHelp);
                for (int i = 0; i < jsonArray.length(); i++) {
                    // optJSONObject yields null for an element that is not a JSON object, and that
                    // value goes straight to the constructor.
                    PageHelpInfo item = new PageHelpInfo(jsonArray.optJSONObject(i));
                    listItems.add(item);
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        adapter.notifyDataSetChanged();
    }
}
