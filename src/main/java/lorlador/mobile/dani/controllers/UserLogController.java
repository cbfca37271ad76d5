package lorlador.mobile.dani.controllers;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;

import lorlador.mobile.dani.authentication.UserLogInfo;
import lorlador.mobile.dani.utils.Utils;
import lorlador.mobile.eaf.db.Controller;

import java.util.ArrayList;
import java.util.List;

/**
 * UserLogController class use to work with userLog table in sqlite database
 */
public class UserLogController extends Controller {

    /**
     * userLog table - table name
     */
    private final String TABLE_NAME = "userLog";
    /**
     * userLog table - column id
     */
    private final String KEY_ID = "id";
    /**
     * userLog table - column logKey
     */
    private final String KEY_LOGKEY = "logKey";
    /**
     * userLog table - column logValue
     */
    private final String KEY_LOGVALUE = "logValue";
    /**
     * userLog table - column logDescription
     */
    private final String KEY_LOGDESCRIPTION = "logDescription";
    /**
     * userLog table - column logDatetime
     */
    private final String KEY_LOGDATETIME = "logDatetime";
    /**
     * userLog table - column userId
     */
    private final String KEY_USERID = "userId";
    private static UserLogController userLogController;

    /**
     * Query buffer filled by addToListByCursor. Each reader swaps in a new list so results do not
     * accumulate.
     */
    private List<UserLogInfo> plist = new ArrayList<UserLogInfo>();

    /**
     * public constructor
     *
     * @param context context
     */
    public UserLogController(Context context) {
        super(context);
    }

    /**
     * get instance of UserLogController
     *
     * @param context context
     *
     * @return UserLogController
     */
    public static UserLogController getInstance(Context context) {
        // Created once. The context passed on the first call is kept for all later calls.
        if (userLogController == null) {
            userLogController = new UserLogController(context);
        }
        return userLogController;
    }

    /* (non-Javadoc)
     * @see lorlador.mobile.eaf.db.Controller#setInfoByCursor(android.database.Cursor)
     */
    @Override
    protected UserLogInfo setInfoByCursor(Cursor cursor) {
        UserLogInfo info = new UserLogInfo();
        // Positions follow getColumsArray. The queries below that list columns explicitly use the
        // same order.
        info.setId(Integer.parseInt(cursor.getString(0)));
        info.setLogKey(cursor.getString(1));
        info.setLogValue(cursor.getString(2));
        info.setLogDescription(cursor.getString(3));
        info.setLogDateTime(cursor.getString(4));
        info.setUserId(cursor.getInt(5));
        return info;
    }

    @Override
    protected void addToListByCursor(Cursor cursor) {
        plist.add(setInfoByCursor(cursor));
    }

    /**
     * insert a log record
     *
     * @param info UserLogInfo
     *
     * @return row id
     */
    public long add(UserLogInfo info) {
        // id is not set, so the database assigns it.
        ContentValues values = new ContentValues();
        values.put(KEY_LOGKEY, info.getLogKey());
        values.put(KEY_LOGVALUE, info.getLogValue());
        values.put(KEY_LOGDESCRIPTION, info.getLogDescription());
        values.put(KEY_LOGDATETIME, info.getLogDateTime());
        values.put(KEY_USERID, info.getUserId());
        return insertRow(TABLE_NAME, values);
    }

    /**
     * get user log by id
     *
     * @param id id
     *
     * @return UserLogInfo
     */
    public UserLogInfo getById(long id) {
        // Returns the first matching row, or null when none match.
        getAllRows(TABLE_NAME, KEY_ID + "=?", new String[] { id + "" });
        List<UserLogInfo> plist = this.plist;
        this.plist = new ArrayList<UserLogInfo>();
        if (plist == null || plist.size() == 0) {
            return null;
        } else {
            return plist.get(0);
        }
    }

    /* (non-Javadoc)
     * @see lorlador.mobile.eaf.db.Controller#getAll()
     */
    public List<UserLogInfo> getAll() {

        getAllRows();
        List<UserLogInfo> plist = this.plist;
        this.plist = new ArrayList<UserLogInfo>();
        return plist;
    }

    /**
     * get all log by specific user id and log key
     *
     * @param userId user id
     * @param logKey log key
     *
     * @return UserLogInfo list
     */
    public List<UserLogInfo> getAllByUserIdAndKey(int userId, String logKey) {

        // userId is written into the clause as digits. The key goes in as a bound argument.
        getAllRows(TABLE_NAME, KEY_USERID + "=" + userId + " AND " + KEY_LOGKEY + "=?",
            new String[] { String.valueOf(logKey) });
        List<UserLogInfo> plist = this.plist;
        this.plist = new ArrayList<UserLogInfo>();
        return plist;

    }

