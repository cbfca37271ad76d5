/*
 * Shows the user's liked books in a vertical list, with pull-to-refresh and page-by-page loading
 * as the user scrolls. onCreateView sets up the scroll and swipe listeners, and onActivityCreated
 * builds the adapter over listItems. onResume starts a refresh, which resets page to 1, clears the
 * list and calls getBooks. getBooks asks ServiceHelper for the current page. Its callbacks stop
 * the spinner and clear the loading flag, while loadBooks appends the parsed books on the UI
 * thread. listItems is shared with the adapter, so every change to it is followed by
 * notifyDataSetChanged.
 */
package lorlador.mobile.dani.fragments.my_library;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import lorlador.mobile.dani.R;
import lorlador.mobile.dani.adapter.AdapterVerticalBookList;
import lorlador.mobile.dani.base.BaseFragment;
import lorlador.mobile.dani.entities.Book;
import lorlador.mobile.dani.helper.ServiceHelper;
import lorlador.mobile.dani.interfaces.Command;
import lorlador.mobile.dani.shima.audio.ActivityPlayer;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

public class FragmentBookFavoriteList extends BaseFragment {

    private RecyclerView recyclerView;
    AdapterVerticalBookList adapter;
    ArrayList<Book> listItems = new ArrayList<>();
    private SwipeRefreshLayout.OnRefreshListener refreshListener;
    SwipeRefreshLayout mSwipeRefreshLayout;
    int totalItemCount;
    int visibleItemCount;
    int pastVisibleItems;
    /**
     * Page numbers start at 1. The scroll listener increments the page before each further
     * request, and a refresh resets it to 1.
     */
    int page = 1;
    /**
     * Blocks a second page request while one is pending. It is set in the scroll listener and
     * cleared in onReceiveResult.
     */
    private boolean loading = false;

    @Override
    public void onResume() {
        super.onResume();

        // Reloads the first page on every resume. This relies on refreshListener being set in
        // onCreateView and adapter being set in onActivityCreated, since the refresh uses both.
        refreshListener.onRefresh();

    }


    @Override
    public View onCreateView(LayoutInflater inflater, final ViewGroup container, Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.fragment_my_library_book_list, container, false);

        recyclerView = rootView.findViewById(R.id.recycler_view);

        final LinearLayoutManager layoutManager = new LinearLayoutManager(getActivity());
        recyclerView.setLayoutManager(layoutManager);
        recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                // Only downward scrolls check whether the end of the list has been reached.
                if (dy > 0) {
                    visibleItemCount = layoutManager.getChildCount();
                    totalItemCount = layoutManager.getItemCount();
                    pastVisibleItems = layoutManager.findFirstVisibleItemPosition();
                    if (!loading) {
                        // For example, with 8 children laid out, the first visible at position 12
                        // and 20 items in total, 8 + 12 = 20 >= 20, so the next page is requested.
                        if ((visibleItemCount + pastVisibleItems) >= totalItemCount) {
                            loading = true;
                            page++;
                            getBooks();
                        }
                    }
                }
            }
        });

        mSwipeRefreshLayout = rootView.findViewById(R.id.swipe_refresh);
        mSwipeRefreshLayout.setColorSchemeResources(R.color.colorPrimary, R.color.green);
        // Kept in a field so onResume can run the same refresh path as a swipe.
        refreshListener = this::onRefresh;
        mSwipeRefreshLayout.setOnRefreshListener(refreshListener);
        return rootView;
    }

    private void onRefresh() {
        // When safeCall takes the onCancel path, nothing is loaded and the spinner is stopped
        // after 1000 ms.
        safeCall(new Command() {
            @Override
            public void onExecute() {
                // Reset before clearing, so the getBooks call below requests page 1 into an empty
                // list.
                page = 1;
                listItems.clear();
                adapter.notifyDataSetChanged();

                getBooks();
            }

            @Override
            public void onCancel() {
                mSwipeRefreshLayout.postDelayed(() -> mSwipeRefreshLayout.setRefreshing(false), 1000L);
            }
        }, true);
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        adapter = new AdapterVerticalBookList(getActivity(), listItems);
        adapter.setOnItemClickListener((book, view) -> ActivityPlayer.navigate(getActivity(), book.getId()));

        recyclerView.setAdapter(adapter);
    }

    final void getBooks() {
        ServiceHelper.getInstance(getActivity()).getBookLikes(page, new ServiceHelper.IReceiverResult() {
            @Override
            public void onReceiveResult(StringBuffer stringBuffer) {
                // Stops the spinner after 500 ms and allows the next page request. Parsing of the
                // JSON body happens separately in onReceiveJsResult.
                mSwipeRefreshLayout.postDelayed(() -> mSwipeRefreshLayout.setRefreshing(false), 500);
                loading = false;
            }

            @Override
            public void onReceiveJsResult(JSONObject jsonObject) {
                try {
                    JSONArray jsonArray = jsonObject.optJSONArray("Result");
                    // A missing or empty "Result" array leaves the list unchanged.
                    if (jsonArray != null && jsonArray.length() > 0) {
                        loadBooks(jsonArray);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void beforeDo() {
                // The spinner is shown only for the first page; later pages load without it.
                if (page == 1)
                    mSwipeRefreshLayout.setRefreshing(true);
            }

            @Override
            public void onError(JSONObject jsonObject, String message) {
                System.out.println(message);
            }
        });
    }

    private void loadBooks(JSONArray jsonArray) {
        // The list and the adapter notification are changed inside runOnUiThread, so the adapter
        // sees the change on the UI thread.
        getActivity().runOnUiThread(() -> {
            try {
                for (int i = 0; i < jsonArray.length(); i++) {
                    try {

                        // A single element that fails to build a Book is logged and skipped; the
                        // remaining elements are still added.
                        listItems.add(new Book(jsonArray.optJSONObject(i)));

                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
                adapter.notifyDataSetChanged();

            } catch (Exception e) {
                e.printStackTrace();
            }

        });
    }

}
