/*
 * Book wraps a book record from JSON: initBooks copies fields into private state, keeps the raw
 * input text in jsDetails, and maps a specific price label to the sentinel "-1" that isFreeBook
 * later tests. toJsonObject writes the fields back, using some key names that differ from those
 * initBooks reads, and replaces jsDetails with that output. Publisher, writer and age-range tag
 * arrays become joined display strings, and the Activity overloads turn each publisher or writer
 * name into a bold, cyan, underlined, clickable span that opens ActivityVerticalBookList for that
 * tag. The remaining members are plain accessors.
 */
package lorlador.mobile.dani.entities;

import android.app.Activity;
import android.graphics.Color;
import android.graphics.Typeface;
import android.text.SpannableString;
import android.text.style.ClickableSpan;
import android.text.style.ForegroundColorSpan;
import android.text.style.StyleSpan;
import android.text.style.UnderlineSpan;
import android.view.View;

import lorlador.mobile.dani.ActivityVerticalBookList;
import lorlador.mobile.dani.R;
import lorlador.mobile.eaf.utility.Utils;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class Book {
    private int id;
    private String name;
    private String imageUrl;
    private String downloadLink;
    private String description;
    private String price;
    private String available;
    private String sales;
    private String reshare;
    private String like;
    private String view;
    private boolean isLiked;
    private float rate;
    private boolean selected;
    private String jsDetails;
    /**
     * width and height stay -1 when the record has no image_info object.
     */
    private int width = -1;
    private int height = -1;
    private boolean isLeftToRight;
    private boolean isAudioBook;
    /**
     * Not read from JSON; set only through setPages.
     */
    private JSONArray jsPages;
    private boolean isFinished;
    /**
     * Empty unless file_attach holds an f_link.
     */
    private String demoAudio = "";
    private JSONArray writers;
    private JSONArray publishers;
    private JSONArray ageRanges;

    public Book() {
    }
    public Book(String bookStr) {
        try {
            initBooks(new JSONObject(bookStr));
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }
    public Book(JSONObject job) {
        initBooks(job);
    }

    /**
     * rate comes from Float.valueOf on the "rate" text, so an empty or non-numeric value throws
     * NumberFormatException into the outer catch, leaving isLiked, demoAudio, the direction and
     * audio flags, the tag arrays and the image size at their defaults.
     */
    private void initBooks(JSONObject job) {
        try {
            // The untouched input text is kept so callers can get the full record back via
            // getJsDetails.
            jsDetails = job.toString();
            id = job.optInt("id");
            name = job.optString("title");
            imageUrl = job.optString("image");
            downloadLink = job.optString("download_link");
            description = job.optString("description");
            price = job.optString("price");
            // This exact label is replaced by "-1", the value isFreeBook checks.
            if (price.equals("رایگان"))
                price = "-1";
            available = job.optString("available");
            sales = job.optString("sales");
            reshare = job.optString("reshare");
            like = job.optString("like");
            view = job.optString("view");
            rate = Float.valueOf(job.optString("rate"));
            isLiked = job.optBoolean("is_liked");
            JSONObject dafJO = job.optJSONObject("file_attach");
            if (dafJO != null && dafJO.has("f_link")) {
                demoAudio = dafJO.optString("f_link");
            }
            // Inner catch lets these optional fields fail without skipping the image size below.
            try {
                isLeftToRight = job.optString("da_ltr").equals("1");
                // A book counts as audio when its tags text contains either of two tag phrases.
                isAudioBook = job.optString("tags").contains("کتاب صوتی") ||
                        job.optString("tags").contains("کتاب گویا");
                publishers = job.optJSONArray("eb_publisher");
                writers = job.optJSONArray("eb_writer");
                ageRanges = job.optJSONArray("eb_age");
            } catch (Exception ignored) {
            }
            JSONObject imageInfo = job.optJSONObject("image_info");
            if (imageInfo != null) {
                width = imageInfo.optInt("width");
                height = imageInfo.optInt("height");
            }

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Besides returning the object, this overwrites jsDetails with the new serialization; returns
     * null on any exception.
     */
    public JSONObject toJsonObject() {
        try {
            JSONObject object = new JSONObject();
            object.put("id", id);
            object.put("title", name);
            object.put("image", imageUrl);
            object.put("download_link", downloadLink);
            object.put("description", description);
            object.put("price", price);
            object.put("available", available);
            object.put("sales", sales);
            object.put("reshare", reshare);
            object.put("like", like);
            object.put("view", view);
            object.put("is_liked", isLiked);
            object.put("left_to_right", isLeftToRight);
            object.put("is_audio_book", isAudioBook);
            object.put("publisher", publishers);
            object.put("writer", writers);
            object.put("rate", rate);
            object.put("age_range", ageRanges);

            JSONObject jSize = new JSONObject();
            jSize.put("width", width);
            jSize.put("height", height);
            object.put("image_info", jSize);
            jsDetails = object.toString();
            return object;
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }

    // region --- Getters & Setters ---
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

    public void setLike(String like) { this.like = like; }

    public String getView() {
        return view;
    }

    public void setView(String view) { this.view = view; }

    public boolean isLiked(){
        return isLiked;
    }
    public void setLiked(boolean newState) {
        isLiked = newState;
    }

    /**
     * Joins tag_name values with " - ", so publishers A and B give "A - B". A null array gives "",
     * but an empty array gives null because res is never set.
     */
    public String getPublisher() {
        if (publishers == null)
            return "";
        String res = null;
        for (int k = 0; k < publishers.length(); k++) {
            if (res == null)
                res = publishers.optJSONObject(k).optString("tag_name");
            else
                res += " - " + publishers.optJSONObject(k).optString("tag_name");
        }

        return res;
    }

    /**
     * Uses "-" when the joined name is null or the text "null". Each publisher name is located
     * with indexOf, the first occurrence in the formatted string, and that range gets bold, cyan,
     * underline and a click handler that navigates with the row's tag_id.
     */
    public SpannableString getPublisher(Activity context) {
        String pName = getPublisher();
        if (pName == null || pName.equals("null")){
            pName = "-";
        }
        final String titlePublisher = String.format(context.getString(R.string._publisher),pName);
        final SpannableString content = new SpannableString(titlePublisher);
        for (int k = 0; k < publishers.length(); k++) {
            final JSONObject row = publishers.optJSONObject(k);
            final String publisherName = row.optString("tag_name");
            int start = titlePublisher.indexOf(publisherName);
            content.setSpan(new StyleSpan(Typeface.BOLD), start, start + publisherName.length(), 0);
            content.setSpan(new ForegroundColorSpan(Color.CYAN), start, start + publisherName.length(), 0);
            content.setSpan(new UnderlineSpan(), start, start + publisherName.length(), 0);
            content.setSpan(new ClickableSpan() {
                @Override
                public void onClick(View view) {
                    ActivityVerticalBookList.navigate(context, publisherName, null, row.optString("tag_id"));
                }
            }, start, start + publisherName.length(), 0);
        }
        return content;
    }

    /**
     * Same joining as getPublisher: "" for a null array, null for an empty one.
     */
    public String getWriter() {
        if (writers == null)
            return "";
        String res = null;
        for (int k = 0; k < writers.length(); k++) {
            if (res == null)
                res = writers.optJSONObject(k).optString("tag_name");
            else
                res += " - " + writers.optJSONObject(k).optString("tag_name");
        }

        return res;
    }

    /**
     * Formats the joined writer names into the _writer string, then styles and links each name at
     * its first occurrence the same way as the publisher spans.
     */
    public SpannableString getWriter(Activity context) {
        final String titleWriter = String.format(context.getString(R.string._writer), getWriter());
        final SpannableString content = new SpannableString(titleWriter);
        for (int k = 0; k < writers.length(); k++) {
            final JSONObject row = writers.optJSONObject(k);
            final String writerName = row.optString("tag_name");
            int start = titleWriter.indexOf(writerName);
            content.setSpan(new StyleSpan(Typeface.BOLD), start, start + writerName.length(), 0);
            content.setSpan(new ForegroundColorSpan(Color.CYAN), start, start + writerName.length(), 0);
            content.setSpan(new UnderlineSpan(), start, start + writerName.length(), 0);
            content.setSpan(new ClickableSpan() {
                @Override
                public void onClick(View view) {
                    ActivityVerticalBookList.navigate(context, writerName, null, row.optString("tag_id"));
                }
            }, start, start + writerName.length(), 0);
        }
        return content;
    }


    /**
     * One entry gives its name; two or more give first and last joined, so "3", "5", "7" give "3 -
     * 7"; a null or empty array gives "".
     */
    public String getAgeRange() {
        if (ageRanges == null)
            return "";
        String ageRangeTitle = "";
        if (ageRanges.length() == 1) {
            ageRangeTitle = ageRanges.optJSONObject(0).optString("tag_name");
        } else if (ageRanges.length() >= 2) {
            ageRangeTitle = ageRanges.optJSONObject(0).optString("tag_name") + " - " +
                    ageRanges.optJSONObject(ageRanges.length() - 1).optString("tag_name");
        }
        return ageRangeTitle;
    }

    /**
     * Holds the raw input from initBooks or the latest toJsonObject output.
     */
    public String getJsDetails(){
        return jsDetails;
    }
    public boolean isSelected() { return selected; }
    public void setSelected(boolean selected) { this.selected = selected; }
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
    public boolean isLeftToRight(){
        return isLeftToRight;
    }
    public void setLeftToRight(boolean isLeftToRight) {
        this.isLeftToRight = isLeftToRight;
    }
    public boolean isAudioBook(){
        return isAudioBook;
    }
    public JSONArray getPages() {
        return jsPages;
    }
    public void setPages(JSONArray jsPages) {
        this.jsPages = jsPages;
    }
    public boolean isFinished(){
        return isFinished;
    }
    public void setFinished(boolean isFinished) {
        this.isFinished = isFinished;
    }
    public String getDemoAudio() {
        return demoAudio;
    }
    public void setDemoAudio(String demoAudio) {
        this.demoAudio = demoAudio;
    }
    public float getRate(){
        return rate;
    }
    public void setRate(float rate) {
        this.rate = rate;
    }
    // endregion
    public boolean isFreeBook() {
        return Utils.toInt32(price,0) == -1;
    }
}
