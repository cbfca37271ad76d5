/*
 * Shows a leaderboard list that is loaded from the server one page at a time and appended as the
 * user scrolls to the end. The list type travels through fragment arguments written by newInstance
 * and read in onCreate. onResume resets to page 1, clears the list and reloads it, while the
 * scroll listener requests each further page. The loading flag keeps the scroll path from starting
 * a second request while one is pending. Each response sets the title text and appends that page's
 * members.
 */
package lorlador.mobile.dani.fragments.gamification;

import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingUtil;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import lorlador.mobile.dani.Global;
import lorlador.mobile.dani.R;
import lorlador.mobile.dani.adapter.AdapterChampionList;
import lorlador.mobile.dani.base.BaseFragment;
import lorlador.mobile.dani.databinding.FragmentChampionsBinding;
import lorlador.mobile.dani.entities.Champion;
import lorlador.mobile.dani.enums.EnumToastType;
import lorlador.mobile.dani.helper.ServiceHelper;
import lorlador.mobile.dani.utils.Tools;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class FragmentChampions extends BaseFragment {

    /**
     * The only list type; the switch in onActivityCreated has no branch work for it.
     */
    public enum EnumListType {bestsOfMonth}

    private EnumListType enumListType;
    private ArrayList<Champion> listItems = new ArrayList<>();
    private RecyclerView recyclerView;
    private AdapterChampionList adapter;
    private TextView title;
    /**
     * Scroll metrics, refreshed on each downward scroll event.
     */
    private int visibleItemCount, totalItemCount, pastVisibleItems;
    private int page = 1;
    /**
     * Set when a scroll-triggered request starts and cleared by either callback, so scrolling
     * cannot stack requests.
     */
    private boolean loading = false;

    /**
     * Stores the enum by name; onCreate reads it back with valueOf, so the fragment needs these
     * arguments to be created.
     */
    public static FragmentChampions newInstance(EnumListType type) {

        Bundle args = new Bundle();
        args.putString("type", type.name());
        FragmentChampions fragment = new FragmentChampions();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        enumListType = EnumListType.valueOf(getArguments().getString("type"));
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        FragmentChampionsBinding binding = DataBindingUtil.inflate(inflater, R.layout.fragment_champions, container, false);
        binding.setAppTheme(Global.getAppTheme());
        View rootView = binding.getRoot();
        title = rootView.findViewById(R.id.title);
        recyclerView = rootView.findViewById(R.id.recycler_view);

        //--- Set Container
        GradientDrawable gradient = new GradientDrawable();
        int radius = getResources().getDimensionPixelSize(R.dimen.radius_normal);
        // Eight values give an x and a y radius for each of the four corners, all equal here.
        gradient.setCornerRadii(new float[]{radius, radius, radius, radius, radius, radius, radius, radius});
        gradient.setColor(Color.WHITE);
        gradient.setStroke(getResources().getDimensionPixelSize(R.dimen.stroke), Global.getAppTheme().colorPrimary);
        rootView.findViewById(R.id.container).setBackgroundDrawable(gradient);

        return rootView;
    }


    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        switch (enumListType) {
            case bestsOfMonth:
                break;
        }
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
                    // Loads when the last child reaches the end; e.g. 10 items, first visible 4, 6
                    // children gives 4 + 6 = 10 >= 10, so page 2 is requested.
                    if (!loading && (visibleItemCount + pastVisibleItems) >= totalItemCount) {
                        loading = true;
                        page++;
                        loadLeaderBoardMembersFromServer();
                    }
                }
            }
        });


        adapter = new AdapterChampionList(getActivity(), listItems);
        adapter.setOnItemClickListener((Champion entity, View view) -> {
        });
        recyclerView.setAdapter(adapter);
    }

    /**
     * Runs after onActivityCreated, so the adapter already exists. The list is emptied and
     * notified before the page 1 request, so results never mix with those of an earlier visit.
     */
    @Override
    public void onResume() {
        page = 1;
        loading = false;
        listItems.clear();
        adapter.notifyDataSetChanged();
        loadLeaderBoardMembersFromServer();
        super.onResume();
    }

    private void loadLeaderBoardMembersFromServer() {
        ServiceHelper.getInstance(getActivity()).getLeaderBoard(page, new ServiceHelper.IReceiverResult() {
            @Override
            public void onReceiveJsResult(JSONObject jResult) {
                loading = false;
                try {
                    // Reads Result.leaderboard_info.title and Result.top_member.members. A missing
                    // key throws and is reported through onError with a generic message.
                    title.setText(jResult.getJSONObject("Result").getJSONObject("leaderboard_info").getString("title"));
                    JSONArray leaders = jResult.getJSONObject("Result").getJSONObject("top_member").getJSONArray("members");
                    for (int i = 0; i < leaders.length(); i++) {
                        listItems.add(new Champion(leaders.getJSONObject(i)));
                    }
                    // If parsing fails partway, members already added stay in the list but this
                    // notify is skipped.
                    adapter.notifyDataSetChanged();
                } catch (JSONException e) {
                    onError(null, getString(R.string.error_occurred));
                }
            }

            @Override
            public void onError(JSONObject jResult, String message) {
                // Clearing loading here lets a later scroll try again after a failed request.
                loading = false;
                getActivity().runOnUiThread(() -> Tools.showToast(getActivity(), message, Toast.LENGTH_SHORT, EnumToastType.TOAST_TYPE_ERROR));
            }
        });
    }
}