    /**
     * get all log by specific user id and log key
     *
     * @param userId user id
     * @param logKey log key
     *
     * @return UserLogInfo list
     */
    public List<UserLogInfo> getLastRowByUserIdAndKey(int userId, String logKey) {

        // Returns every row for the user and key, the same set as getAllByUserIdAndKey.
        getAllRows(TABLE_NAME, KEY_USERID + "=" + userId + " AND " + KEY_LOGKEY + "=?",
            new String[] { String.valueOf(logKey) });
        List<UserLogInfo> plist = this.plist;
        this.plist = new ArrayList<UserLogInfo>();
        return plist;

    }

    /**
     * @return the row before the last row of userlogs table
     */
    public UserLogInfo getLastRowBeforeTheLastOne() {

        // Ordering by id descending and using LIMIT 1, 1 skips the newest row and returns the one
        // before it, across all users. With fewer than two rows the result is null.
        getAllRowsByQuery("SELECT " + getColumsArray()[0] + ", " + getColumsArray()[1] + ", " + getColumsArray()[2]
            + ", " + getColumsArray()[3] + ", " + getColumsArray()[4] + ", " + getColumsArray()[5] + " FROM " + TABLE_NAME
            + " ORDER BY id DESC LIMIT 1, 1", new String[] {});
        List<UserLogInfo> plist = this.plist;
        this.plist = new ArrayList<UserLogInfo>();
        if (plist == null || plist.size() == 0) {
            return null;
        } else {
            return plist.get(0);
        }
    }

    /**
     * get all log by specific user id, log key and package name
     *
     * @param userId      user id
     * @param logKey      log key
     * @param packageName package name
     *
     * @return UserLogInfo list
     */
    public List<UserLogInfo> getLastRowByUserIdAndKeyAndPKG(int userId, String logKey, String packageName) {

        getAllRows(TABLE_NAME, KEY_USERID + "=" + userId + " AND " + KEY_LOGKEY + "=? AND " + KEY_LOGVALUE
            + "=?", new String[] { String.valueOf(logKey), String.valueOf(packageName) });
        List<UserLogInfo> plist = this.plist;
        this.plist = new ArrayList<UserLogInfo>();
        return plist;

    }

    /**
     * get all log by specific user id and log key, one row per day and log value.
     *
     * @param userId user id, ignored if not positive
     * @param logKey log key
     * @return UserLogInfo list
     */
    public List<UserLogInfo> getAllByUserIdAndKey_AppReport(int userId, String logKey) {
        // The subquery adds btrDate, the date part of logDatetime, and grouping on it and logValue
        // leaves one row per day per value. SQLite picks which row of each group is returned.
        // strftime gives NULL for a datetime it cannot parse, so such rows share one group. A
        // userId of 0 or less drops the user filter. The extra btrDate column sits after index 5
        // and is not read.
        String query = "SELECT * FROM(SELECT *, strftime('%Y-%m-%d',logDatetime) AS btrDate FROM " + TABLE_NAME + ")WHERE "
            + KEY_LOGKEY + " =?" + (userId > 0 ? " AND " + KEY_USERID + "=" + userId : "") + " GROUP BY btrDate,"
            + KEY_LOGVALUE + " ORDER BY " + KEY_LOGDATETIME + " DESC";
        getAllRowsByQuery(query, new String[] { logKey });
        List<UserLogInfo> plist = this.plist;
        this.plist = new ArrayList<UserLogInfo>();
        return plist;
    }

    /**
     * get all log in one date by specific user id
     *
     * @param userId        id
     * @param packageName   package name
     * @param standardToday date prefix of the log datetime
     * @return UserLogInfo list
     */
    public List<UserLogInfo> getAllInDate_AppReport(int userId, String packageName, String standardToday) {
        String query = "SELECT * FROM " + TABLE_NAME + " WHERE " + KEY_USERID + "=" + userId + " AND " + KEY_LOGVALUE
            + "=?" + " AND " + KEY_LOGDATETIME + " like ?";
        // The "%" suffix makes this a prefix match, so standardToday must share the leading format
        // of logDatetime.
        getAllRowsByQuery(query, new String[] { String.valueOf(packageName), standardToday + "%" });
        List<UserLogInfo> plist = this.plist;
        this.plist = new ArrayList<UserLogInfo>();
        return plist;
    }

