package lorlador.mobile.dani.entities;

/**
 * A page the user has read, queued in readPagesStack until it is sent to the server.
 */
public class ReadPageInfo {
    private int id;
    private int userId;
    private int pageId;
    private String userToken;

    public ReadPageInfo() {
    }

    public ReadPageInfo(int userId, int pageId, String userToken) {
        this.userId = userId;
        this.pageId = pageId;
        this.userToken = userToken;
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

    public int getPageId() {
        return pageId;
    }

    public void setPageId(int pageId) {
        this.pageId = pageId;
    }

    public String getUserToken() {
        return userToken;
    }

    public void setUserToken(String userToken) {
        this.userToken = userToken;
    }
}
