/*
 * Shows a paged list of comments for one book and lets the user add a comment. getInstance packs
 * the book id, title and image into the arguments, and onActivityCreated reads them back before
 * setting up the list and requesting the first page. The scroll listener and the add-comment
 * callback both go through getComments. They share page, loading and listItems, which the
 * ServiceHelper callbacks update. After a comment is sent, the list is cleared and page is reset
 * to 1 before reloading, so the refreshed first page replaces what was shown.
 */
package lorlador.mobile.dani.shima.audio;

import android.app.Activity;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import lorlador.mobile.dani.R;
import lorlador.mobile.dani.adapter.AdapterComments;
import lorlador.mobile.dani.base.BaseFragment;
import lorlador.mobile.dani.entities.CommentInfo;
import lorlador.mobile.dani.enums.EnumToastType;
import lorlador.mobile.dani.helper.ServiceHelper;
import lorlador.mobile.dani.utils.Tools;
import lorlador.mobile.lib.audioplayer.Helpers.Task;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

public class FragmentStoryComments extends BaseFragment {

    private static final String KEY_BOOK_ID = "book_id";
    private static final String KEY_BOOK_TITLE = "book_title";
    private static final String KEY_BOOK_IMAGE = "book_image";

    @BindView(R.id.recycler_view)
    RecyclerView recyclerView;

    private AdapterComments adapter;
    private List<CommentInfo> listItems = new ArrayList<>();
    /**
     * One-based page number sent with each request. The scroll listener increments it before a
     * next-page request, and onError decrements it again if that request fails.
     */
    private int page = 1;
    /**
     * Set only by the scroll listener and cleared by either response callback, so a fast scroll
     * cannot fire a second next-page request while one is pending.
     */
    private boolean loading;

    /**
     * Scratch values written on each downward scroll, read only inside that listener.
     */
    int pastVisibleItems, visibleItemCount, totalItemCount;
    int bookId;
    private String bookTitle;
    private String bookImage;

    /**
     * Builds the fragment with its book data in arguments, so the values are restored together
     * with the fragment.
     */
    public static FragmentStoryComments getInstance(int bookId, String bookTitle, String bookImage) {
        FragmentStoryComments fragmentComments = new FragmentStoryComments();
        Bundle args = new Bundle();
        args.putInt(KEY_BOOK_ID, bookId);
        args.putString(KEY_BOOK_TITLE, bookTitle);
        args.putString(KEY_BOOK_IMAGE, bookImage);
        fragmentComments.setArguments(args);
        return fragmentComments;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_story_comments, container, false);
        ButterKnife.bind(this, view);
        return view;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        Bundle args = getArguments();
        if (args != null) {
            // Falls back to -1 when the key is absent, and the check below then skips both list
            // setup and loading.
            this.bookId = args.getInt(KEY_BOOK_ID, -1);
            this.bookTitle = args.getString(KEY_BOOK_TITLE);
            this.bookImage = args.getString(KEY_BOOK_IMAGE);
        }
        if (bookId != -1) {
            initViews();
            getComments();
        }
    }

    private void initViews() {
        LinearLayoutManager layoutManager = new LinearLayoutManager(getActivity());
        recyclerView.setLayoutManager(layoutManager);
        adapter = new AdapterComments(getActivity(), listItems);
        recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                if (dy > 0) //check for scroll down
                {
                    visibleItemCount = layoutManager.getChildCount();
                    totalItemCount = layoutManager.getItemCount();
                    pastVisibleItems = layoutManager.findFirstVisibleItemPosition();
                    if (!loading) {
                        // Loads more once the last item is on screen. For example, 5 visible
                        // children with the first at position 15 and 20 items in total gives 5 +
                        // 15 >= 20, so page goes up by one.
                        if ((visibleItemCount + pastVisibleItems) >= totalItemCount) {
                            loading = true;
                            page++;
                            getComments();
                        }
                    }
                }
            }
        });
        recyclerView.setAdapter(adapter);
    }

    private void getComments() {
        // Requests the current value of page for bookId. The receiver's callbacks may run off the
        // UI thread, which is why list updates are posted through runOnUiThread.
        ServiceHelper.getInstance(getContext()).getProductComments(bookId, 28, page, 20, new ServiceHelper.ReceiverProductComments() {

            @Override
            public void onReceiveList(List<CommentInfo> list) {
                // Cleared before the activity check, so a detached fragment still stops blocking
                // later loads.
                loading = false;
                final Activity activity = getActivity();
                // The fragment is no longer attached, so the results are dropped.
                if (activity == null) {
                    return;
                }
                activity.runOnUiThread(() -> {
                    Tools.hideLoading(activity);
                    // Appends rather than replaces, so scrolled pages accumulate. A full reload
                    // must clear listItems first, as addComment does.
                    listItems.addAll(list);
                    adapter.notifyDataSetChanged();
                });
            }

            @Override
            public void onReceiveJsResult(JSONObject res) {
            }

            @Override
            public void beforeDo() {
                Tools.showLoading(getActivity());
            }

            @Override
            public void onError(JSONObject res, String error) {
                // Only a failed next-page request rolls page back, so the next scroll asks for the
                // same page again. A failed first load leaves page at 1.
                if (loading) {
                    loading = false;
                    page--;
                }
                Tools.hideLoading(getActivity());
                Tools.showToast(getActivity(), error, EnumToastType.TOAST_TYPE_ERROR);
            }

        });
    }

    @OnClick(R.id.add_btn)
    public void addComment() {
        Tools.showAddCommentDialog(getActivity(), bookId, bookTitle, bookImage, new Task() {
            @Override
            public void onSuccess(Object response) {
                final Activity activity = getActivity();
                if (activity == null) {
                    return;
                }
                activity.runOnUiThread(() -> {
                    Tools.hideLoading(activity);
                    Tools.showToast(activity, getString(R.string.comment_sent), EnumToastType.TOAST_TYPE_SUCCESS);
                    // Clearing and resetting page before the reload keeps the new first page from
                    // being appended after old pages.
                    listItems.clear();
                    page = 1;
                    getComments();
                });
            }
        });
    }

}
