// Stand-in for the Cafe Bazaar app's in-app billing service (com.farsitel.bazaar): answers as a store where nothing is
// paid. Billing is supported, no purchase is owned, every purchase ends cancelled by the user, and consuming fails
// because nothing is owned. Only tests may set `paid`: then a purchase succeeds with the token "stub-billing-<n>" and
// stays owned until consumed.
package com.farsitel.bazaar;

import android.content.Intent;

import org.json.JSONObject;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public final class BillingService {

    public static final int RESULT_OK = 0;
    public static final int RESULT_USER_CANCELED = 1;
    public static final int RESULT_ITEM_NOT_OWNED = 8;
    public static final String RESPONSE_CODE = "RESPONSE_CODE";
    public static final String INAPP_PURCHASE_DATA = "INAPP_PURCHASE_DATA";

    /** Set by tests only; the app never sets it. */
    public static volatile boolean paid = false;

    /** Owned, unconsumed purchases by purchase token. */
    private static final Map<String, JSONObject> owned = new LinkedHashMap<>();
    private static int lastToken = 0;

    private BillingService() {
    }

    public static int isBillingSupported(String packageName) {
        return RESULT_OK;
    }

    /** Purchase data (JSON) of every owned purchase of the package. */
    public static synchronized List<String> getPurchases(String packageName) {
        List<String> list = new ArrayList<>();
        for (JSONObject purchase : owned.values()) {
            if (packageName.equals(purchase.optString("packageName"))) list.add(purchase.toString());
        }
        return list;
    }

    /** The result the store's purchase screen returns: cancelled by the user unless paid. */
    public static synchronized Intent purchase(String packageName, String sku, String developerPayload) {
        Intent result = new Intent();
        if (!paid) {
            return result.putExtra(RESPONSE_CODE, RESULT_USER_CANCELED);
        }
        String token = "stub-billing-" + (++lastToken);
        Map<String, Object> data = new LinkedHashMap<>();
        data.put("packageName", packageName);
        data.put("productId", sku);
        data.put("purchaseTime", System.currentTimeMillis());
        data.put("developerPayload", developerPayload);
        data.put("purchaseToken", token);
        JSONObject purchase = new JSONObject(data);
        owned.put(token, purchase);
        return result.putExtra(RESPONSE_CODE, RESULT_OK).putExtra(INAPP_PURCHASE_DATA, purchase.toString());
    }

    public static synchronized int consumePurchase(String packageName, String purchaseToken) {
        return owned.remove(purchaseToken) != null ? RESULT_OK : RESULT_ITEM_NOT_OWNED;
    }
}
