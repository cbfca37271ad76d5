/*
 * Shows the user's books for one competition in a grid, loading twenty per page and fetching the
 * next page when the list is scrolled to its end. Tapping a book makes it the only selected one.
 * Submitting sends that book's id with the competition id, shows a success or error toast and
 * closes. Each page response is appended to the list the adapter displays, and a loading flag
 * keeps scrolling from starting a second page request.
 */
package lorlador.mobile.dani.dialogs;

import android.app.Activity;
import android.app.Dialog;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.view.View;
import android.view.ViewTreeObserver;
import android.view.Window;
import android.widget.TextView;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import lorlador.mobile.dani.R;
import lorlador.mobile.dani.adapter.AdapterBookList;
import lorlador.mobile.dani.entities.Book;
import lorlador.mobile.dani.enums.EnumToastType;
import lorlador.mobile.dani.helper.ServiceHelper;
import lorlador.mobile.dani.utils.Tools;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class DialogAddBookToCompetition extends Dialog {
    private Activity context;
    /**
     * page starts at 1 and is raised before each further request. The three counters are refreshed
     * on every downward scroll to test for the list end.
     */
    private int page = 1, competitionId, visibleItemCount, totalItemCount, pastVisibleItems;
    @BindView(R.id.recycler_view)
    RecyclerView recyclerView;
    @BindView(R.id.message)
    TextView tvMessage;
    private List<Book> listItems;
    private AdapterBookList adapter;
    /**
     * Set when scrolling requests a page, and cleared by the result or error callback.
     */
    private boolean loading = false;
    /**
     * Null when nothing is selected, and submit then refuses to send.
     */
    private Book selectedBook;


    public DialogAddBookToCompetition(Activity context, int competitionId) {
        super(context);
        this.context = context;
        this.competitionId = competitionId;
        listItems = new ArrayList<>();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Window features must be requested before setContentView, and binding needs the inflated
        // layout, so these steps keep this order.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        setContentView(R.layout.dialog_add_book_to_competition);
        ButterKnife.bind(this);
        setCanceledOnTouchOutside(true);
        initViews();
        LoadMyBooks();
    }

    private void initViews() {
        adapter = new AdapterBookList(context, listItems, true);
        // Keeps at most one book selected: every item is cleared first, then the tapped one takes
        // the opposite of its checkbox state. Tapping an unchecked book checks it and stores it;
        // tapping the checked one again unchecks it and leaves selectedBook null.
        adapter.setOnSelcetListener((book, checkBox) -> {
            selectedBook = null;
            for (Book b: listItems)
                b.setSelected(false);
            book.setSelected(!checkBox.isChecked());

            checkBox.setChecked(!checkBox.isChecked());
            if (checkBox.isChecked())
                selectedBook = book;
        });
        final GridLayoutManager layoutManager = new GridLayoutManager(context, 3);
        recyclerView.setLayoutManager(layoutManager);
        recyclerView.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                try {
                    // Removed first so the column count is computed only once, after the first
                    // layout has given the view a width.
                    recyclerView.getViewTreeObserver().removeGlobalOnLayoutListener(this);
                    // The column count is how many item widths fit: a 1080 px list with 300 px
                    // items gives floor(3.6) = 3. A list narrower than one item gives 0, which
                    // setSpanCount rejects; the catch absorbs that and the initial 3 columns stay.
                    int numSpan = (int) Math.floor(recyclerView.getMeasuredWidth() / context.getResources().getDimension(R.dimen.list_item_book_large_width));
                    layoutManager.setSpanCount(numSpan);
                    layoutManager.requestLayout();
                }catch (Exception e){
                    e.printStackTrace();
                }
            }
        });
        recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                if (dy > 0) //check for scroll down
                {
                    visibleItemCount = layoutManager.getChildCount();
                    totalItemCount = layoutManager.getItemCount();
                    pastVisibleItems = layoutManager.findFirstVisibleItemPosition();

                    if (!loading)
                    {
                        // Fires when the last visible position reaches the end: with 9 visible
                        // rows starting at position 12 and 20 loaded, 9 + 12 = 21 >= 20, so the
                        // next page is requested.
                        if ( (visibleItemCount + pastVisibleItems) >= totalItemCount)
                        {
                            loading = true;
                            page ++;
                            LoadMyBooks();
                        }
                    }
                }
            }
        });
        recyclerView.setAdapter(adapter);
    }

    @OnClick(R.id.btn_submit)
    public void submit(){
        if (selectedBook != null)
            addBookToCompetition();
        else
            Tools.showToast(context, context.getString(R.string.no_item_selected), EnumToastType.TOAST_TYPE_ERROR);
    }

    private void LoadMyBooks() {
        // Requests 20 books of the current page. Each callback posts its work to the UI thread
        // before touching views or the loading flag.
        ServiceHelper.getInstance(context).getMyBooks(competitionId, page, 20, new ServiceHelper.IReceiverResult() {
            @Override
            public void onReceiveResult(StringBuffer result) {
                context.runOnUiThread(() -> {
                    Tools.hideLoading(context);
                    loading = false;
                });
            }

            @Override
            public void onReceiveJsResult(JSONObject result) {
                context.runOnUiThread(() -> {
                    try {
                        tvMessage.setVisibility(View.GONE);
                        loadBooks(result.getJSONArray("Result"));
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                });
            }

            @Override
            public void beforeDo() {
                context.runOnUiThread(() -> Tools.showLoading(context));
            }

            @Override
            public void onError(JSONObject result, String errorMessage) {
                context.runOnUiThread(() -> {
                    tvMessage.setText(errorMessage);
                    loading = false;
                });
            }
        });
    }

    private void addBookToCompetition(){
        // Unlike the page loader, these callbacks call Tools and dismiss directly rather than
        // through runOnUiThread.
        ServiceHelper.getInstance(context).addBookToCompetition(selectedBook.getId(), competitionId, new ServiceHelper.IReceiverResult() {
            @Override
            public void onReceiveResult(StringBuffer result) {
                Tools.hideLoading(context);
                loading = false;
            }

            @Override
            public void onReceiveJsResult(JSONObject result) {
                try {
                    JSONObject res = result.getJSONObject("Result");
                    if ( res != null){
                        // Only a result field equal to 1 counts as success; any other value shows
                        // the error toast, and either outcome then dismisses the dialog.
                        if (res.getInt("result") == 1){
                            Tools.showToast(context, context.getString(R.string.content_added_to_competition), EnumToastType.TOAST_TYPE_SUCCESS);
                        }else{
                            Tools.showToast(context, context.getString(R.string.error_in_add_content_to_compitition), EnumToastType.TOAST_TYPE_ERROR);
                        }
                    }else{
                        Tools.showToast(context, context.getString(R.string.error_in_add_content_to_compitition), EnumToastType.TOAST_TYPE_ERROR);
                    }
                    dismiss();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void beforeDo() {
                Tools.showLoading(context);
            }

            @Override
            public void onError(JSONObject result, String errorMessage) {
                System.out.println(errorMessage);
                Tools.showToast(context, errorMessage, EnumToastType.TOAST_TYPE_ERROR);
                Tools.hideLoading(context);
            }
        });
    }

    private void loadBooks(JSONArray items) {
        // Remembers where the new rows start, so only the appended range is announced: 20 existing
        // books plus a page of 20 notifies 20 insertions starting at position 20. Items that fail
        // to parse are skipped, and an empty page notifies zero.
        int oldListSize = listItems != null ? listItems.size() : 0;
        for (int i=0; i<items.length(); i++) {
            try {
                JSONObject item = items.getJSONObject(i);
                listItems.add(new Book(item));
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        adapter.notifyItemRangeInserted(oldListSize, listItems.size() - oldListSize);
    }
}
