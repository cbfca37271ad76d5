/*
 * Shows a paged grid of books from one of three sources: the user's own books, a block id, or a
 * tag search. The launch intent chooses the source, onCreate checks it, and the first refresh runs
 * 500 ms later. A refresh resets page to 1 and clears the list. Scrolling down to the last item
 * increments page and fetches the next 20 books from the same source. Every fetch callback turns
 * off the spinner and the loading flag in onReceiveResult and appends the parsed books through
 * loadBooks on the UI thread. Tapping a book opens the player when logged in, or a demo dialog
 * otherwise.
 */
package lorlador.mobile.dani;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.ViewTreeObserver;
import android.widget.TextView;
import android.widget.Toast;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import lorlador.mobile.dani.adapter.AdapterLargeBookList;
import lorlador.mobile.dani.authentication.Authentication;
import lorlador.mobile.dani.base.BaseActivity;
import lorlador.mobile.dani.entities.Book;
import lorlador.mobile.dani.enums.EnumToastType;
import lorlador.mobile.dani.helper.ServiceHelper;
import lorlador.mobile.dani.interfaces.Command;
import lorlador.mobile.dani.shima.audio.ActivityPlayer;
import lorlador.mobile.dani.utils.MyOnClickListener;
import lorlador.mobile.dani.utils.MySharedPreferences;
import lorlador.mobile.dani.utils.Tools;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class ActivityVerticalBookList extends BaseActivity {

    /**
     * Only the presence of this extra selects the user's own books. Its value (1) is never read.
     */
    private static String ARG_MYBOOKS = "myBooks";
    AdapterLargeBookList adapter;
    SwipeRefreshLayout mSwipeRefreshLayout;

    /**
     * Only used when the my-books extra is absent. Block takes priority over tag whenever a fetch
     * picks its source.
     */
    String blockId;
    String tagId;

    List<Book> listItems = new ArrayList<>();
    /**
     * One-based page number. Refresh sets it back to 1, and a scroll-triggered fetch increments it
     * before requesting.
     */
    int page = 1;

    /**
     * Set to true when a scroll-triggered fetch starts and back to false in onReceiveResult, so
     * further scrolling does not request more pages while one is loading.
     */
    private boolean loading = false;
    int visibleItemCount, totalItemCount, pastVisibleItems;
    boolean isMyBook = false;

    private MySharedPreferences sp;

    /**
     * Converts the numeric block id to a String and passes no tag.
     */
    public static void navigate(Activity activity, String title, int blockId) {
        navigate(activity, title, String.valueOf(blockId), null);
    }

    public static void navigateMyBooks(Activity activity, String title) {
        Intent intent = new Intent(activity, ActivityVerticalBookList.class);
        intent.putExtra("title", title);
        intent.putExtra(ARG_MYBOOKS, 1);
        activity.startActivity(intent);
    }

    /**
     * A non-null tagId always wins. Otherwise blockId must be non-empty, or the call only logs an
     * error and returns without starting anything, e.g. navigate(a, "t", "", null).
     */
    public static void navigate(Activity activity, String title, String blockId, String tagId) {
        Intent intent = new Intent(activity, ActivityVerticalBookList.class);
        intent.putExtra("title", title);

        if (tagId != null) {
            intent.putExtra("tag_id", tagId);
        } else if (Tools.isEmpty(blockId)) {
            Log.e("ActivityVerticalBook", "Wrong Block Id or Tag Id");
            return;
        } else {
            intent.putExtra("block_id", blockId);
        }

        activity.startActivity(intent);
    }

    public ActivityVerticalBookList() {
        super("ActivityVerticalBookList");
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.layout_refreshable_list);

        sp = new MySharedPreferences(this);

        initViews();
        initRecyclerView();

        // The my-books extra is checked first, and in that case the block and tag extras are never
        // read. Otherwise, having neither a block nor a tag shows an error and finishes the
        // activity.
        if (getIntent().getExtras().containsKey(ARG_MYBOOKS)) {
            isMyBook = true;
        } else {
            blockId = getIntent().getStringExtra("block_id");
            tagId = getIntent().getStringExtra("tag_id");

            if (Tools.isEmpty(blockId) && Tools.isEmpty(tagId)) {
                Tools.makeToast(this, getString(R.string.error_occurred), Toast.LENGTH_SHORT, EnumToastType.TOAST_TYPE_ERROR);
                finish();
                return;
            }
        }

        // The first load is posted with a 500 ms delay instead of being called directly, and it
        // goes through the same listener as a manual pull-to-refresh.
        mSwipeRefreshLayout.postDelayed(() -> refreshListener.onRefresh(), 500);
    }

    private void initViews() {
        try {
            findViewById(R.id.back_btn).setOnClickListener(new MyOnClickListener(ActivityVerticalBookList.this, R.raw.click_1, v -> {
                overridePendingTransition(R.anim.slide_out_to_left, R.anim.nude);
                ActivityVerticalBookList.this.finish();
            }));

            // The title is only set when the extra is present. Any exception during view setup is
            // printed and the activity carries on.
            if (getIntent().hasExtra("title"))
                ((TextView) findViewById(R.id.title)).setText(getIntent().getStringExtra("title"));
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private RecyclerView rv;

    private void initRecyclerView() {
        // Three columns is only the starting span count, and it is replaced after the first layout
        // pass.
        final GridLayoutManager rv_manager = new GridLayoutManager(this, 3);
        rv = findViewById(R.id.recycler_view);
        rv.setLayoutManager(rv_manager);
        rv.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @SuppressWarnings("deprecation")
            @Override
            public void onGlobalLayout() {

                // The listener removes itself on its first call, so the span count is only worked
                // out once.
                rv.getViewTreeObserver().removeGlobalOnLayoutListener(this);
                // The span is the measured width divided by the item width dimension, rounded
                // down. For example, 1080 px / 320 px = 3.375, which gives 3 columns.
                int newSpanCount = (int) Math.floor(rv.getMeasuredWidth() / getResources().getDimension(R.dimen.list_item_book_large_width));
                rv_manager.setSpanCount(newSpanCount);
                rv_manager.requestLayout();

            }
        });

        rv.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                // Upward scrolls are ignored.
                if (dy > 0) //check for scroll down
                {
                    visibleItemCount = rv_manager.getChildCount();
                    totalItemCount = rv_manager.getItemCount();
                    pastVisibleItems = rv_manager.findFirstVisibleItemPosition();

                    if (!loading) {
                        // Fires once the last item is visible. For example, with 20 items loaded,
                        // the first visible at 14 and 6 children shown, 14 + 6 >= 20, so page 2 is
                        // requested.
                        if ((visibleItemCount + pastVisibleItems) >= totalItemCount) {
                            loading = true;
                            page++;

                            // Uses the same source priority as the refresh: my books, then block,
                            // then tag.
                            if (isMyBook) {
                                getMyBooks();
                            } else if (!Tools.isEmpty(blockId)) {
                                getBooksByBlockId();
                            } else if (!Tools.isEmpty(tagId)) {
                                getBooksByTagId();
                            }

                        }
                    }
                }
            }
        });
        mSwipeRefreshLayout = (SwipeRefreshLayout) this.findViewById(R.id.swipe_refresh);
        mSwipeRefreshLayout.setColorSchemeResources(R.color.colorPrimary, R.color.green);
        mSwipeRefreshLayout.setOnRefreshListener(refreshListener);
        adapter = new AdapterLargeBookList(this, listItems);

        adapter.setOnItemClickListener((book, view) -> {
            // Login is checked at click time, so signing in or out later changes what a tap does.
            if (Authentication.getInstance(this).isLogin())
                ActivityPlayer.navigate(ActivityVerticalBookList.this, book.getId(), book.isFreeBook());
            else {
                Tools.showDemoAudioDialog(ActivityVerticalBookList.this, book);
            }
        });

        rv.setAdapter(adapter);

    }

    /**
     * The reset-and-load runs through the inherited safeCall as a Command. Its cancel path hides
     * the refresh spinner after 1000 ms.
     */
    private SwipeRefreshLayout.OnRefreshListener refreshListener = () -> safeCall(new Command() {
        @Override
        public void onExecute() {
            // Resets the page and empties the list before requesting, so loadBooks appends the
            // first page at position 0.
            page = 1;
            if (listItems != null) {
                listItems.clear();
                adapter.notifyDataSetChanged();
            }
            if (isMyBook) {
                getMyBooks();
            } else if (!Tools.isEmpty(blockId)) {
                getBooksByBlockId();
            } else if (!Tools.isEmpty(tagId))
                getBooksByTagId();
        }

        @Override
        public void onCancel() {
            mSwipeRefreshLayout.postDelayed(() -> mSwipeRefreshLayout.setRefreshing(false), 1000);
        }
    }, true);

    final void getMyBooks() {
        // Asks for the given page in batches of 20, using the application context.
        ServiceHelper.getInstance(this.getApplicationContext()).getAllMyBooks(page, 20, new ServiceHelper.IReceiverResult() {
            @Override
            public void onReceiveResult(StringBuffer sb) {
                // This is the only place the loading flag is cleared, which lets scroll paging
                // fetch again.
                ActivityVerticalBookList.this.mSwipeRefreshLayout.setRefreshing(false);
                Tools.hideLoading(ActivityVerticalBookList.this);
                loading = false;
            }

            @Override
            public void onReceiveJsResult(final JSONObject jsResult) {
                ActivityVerticalBookList.this.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        try {
                            // Parsing runs on the UI thread because loadBooks changes the list
                            // behind the adapter. A missing "Result" array is printed and ignored.
                            loadBooks(jsResult.getJSONArray("Result"));
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                });


            }

            @Override
            public void onError(final JSONObject sb, String message) {
                // Errors are only printed to standard output.
                System.out.println(message);
            }

            @Override
            public void beforeDo() {
                // The pull-to-refresh spinner is only shown for the first page. Later pages load
                // without it.
                if (page == 1) mSwipeRefreshLayout.setRefreshing(true);
            }
        });
    }

    final void getBooksByBlockId() {
        // Same callback pattern as getMyBooks, with the block id as the source.
        ServiceHelper.getInstance(this.getApplicationContext()).getBlockBooks(String.valueOf(blockId), page, 20, new ServiceHelper.IReceiverResult() {
            @Override
            public void onReceiveResult(StringBuffer sb) {
                ActivityVerticalBookList.this.mSwipeRefreshLayout.setRefreshing(false);
                Tools.hideLoading(ActivityVerticalBookList.this);
                loading = false;
            }

            @Override
            public void onReceiveJsResult(final JSONObject jsResult) {
                ActivityVerticalBookList.this.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        try {
                            loadBooks(jsResult.getJSONArray("Result"));
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                });


            }

            @Override
            public void onError(final JSONObject sb, String message) {
                System.out.println(message);
            }

            @Override
            public void beforeDo() {
                if (page == 1) mSwipeRefreshLayout.setRefreshing(true);
            }
        });
    }

    final void getBooksByTagId() {
        // Same paging pattern, with the tag id as the second argument and an empty string and two
        // nulls for the other filters.
        ServiceHelper.getInstance(this).searchLibraryBooks("", String.valueOf(tagId), null, null, page, 20, new ServiceHelper.IReceiverResult() {
            @Override
            public void onReceiveResult(StringBuffer sb) {
                ActivityVerticalBookList.this.mSwipeRefreshLayout.setRefreshing(false);
                Tools.hideLoading(ActivityVerticalBookList.this);
                loading = false;
            }

            @Override
            public void onReceiveJsResult(JSONObject jObject) {
                final JSONArray jsArray = jObject.optJSONArray("Result");

                // A missing or empty "Result" array returns early and leaves the list and adapter
                // untouched.
                if (jsArray == null || jsArray.length() == 0) return;

                ActivityVerticalBookList.this.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        try {
                            loadBooks(jsArray);
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                });
            }

            @Override
            public void onError(final JSONObject sb, String message) {
                System.out.println(message);
            }

            @Override
            public void beforeDo() {
                if (page == 1) mSwipeRefreshLayout.setRefreshing(true);
            }
        });
    }

    /**
     * Appends each parsed book to the end of the list. An entry that fails to parse is printed and
     * skipped. Only the newly added range is then reported to the adapter.
     */
    private void loadBooks(JSONArray jArray) {
        // The old size marks where the new items start.
        int oldSize = listItems != null ? listItems.size() : 0;


        for (int i = 0; i < jArray.length(); i++) {
            try {
                JSONObject jObject = jArray.getJSONObject(i);

                Book item = new Book(jObject);

                listItems.add(item);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        // For example, if oldSize is 20 and 18 of 20 entries parse, this calls
        // notifyItemRangeInserted(20, 18).
        adapter.notifyItemRangeInserted(oldSize, listItems.size() - oldSize);
    }

}
