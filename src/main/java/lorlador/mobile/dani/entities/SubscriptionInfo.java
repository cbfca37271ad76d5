package lorlador.mobile.dani.entities;

import org.json.JSONObject;

/**
 * The current user's subscription state as stored in the account's subscription_info.
 */
public class SubscriptionInfo {
    public String expireDate;
    public boolean isExpired;

    public SubscriptionInfo(JSONObject js) {
        expireDate = js.optString("expire_date");
        isExpired = js.optBoolean("is_expired");
    }
}
