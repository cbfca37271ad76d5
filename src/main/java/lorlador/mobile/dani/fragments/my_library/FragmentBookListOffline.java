/*
 * Serves three book lists from one grid, picked by EnumListType from the arguments: books stored
 * on the device (myBook), recently played books (recent) and liked books (favorite). getBooks
 * dispatches on the type. myBook reads the current user's OfflineBookController records and feeds
 * their details through loadBooks. The other two types page through ServiceHelper, driven by the
 * scroll listener. A preference keyed by the type's name works as a change signal: onCreate clears
 * it, and onResume either reloads favorites or swaps the changed book in place. The column count
 * is fitted to the measured width once, and the garbage icon toggles removal mode in the checkable
 * adapter.
 */
package lorlador.mobile.dani.fragments.my_library;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.ImageView;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import lorlador.mobile.dani.R;
import lorlador.mobile.dani.adapter.AdapterCheckableBookList;
import lorlador.mobile.dani.authentication.Authentication;
import lorlador.mobile.dani.base.BaseFragment;
import lorlador.mobile.dani.controllers.OfflineBookController;
import lorlador.mobile.dani.entities.Book;
import lorlador.mobile.dani.entities.OfflineBookInfo;
import lorlador.mobile.dani.helper.ServiceHelper;
import lorlador.mobile.dani.interfaces.Command;
import lorlador.mobile.dani.shima.audio.ActivityPlayer;
import lorlador.mobile.dani.utils.MyOnClickListener;
import lorlador.mobile.dani.utils.MySharedPreferences;
import lorlador.mobile.dani.utils.Tools;
import lorlador.mobile.eaf.utility.Utils;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class FragmentBookListOffline extends BaseFragment {

    /**
     * Stores the enum's name under "book_list_type". onCreate turns it back with valueOf, so the
     * fragment depends on being built through this method.
     */
    public static FragmentBookListOffline newInstance(EnumListType listType) {
        FragmentBookListOffline fragment = new FragmentBookListOffline();
        Bundle args = new Bundle();
        args.putString("book_list_type", listType.name());
        fragment.setArguments(args);
        return fragment;
    }

    private RecyclerView recyclerView;
    private AdapterCheckableBookList adapter;
    private ImageView garbage;
    private ArrayList<Book> listItems = new ArrayList<>();
    private SwipeRefreshLayout.OnRefreshListener refreshListener;
    private SwipeRefreshLayout mSwipeRefreshLayout;
    private MySharedPreferences sharePre;
    private EnumListType enumListType;
    int totalItemCount;
    int visibleItemCount;
    int pastVisibleItems;
    private int page = 1;
    private boolean loading = false;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        enumListType = EnumListType.valueOf(getArguments().getString("book_list_type"));

        sharePre = new MySharedPreferences(getActivity());
        // Clears any leftover signal for this list type, so that onResume reacts only to values
        // written after creation.
        sharePre.saveToPreferences(enumListType.name(), null);
    }

    @Override
    public void onResume() {
        super.onResume();

        if (enumListType == null) return;

        String book = sharePre.getFromPreferences(enumListType.name());
        // A non-empty value means a book in this list changed elsewhere. The value is cleared
        // before handling, so the update runs once per signal.
        if (!Utils.IsNullOrEmpty(book)) {
            sharePre.saveToPreferences(enumListType.name(), null);
            // Favorites are reloaded from page 1. The other types only replace the matching entry
            // with the stored JSON.
            if (enumListType == EnumListType.favorite) {
                page = 1;
                listItems.clear();
                adapter.notifyDataSetChanged();
                getBooks(enumListType);
            } else {
                refreshBookList(book);
            }
        }
    }

    private void refreshBookList(String book) {
        try {
            // If the stored JSON fails to parse, the exception is logged and the list is left as
            // it was.
            Book bookForUpdate = new Book(new JSONObject(book));
            for (int i = 0; i < listItems.size(); i++) {
                // Replaces the first entry with the same id. If no entry matches, the list is
                // unchanged but the adapter is still notified.
                if (listItems.get(i).getId() == bookForUpdate.getId()) {
                    listItems.set(i, bookForUpdate);
                    break;
                }
            }
            adapter.notifyDataSetChanged();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, final ViewGroup container, Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.fragment_my_library_book_list, container, false);

        garbage = rootView.findViewById(R.id.garbage);

        recyclerView = rootView.findViewById(R.id.recycler_view);

        // Starts with 5 columns until the real width is known after the first layout.
        final GridLayoutManager layoutManager = new GridLayoutManager(getActivity(), 5);
        recyclerView.setLayoutManager(layoutManager);
        recyclerView.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                // Removed on its first call, so the span count is computed only once per view.
                recyclerView.getViewTreeObserver().removeGlobalOnLayoutListener(this);
                recyclerView.post(new Runnable() {
                    @Override
                    public void run() {
                        // For example, a width of 1080 px with items 200 px wide gives floor(5.4)
                        // = 5 columns. A width narrower than one item gives 0, which falls back to
                        // 5 below.
                        final int spanCount = (int) Math.floor(recyclerView.getMeasuredWidth() / getActivity().getResources()
                                .getDimension(R.dimen.list_item_book_large_width));
                        layoutManager.setSpanCount(spanCount <= 0 ? 5 : spanCount);
                        layoutManager.requestLayout();
                    }
                });
            }
        });

        recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                if (dy > 0) {
                    visibleItemCount = layoutManager.getChildCount();
                    totalItemCount = layoutManager.getItemCount();
                    pastVisibleItems = layoutManager.findFirstVisibleItemPosition();

                    if (!loading) {
                        // This is the same end-of-list test as the vertical lists, applied to the
                        // grid's children and positions.
                        if ((visibleItemCount + pastVisibleItems) >= totalItemCount) {
                            loading = true;
                            page++;
                            getBooks(enumListType);
                        }
                    }
                }
            }
        });

        mSwipeRefreshLayout = rootView.findViewById(R.id.swipe_refresh);
        mSwipeRefreshLayout.setColorSchemeResources(R.color.colorPrimary, R.color.green);
        refreshListener = new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                // One Command is shared by both branches below, so a swipe and the call in
                // onActivityCreated run identical reload steps.
                Command command = new Command() {
                    @Override
                    public void onExecute() {
                        page = 1;
                        listItems.clear();
                        adapter.notifyDataSetChanged();
                        getBooks(enumListType);
                    }

                    @Override
                    public void onCancel() {
                        mSwipeRefreshLayout.postDelayed(() -> mSwipeRefreshLayout.setRefreshing(false), 1000L);
                    }
                };

                // The myBook list reads local data and runs directly. The other types go through
                // safeCall, where onCancel only stops the spinner after 1000 ms.
                if (enumListType == EnumListType.myBook)
                    command.onExecute();
                else
                    safeCall(command, true);
            }
        };
        mSwipeRefreshLayout.setOnRefreshListener(refreshListener);

        return rootView;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);


        adapter = new AdapterCheckableBookList(getActivity(), listItems);
        adapter.setOnItemClickListener(new AdapterCheckableBookList.onItemClickListener() {
            @Override
            public void onItemClicked(Book item, View view) {
                // Passes the book's isFreeBook flag along with its id to the player.
                ActivityPlayer.navigate(getActivity(), item.getId(), item.isFreeBook());
            }
        });
        recyclerView.setAdapter(adapter);

        garbage.setOnClickListener(new MyOnClickListener(getActivity(), R.raw.click_2, v -> {
            // The first tap turns on removal mode and shows the done icon. The next tap turns it
            // off, removes the checked items and restores the garbage icon.
            if (adapter.isRemovingEnabled()) {
                garbage.setImageResource(R.drawable.ic_garbage_active);
                adapter.setRemoveItemsEnabled(false);
                adapter.removeCheckedItems();
            } else {
                garbage.setImageResource(R.drawable.ic_done);
                adapter.setRemoveItemsEnabled(true);
            }
        }));

        // The initial load happens here, once the adapter exists. Unlike the favorites list,
        // onResume reloads only when the preference signal is set.
        if (enumListType != null) {
            refreshListener.onRefresh();
        }
    }

    private void getBooks(EnumListType listType) {
        switch (listType) {
            case myBook:
                // Only the local list shows the garbage icon. Its spinner is stopped by the timer
                // set in getBooksFromDB.
                mSwipeRefreshLayout.setRefreshing(true);
                garbage.setVisibility(View.VISIBLE);
                getBooksFromDB();
                break;

            case recent:
                // The recent and favorite cases differ only in which ServiceHelper method they
                // call. Both also hide the loading indicator through Tools when a result arrives.
                ServiceHelper.getInstance(getActivity()).getRecentBooks(page, new ServiceHelper.IReceiverResult() {
                    @Override
                    public void onReceiveResult(StringBuffer stringBuffer) {
                        mSwipeRefreshLayout.postDelayed(() -> mSwipeRefreshLayout.setRefreshing(false), 500);
                        Tools.hideLoading(getActivity());
                        loading = false;
                    }

                    @Override
                    public void onReceiveJsResult(JSONObject jsonObject) {
                        try {
                            JSONArray jsonArray = jsonObject.optJSONArray("Result");
                            if (jsonArray != null && jsonArray.length() > 0) {
                                loadBooks(jsonArray);
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }

                    @Override
                    public void beforeDo() {
                        // As in the other lists, the spinner appears only while loading the first
                        // page.
                        if (page == 1)
                            mSwipeRefreshLayout.setRefreshing(true);
                    }

                    @Override
                    public void onError(JSONObject jsonObject, String message) {
                        System.out.println(message);
                    }
                });
                break;

            case favorite:
                ServiceHelper.getInstance(getActivity()).getBookLikes(page, new ServiceHelper.IReceiverResult() {
                    @Override
                    public void onReceiveResult(StringBuffer stringBuffer) {
                        mSwipeRefreshLayout.postDelayed(() -> mSwipeRefreshLayout.setRefreshing(false), 500);
                        Tools.hideLoading(getActivity());
                        loading = false;
                    }

                    @Override
                    public void onReceiveJsResult(JSONObject jsonObject) {
                        try {
                            JSONArray jsonArray = jsonObject.optJSONArray("Result");
                            if (jsonArray != null && jsonArray.length() > 0) {
                                loadBooks(jsonArray);
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }

                    @Override
                    public void beforeDo() {
                        if (page == 1)
                            mSwipeRefreshLayout.setRefreshing(true);
                    }

                    @Override
                    public void onError(JSONObject jsonObject, String message) {
                        System.out.println(message);
                    }
                });
                break;
        }
    }

    private void loadBooks(JSONArray jsonArray) {
        getActivity().runOnUiThread(() -> {
            try {
                for (int i = 0; i < jsonArray.length(); i++) {
                    try {
                        JSONObject jsonObject = jsonArray.optJSONObject(i);
                        // Server results and the stored details from getBooksFromDB both pass
                        // through here, so each element is expected to hold the book under
                        // "product". An element that fails is logged and skipped.
                        listItems.add(new Book(jsonObject.optJSONObject("product")));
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

    private void getBooksFromDB() {
        try {
            // Schedules the spinner to stop after 2000 ms, whatever happens in the load below.
            mSwipeRefreshLayout.postDelayed(() -> mSwipeRefreshLayout.setRefreshing(false), 2000);
            // Cleared before reading, so each local reload replaces the list instead of appending
            // to it. The adapter is notified later, inside loadBooks.
            listItems.clear();
            // Only records saved for the currently signed-in user id are listed.
            List<OfflineBookInfo> books = OfflineBookController.getInstance(getActivity()).getAll(Authentication.getInstance(getActivity()).getCurrentUserId());
            JSONArray jsonArray = new JSONArray();
            for (OfflineBookInfo book : books) {
                jsonArray.put(book.getJsDetails());
            }
            loadBooks(jsonArray);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * The constant names also serve as the argument value and as the preference keys, so renaming
     * a constant changes those stored keys.
     */
    public enum EnumListType {
        myBook, recent, favorite
    }
}
