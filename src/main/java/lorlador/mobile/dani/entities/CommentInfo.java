package lorlador.mobile.dani.entities;

import org.json.JSONObject;

/**
 * One user comment on a book. Missing keys become "" or 0.
 */
public class CommentInfo {
    private String text;
    private float rate;
    private String date;
    private String userName;
    private String userPhoto;

    public CommentInfo(JSONObject js) {
        text = js.optString("text");
        rate = (float) js.optDouble("rate", 0);
        date = js.optString("date");
        userName = js.optString("user_name");
        userPhoto = js.optString("user_photo");
    }

    public String getText() {
        return text;
    }

    public float getRate() {
        return rate;
    }

    public String getDate() {
        return date;
    }

    public String getUserName() {
        return userName;
    }

    public String getUserPhoto() {
        return userPhoto;
    }
}
