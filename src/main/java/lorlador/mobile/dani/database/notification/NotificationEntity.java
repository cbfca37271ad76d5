package lorlador.mobile.dani.database.notification;

import org.json.JSONObject;

/**
 * One inbox notification (table `notification`). id is the server's message id, or a local id for
 * notifications the app raises itself. seen and archived are kept only on the device.
 */
public class NotificationEntity {
    private int id;
    private int userId;
    private int type;
    private String title;
    private String text;
    private String htmlText;
    private long createDate;
    private boolean seen;
    private boolean archived;

    public NotificationEntity() {
    }

    /**
     * Reads one entry of Inbox.Messages/list. Missing keys become 0 or "".
     */
    public NotificationEntity(JSONObject js) {
        id = js.optInt("id");
        userId = js.optInt("user_id");
        type = js.optInt("type");
        title = js.optString("title");
        text = js.optString("text");
        htmlText = js.optString("html_text");
        createDate = js.optLong("create_date");
    }

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public int getUserId() {
        return userId;
    }

    public void setUserId(int userId) {
        this.userId = userId;
    }

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getText() {
        return text;
    }

    public void setText(String text) {
        this.text = text;
    }

    public String getHtmlText() {
        return htmlText;
    }

    public void setHtmlText(String htmlText) {
        this.htmlText = htmlText;
    }

    /**
     * Milliseconds since the epoch.
     */
    public long getCreateDate() {
        return createDate;
    }

    public void setCreateDate(long createDate) {
        this.createDate = createDate;
    }

    public boolean isSeen() {
        return seen;
    }

    public void setSeen(boolean seen) {
        this.seen = seen;
    }

    public boolean isArchived() {
        return archived;
    }

    public void setArchived(boolean archived) {
        this.archived = archived;
    }
}
