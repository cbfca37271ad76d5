package lorlador.mobile.dani.authentication;

/**
 * One row of the userLog table: a log key (login, app start/stop) with its value, description,
 * time and user.
 */
public class UserLogInfo {
    public static final String KEY_LOGIN = "login";
    public static final String KEY_START_APP = "start_app";
    public static final String KEY_STOP_APP = "stop_app";

    private int id;
    private String logKey;
    private String logValue;
    private String logDescription;
    private String logDateTime;
    private int userId;

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public String getLogKey() {
        return logKey;
    }

    public void setLogKey(String logKey) {
        this.logKey = logKey;
    }

    public String getLogValue() {
        return logValue;
    }

    public void setLogValue(String logValue) {
        this.logValue = logValue;
    }

    public String getLogDescription() {
        return logDescription;
    }

    public void setLogDescription(String logDescription) {
        this.logDescription = logDescription;
    }

    public String getLogDateTime() {
        return logDateTime;
    }

    public void setLogDateTime(String logDateTime) {
        this.logDateTime = logDateTime;
    }

    public int getUserId() {
        return userId;
    }

    public void setUserId(int userId) {
        this.userId = userId;
    }
}
