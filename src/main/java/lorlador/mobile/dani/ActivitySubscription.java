/*
 * Shows the subscription plans and lets the user subscribe in one of four ways: a store purchase,
 * an external payment link, coins, or a subscription code. RESULT_OK goes back to the caller only
 * when the server confirms a coin or code subscription. onCreate reads one of two extras.
 * "generate_code" loads the plans into a two-column grid, and tapping an item opens
 * showSubscriptionDialog. "subscription_code" hides the list, asks the server about that code and
 * opens the same dialog in code mode. For the CAFEBAZAAR store an IabHelper is set up at creation;
 * verified purchases go to consumeBazaarSubscription, which reports to the server before
 * consumeSubscription_kafeBazaar consumes them. mHelper is shared by every billing method and is
 * disposed and nulled in onDestroy, and the billing listeners check for that null before acting.
 */
package lorlador.mobile.dani;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.webkit.URLUtil;
import android.widget.TextView;
import android.widget.Toast;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import lorlador.mobile.dani.IAB.utils.IabHelper;
import lorlador.mobile.dani.IAB.utils.IabResult;
import lorlador.mobile.dani.IAB.utils.Inventory;
import lorlador.mobile.dani.IAB.utils.Purchase;
import lorlador.mobile.dani.adapter.AdapterSubscriptionList;
import lorlador.mobile.dani.authentication.Authentication;
import lorlador.mobile.dani.base.BaseActivity;
import lorlador.mobile.dani.entities.Subscription;
import lorlador.mobile.dani.enums.EnumStoreName;
import lorlador.mobile.dani.enums.EnumToastType;
import lorlador.mobile.dani.helper.ServiceHelper;
import lorlador.mobile.dani.interfaces.Command;
import lorlador.mobile.dani.networking.Config;
import lorlador.mobile.dani.utils.MyOnClickListener;
import lorlador.mobile.dani.utils.Tools;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * TAG and safeCall are not declared here, so they are inherited from BaseActivity. Every server
 * request in this class is wrapped in safeCall.
 */
public class ActivitySubscription extends BaseActivity {

    /**
     * Request code passed to launchPurchaseFlow. onActivityResult hands every result except
     * INSTALL_CAFEBAZAAR to mHelper.handleActivityResult, so the helper can match this code.
     */
    private static final int REQUEST_CODE_BUY_SUB = 10001;
    /**
     * Request code for opening a plan's payment link in DANI store mode. onActivityResult has no
     * branch of its own for it, so it falls through to the helper branch.
     */
    private static final int PURCHASE_SUBSCRIPTION_BY_LINK = 1001;
    /**
     * Request code for the store's install page. When that activity returns, onActivityResult
     * calls initIAB again, so billing can be set up once the store app is present.
     */
    private static final int INSTALL_CAFEBAZAAR = 1002;
    /**
     * Set only in the generate_code branch of onCreate and false otherwise. It is sent with the
     * plan-list request and with the purchase report in consumeBazaarSubscription.
     */
    private boolean generateCode;
    /**
     * Null until initIAB runs and set back to null in onDestroy. The billing listeners return
     * early when it is null, so callbacks that arrive after destruction do nothing.
     */
    private IabHelper mHelper;
    /**
     * Cache of plans sorted by ascending price. loadSubscriptionPlans skips the network request
     * when it is non-empty, and the grid adapter is built over this list.
     */
    private List<Subscription> listItems = new ArrayList<>();
    /**
     * Holds the result of the latest billing setup. While it is false,
     * buySubscriptionFromCafeBazaar shows checkBazaarApp instead of buying, and onDestroy skips
     * disposal.
     */
    private boolean IABAvailable = false;

    public ActivitySubscription() {
        super("ActivitySubscription");
    }

    /**
     * Opens the plan-list screen. The caller gets the outcome in its onActivityResult under
     * request_code: RESULT_OK only after a confirmed coin or code subscription, otherwise the
     * activity finishes without setting a result.
     */
    public static void navigate(Activity activity, boolean generate_code, int request_code) {
        Intent intent = new Intent(activity, ActivitySubscription.class);
        intent.putExtra("generate_code", generate_code);
        activity.startActivityForResult(intent, request_code);
    }

