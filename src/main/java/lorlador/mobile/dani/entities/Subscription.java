package lorlador.mobile.dani.entities;

import org.json.JSONObject;

/**
 * A subscription plan. price is in toman; skuId is the store product id and link the web
 * purchase page.
 */
public class Subscription {
    public int id;
    public String title;
    public int days;
    public int maxChildren;
    public int price;
    public String skuId;
    public String link;
    public boolean isOffer;

    public Subscription(JSONObject js) {
        id = js.optInt("id");
        title = js.optString("title");
        days = js.optInt("days");
        maxChildren = js.optInt("max_children");
        price = js.optInt("price");
        skuId = js.optString("sku_id");
        link = js.optString("link");
        isOffer = js.optBoolean("is_offer");
    }
}