    /**
     * return today's logs with a specific key for a specific user
     *
     * @param userId user id
     * @param logKey log key
     *
     * @return UserLogInfo list
     */
    public List<UserLogInfo> getAllTodayLogsByUserId(int userId, String logKey) {
        // Matches the current date anywhere inside logDatetime. The string from
        // getCurrentDateAsString must appear in the stored format.
        String query = "SELECT " + getColumsArray()[0] + ", " + getColumsArray()[1] + ", " + getColumsArray()[2] + ", "
            + getColumsArray()[3] + ", " + getColumsArray()[4] + ", " + getColumsArray()[5] + " FROM " + TABLE_NAME
            + " WHERE " + KEY_USERID + " = '" + userId + "'" + " AND " + KEY_LOGDATETIME + " like '%"
            + Utils.getCurrentDateAsString() + "%'" + " AND " + KEY_LOGKEY + " = ?";
        getAllRowsByQuery(query, new String[] { String.valueOf(logKey) });
        List<UserLogInfo> plist = this.plist;
        this.plist = new ArrayList<UserLogInfo>();
        return plist;
    }

    /**
     * return app start and stop logs for a specific user
     *
     * @param userId user id
     *
     * @return UserLogInfo list
     */
    public List<UserLogInfo> getUserAppHistory(int userId) {
        // Ordering by logValue, then time, keeps each value's start and stop entries together in
        // time order.
        String query = "SELECT " + getColumsArray()[0] + ", " + getColumsArray()[1] + ", " + getColumsArray()[2] + ", "
            + getColumsArray()[3] + ", " + getColumsArray()[4] + ", " + getColumsArray()[5] + " FROM " + TABLE_NAME
            + " AS u WHERE " + KEY_USERID + " = " + userId + " AND " + KEY_LOGKEY + " IN ('"
            + UserLogInfo.KEY_START_APP + "', '" + UserLogInfo.KEY_STOP_APP + "') " + "ORDER BY " + KEY_LOGVALUE + " , "
            + KEY_LOGDATETIME + " ASC;";
        getAllRowsByQuery(query, new String[] {});
        List<UserLogInfo> plist = this.plist;
        this.plist = new ArrayList<UserLogInfo>();
        return plist;
    }

    /**
     * get the count of database
     *
     * @return count
     */
    public int getCount() {
        return getRowsCount(TABLE_NAME);
    }

    /**
     * update record in database
     *
     * @param info UserLogInfo
     */
    public void update(UserLogInfo info) {

        ContentValues values = new ContentValues();
        values.put(KEY_LOGVALUE, info.getLogValue());
        values.put(KEY_LOGDATETIME, info.getLogDateTime());
        values.put(KEY_LOGKEY, info.getLogKey());
        values.put(KEY_USERID, info.getUserId());
        values.put(KEY_LOGDESCRIPTION, info.getLogDescription());

        // updating row
        updateRow(TABLE_NAME, KEY_ID + "=? ", new String[] { String.valueOf(info.getId()) }, values);
    }

    /* (non-Javadoc)
     * @see lorlador.mobile.eaf.db.Controller#delete(java.lang.Object)
     */
    public void delete(UserLogInfo info) {
        deleteRow(TABLE_NAME, KEY_ID + " = ?", new String[] { String.valueOf(info.getId()) });
    }

    /**
     * Removes every row with this key for all users.
     */
    public void delete(String logKey) {
        deleteRow(TABLE_NAME, KEY_LOGKEY + " = ?", new String[] { logKey });
    }

    /**
     * delete all log from userlog table
     */
    public void deleteAll() {
        execSQL("delete from " + TABLE_NAME + ";");
    }

    /**
     * delete some log regarding to userId and logKey
     *
     * @param userId userId
     * @param logKey logKey
     */
    public void deleteByUserAndKey(int userId, String logKey) {
        // Limited to one user. Rows with the same key for other users stay.
        deleteRow(TABLE_NAME, KEY_USERID + "=" + userId + " AND " + KEY_LOGKEY + "=?",
            new String[] { String.valueOf(logKey) });
    }

    /* (non-Javadoc)
     * @see lorlador.mobile.eaf.db.Controller#getColumsArray()
     */
    @Override
    protected String[] getColumsArray() {
        // Defines column positions for setInfoByCursor and the explicit SELECT lists.
        return new String[] { KEY_ID, KEY_LOGKEY, KEY_LOGVALUE, KEY_LOGDESCRIPTION, KEY_LOGDATETIME, KEY_USERID };
    }

    /* (non-Javadoc)
     * @see lorlador.mobile.eaf.db.Controller#getSelectQuery()
     */
    @Override
    protected String getSelectQuery() {
        return "SELECT  * FROM " + TABLE_NAME;
    }

}