    /**
     * Fragment form of the plan-list launch. The result is delivered to the fragment, and
     * getActivity must be non-null, so the fragment has to be attached.
     */
    public static void navigate(Fragment fragment, boolean generate_code, int request_code) {
        Intent intent = new Intent(fragment.getActivity(), ActivitySubscription.class);
        intent.putExtra("generate_code", generate_code);
        fragment.startActivityForResult(intent, request_code);
    }

    /**
     * Opens code mode: the code is looked up first, and the dialog offers only the
     * subscribe-by-code button.
     */
    public static void navigate(Activity activity, String subscriptionCode, int request_code) {
        Intent intent = new Intent(activity, ActivitySubscription.class);
        intent.putExtra("subscription_code", subscriptionCode);
        activity.startActivityForResult(intent, request_code);
    }

    /**
     * Fragment form of the code-mode launch. As above, the fragment must be attached for
     * getActivity to return a context.
     */
    public static void navigate(Fragment fragment, String subscriptionCode, int request_code) {
        Intent intent = new Intent(fragment.getActivity(), ActivitySubscription.class);
        intent.putExtra("subscription_code", subscriptionCode);
        fragment.startActivityForResult(intent, request_code);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.layout_refreshable_list);
        // Billing setup starts only for the CAFEBAZAAR store and finishes asynchronously. For any
        // other store, mHelper stays null and IABAvailable stays false.
        if (Config.getStoreName(this).equals(EnumStoreName.CAFEBAZAAR.getValue())) {
            initIAB();
        }
        Intent intent = getIntent();
        // generate_code wins when both extras are present. With neither extra, the activity
        // finishes immediately without calling setResult, so the caller sees RESULT_CANCELED.
        if (intent.hasExtra("generate_code")) {
            generateCode = intent.getBooleanExtra("generate_code", false);
            loadSubscriptionPlans();
        } else if (intent.hasExtra("subscription_code")) {
            // Hides the plan list, so in code mode only the loading indicator and then the dialog
            // are visible.
            findViewById(R.id.root).setVisibility(View.GONE);
            checkSubscriptionCode(intent.getStringExtra("subscription_code"));
        } else {
            finish();
        }
    }

    /**
     * Looks up a subscription code on the server. A Result object carrying an "id" opens the
     * dialog in code mode; any other outcome shows an error toast and finishes the activity.
     */
    private void checkSubscriptionCode(final String subscriptionCode) {
        safeCall(new Command() {
            @Override
            public void onExecute() {
                ServiceHelper.getInstance(ActivitySubscription.this).getSubscriptionCodeInfo(subscriptionCode, new ServiceHelper.IReceiverResult() {
                    @Override
                    public void onReceiveResult(StringBuffer response) {
                        // The loading indicator for this lookup is hidden only here, in the
                        // raw-response callback. The JSON callback below never touches it.
                        Tools.hideLoading(ActivitySubscription.this);
                    }

                    @Override
                    public void onReceiveJsResult(final JSONObject response) {
                        // Posted to the UI thread because it shows a toast or a dialog and may
                        // finish the activity.
                        runOnUiThread(() -> {
                            JSONObject result = response.optJSONObject("Result");
                            // For example, {"Result":{}} or a response with no Result object
                            // counts as a wrong code: the wrong_subscription_code toast is shown
                            // and the screen closes.
                            if (result == null || !result.has("id")) {
                                Tools.makeToast(ActivitySubscription.this, getString(R.string.wrong_subscription_code), Toast.LENGTH_SHORT, EnumToastType.TOAST_TYPE_ERROR);
                                finish();
                            } else {
                                // Passes the code along, which puts the dialog in code mode
                                // instead of store or coin purchase.
                                showSubscriptionDialog(new Subscription(response.optJSONObject("Result")), subscriptionCode);
                            }
                        });
                    }

                    @Override
                    public void beforeDo() {
                        Tools.showLoading(ActivitySubscription.this);
                    }

                    @Override
                    public void onError(JSONObject result, final String errorMessage) {
                        System.out.println(errorMessage);
                        // A failed lookup shows the server's message and closes the activity,
                        // because code mode has no list to fall back to.
                        runOnUiThread(() -> {
                            Tools.hideLoading(ActivitySubscription.this);
                            Tools.makeToast(ActivitySubscription.this, errorMessage, Toast.LENGTH_SHORT, EnumToastType.TOAST_TYPE_ERROR);
                            finish();
                        });
                    }
                });
            }
        }, true);
    }

    private void loadSubscriptionPlans() {
        // A non-empty cache skips the request and only rebuilds the grid. Plans are fetched at
        // most once per activity instance unless the cache is emptied.
        if (listItems.size() > 0) {
            initSubscriptionPlans();
            return;
        }
        safeCall(new Command() {
            @Override
            public void onExecute() {
                ServiceHelper.getInstance(ActivitySubscription.this).getSubscriptionList(new ServiceHelper.IReceiverResult() {
                    @Override
                    public void onReceiveResult(StringBuffer response) {
                        Tools.hideLoading(ActivitySubscription.this);
                    }

                    @Override
                    public void onReceiveJsResult(final JSONObject jsonObject) {
                        runOnUiThread(() -> {
                            // Cleared before filling, so a repeated response replaces the plans
                            // instead of appending duplicates.
                            listItems.clear();
                            try {
                                JSONArray jsonArray = jsonObject.getJSONArray("Result");
                                for (int i = 0; i < jsonArray.length(); i++) {
                                    listItems.add(new Subscription(jsonArray.getJSONObject(i)));
                                }
                                // Ascending price order. For example, plans priced 30, 10, 20
                                // become 10, 20, 30. Collections.sort is stable, so plans with
                                // equal prices keep their server order.
                                Collections.sort(listItems, (subscription, t1) -> {
                                    if (subscription.price == t1.price)
                                        return 0;
                                    else if (subscription.price < t1.price)
                                        return -1;
                                    return 1;
                                });
                                // The grid is built only after the full array has parsed and been
                                // sorted.
                                initSubscriptionPlans();
                            } catch (JSONException e) {
                                e.printStackTrace();
                            }
                        });
                    }

                    @Override
                    public void beforeDo() {
                        Tools.showLoading(ActivitySubscription.this);
                    }

                    @Override
                    public void onError(JSONObject result, final String errorMessage) {
                        System.out.println(errorMessage);
                        // On a list error a toast is shown, but unlike code mode the activity
                        // stays open.
                        runOnUiThread(() -> {
                            Tools.hideLoading(ActivitySubscription.this);
                            Tools.makeToast(ActivitySubscription.this, errorMessage, Toast.LENGTH_SHORT, EnumToastType.TOAST_TYPE_ERROR);
                        });
                    }
                }, generateCode);
            }
        }, true);
    }

    /**
     * Wires the back button to finish and attaches a new adapter over listItems each time it runs.
     * Tapping an item opens the purchase dialog with a null code, which selects store and coin
     * purchase.
     */
    private void initSubscriptionPlans() {
        findViewById(R.id.back_btn).setOnClickListener(new MyOnClickListener(this, R.raw.click_1, view -> finish()));
        RecyclerView recyclerView = findViewById(R.id.recycler_view);
        recyclerView.setLayoutManager(new GridLayoutManager(this, 2));
        AdapterSubscriptionList adapter = new AdapterSubscriptionList(this, listItems);
        adapter.setOnItemClickListener((subscription, view) -> showSubscriptionDialog(subscription, null));
        recyclerView.setAdapter(adapter);
    }

    /**
     * The dialog's mode is chosen by subscriptionCode. Non-null shows only the subscribe_by_code
     * button, which registers that code. Null shows the store and coin buttons for this plan.
     */
    private void showSubscriptionDialog(final Subscription subscription, final String subscriptionCode) {
        final Dialog dialog = new Dialog(this);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.getWindow().addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
        dialog.getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
        // The colour string carries an alpha byte, so the full-screen window gets a
        // semi-transparent white background instead of an opaque one.
        dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.parseColor("#99ffffff")));
        dialog.setContentView(R.layout.dialog_subscription);
        dialog.getWindow().setLayout(WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.MATCH_PARENT);
        // Cancelling this way only dismisses the dialog. The close button below also finishes the
        // activity.
        dialog.setCanceledOnTouchOutside(true);
        ((TextView) dialog.findViewById(R.id.title)).setText(subscription.title);
        ((TextView) dialog.findViewById(R.id.subscription_days)).setText(String.format(getString(R.string._days), subscription.days));
        ((TextView) dialog.findViewById(R.id.max_children)).setText(String.format(getString(R.string._children), subscription.maxChildren));
        ((TextView) dialog.findViewById(R.id.price)).setText(String.format(getString(R.string._toman_coins), subscription.price, subscription.price));
        // Closing ends the whole screen without setting a result, so the caller sees
        // RESULT_CANCELED.
        dialog.findViewById(R.id.close_btn).setOnClickListener(new MyOnClickListener(this, R.raw.click_1, view -> {
            dialog.dismiss();
            finish();
        }));
        // Code mode hides both purchase buttons, so the only action is registering the looked-up
        // code.
        if (subscriptionCode != null) {
            dialog.findViewById(R.id.subscribe_by_code).setVisibility(View.VISIBLE);
            dialog.findViewById(R.id.subscribe).setVisibility(View.GONE);
            dialog.findViewById(R.id.subscribe_by_coins).setVisibility(View.GONE);
            dialog.findViewById(R.id.subscribe_by_code).setOnClickListener(new MyOnClickListener(this, R.raw.click_1, view -> {
                dialog.dismiss();
                registerSubscriptionCode(subscriptionCode);
            }));
        } else {
            // The store name is read when the button is clicked. CAFEBAZAAR starts a billing
            // purchase with skuId turned into a string, e.g. 12 becomes "12". DANI opens the
            // plan's link. Any other store name only dismisses the dialog.
            dialog.findViewById(R.id.subscribe).setOnClickListener(new MyOnClickListener(this, R.raw.click_2, view -> {
                dialog.dismiss();
                if (Config.getStoreName(ActivitySubscription.this).equals(EnumStoreName.CAFEBAZAAR.getValue())) {
                    buySubscriptionFromCafeBazaar(subscription.skuId + "");
                } else if (Config.getStoreName(ActivitySubscription.this).equals(EnumStoreName.DANI.getValue())) {
                    String link = subscription.link;
                    // Null or malformed links fail isValidUrl, and the user gets the generic error
                    // toast instead of a viewer.
                    if (URLUtil.isValidUrl(link)) {
                        Log.d("link", link);
                        startActivityForResult(new Intent(Intent.ACTION_VIEW, Uri.parse(link)), PURCHASE_SUBSCRIPTION_BY_LINK);
                    } else {
                        Tools.makeToast(ActivitySubscription.this, getString(R.string.error_occurred), Toast.LENGTH_SHORT, EnumToastType.TOAST_TYPE_ERROR);
                    }
                }
            }));
            // Buys the plan with coins, identified by its server id rather than its store SKU.
            dialog.findViewById(R.id.subscribe_by_coins).setOnClickListener(new MyOnClickListener(this, R.raw.click_2, view -> {
                dialog.dismiss();
                subscribeByCoins(subscription.id);
            }));
        }
        dialog.show();
    }

    /**
     * Registers the code with the server. Only a true Result sets RESULT_OK and finishes. Any
     * other reply just hides the loading indicator, and an error toasts and finishes.
     */
    private void registerSubscriptionCode(final String subscriptionCode) {
        safeCall(new Command() {
            @Override
            public void onExecute() {
                ServiceHelper.getInstance(ActivitySubscription.this).registerSubscriptionCode(subscriptionCode, new ServiceHelper.IReceiverResult() {
                    @Override
                    public void onReceiveJsResult(final JSONObject response) {
                        runOnUiThread(() -> {
                            Tools.hideLoading(ActivitySubscription.this);
                            // org.json's optBoolean also accepts the string "true". For example,
                            // {"Result":true} succeeds, while {"Result":false} or a missing Result
                            // leaves the screen open with the dialog already dismissed.
                            if (response.has("Result") && response.optBoolean("Result", false)) {
                                Tools.makeToast(ActivitySubscription.this, getString(R.string.your_account_subscribed_successfully), Toast.LENGTH_SHORT, EnumToastType.TOAST_TYPE_SUCCESS);
                                Intent intent = new Intent();
                                ActivitySubscription.this.setResult(RESULT_OK, intent);
                                finish();
                            }
                        });
                    }

                    @Override
                    public void beforeDo() {
                        // Unlike the lookup and list requests, this beforeDo posts the indicator
                        // to the UI thread.
                        runOnUiThread(() -> Tools.showLoading(ActivitySubscription.this));
                    }

                    @Override
                    public void onError(final JSONObject result, final String errorMessage) {
                        runOnUiThread(() -> {
                            Tools.hideLoading(ActivitySubscription.this);
                            Tools.makeToast(ActivitySubscription.this, errorMessage, Toast.LENGTH_SHORT, EnumToastType.TOAST_TYPE_ERROR);
                            // A failed registration closes the screen after the message, without
                            // setting a result.
                            finish();
                        });
                    }
                });
            }
        }, true);
    }

    /**
     * Sends the plan id as a decimal string, e.g. 5 becomes "5". The success, no-op and error
     * handling are the same as for code registration.
     */
    private void subscribeByCoins(final int subscriptionId) {
        safeCall(new Command() {
            @Override
            public void onExecute() {
                ServiceHelper.getInstance(ActivitySubscription.this).subscribeByCoins(String.valueOf(subscriptionId), new ServiceHelper.IReceiverResult() {
                    @Override
                    public void onReceiveJsResult(final JSONObject response) {
                        runOnUiThread(() -> {
                            Tools.hideLoading(ActivitySubscription.this);
                            if (response.has("Result") && response.optBoolean("Result", false)) {
                                Tools.makeToast(ActivitySubscription.this, getString(R.string.your_account_subscribed_successfully), Toast.LENGTH_SHORT, EnumToastType.TOAST_TYPE_SUCCESS);
                                Intent intent = new Intent();
                                ActivitySubscription.this.setResult(RESULT_OK, intent);
                                finish();
                            }
                        });
                    }

                    @Override
                    public void beforeDo() {
                        runOnUiThread(() -> Tools.showLoading(ActivitySubscription.this));
                    }

                    @Override
                    public void onError(final JSONObject result, final String errorMessage) {
                        runOnUiThread(() -> {
                            Tools.hideLoading(ActivitySubscription.this);
                            Tools.makeToast(ActivitySubscription.this, errorMessage, Toast.LENGTH_SHORT, EnumToastType.TOAST_TYPE_ERROR);
                            finish();
                        });
                    }
                });
            }
        }, true);
    }

    /**
     * Builds a new helper on every call: from onCreate, after returning from the store install
     * page, and from consumeSubscription_kafeBazaar when the helper is gone. Setup ends in the
     * listener below.
     */
    private void initIAB() {
        Log.d(TAG, "Creating IAB helper.");
        String base64EncodedPublicKey = "YOUR_BASE64_ENCODED_PUBLIC_KEY";
        mHelper = new IabHelper(this, base64EncodedPublicKey);

        // enable debug logging (for a production application, you should set this to false).
        mHelper.enableDebugLogging(false);

        // Start setup. This is asynchronous and the specified listener
        // will be called once setup completes.
        Log.d(TAG, "Starting setup.");
        mHelper.startSetup(new IabHelper.OnIabSetupFinishedListener() {
            public void onIabSetupFinished(IabResult result) {
                Log.d(TAG, "Setup finished.");
                // Updated on every setup, so a later successful setup after installing the store
                // app enables buying.
                IABAvailable = result.isSuccess();

                if (!IABAvailable) {
                    Log.d(TAG, "Problem setting up in-app billing: " + result);
                    return;
                }

                // Have we been disposed of in the meantime? If so, quit.
                if (mHelper == null) return;

                // IAB is fully set up. Now, let's get an inventory of stuff we own.
                Log.d(TAG, "Setup successful. Querying inventory.");
                // The indicator is shown after the asynchronous query starts.
                // mGotInventoryListener hides it as its first step, so every exit path from that
                // listener clears it.
                mHelper.queryInventoryAsync(mGotInventoryListener);
                Tools.showLoading(ActivitySubscription.this);
            }
        });
    }

    /**
     * Handles at most one owned purchase. The first non-null purchase whose payload matches the
     * current user is sent to consumeBazaarSubscription, and the loop returns. Purchases made
     * under other users are skipped.
     */
    IabHelper.QueryInventoryFinishedListener mGotInventoryListener = new IabHelper.QueryInventoryFinishedListener() {
        public void onQueryInventoryFinished(IabResult result, Inventory inventory) {

            Tools.hideLoading(ActivitySubscription.this);
            Log.d(TAG, "Query inventory finished.");

            // Have we been disposed of in the meantime? If so, quit.
            if (mHelper == null) return;

            // Is it a failure?
            if (result.isFailure()) {
                Log.d(TAG, "Failed to query inventory: " + result);
                return;
            }

            Log.d(TAG, "Query inventory was successful.");

            // Null entries are skipped, and verification runs on each remaining purchase in order
            // until one passes.
            List<Purchase> Subs = inventory.getAllPurchases();
            for (Purchase subscription : Subs) {
                if (subscription != null) {
                    if (verifyDeveloperPayload(subscription)) {
                        Log.d(TAG, "We have subscription. Consuming it...");
                        consumeBazaarSubscription(subscription);
                        return;
                    }
                }
            }

            Log.d(TAG, "Initial inventory query finished; enabling main UI.");
        }
    };

    /**
     * Requires a successful billing setup. If setup failed, checkBazaarApp explains why; if the
     * helper was disposed, the call silently does nothing.
     */
    public void buySubscriptionFromCafeBazaar(final String sku_id) {
        //region check Cafebazaar App installed
        if (!IABAvailable) {
            checkBazaarApp();
            return;
        } else if (mHelper == null) {
            return;
        }
        //endregion

        mHelper.flagEndAsync();
        // The purchase flow is launched from a new thread, and its result arrives through
        // onActivityResult and the listener built here.
        new Thread(new Runnable() {
            @Override
            public void run() {
                Tools.showLoading(ActivitySubscription.this);
                IabHelper.OnIabPurchaseFinishedListener mPurchaseFinishedListener
                        = new IabHelper.OnIabPurchaseFinishedListener() {
                    public void onIabPurchaseFinished(IabResult result, Purchase purchase) {
                        Log.d(TAG, "Purchase finished: " + result + ", purchase: " + purchase);

                        // if we were disposed of in the meantime, quit.
                        if (mHelper == null) return;

                        // The indicator is hidden only after the null check, so a callback
                        // arriving after destruction does not touch the UI.
                        Tools.hideLoading(ActivitySubscription.this);

                        if (result.isFailure()) {
                            Log.d(TAG, "Error purchasing: " + result);
                            return;
                        }
                        if (!verifyDeveloperPayload(purchase)) {
                            Log.d(TAG, "Error purchasing. Authenticity verification failed.");
                            return;
                        }

                        Log.d(TAG, "Purchase successful.");

                        // Only a purchase whose SKU matches the requested sku_id is reported and
                        // consumed; a verified purchase of any other SKU is ignored here.
                        if (purchase.getSku().equals(sku_id)) {
                            consumeBazaarSubscription(purchase);
                        }
                    }
                };

                Log.d(TAG, "Launching purchase flow for subscription " + sku_id);
                // The payload ties the purchase to the logged-in user. For example, user 42 gives
                // "subscription_42", which verifyDeveloperPayload rebuilds and compares later.
                String payload = "subscription_" + Authentication.getInstance(ActivitySubscription.this).getCurrentUserId();
                mHelper.launchPurchaseFlow(ActivitySubscription.this, sku_id, REQUEST_CODE_BUY_SUB, mPurchaseFinishedListener, payload);
            }
        }).start();
    }

    /**
     * Explains why buying is unavailable. Without the store app, confirm opens its install page,
     * whose return calls initIAB again. With the app installed, a single confirm button just
     * closes the message.
     */
    private void checkBazaarApp() {
        final Dialog dialog = new Dialog(ActivitySubscription.this);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        dialog.setContentView(R.layout.dialog_simple);
        dialog.setCanceledOnTouchOutside(true);
        // The cancel button is used only in this branch; the other branch hides it.
        if (!Tools.isPackageInstalled("com.farsitel.bazaar", this.getPackageManager())) {
            ((TextView) dialog.findViewById(R.id.text)).setText(R.string.cafebaaar_not_installed);
            dialog.findViewById(R.id.confirm).setOnClickListener(view -> {
                startActivityForResult(new Intent(Intent.ACTION_VIEW, Uri.parse("http://getbazaar.com/fa")), INSTALL_CAFEBAZAAR);
                dialog.dismiss();
            });
            dialog.findViewById(R.id.cancel).setOnClickListener(view -> dialog.dismiss());
        } else {
            ((TextView) dialog.findViewById(R.id.text)).setText(R.string.iab_not_available);
            dialog.findViewById(R.id.confirm).setOnClickListener(view -> dialog.dismiss());
            dialog.findViewById(R.id.cancel).setVisibility(View.GONE);
        }
        dialog.show();
    }

    /**
     * Reports the purchase to the server before consuming it through the billing helper. Only a
     * true Result continues to consumeSubscription_kafeBazaar; anything else goes through this
     * listener's own onError with the generic message.
     */
    private void consumeBazaarSubscription(final Purchase subscription) {
        safeCall(new Command() {
            @Override
            public void onExecute() {
                ServiceHelper.getInstance(ActivitySubscription.this).consumeBazaarSubscription(subscription, new ServiceHelper.IReceiverResult() {
                    @Override
                    public void onReceiveJsResult(JSONObject response) {
                        if (response.has("Result") && response.optBoolean("Result", false)) {
                            // Called directly from the server callback; the consume step posts its
                            // UI work to the main thread itself.
                            consumeSubscription_kafeBazaar(subscription);
                        } else onError(null, getString(R.string.error_occurred));
                    }

                    @Override
                    public void beforeDo() {
                        Tools.showLoading(ActivitySubscription.this);
                    }

                    @Override
                    public void onError(JSONObject result, final String errorMessage) {
                        System.out.println(errorMessage);
                        runOnUiThread(() -> {
                            Tools.hideLoading(ActivitySubscription.this);
                            Tools.makeToast(ActivitySubscription.this, errorMessage, Toast.LENGTH_SHORT, EnumToastType.TOAST_TYPE_ERROR);
                        });
                    }
                }, generateCode);
            }
        }, true);
    }

    /**
     * Consumes the purchase through the billing helper. If the helper is gone, setup restarts and
     * the user is asked to retry, and the purchase is left unconsumed this time. Neither outcome
     * sets a result or finishes the activity.
     */
    public void consumeSubscription_kafeBazaar(final Purchase subscription) {
        safeCall(new Command() {
            @Override
            public void onExecute() {
                if (mHelper == null) {
                    initIAB();
                    Tools.makeToast(ActivitySubscription.this, getString(R.string.please_wait_and_try_again), Toast.LENGTH_SHORT, EnumToastType.TOAST_TYPE_ERROR);
                    return;
                }

                mHelper.flagEndAsync();

                IabHelper.OnConsumeFinishedListener mConsumeFinishedListener
                        = new IabHelper.OnConsumeFinishedListener() {
                    public void onConsumeFinished(Purchase purchase, IabResult result) {
                        // The billing callback's UI updates are posted to the main thread, and the
                        // indicator is hidden before the disposal check.
                        runOnUiThread(() -> {
                            //stoping progressbar
                            Tools.hideLoading(ActivitySubscription.this);
                            Log.d(TAG, "Consumption finished. Purchase: " + purchase + ", result: " + result);
                            // if we were disposed of in the meantime, quit.
                            if (mHelper == null) return;
                            purchase.getSku();

                            // Consumption failure only shows a toast; the server was already told
                            // about the purchase in consumeBazaarSubscription.
                            if (result.isFailure()) {
                                Log.d(TAG, "Error while consuming: " + result);
                                Tools.makeToast(ActivitySubscription.this, getString(R.string.error_consuming_subscription), Toast.LENGTH_SHORT, EnumToastType.TOAST_TYPE_ERROR);
                                return;
                            }
                            Log.d(TAG, "Consumption successful. Provisioning.");
                            Tools.makeToast(ActivitySubscription.this, getString(R.string.consuming_subscription_sucseed), Toast.LENGTH_SHORT, EnumToastType.TOAST_TYPE_SUCCESS);
                        });
                    }
                };

                mHelper.consumeAsync(subscription, mConsumeFinishedListener);
            }
        }, true);
    }

    /**
     * Verifies the developer payload of a subscription.
     */
    boolean verifyDeveloperPayload(Purchase p) {
        // For example, current user 7 expects "subscription_7". Any other payload, including null,
        // makes equals return false, so the purchase is rejected.
        String payload = p.getDeveloperPayload();
        String userId = "subscription_" + Authentication.getInstance(this).getCurrentUserId();
        return userId.equals(payload);
    }

    @Override
    public void onDestroy() {
        Log.d(TAG, "Destroying helper.");
        // Disposes only after a successful setup. Setting mHelper to null is what the pending
        // listeners' null checks detect.
        if (IABAvailable && mHelper != null) {
            mHelper.dispose();
            mHelper = null;
        }
        super.onDestroy();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        Log.d(TAG, "onActivityResult(" + requestCode + "," + resultCode + "," + data);
        // Returning from the store install page rebuilds the billing helper. Other request codes
        // are offered to handleActivityResult, whose return value decides the log or super branch.
        if (requestCode == INSTALL_CAFEBAZAAR) {
            initIAB();
        } else if (mHelper != null && !mHelper.handleActivityResult(requestCode, resultCode, data)) {
            super.onActivityResult(requestCode, resultCode, data);
        } else {
            Log.d(TAG, "onActivityResult handled by IABUtil.");
        }
    }
}
