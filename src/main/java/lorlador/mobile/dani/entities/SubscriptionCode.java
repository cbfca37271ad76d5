package lorlador.mobile.dani.entities;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * A bought subscription code. status: 0 active, 1 used, 2 expired. The plan object is required.
 */
public class SubscriptionCode {
    public String code;
    public int status;
    public String expireDate;
    public Subscription subscription;

    public SubscriptionCode(JSONObject js) throws JSONException {
        code = js.optString("code");
        status = js.optInt("status");
        expireDate = js.optString("expire_date");
        subscription = new Subscription(js.getJSONObject("subscription"));
    }
}
