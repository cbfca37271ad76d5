/*
 * Lists competitions from the server in pages of 20 and appends the next page when the user
 * scrolls to the end of the list. Tapping a competition opens its info screen. The list, its
 * scroll listener and the adapter are all built in onCreateView. onResume resets to page 1, clears
 * the list and loads again. The loading flag, set by the scroll listener and cleared when a page
 * arrives, keeps the scroll path to one pending request.
 */
package lorlador.mobile.dani.fragments.gamification;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingUtil;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import lorlador.mobile.dani.ActivityCompetitionInfo;
import lorlador.mobile.dani.Global;
import lorlador.mobile.dani.R;
import lorlador.mobile.dani.adapter.AdapterCompetitionList;
import lorlador.mobile.dani.base.BaseFragment;
import lorlador.mobile.dani.databinding.FragmentCompetitionBinding;
import lorlador.mobile.dani.entities.Competition;
import lorlador.mobile.dani.helper.ServiceHelper;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

public class FragmentCompetition extends BaseFragment {

    private ArrayList<Competition> listItems = new ArrayList<>();
    private AdapterCompetitionList adapter;
    /**
     * Scroll metrics, refreshed on each downward scroll event.
     */
    private int visibleItemCount, totalItemCount, pastVisibleItems;
    private int page = 1;
    private boolean loading = false;

    /**
     * Needs no arguments; all setup happens in onCreateView.
     */
    public static FragmentCompetition newInstance() {
        return new FragmentCompetition();
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        FragmentCompetitionBinding binding = DataBindingUtil.inflate(inflater, R.layout.fragment_competition, container, false);
        binding.setAppTheme(Global.getAppTheme());
        View rootView = binding.getRoot();
        RecyclerView recyclerView = rootView.findViewById(R.id.recycler_view);
        final LinearLayoutManager layoutManager = new LinearLayoutManager(getActivity());
        recyclerView.setLayoutManager(layoutManager);

        recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrolled(@NonNull RecyclerView recyclerView, int dx, int dy) {
                if (dy > 0) //check for scroll down
                {
                    visibleItemCount = layoutManager.getChildCount();
                    totalItemCount = layoutManager.getItemCount();
                    pastVisibleItems = layoutManager.findFirstVisibleItemPosition();

                    // Same end-of-list test as the leaderboard: first visible position plus child
                    // count reaching the item count, e.g. 15 + 5 >= 20.
                    if (!loading && (visibleItemCount + pastVisibleItems) >= totalItemCount) {
                        loading = true;
                        page++;
                        loadCompetitions();
                    }
                }
            }
        });


        adapter = new AdapterCompetitionList(getActivity(), listItems);
        adapter.setOnItemClickListener((Competition competition, View view) -> {
            ActivityCompetitionInfo.navigate(getActivity(), competition);
        });
        recyclerView.setAdapter(adapter);

        return rootView;
    }

    @Override
    public void onResume() {
        // The adapter is built in onCreateView, so it exists here. Only page is reset; loading is
        // cleared only when a list arrives in onReceiveList.
        page = 1;
        listItems.clear();
        adapter.notifyDataSetChanged();
        loadCompetitions();
        super.onResume();
    }

    private void loadCompetitions() {
        // Requests 20 competitions per page.
        ServiceHelper.getInstance(getActivity()).getCompetitions(page, 20, new ServiceHelper.ReceiverCompetitions() {
            @Override
            public void onReceiveList(List<Competition> list) {
                // Each page is appended, so the list grows across pages until onResume clears it.
                listItems.addAll(list);
                adapter.notifyDataSetChanged();
                loading = false;
            }

            // The list arrives through onReceiveList; the raw JSON is not used.
            @Override
            public void onReceiveJsResult(JSONObject jResult) {

            }
        });
    }
}
