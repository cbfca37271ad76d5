/*
 * Shows a user's reading log from the server, grouped under date headers, with pull-to-refresh and
 * page-by-page loading on scroll. The user id is read from the arguments in onActivityCreated.
 * onResume refreshes only while doRefresh is set, which is true at first and again after the user
 * opens a book from the list. getReadBooksFromServer requests the current page. loadReadBooks
 * turns each entry into a BookLog and inserts a header BookLog whenever the date changes. Pressing
 * back opens the profile destination and finishes the current activity.
 */
package lorlador.mobile.dani.fragments.my_library;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import lorlador.mobile.dani.MainActivity2;
import lorlador.mobile.dani.R;
import lorlador.mobile.dani.adapter.AdapterReadBookLogs;
import lorlador.mobile.dani.base.BaseFragment;
import lorlador.mobile.dani.entities.BookLog;
import lorlador.mobile.dani.enums.EnumToastType;
import lorlador.mobile.dani.helper.ServiceHelper;
import lorlador.mobile.dani.interfaces.Command;
import lorlador.mobile.dani.shima.audio.ActivityPlayer;
import lorlador.mobile.dani.utils.Tools;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class FragmentBookReadLogs extends BaseFragment {

    /**
     * Argument key for the user whose logs are shown. Callers must store an int under it, because
     * Bundle.getInt returns 0 when the key is absent.
     */
    public static String KEY_USER_ID = "userId";
    private RecyclerView recyclerView;
    private View rootView;
    private LayoutInflater inflater;
    private SwipeRefreshLayout.OnRefreshListener refreshListener;
    AdapterReadBookLogs adapter;

    ArrayList<BookLog> listItems = new ArrayList<>();

    int totalItemCount;
    int visibleItemCount;
    int pastVisibleItems;
    SwipeRefreshLayout mSwipeRefreshLayout;
    private int userId;

    /**
     * True at the start, so the first resume loads page 1. It is set again when a book is opened,
     * so returning to this screen reloads the log.
     */
    private boolean doRefresh = true;
    int page = 1;
    private boolean loading = false;

    @Override
    public View onCreateView(LayoutInflater inflater, final ViewGroup container, Bundle savedInstanceState) {
        this.inflater = inflater;
        rootView = inflater.inflate(R.layout.fragment_my_library_book_list, container, false);

        recyclerView = rootView.findViewById(R.id.recycler_view);

        final LinearLayoutManager layoutManager = new LinearLayoutManager(getActivity());
        recyclerView.setLayoutManager(layoutManager);
        recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                if (dy > 0) {
                    visibleItemCount = layoutManager.getChildCount();
                    totalItemCount = layoutManager.getItemCount();
                    pastVisibleItems = layoutManager.findFirstVisibleItemPosition();
                    if (!loading) {
                        // Requests the next page once the last laid-out child reaches the item
                        // count, and only while no request is pending.
                        if ((visibleItemCount + pastVisibleItems) >= totalItemCount) {
                            loading = true;
                            page++;
                            getReadBooksFromServer();
                        }
                    }
                }
            }
        });

        mSwipeRefreshLayout = rootView.findViewById(R.id.swipe_refresh);
        mSwipeRefreshLayout.setColorSchemeResources(R.color.colorPrimary, R.color.green);
        // When safeCall takes the onCancel path, nothing is requested and the spinner stops after
        // 1000 ms.
        refreshListener = () -> safeCall(new Command() {
            @Override
            public void onExecute() {
                page = 1;
                listItems.clear();
                adapter.notifyDataSetChanged();

                getReadBooksFromServer();
            }

            @Override
            public void onCancel() {
                mSwipeRefreshLayout.postDelayed(() -> mSwipeRefreshLayout.setRefreshing(false), 1000L);
            }
        }, true);
        mSwipeRefreshLayout.setOnRefreshListener(refreshListener);

        return rootView;
    }

    @Override
    public void onResume() {
        super.onResume();
        if (doRefresh) {
            doRefresh = false;
            refreshListener.onRefresh();
        }
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // Read here, before the first resume triggers a request that sends this id.
        userId = getArguments().getInt(KEY_USER_ID);

        adapter = new AdapterReadBookLogs(getActivity(), listItems);
        adapter.setOnItemClickListener((bookLog, view) -> {
            ActivityPlayer.navigate(getActivity(), bookLog.getId());
            doRefresh = true;
        });
        recyclerView.setAdapter(adapter);
    }

    /**
     * get read books item from the server
     * <p>
     * <p>
     * the response result will be pass to {@link #loadReadBooks(JSONArray)}
     * for display items on screen
     */
    final void getReadBooksFromServer() {
        // The user id is sent as a string, together with the current page number.
        ServiceHelper.getInstance(getActivity()).getReadBooks(String.valueOf(userId), page, new ServiceHelper.IReceiverResult() {
            @Override
            public void onReceiveResult(StringBuffer stringBuffer) {
                mSwipeRefreshLayout.postDelayed(() -> mSwipeRefreshLayout.setRefreshing(false), 500);
                // Clearing the flag here allows the scroll listener to request the next page.
                loading = false;
            }

            @Override
            public void onReceiveJsResult(JSONObject jsonObject) {
                try {
                    JSONArray jsonArray = jsonObject.optJSONArray("Result");
                    // The whole "Result" array is handed over as is; loadReadBooks does its own
                    // error handling.
                    loadReadBooks(jsonArray);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onError(JSONObject jsonObject, String message) {
                Tools.makeToast(getActivity(), message, EnumToastType.TOAST_TYPE_ERROR);
            }
        });
    }

    /**
     * builds {@link BookLog} items from the server response,
     * adding a header item whenever the date changes;
     * the items are then shown through {@link #adapter}
     *
     * @param jsonArray
     *         the response result by server in json format
     */
    private void loadReadBooks(JSONArray jsonArray) {
        try {
            // Reset on every call, so each page starts with a header. For example, if page 1 ends
            // on date D and page 2 begins on D, a second D header is added.
            BookLog lastLoadedLog = null;
            for (int i = 0; i < jsonArray.length(); i++) {
                try {
                    BookLog bookLog = new BookLog(jsonArray.getJSONObject(i));
                    // For example, entries dated A, A, B give: header A, log, log, header B, log.
                    if (lastLoadedLog == null || !lastLoadedLog.getDate().equals(bookLog.getDate())) {
                        BookLog headerBookLog = new BookLog();
                        headerBookLog.setDate(bookLog.getDate());
                        // The header's total time is copied from the first log of that date in
                        // this page.
                        headerBookLog.setTotalTime(bookLog.getTotalTime());
                        headerBookLog.setDateTime(true);

                        listItems.add(headerBookLog);
                    }

                    listItems.add(bookLog);
                    lastLoadedLog = bookLog;
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

            adapter.notifyDataSetChanged();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public boolean backPressed() {
        // Handles back by opening the profile destination of MainActivity2 and finishing the
        // current activity; it returns true.
        MainActivity2.navigate(getActivity(), R.id.profile);
        getActivity().finish();
        return true;
    }

}
