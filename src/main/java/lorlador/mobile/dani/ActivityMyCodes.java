/*
 * Shows the signed-in user's subscription codes in a two-column staggered grid with
 * pull-to-refresh and scroll-triggered paging. A refresh resets page to 1 and clears the list,
 * then loadSubscriptionCodes fetches that page through ServiceHelper. Scrolling to the end raises
 * page and fetches again, and the shared loading flag blocks further scroll fetches while one is
 * pending. Each reply is merged into listItems, sorted by status and pushed to the adapter, whose
 * empty state triggers a spotlight hint on the add button. The adapter's row callbacks share a
 * code as text, register it after a confirmation dialog, or report that deletion is unavailable.
 */
package lorlador.mobile.dani;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.Typeface;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.recyclerview.widget.RecyclerView;
import androidx.recyclerview.widget.StaggeredGridLayoutManager;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.wooplr.spotlight.SpotlightView;

import lorlador.mobile.dani.adapter.AdapterSubscriptionCodes;
import lorlador.mobile.dani.authentication.Authentication;
import lorlador.mobile.dani.base.BaseActivity;
import lorlador.mobile.dani.controllers.UserController;
import lorlador.mobile.dani.entities.SubscriptionCode;
import lorlador.mobile.dani.entities.UserInfo;
import lorlador.mobile.dani.enums.EnumToastType;
import lorlador.mobile.dani.helper.ServiceHelper;
import lorlador.mobile.dani.interfaces.Command;
import lorlador.mobile.dani.utils.MyOnClickListener;
import lorlador.mobile.dani.utils.Tools;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ActivityMyCodes extends BaseActivity {

    /**
     * Request code passed to ActivitySubscription.navigate; onActivityResult matches it to reload
     * the list once the user comes back.
     */
    private final int PURCHASE_SUBSCRIPTION = 100;
    List<SubscriptionCode> listItems = new ArrayList<>();
    SwipeRefreshLayout mSwipeRefreshLayout;
    private SwipeRefreshLayout.OnRefreshListener refreshListener;
    int visibleItemCount;
    int totalItemCount;
    /**
     * Keeps its previous value when the layout manager reports no first-visible position.
     */
    int pastVisibleItems;
    /**
     * One-based page number sent to the server; a refresh sets it to 1 and each scroll-triggered
     * load raises it before fetching.
     */
    int page = 1;
    /**
     * Set before every fetch and cleared in both the result and error callbacks, so a scroll
     * cannot start a second page request while one is pending.
     */
    boolean loading = false;
    private ImageView addBtn;
    private boolean helpShown = false;
    AdapterSubscriptionCodes adapter;

    public static void navigate(Activity activity) {
        Intent intent = new Intent(activity, ActivityMyCodes.class);
        activity.startActivity(intent);
    }

    public ActivityMyCodes() {
        super("ActivityMyCodes");
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.layout_refreshable_list);
        initialize();
        refreshList();
    }

    /**
     * deferred refresh of list
     */
    private void refreshList() {
        // Posting through the refresh layout runs the listener on the UI thread after 500 ms;
        // refreshListener is assigned in initialize, so onCreate calls this only after initialize.
        mSwipeRefreshLayout.postDelayed(() -> refreshListener.onRefresh(), 500);
    }

    private void initialize() {
        TextView title = findViewById(R.id.title);
        title.setText(getString(R.string.my_codes));

        {
            View back = findViewById(R.id.back_btn);
            back.setOnClickListener(new MyOnClickListener(this, R.raw.click_1, v -> {
                overridePendingTransition(R.anim.slide_out_to_left, R.anim.nude);
                finish();
            }));
        }

        addBtn = findViewById(R.id.add_btn);
        addBtn.setVisibility(View.VISIBLE);
        addBtn.setOnClickListener(new MyOnClickListener(this, R.raw.click_1, v -> {
            ActivitySubscription.navigate(this, true, PURCHASE_SUBSCRIPTION);
        }));

        RecyclerView recyclerView = findViewById(R.id.recycler_view);
        final StaggeredGridLayoutManager layoutManager = new StaggeredGridLayoutManager(2, StaggeredGridLayoutManager.VERTICAL);
        recyclerView.setLayoutManager(layoutManager);

        recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                // Paging is checked only on downward scrolls, the direction in which the end of
                // the list can come into view.
                if (dy > 0) //check for scroll down
                {
                    visibleItemCount = layoutManager.getChildCount();
                    totalItemCount = layoutManager.getItemCount();

                    // With two spans, one first-visible position is returned per span; only the
                    // first span's position is used.
                    int[] firstVisibleItems = layoutManager.findFirstVisibleItemPositions(null);
                    if (firstVisibleItems != null && firstVisibleItems.length > 0) {
                        pastVisibleItems = firstVisibleItems[0];
                    }

                    if (!loading) {
                        // Example: 6 children on screen, first visible at position 14 and 20 items
                        // in total gives 6 + 14 >= 20, so page goes up and the next page loads.
                        if ((visibleItemCount + pastVisibleItems) >= totalItemCount) {
                            loading = true;
                            page++;
                            loadSubscriptionCodes();
                        }
                    }
                }
            }
        });

        mSwipeRefreshLayout = findViewById(R.id.swipe_refresh);
        mSwipeRefreshLayout.setColorSchemeResources(R.color.colorPrimary, R.color.green);
        // The work goes through safeCall; the onCancel path loads nothing and only stops the
        // spinner after one second.
        refreshListener = () -> safeCall(new Command() {
            @Override
            public void onExecute() {
                loading = true;

                page = 1;
                // Emptying the adapter right away shows a blank list during the reload instead of
                // stale rows.
                if (listItems != null) {
                    listItems.clear();
                    adapter.notifyDataSetChanged();
                }

                loadSubscriptionCodes();
            }

            @Override
            public void onCancel() {
                mSwipeRefreshLayout.postDelayed(() -> mSwipeRefreshLayout.setRefreshing(false), 1000);
            }
        }, true);
        mSwipeRefreshLayout.setOnRefreshListener(refreshListener);

        adapter = new AdapterSubscriptionCodes(this, listItems);

        adapter.setOnShareClickListener((code, v) -> shareWithFriend(code));
        adapter.setOnUseClickListener((code, v) -> showUseCodeDialog(code));
        adapter.setOnRemoveListener((code, v) -> showDeleteCodeDialog(code));

        // A refresh clears the list and notifies, so this can fire before any page arrives;
        // helpShown keeps the hint to one successful show per activity instance.
        adapter.registerAdapterDataObserver(new RecyclerView.AdapterDataObserver() {
            @Override
            public void onChanged() {
                if (adapter.getItemCount() == 0) {
                    showHelp(addBtn);
                }

                super.onChanged();
            }
        });

        recyclerView.setAdapter(adapter);
    }

    private void showUseCodeDialog(SubscriptionCode code) {
        final Dialog dialog = new Dialog(this);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        dialog.setContentView(R.layout.dialog_simple);
        dialog.setCanceledOnTouchOutside(true);

        TextView message = dialog.findViewById(R.id.text);
        message.setText(R.string.use_subscription_code_message);

        // Confirm does not close the dialog itself; registerSubscriptionCode dismisses it only on
        // success, so the dialog stays open after an error.
        dialog.findViewById(R.id.confirm).setOnClickListener(v -> {
            registerSubscriptionCode(code, dialog);
        });

        dialog.findViewById(R.id.cancel).setOnClickListener(v -> {
            dialog.dismiss();
        });

        dialog.show();
    }

    private void shareWithFriend(SubscriptionCode code) {
        UserController controller = UserController.getInstance(this);
        UserInfo info = controller.getByUserId(Authentication.getInstance(this).getCurrentUserId());

        // The message template's three placeholders are filled in order: the user's full name from
        // locally stored user info, the subscription title and the code.
        String textMessage = String.format(
                getString(R.string.share_with_friend_text),
                info.getFirstName() + " " + info.getLastname(),
                code.subscription.title,
                code.code);

        Intent intent = new Intent(Intent.ACTION_SEND);
        intent.setType("text/plain");
        intent.putExtra(Intent.EXTRA_TEXT, textMessage);
        startActivity(Intent.createChooser(intent, getString(R.string.share_with_friend)));
    }

    private void showDeleteCodeDialog(SubscriptionCode code) {
        // The remove callback only shows this error toast and leaves the list unchanged.
        Tools.makeToast(this, getString(R.string.deleting_code_is_not_possible_yet), Toast.LENGTH_SHORT, EnumToastType.TOAST_TYPE_ERROR);
    }

    private void registerSubscriptionCode(SubscriptionCode subscriptionCode, final Dialog dialog) {
        ServiceHelper.getInstance(this).registerSubscriptionCode(subscriptionCode.code, new ServiceHelper.IReceiverResult() {
            @Override
            public void onReceiveJsResult(JSONObject json) {
                ActivityMyCodes.this.runOnUiThread(() -> {
                    Tools.hideLoading(ActivityMyCodes.this);
                    // Success needs a "Result" key that is boolean true; any other reply only
                    // hides the loading indicator and leaves the dialog open.
                    if (json.has("Result") && json.optBoolean("Result", false)) {
                        Tools.makeToast(ActivityMyCodes.this, getString(R.string.your_account_subscribed_successfully), Toast.LENGTH_SHORT, EnumToastType.TOAST_TYPE_SUCCESS);

                        dialog.dismiss();

                        // Only this row is updated locally instead of reloading; indexOf finds it
                        // because the same object is held in listItems.
                        subscriptionCode.status = 1;
                        adapter.notifyItemChanged(listItems.indexOf(subscriptionCode));
                    }
                });
            }

            @Override
            public void beforeDo() {
                ActivityMyCodes.this.runOnUiThread(() -> {
                    Tools.showLoading(ActivityMyCodes.this);
                });
            }

            @Override
            public void onError(JSONObject json, final String msg) {
                ActivityMyCodes.this.runOnUiThread(() -> {
                    Tools.hideLoading(ActivityMyCodes.this);
                    Tools.makeToast(ActivityMyCodes.this, msg, Toast.LENGTH_SHORT, EnumToastType.TOAST_TYPE_ERROR);
                });
            }
        });
    }

    /**
     * Loads whatever page is current; callers set page and loading before calling.
     */
    final void loadSubscriptionCodes() {
        ServiceHelper.getInstance(this).getSubscriptionCodeList(page, new ServiceHelper.IReceiverResult() {
            @Override
            public void onReceiveResult(StringBuffer result) {
                mSwipeRefreshLayout.setRefreshing(false);
            }

            @Override
            public void onReceiveJsResult(JSONObject json) {
                ActivityMyCodes.this.runOnUiThread(() -> {
                    loading = false;
                    // The first page replaces the list contents, and later pages are appended.
                    if (page == 1) {
                        listItems.clear();
                    }

                    /* Normalize list data from json */
                    try {
                        // A missing or non-array "Result" throws JSONException, which is only
                        // logged; loading is already cleared, but the delayed spinner stop further
                        // down is skipped.
                        JSONArray array = json.getJSONArray("Result");
                        for (int i = 0; i < array.length(); i++) {
                            listItems.add(new SubscriptionCode(array.getJSONObject(i)));
                        }

                        // The whole list is sorted, not just the new page, so lower status values
                        // stay first; Collections.sort is stable, so server order is kept within
                        // one status.
                        Collections.sort(listItems, (s1, s2) -> {
                            if (s1.status == s2.status) return 0;
                            return s1.status < s2.status ? -1 : 1;
                        });

                        adapter.notifyDataSetChanged();
                        // The spinner is stopped one second after the list update, not at once.
                        mSwipeRefreshLayout.postDelayed(() -> mSwipeRefreshLayout.setRefreshing(false), 1000);
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                });
            }

            @Override
            public void beforeDo() {
                mSwipeRefreshLayout.setRefreshing(true);
            }

            @Override
            public void onError(JSONObject json, final String msg) {
                System.out.println(msg);
                ActivityMyCodes.this.runOnUiThread(() -> {
                    // Clearing loading lets a later scroll start another request.
                    loading = false;
                    mSwipeRefreshLayout.setRefreshing(false);
                    Tools.makeToast(ActivityMyCodes.this, msg, Toast.LENGTH_SHORT, EnumToastType.TOAST_TYPE_ERROR);
                });
            }
        });
    }

    private void showHelp(View view) {
        // helpShown is set only after show returns, so a failed attempt is tried again on the next
        // empty change.
        if (helpShown) return;

        try {
            new SpotlightView.Builder(this)
                    .introAnimationDuration(100)
                    .enableRevealAnimation(true)
                    .performClick(true)
                    .fadeinTextDuration(100)
                    .headingTvColor(Global.getAppTheme().colorPrimary)
                    .headingTvSize(20)
                    .headingTvText(getString(R.string.add_subsciption_code))
                    .subHeadingTvColor(Color.parseColor("#ffffff"))
                    .subHeadingTvSize(16)
                    .subHeadingTvText(getString(R.string.add_subsciption_code_text))
                    .maskColor(Color.parseColor("#dc000000"))
                    .target(view)
                    .lineAnimDuration(100)
                    .lineAndArcColor(Global.getAppTheme().colorPrimary)
                    .dismissOnTouch(true)
                    .dismissOnBackPress(true)
                    .enableDismissAfterShown(true)
                    .setListener(spotlight -> Log.i("test", "----clicked"))
                    .setTypeface(Typeface.createFromAsset(getAssets(), Global.appFont))
                    .usageId("my_codes_" + Authentication.getInstance(this).getCurrentUserId())
                    .show();

            helpShown = true;
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        switch (requestCode) {
            // The reload happens whatever the resultCode is, so leaving the purchase screen
            // without buying also reloads page 1.
            case PURCHASE_SUBSCRIPTION: {
                refreshList();
                break;
            }
        }

        super.onActivityResult(requestCode, resultCode, data);
    }
}
