/*
 * Builds the user's coin screen. It loads coin packs from the server, sorts them by price and
 * shows them in a horizontal list. Tapping a pack either starts an in-app billing purchase through
 * mHelper or opens the pack's link in a browser, depending on the configured store name. A
 * rewarded-ad path checks for an ad, shows it, keeps the token from a fully watched video,
 * verifies it and reports the reward to the server. Billing setup runs from onResume and queries
 * owned purchases to consume them. Consumption first reports the purchase to the server, then
 * consumes it with the store, then notifies mOnAchievementListener; mHelper and IABAvailable are
 * shared by all these callbacks, and onDestroy disposes the helper.
 */
package lorlador.mobile.dani.fragments.gamification;

import android.app.Dialog;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.webkit.URLUtil;
import android.widget.TextView;
import android.widget.Toast;

import androidx.databinding.DataBindingUtil;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.tapligh.sdk.ADView.ADUtils.ADResultListener;
import com.tapligh.sdk.ADView.ADUtils.VerifyTokenListener;
import com.tapligh.sdk.ADView.Tapligh;

import lorlador.mobile.dani.ActivityBadgeDetail;
import lorlador.mobile.dani.ActivityInvitePeople;
import lorlador.mobile.dani.Global;
import lorlador.mobile.dani.IAB.utils.IabHelper;
import lorlador.mobile.dani.IAB.utils.IabResult;
import lorlador.mobile.dani.IAB.utils.Inventory;
import lorlador.mobile.dani.IAB.utils.Purchase;
import lorlador.mobile.dani.R;
import lorlador.mobile.dani.adapter.AdapterCoinPackList;
import lorlador.mobile.dani.authentication.Authentication;
import lorlador.mobile.dani.base.BaseFragment;
import lorlador.mobile.dani.databinding.FragmentMyCoinsBinding;
import lorlador.mobile.dani.entities.CoinPack;
import lorlador.mobile.dani.enums.EnumStoreName;
import lorlador.mobile.dani.enums.EnumToastType;
import lorlador.mobile.dani.helper.ServiceHelper;
import lorlador.mobile.dani.interfaces.Command;
import lorlador.mobile.dani.interfaces.OnAchievementListener;
import lorlador.mobile.dani.networking.Config;
import lorlador.mobile.dani.utils.CustomScrollHandler;
import lorlador.mobile.dani.utils.MyOnClickListener;
import lorlador.mobile.dani.utils.Tools;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class FragmentMyCoins extends BaseFragment {

    /**
     * Billing helper, null until initIAB runs and set back to null in onDestroy. The async billing
     * callbacks test it for null to detect that the fragment was torn down meanwhile. onResume
     * creates it again whenever it is null and the store is CAFEBAZAAR.
     */
    private IabHelper mHelper;
    private View rootView;
    private Tapligh tapligh;
    private LayoutInflater inflater;
    /**
     * Cached for the life of this fragment instance, so loadCoinPacksFromServer can rebuild the
     * list from it without a new request once it holds any pack.
     */
    private ArrayList<CoinPack> listItems = new ArrayList<>();
    /**
     * Request codes that onActivityResult uses to route results. REQUEST_CODE_BUY_SUB goes to
     * launchPurchaseFlow, so its result must reach mHelper.handleActivityResult.
     */
    private static final int INSTALL_CAFEBAZAAR = 1002;
    private static final int PURCHASE_COIN_PACK_BY_LINK = 1001;
    private final int REQUEST_CODE_BUY_SUB = 10001;
    OnAchievementListener mOnAchievementListener;
    /**
     * Set only by the billing setup callback. While false, a purchase tap shows the checkBazaarApp
     * dialog instead of starting a purchase.
     */
    private boolean IABAvailable = false;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        this.inflater = inflater;
        // The theme is bound before the root view is returned, so layout expressions that read
        // appTheme see it on the first draw.
        FragmentMyCoinsBinding binding = DataBindingUtil.inflate(inflater, R.layout.fragment_my_coins, container, false);
        binding.setAppTheme(Global.getAppTheme());
        rootView = binding.getRoot();
        return rootView;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // The ad object is created here rather than in onCreateView because it needs the host
        // activity. Both ad methods below use this instance.
        tapligh = Tapligh.newInstance(getActivity());
        tapligh.setToken("YOUR_TAPLIGH_TOKEN");
        tapligh.setTestEnable(false);
        // Both buttons are wrapped in MyOnClickListener with a click sound resource, and the real
        // action runs in the lambda.
        rootView.findViewById(R.id.invite_friends).setOnClickListener(new MyOnClickListener(getActivity(), R.raw.click_2, view -> {
            ActivityInvitePeople.navigate(getActivity());
        }));
        rootView.findViewById(R.id.watch_clips).setOnClickListener(new MyOnClickListener(getActivity(),R.raw.click_2, view -> {
            checkTapligh();
        }));
        // Runs on every activity creation. If the fragment instance survives a view rebuild, it
        // reuses the cached packs.
        loadCoinPacksFromServer();
    }

    private void loadCoinPacksFromServer() {
        // With three cached packs this skips the request and only rebuilds the adapter. With none
        // it asks the server, and beforeDo and onReceiveResult show and hide the loading indicator
        // around the call.
        if (listItems.size() > 0) {
            initCoinPackList(listItems);
        } else
            ServiceHelper.getInstance(getActivity()).getCoinPackages(new ServiceHelper.IReceiverResult() {
                @Override
                public void onReceiveResult(StringBuffer message) {
                    Tools.hideLoading(getActivity());
                }

                @Override
                public void onReceiveJsResult(JSONObject jsonObject) {
                    try {
                        // The response must carry a "Result" array. On a JSONException the stack
                        // trace is printed, any packs added before the failure stay in listItems,
                        // and the list is not built.
                        JSONArray result = jsonObject.getJSONArray("Result");
                        for (int i = 0; i < result.length(); i++) {
                            listItems.add(new CoinPack(result.getJSONObject(i)));
                        }
                        // Sorts ascending by price. Prices 30, 10, 20 become 10, 20, 30, so the
                        // cheapest pack is item 0.
                        Collections.sort(listItems, (coinPack, t1) -> coinPack.price == t1.price ? 0 : coinPack.price < t1.price ? -1 : 1);
                        initCoinPackList(listItems);
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }

                @Override
                public void beforeDo() {
                    Tools.showLoading(getActivity());
                }

                @Override
                public void onError(JSONObject jsonObject, String message) {
                    // The error may arrive off the main thread, so the toast is posted to the UI
                    // thread.
                    getActivity().runOnUiThread(() -> {
                        Tools.showToast(getActivity(), message, 0, EnumToastType.TOAST_TYPE_ERROR);
                    });
                }
            });
    }

    private void initCoinPackList(List<CoinPack> listItems) {
        TextView title = rootView.findViewById(R.id.title);
        title.setTextColor(Global.getAppTheme().colorDarkBlue);
        title.setText(getString(R.string.coin_packs));
        // The shared list header is reused here with the coin packs title and no "more" button.
        rootView.findViewById(R.id.more_btn).setVisibility(View.GONE);
        RecyclerView recyclerView = rootView.findViewById(R.id.recycler_view);
        // The layout runs horizontally with reverseLayout set to true. Item 0, the cheapest pack,
        // is placed at the end edge instead of the start.
        recyclerView.setLayoutManager(new LinearLayoutManager(getActivity(), RecyclerView.HORIZONTAL, true));
        AdapterCoinPackList adapterCoinPackList = new AdapterCoinPackList(getActivity(), listItems);
        adapterCoinPackList.setOnItemClickListener((coinPack, v) -> {
            // The store name decides the purchase route. If it matches neither CAFEBAZAAR nor
            // DANI, the tap does nothing.
            if (Config.getStoreName(getActivity()).equals(EnumStoreName.CAFEBAZAAR.getValue())) {
                buyCoinPackFromCafeBazaar(String.valueOf(coinPack.skuId));
            } else if (Config.getStoreName(getActivity()).equals(EnumStoreName.DANI.getValue())) {
                String link = coinPack.link;
                // Only a well-formed URL is opened. Otherwise the user sees a generic error toast.
                if (URLUtil.isValidUrl(link)) {
                    Log.d("link",link);
                    Intent i = new Intent(Intent.ACTION_VIEW,
                            Uri.parse(link));
                    // It is started for a result, so returning from the browser reaches
                    // onActivityResult with PURCHASE_COIN_PACK_BY_LINK and reloads the pack list.
                    startActivityForResult(i, PURCHASE_COIN_PACK_BY_LINK);
                } else {
                    Tools.makeToast(getActivity(), getString(R.string.error_occurred), Toast.LENGTH_SHORT, EnumToastType.TOAST_TYPE_ERROR);
                }
            }
        });
        recyclerView.setAdapter(adapterCoinPackList);
        // Links list scrolling to the scroller view through CustomScrollHandler.
        recyclerView.addOnScrollListener(new CustomScrollHandler(getActivity(), rootView.findViewById(R.id.scroller)));
    }

    private void checkTapligh() {
        // Loading stays visible through the availability check. The unavailable branches hide it
        // here, and when an ad is available, showTapligh's onAdResult hides it.
        Tools.showLoading(getActivity());
        // The availability check and showAd use the same unit code, so the ad that is checked is
        // the ad that is shown.
        tapligh.hasAvailableAd("YOUR_TAPLIGH_UNIT_CODE", new ADResultListener() {
            @Override
            public void onAdResult(ADResultListener.ADResult adResult, String token) {
                Log.i("Tapligh", "adResult -> " + adResult + " __ token -> " + token);
                switch (adResult) {
                    case adAvailable:
                        showTapligh();
                        break;
                    case noAdReady:
                        Tools.hideLoading(getActivity());
                        Tools.makeToast(getActivity(), getString(R.string.no_ad_ready), EnumToastType.TOAST_TYPE_ERROR);
                        break;
                    case internalError:
                        Tools.hideLoading(getActivity());
                        Tools.makeToast(getActivity(), getString(R.string.error_occurred), EnumToastType.TOAST_TYPE_ERROR);
                        break;
                    case badTokenUsed:
                        Tools.hideLoading(getActivity());
                        Tools.makeToast(getActivity(), getString(R.string.error_occurred), EnumToastType.TOAST_TYPE_ERROR);
                        break;
                    case noInternetAccess:
                        Tools.hideLoading(getActivity());
                        Tools.makeToast(getActivity(), getString(R.string.connection_error), EnumToastType.TOAST_TYPE_ERROR);
                        break;
                }

            }

            @Override
            public void onRewardReady(String rewardValue) {
            }
        });
    }

    private void showTapligh() {
        tapligh.showAd("YOUR_TAPLIGH_UNIT_CODE", new ADResultListener() {
            // Belongs to this listener instance only. onAdResult stores the token of a fully
            // watched video, and the later onRewardReady call reads it.
            String token = null;

            @Override
            public void onAdResult(ADResultListener.ADResult adResult, String token) {
                Tools.hideLoading(getActivity());
                Log.i("Tapligh", "adResult -> " + adResult + " __ token -> " + token);
                switch (adResult) {
                    // A token is kept only in this case. Closing an image or a partly watched
                    // video leaves it null, so no reward is sent.
                    case adVideoClosedAfterFulView://the result of full watched video
                        this.token = token;
                        break;
                    case adImageClosed://image closed
                        Tools.makeToast(getActivity(), getString(R.string.ad_closed), Toast.LENGTH_LONG, EnumToastType.TOAST_TYPE_ERROR);
                        break;

                    case adVideoClosedOnView://video closed
                        Tools.makeToast(getActivity(), getString(R.string.ad_closed), Toast.LENGTH_LONG, EnumToastType.TOAST_TYPE_ERROR);
                        break;
                    case internalError:
                        Tools.makeToast(getActivity(), getString(R.string.error_occurred), EnumToastType.TOAST_TYPE_ERROR);
                        break;
                    case badTokenUsed:
                        Tools.makeToast(getActivity(), getString(R.string.error_occurred), EnumToastType.TOAST_TYPE_ERROR);
                        break;
                    case noInternetAccess:
                        Tools.makeToast(getActivity(), getString(R.string.connection_error), EnumToastType.TOAST_TYPE_ERROR);
                        break;
                }
            }

            @Override
            public void onRewardReady(String rewardValue) {//the value of Reward / use when the video has closed
                Log.i("Tapligh", "onRewardReady -> " + rewardValue);
                // the reward is only sent after a fully watched video delivered a token
                if (token != null)
                    sendTaplighReward(rewardValue, token);
            }
        });
    }

    private void sendTaplighReward(String reward, String token) {

        // The token is checked with the SDK before the server hears of it, and only
        // TokenResult.SUCCESS leads on to the server call. Integer.parseInt throws
        // NumberFormatException if the reward value is not a decimal integer.
        tapligh.verifyToken(token, tokenResult -> {
            Log.i("Tapligh", "verifyToken -> " + String.valueOf(tokenResult));
            if (VerifyTokenListener.TokenResult.SUCCESS.equals(tokenResult)) {
                ServiceHelper.getInstance(getActivity()).sendTaplighReward(Integer.parseInt(reward), new ServiceHelper.IReceiverResult() {
                    @Override
                    public void onReceiveResult(StringBuffer message) {
                        Tools.hideLoading(getActivity());
                        super.onReceiveResult(message);
                    }

                    @Override
                    public void onReceiveJsResult(JSONObject jsonObject) {
                        // Success means a true "Result" flag. For a reward of "5", the badge
                        // screen shows the achieve_coins text formatted with "5", and the listener
                        // gets 5.
                        if (jsonObject.has("Result") && jsonObject.optBoolean("Result", false)) {
                            ActivityBadgeDetail.navigate(getActivity(), R.drawable.ic_coins, getString(R.string.achieve_coins), String.format(getString(R.string._achieve_coins), reward));
                            if (mOnAchievementListener != null)
                                mOnAchievementListener.onAchievement(Integer.parseInt(reward));
                        } else {
                            // A missing or false flag goes through onError, which hides loading
                            // and shows the error toast on the UI thread.
                            onError(null, getString(R.string.error_occurred));
                        }
                    }

                    @Override
                    public void beforeDo() {
                        Tools.showLoading(getActivity());
                    }

                    @Override
                    public void onError(JSONObject jsonObject, String message) {
                        System.out.println(message);
                        getActivity().runOnUiThread(() -> {
                            Tools.hideLoading(getActivity());
                            Tools.makeToast(getActivity(), message, Toast.LENGTH_SHORT, EnumToastType.TOAST_TYPE_ERROR);
                        });
                    }
                });
            } else {
                Tools.makeToast(getActivity(), getString(R.string.error_occurred), EnumToastType.TOAST_TYPE_ERROR);
            }
        });
    }

    /**
     * May be left unset. Every call site checks mOnAchievementListener for null before using it.
     */
    public void setOnAchievementListener(OnAchievementListener onAchievementListener) {
        mOnAchievementListener = onAchievementListener;
    }


    // Cafe Bazaar in-app billing

    private void initIAB() {
        String base64EncodedPublicKey = "YOUR_BAZAAR_RSA_PUBLIC_KEY";
        // Create the helper, passing it our context and the public key to verify signatures with
        Log.d(TAG, "Creating IAB helper.");
        // The helper is given the activity and the public key it uses to check purchase
        // signatures.
        mHelper = new IabHelper(getActivity(), base64EncodedPublicKey);

        // enable debug logging (for a production application, you should set this to false).
        mHelper.enableDebugLogging(false);

        // Start setup. This is asynchronous and the specified listener
        // will be called once setup completes.
        Log.d(TAG, "Starting setup.");
        // Setup is asynchronous. IABAvailable and the inventory query are only set once this
        // callback runs.
        mHelper.startSetup(new IabHelper.OnIabSetupFinishedListener() {
            public void onIabSetupFinished(IabResult result) {
                Log.d(TAG, "Setup finished.");

                // Recorded before the null check, so a failed setup leaves IABAvailable false and
                // later purchase taps show the store dialog.
                IABAvailable = result.isSuccess();
                if (!IABAvailable) {
                    Log.d(TAG, "Problem setting up in-app billing: " + result);
                    return;
                }

                // Have we been disposed of in the meantime? If so, quit.
                if (mHelper == null) return;

                // IAB is fully set up. Now, let's get an inventory of stuff we own.
                Log.d(TAG, "Setup successful. Querying inventory.");
                // The result arrives in mGotInventoryListener, which consumes a pack the user
                // already owns.
                mHelper.queryInventoryAsync(mGotInventoryListener);
            }
        });
    }

    // Listener that's called when we finish querying the items and subscriptions we own
    IabHelper.QueryInventoryFinishedListener mGotInventoryListener = new IabHelper.QueryInventoryFinishedListener() {
        // Hides the loading indicator on every path, including failure. Then it looks for an owned
        // purchase whose payload belongs to the current user.
        public void onQueryInventoryFinished(IabResult result, Inventory inventory) {
            Tools.hideLoading(getActivity());

            Log.d(TAG, "Query inventory finished.");

            // Have we been disposed of in the meantime? If so, quit.
            if (mHelper == null) return;

            // Is it a failure?
            if (result.isFailure()) {
                Log.d(TAG, "Failed to query inventory: " + result);
                return;
            }

            Log.d(TAG, "Query inventory was successful.");

			/*
             * Check for items we own. Notice that for each purchase, we check
			 * the developer payload to see if it's correct! See
			 * verifyDeveloperPayload().
			 */

            List<Purchase> purchases = inventory.getAllPurchases();
            // Only the first verified purchase is consumed in this pass, because the loop returns
            // right after starting it. Null entries and purchases made under another user are
            // skipped.
            for (Purchase p : purchases) {
                if (p != null && verifyDeveloperPayload(p)) {
                    Log.d(TAG, "We have coin pack. Consuming it...");
                    consumeBazaarCoinPack(p);
                    return;
                }
            }
            Log.d(TAG, "Initial inventory query finished; enabling main UI.");
        }
    };

    public void buyCoinPackFromCafeBazaar(String sku_id) {
        // Before setup succeeds, or after it fails, the user gets the dialog from checkBazaarApp
        // instead of a purchase flow.
        if (!IABAvailable) {
            checkBazaarApp();
            return;
        }

        if (mHelper != null) {
            // flagEndAsync is called first so the helper does not treat an earlier async operation
            // as still running when the new flow starts.
            mHelper.flagEndAsync();
            new Thread(new Runnable() {

                @Override
                public void run() {
                    Tools.showLoading(getActivity());
                    Log.d(TAG, "Launching purchase flow for coin pack " + sku_id);

                    // Binds the purchase to the signed-in user; a user id of 42 gives
                    // "coin_pack_42". verifyDeveloperPayload rebuilds the same string to accept
                    // the purchase later.
                    String payload = "coin_pack_" + Authentication.getInstance(getActivity()).getCurrentUserId();

                    // The store's result comes back through onActivityResult with
                    // REQUEST_CODE_BUY_SUB, which hands it to mHelper.handleActivityResult before
                    // this listener runs.
                    mHelper.launchPurchaseFlow(FragmentMyCoins.this, sku_id, REQUEST_CODE_BUY_SUB, new IabHelper.OnIabPurchaseFinishedListener() {
                        public void onIabPurchaseFinished(IabResult result, Purchase purchase) {
                            Log.d(TAG, "Purchase finished: " + result + ", purchase: " + purchase);

                            // if we were disposed of in the meantime, quit.
                            if (mHelper == null) return;
                            Tools.hideLoading(getActivity());
                            if (result.isFailure()) {
                                Log.d(TAG, "Error purchasing: " + result);
                                return;
                            }
                            // A purchase whose payload does not match the current user is neither
                            // consumed nor reported to the server.
                            if (!verifyDeveloperPayload(purchase)) {
                                Log.d(TAG, "Error purchasing. Authenticity verification failed.");
                                return;
                            }

                            Log.d(TAG, "Purchase successful.");

                            // Only the SKU that was tapped is consumed here. A different SKU in
                            // the result is left as is.
                            if (purchase.getSku().equals(sku_id)) {
                                //Consuming
                                consumeBazaarCoinPack(purchase);
                            }
                        }
                    }, payload);
                }
            }).start();
        }

    }
    /**
     * Shows one of two dialogs. If the store app is missing, confirm opens its download page and
     * cancel closes the dialog. If it is installed, only a confirm button is shown to explain that
     * billing is unavailable.
     */
    private void checkBazaarApp() {
        Dialog dialog = new Dialog(getActivity());
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        dialog.setContentView(R.layout.dialog_simple);
        dialog.setCanceledOnTouchOutside(true);
        if (!Tools.isPackageInstalled("com.farsitel.bazaar", getActivity().getPackageManager())) {
               TextView text =   dialog.findViewById(R.id.text);
               text.setText(R.string.cafebaaar_not_installed);
                dialog.findViewById(R.id.confirm).setOnClickListener(view -> {
                    String link = "http://getbazaar.com/fa";
                    Intent i = new Intent(Intent.ACTION_VIEW,
                            Uri.parse(link));
                    // Coming back from the download page reaches onActivityResult with
                    // INSTALL_CAFEBAZAAR, which runs billing setup again.
                    startActivityForResult(i, INSTALL_CAFEBAZAAR);
                    dialog.dismiss();
                });
                dialog.findViewById(R.id.cancel).setOnClickListener(view -> {
                    dialog.dismiss();
                });
        } else {
            TextView text =   dialog.findViewById(R.id.text);
            text.setText(R.string.iab_not_available);
            dialog.findViewById(R.id.confirm).setOnClickListener(view -> {
                dialog.dismiss();
            });
            dialog.findViewById(R.id.cancel).setVisibility(View.GONE);
        }
        dialog.show();
    }
    /**
     * Reports the purchase to the server first. Only a true "Result" reply leads to
     * consumeCoinPackCafeBazaar, so a failed server call leaves the purchase owned and it is found
     * again by a later inventory query.
     */
    private void consumeBazaarCoinPack(final Purchase purchase) {
        safeCall(new Command() {
            @Override
            public void onExecute() {
                ServiceHelper.getInstance(getActivity()).consumeBazaarCoinPack(purchase, new ServiceHelper.IReceiverResult() {

                    @Override
                    public void onReceiveJsResult(JSONObject jsonObject) {
                        if (jsonObject.has("Result") && jsonObject.optBoolean("Result", false)) {
                            consumeCoinPackCafeBazaar(purchase);
                        } else {
                            onError(null, getString(R.string.error_occurred));
                        }
                    }

                    @Override
                    public void beforeDo() {
                        Tools.showLoading(getActivity());
                    }

                    @Override
                    public void onError(JSONObject jsonObject, String message) {
                        System.out.println(message);
                        getActivity().runOnUiThread(() -> {
                            Tools.hideLoading(getActivity());
                            Tools.makeToast(getActivity(), message, Toast.LENGTH_SHORT, EnumToastType.TOAST_TYPE_ERROR);
                        });
                    }
                });
            }
        }, true);
    }

    /**
     * Consumes the purchase with the store once the server has accepted it. If mHelper is null, it
     * starts setup again and asks the user to retry instead.
     */
    public void consumeCoinPackCafeBazaar(final Purchase purchase) {
        safeCall(new Command() {
            @Override
            public void onExecute() {
                if (mHelper != null) {
                    mHelper.flagEndAsync();
                    mHelper.consumeAsync(purchase, new IabHelper.OnConsumeFinishedListener() {
                        public void onConsumeFinished(Purchase purchase, IabResult result) {
                            // The consume callback may run off the main thread, so the toasts and
                            // loading changes are posted to the UI thread.
                            getActivity().runOnUiThread(()-> {
                                Tools.hideLoading(getActivity());
                                Log.d(TAG, "Consumption finished. Purchase: " + purchase + ", result: " + result);

                                // if we were disposed of in the meantime, quit.
                                if (mHelper == null) return;

                                purchase.getSku();

                                if (result.isFailure()) {
                                    Log.d(TAG, "Error while consuming: " + result);
                                    Tools.makeToast(getActivity(), getString(R.string.error_consuming_coin_pack), Toast.LENGTH_SHORT, EnumToastType.TOAST_TYPE_ERROR);
                                    return;
                                }
                                Log.d(TAG, "Consumption successful. Provisioning.");
                                Tools.makeToast(getActivity(), getString(R.string.consuming_coin_pack_sucseed), Toast.LENGTH_SHORT, EnumToastType.TOAST_TYPE_SUCCESS);
                                // The listener is told of the achievement with 0 here, not a coin
                                // count, unlike the ad reward path, which passes the reward
                                // amount.
                                if (mOnAchievementListener != null)
                                    mOnAchievementListener.onAchievement(0);
                            });
                        }
                    });
                } else {
                    initIAB();
                    Tools.makeToast(getActivity(), getString(R.string.please_wait_and_try_again), Toast.LENGTH_SHORT, EnumToastType.TOAST_TYPE_ERROR);
                }
            }
        }, true);

    }

    /**
     * Verifies the developer payload of a purchase.
     */
    boolean verifyDeveloperPayload(Purchase p) {
        // Equality check against the current user's payload. A null payload or a purchase made
        // while another user was signed in returns false.
        String payload = p.getDeveloperPayload();
        // The payload is bound to the current user, the same one sent when launching the purchase flow.
        String richPayload = "coin_pack_" + Authentication.getInstance(getActivity()).getCurrentUserId();

        return richPayload.equals(payload);
    }

    @Override
    public void onDestroy() {
        Log.d(TAG, "Destroying helper.");
        // The helper is disposed only when setup succeeded. Setting it to null signals the pending
        // callbacks to stop.
        if (IABAvailable && mHelper != null) {
            mHelper.dispose();
            mHelper = null;

        }
        super.onDestroy();

    }

    @Override
    public void onResume() {
        // Setup runs only for the CAFEBAZAAR store and only when no helper exists, so resuming
        // does not create a second helper.
        if (Config.getStoreName(getActivity()).equals(EnumStoreName.CAFEBAZAAR.getValue())) {
            if (mHelper == null)
                initIAB();
        }
        super.onResume();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        Log.d(TAG, "onActivityResult(" + requestCode + "," + resultCode + "," + data);
        // Rebuilds the list after a link purchase. Because listItems is already filled, this
        // reuses the cached packs and sends no new request.
        if (requestCode == PURCHASE_COIN_PACK_BY_LINK) {
            loadCoinPacksFromServer();
        }
        // INSTALL_CAFEBAZAAR reruns setup. Any other code, including the link purchase code, is
        // offered to mHelper first, and a code it does not handle goes to super.
        if (requestCode == INSTALL_CAFEBAZAAR) {
            initIAB();
        }
        else if (mHelper != null && !mHelper.handleActivityResult(requestCode, resultCode, data)) {
            super.onActivityResult(requestCode, resultCode, data);
        } else {
            Log.d(TAG, "onActivityResult handled by IABUtil.");
        }
    }
}
