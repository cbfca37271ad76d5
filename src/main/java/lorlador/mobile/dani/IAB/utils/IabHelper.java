package lorlador.mobile.dani.IAB.utils;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import androidx.fragment.app.Fragment;

import com.farsitel.bazaar.BillingService;

import org.json.JSONException;

/**
 * Cafe Bazaar in-app billing through the store's billing service: setup, the owned purchases, the purchase flow and
 * consuming. Every listener is called on the main thread. One asynchronous operation runs at a time; flagEndAsync
 * clears a stale one. Purchase signatures are not checked.
 */
public class IabHelper {
    public static final int BILLING_RESPONSE_RESULT_OK = BillingService.RESULT_OK;
    public static final int IABHELPER_BAD_RESPONSE = -1002;
    public static final int IABHELPER_USER_CANCELLED = -1005;
    private static final String TAG = "IabHelper";

    private final Context mContext;
    private final Handler mHandler = new Handler(Looper.getMainLooper());
    private boolean mDebugLog = false;
    private boolean mAsyncInProgress = false;
    private String mAsyncOperation = "";
    private int mRequestCode;
    private OnIabPurchaseFinishedListener mPurchaseListener;

    public interface OnIabSetupFinishedListener {
        void onIabSetupFinished(IabResult result);
    }

    public interface QueryInventoryFinishedListener {
        void onQueryInventoryFinished(IabResult result, Inventory inventory);
    }

    public interface OnIabPurchaseFinishedListener {
        void onIabPurchaseFinished(IabResult result, Purchase purchase);
    }

    public interface OnConsumeFinishedListener {
        void onConsumeFinished(Purchase purchase, IabResult result);
    }

    /**
     * The public key would verify purchase signatures, which this helper does not check.
     */
    public IabHelper(Context ctx, String base64PublicKey) {
        mContext = ctx.getApplicationContext();
    }

    public void enableDebugLogging(boolean enable) {
        mDebugLog = enable;
    }

    public void startSetup(final OnIabSetupFinishedListener listener) {
        mHandler.post(() -> {
            int response = BillingService.isBillingSupported(mContext.getPackageName());
            logDebug("Billing support response: " + response);
            listener.onIabSetupFinished(new IabResult(response,
                    response == BILLING_RESPONSE_RESULT_OK ? "Setup successful." : "Billing not supported."));
        });
    }

    /**
     * A purchase flow still running when the helper is disposed reports nothing.
     */
    public void dispose() {
        logDebug("Disposing.");
        mPurchaseListener = null;
        flagEndAsync();
    }

    public void queryInventoryAsync(final QueryInventoryFinishedListener listener) {
        flagStartAsync("refresh inventory");
        mHandler.post(() -> {
            IabResult result = new IabResult(BILLING_RESPONSE_RESULT_OK, "Inventory refresh successful.");
            Inventory inventory = null;
            try {
                inventory = queryInventory();
            } catch (IabException e) {
                result = e.getResult();
            }
            flagEndAsync();
            listener.onQueryInventoryFinished(result, inventory);
        });
    }

    private Inventory queryInventory() throws IabException {
        Inventory inventory = new Inventory();
        try {
            for (String data : BillingService.getPurchases(mContext.getPackageName())) {
                inventory.addPurchase(new Purchase(data));
            }
        } catch (JSONException e) {
            throw new IabException(IABHELPER_BAD_RESPONSE, "Error parsing JSON response while refreshing inventory.", e);
        }
        return inventory;
    }

    public void launchPurchaseFlow(Activity act, String sku, int requestCode, OnIabPurchaseFinishedListener listener, String extraData) {
        launchPurchaseFlow(sku, requestCode, listener, extraData);
    }

    public void launchPurchaseFlow(Fragment fragment, String sku, int requestCode, OnIabPurchaseFinishedListener listener, String extraData) {
        launchPurchaseFlow(sku, requestCode, listener, extraData);
    }

    /**
     * The store answers the purchase with the result its purchase screen returns, which goes through
     * handleActivityResult as an activity result would.
     */
    private void launchPurchaseFlow(String sku, final int requestCode, OnIabPurchaseFinishedListener listener, String extraData) {
        flagStartAsync("launchPurchaseFlow");
        logDebug("Purchasing " + sku + ", request code " + requestCode);
        final Intent data = BillingService.purchase(mContext.getPackageName(), sku, extraData);
        final int resultCode = data.getIntExtra(BillingService.RESPONSE_CODE, BILLING_RESPONSE_RESULT_OK) == BILLING_RESPONSE_RESULT_OK
                ? Activity.RESULT_OK : Activity.RESULT_CANCELED;
        mRequestCode = requestCode;
        mPurchaseListener = listener;
        mHandler.post(() -> handleActivityResult(requestCode, resultCode, data));
    }

    /**
     * Returns false when the result is not the answer to a running purchase flow.
     */
    public boolean handleActivityResult(int requestCode, int resultCode, Intent data) {
        if (requestCode != mRequestCode || mPurchaseListener == null) return false;
        OnIabPurchaseFinishedListener listener = mPurchaseListener;
        mPurchaseListener = null;
        flagEndAsync();

        String purchaseData = data == null ? null : data.getStringExtra(BillingService.INAPP_PURCHASE_DATA);
        if (resultCode != Activity.RESULT_OK || purchaseData == null) {
            logDebug("Purchase canceled, result code " + resultCode);
            listener.onIabPurchaseFinished(new IabResult(IABHELPER_USER_CANCELLED, "User canceled."), null);
            return true;
        }
        Purchase purchase;
        try {
            purchase = new Purchase(purchaseData);
        } catch (JSONException e) {
            listener.onIabPurchaseFinished(new IabResult(IABHELPER_BAD_RESPONSE, "Failed to parse purchase data."), null);
            return true;
        }
        listener.onIabPurchaseFinished(new IabResult(BILLING_RESPONSE_RESULT_OK, "Success"), purchase);
        return true;
    }

    public void consumeAsync(final Purchase purchase, final OnConsumeFinishedListener listener) {
        flagStartAsync("consume");
        mHandler.post(() -> {
            int response = BillingService.consumePurchase(mContext.getPackageName(), purchase.getToken());
            flagEndAsync();
            listener.onConsumeFinished(purchase, new IabResult(response,
                    (response == BILLING_RESPONSE_RESULT_OK ? "Successful consume of sku " : "Error consuming sku ") + purchase.getSku()));
        });
    }

    public void flagEndAsync() {
        mAsyncInProgress = false;
    }

    private void flagStartAsync(String operation) {
        if (mAsyncInProgress) {
            throw new IllegalStateException("Can't start async operation (" + operation
                    + ") because another async operation (" + mAsyncOperation + ") is in progress.");
        }
        mAsyncOperation = operation;
        mAsyncInProgress = true;
    }

    private void logDebug(String msg) {
        if (mDebugLog) Log.d(TAG, msg);
    }
}
