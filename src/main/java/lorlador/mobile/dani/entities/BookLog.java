/*
 * Holds one book record together with its reading-progress data, built from a JSON object and
 * turned back into one. The JSON constructor copies each known key into a field and keeps the
 * whole input text in jsDetails. toJsonObject rebuilds a JSON object from the fields and
 * overwrites jsDetails with that text. Both use the same key names for the catalogue data, so that
 * data survives a round trip, but the progress keys read by the constructor are not written back.
 * Most values, counts included, are kept as strings just as the JSON gives them.
 */
package lorlador.mobile.dani.entities;

import org.json.JSONObject;

public class BookLog {


    private int id;
    private String name;
    private String imageUrl;
    /**
     * -1 marks an unknown size and stays only when the JSON has no image_info object; if
     * image_info exists but lacks a key, optInt gives 0 instead.
     */
    private int width = -1;
    private int height = -1;
    private String downloadLink;
    private String description;
    /**
     * Raw JSON text of the record, set by the JSON constructor and replaced on each toJsonObject
     * call; it has no setter.
     */
    private String jsDetails;
    private String price;
    private String available;
    private String sales;
    private String reshare;
    private String like;
    private String view;
    private boolean isLiked;
    private boolean isLeftToRight;
    private String writer;
    private String ageRange;
    /**
     * Set only through setSelected; no JSON key maps to it.
     */
    private boolean selected;
    private String readPercent;
    private String totalPage;
    private String time;
    private String date;
    private String totalTime;
    /**
     * Set only through setDateTime; no JSON key maps to it.
     */
    private boolean isDateTime;

    public BookLog() {
    }

    /**
     * Missing keys fall back to the org.json defaults: 0 for ints, an empty string for strings and
     * false for booleans. If js itself is null, js.toString() throws, the exception is caught and
     * every field keeps its default.
     */
    public BookLog(JSONObject js){
        try {
            jsDetails = js.toString();
            id = js.optInt("id");
            name = js.optString("title");
            imageUrl = js.optString("image");
            downloadLink = js.optString("download_link");
            description = js.optString("description");
            price = js.optString("price");
            available = js.optString("available");
            sales = js.optString("sales");
            reshare = js.optString("reshare");
            like = js.optString("like");
            view = js.optString("view");
            isLiked = js.optBoolean("is_liked");
            isLeftToRight = js.optBoolean("left_to_right");
            writer = js.optString("writer");
            ageRange = js.optString("age_range");
            // Size is nested under image_info, so {"image_info":{"width":300}} gives width 300 and
            // height 0.
            JSONObject js_info = js.optJSONObject("image_info");
            if(js_info != null){
                width = js_info.optInt("width");
                height = js_info.optInt("height");
            }
            // Reading-progress values; toJsonObject does not write these keys, so a BookLog
            // rebuilt from its output has them as empty strings.
            readPercent = js.optString("percent");
            totalPage = js.optString("pages");
            time = js.optString("read_time");
            date = js.optString("date");
            totalTime = js.optString("total_read_in_day");
        }catch (Exception e){
            e.printStackTrace();
        }
    }

    /**
     * Builds the object from the current fields and also caches its text in jsDetails, so
     * getJsDetails afterwards reflects edits made through setters. With org.json, putting a null
     * value removes the key, so null string fields are left out rather than written as null.
     * Returns null if a put throws, and jsDetails then keeps its old value.
     */
    public JSONObject toJsonObject(){
        try {
            JSONObject js = new JSONObject();
            js.put("id",id);
            js.put("title",name);
            js.put("image",imageUrl);
            js.put("download_link",downloadLink);
            js.put("description",description);
            js.put("price",price);
            js.put("available",available);
            js.put("sales",sales);
            js.put("reshare",reshare);
            js.put("like",like);
            js.put("view",view);
            js.put("is_liked",isLiked);
            js.put("left_to_right",isLeftToRight);
            js.put("writer",writer);
            js.put("age_range",ageRange);
            // Width and height are always written inside image_info, -1 included, so a BookLog
            // rebuilt from this object keeps the same size even when it is unknown.
            JSONObject js_info = new JSONObject();
            js_info.put("width",width);
            js_info.put("height",height);
            js.put("image_info",js_info);
            jsDetails = js.toString();
            return js;
        }catch (Exception e){
            e.printStackTrace();
        }
        return null;
    }

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getImageUrl() {
        return imageUrl;
    }

    public void setImageUrl(String imageUrl) {
        this.imageUrl = imageUrl;
    }

    public String getDownloadLink() {
        return downloadLink;
    }

    public void setDownloadLink(String downloadLink) {
        this.downloadLink = downloadLink;
    }

    public String getDescription() {
        return description;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public String getPrice() {
        return price;
    }

    public void setPrice(String price) {
        this.price = price;
    }

    public String getAvailable() {
        return available;
    }

    public void setAvailable(String available) {
        this.available = available;
    }

    public String getSales() {
        return sales;
    }

    public void setSales(String sales) {
        this.sales = sales;
    }

    public String getReshare() {
        return reshare;
    }

    public void setReshare(String reshare) {
        this.reshare = reshare;
    }

    public String getLike() {
        return like;
    }

    public void setLike(String like) {
        this.like = like;
    }

    public String getView() {
        return view;
    }

    public void setView(String view) {
        this.view = view;
    }

    public boolean isLiked() {
        return isLiked;
    }

    public void setLiked(boolean liked) {
        isLiked = liked;
    }

    public String getWriter() {
        return writer;
    }

    public void setWriter(String writer) {
        this.writer = writer;
    }

    public String getAgeRange() {
        return ageRange;
    }

    public void setAgeRange(String ageRange) {
        this.ageRange = ageRange;
    }

    /**
     * Returns the last JSON text seen: the constructor input or the output of the latest
     * toJsonObject call; null for an instance made with the no-argument constructor until
     * toJsonObject runs.
     */
    public String getJsDetails() {
        return jsDetails;
    }

    public boolean isSelected() {
        return selected;
    }

    public void setSelected(boolean selected) {
        this.selected = selected;
    }

    public int getWidth() {
        return width;
    }

    public void setWidth(int width) {
        this.width = width;
    }

    public int getHeight() {
        return height;
    }

    public void setHeight(int height) {
        this.height = height;
    }

    public boolean isLeftToRight() {
        return isLeftToRight;
    }

    public void setLeftToRight(boolean leftToRight) {
        isLeftToRight = leftToRight;
    }

    public String getDate() {
        return date;
    }

    public void setDate(String date) {
        this.date = date;
    }

    public String getTime() {
        return time;
    }

    public void setTime(String time) {
        this.time = time;
    }

    public boolean isDateTime() {
        return isDateTime;
    }

    public void setDateTime(boolean dateTime) {
        isDateTime = dateTime;
    }

    public String getTotalTime() {
        return totalTime;
    }

    public void setTotalTime(String totalTime) {
        this.totalTime = totalTime;
    }

    public String getTotalPage() {
        return totalPage;
    }

    public void setTotalPage(String totalPage) {
        this.totalPage = totalPage;
    }

    public String getReadPercent() {
        return readPercent;
    }

    public void setReadPercent(String readPercent) {
        this.readPercent = readPercent;
    }
}
