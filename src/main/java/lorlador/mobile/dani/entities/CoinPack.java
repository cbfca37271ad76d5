package lorlador.mobile.dani.entities;

import org.json.JSONObject;

/**
 * A coin pack for sale: skuId for the store purchase, link for the web purchase.
 */
public class CoinPack {
    public int coinCount;
    public int price;
    public String imageUrl;
    public String skuId;
    public String link;

    public CoinPack(JSONObject js) {
        coinCount = js.optInt("coin_count");
        price = js.optInt("price");
        imageUrl = js.optString("image");
        skuId = js.optString("sku_id");
        link = js.optString("link");
    }
}
