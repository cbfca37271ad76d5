/*
 * Holds an offline copy of a book as two JSON texts, a details object and a pages array, together
 * with the product and user they belong to. toObject fills the fields from one JSON string, and
 * getJsDetails and getJsPages parse the stored texts each time they are called.
 */
package lorlador.mobile.dani.entities;

import lorlador.mobile.eaf.db.Info;

import org.json.JSONArray;
import org.json.JSONObject;

public class OfflineBookInfo extends Info {

    private int id;
    private int productId;
    private String strDetails;
    private int userId;
    private String strPages;

    /**
     * Reads productId, userId, jsDetails and jsPages; id is not set here. Missing keys give 0 or
     * an empty string, and text that is not a JSON object is caught before any field changes.
     */
    @Override
    protected void toObject(String jsonContent) {
        try {
            JSONObject js = new JSONObject(jsonContent);
            productId = js.optInt("productId");
            userId = js.optInt("userId");
            strDetails = js.optString("jsDetails");
            strPages = js.optString("jsPages");
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    protected void toObjectByXml(String xml) {

    }

    @Override
    public String toJSONString() {
        return null;
    }

    @Override
    public String toXMLString() {
        return null;
    }

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public int getProductId() {
        return productId;
    }

    public void setProductId(int productId) {
        this.productId = productId;
    }

    public String getStrDetails() {
        return strDetails;
    }

    public void setStrDetails(String strDetails) {
        this.strDetails = strDetails;
    }

    /**
     * Parses strDetails anew on each call, so edits to the returned object are not stored back;
     * returns null when the text is empty, null or not a JSON object.
     */
    public JSONObject getJsDetails() {
        try {
            return new JSONObject(strDetails);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }

    public int getUserId() {
        return userId;
    }

    public void setUserId(int userId) {
        this.userId = userId;
    }

    public String getStrPages() {
        return strPages;
    }

    public void setStrPages(String strPages) {
        this.strPages = strPages;
    }

    /**
     * Same rules as getJsDetails, but the text must be a JSON array.
     */
    public JSONArray getJsPages() {
        try {
            return new JSONArray(strPages);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }
}
