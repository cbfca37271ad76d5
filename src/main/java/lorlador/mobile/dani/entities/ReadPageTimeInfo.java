package lorlador.mobile.dani.entities;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Seconds spent reading one book, queued in readPagesTimeStack until sent as a book_stack entry.
 */
public class ReadPageTimeInfo {
    private int id;
    private int userId;
    private int bookId;
    private String readTime;
    private String userToken;

    public void setId(int id) {
        this.id = id;
    }

    public int getUserId() {
        return userId;
    }

    public void setUserId(int userId) {
        this.userId = userId;
    }

    public int getBookId() {
        return bookId;
    }

    public void setBookId(int bookId) {
        this.bookId = bookId;
    }

    public String getReadTime() {
        return readTime;
    }

    public void setReadTime(String readTime) {
        this.readTime = readTime;
    }

    public String getUserToken() {
        return userToken;
    }

    public void setUserToken(String userToken) {
        this.userToken = userToken;
    }

    public JSONObject toJsonObject() {
        JSONObject js = new JSONObject();
        try {
            js.put("book_id", bookId);
            js.put("read_time", readTime);
            js.put("user_token", userToken);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return js;
    }
}
