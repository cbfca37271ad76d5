/*
 * Maps UserInfo objects to rows of the SQLite "user" table through the Controller base class, and
 * adds lookups, a passcode check, a profile-picture loader and a JSON import path. Most lookups
 * and writes select rows by the userId column, not by the id column. addToListByCursor appends
 * each row it is given to the shared plist buffer. Each list method runs a base-class query, takes
 * whatever plist then holds and swaps in a new empty list. getColumsArray fixes the column order,
 * and setInfoByCursor, add and update all depend on that order.
 */
package lorlador.mobile.dani.controllers;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.util.Log;

import lorlador.mobile.dani.entities.UserInfo;
import lorlador.mobile.dani.enums.EnumFamily;
import lorlador.mobile.eaf.db.Controller;
import lorlador.mobile.eaf.utility.calendar.Date;
import lorlador.mobile.eaf.utility.calendar.DateUtils;
import lorlador.mobile.eaf.utility.graphic.ImageUtils;
import lorlador.mobile.erunapi.utility.Utils;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

import org.json.JSONObject;

/**
 * UserController class use to work with user table in sqlite database
 */
public class UserController extends Controller {

    /**
     * user table name
     */
    private final String TABLE_NAME = "user";
    /**
     * user table column - id
     */
    private final String KEY_ID = "id";
    /**
     * user table column - firstname
     */
    private final String KEY_NAME = "firstname";
    /**
     * user table column - lastname
     */
    private final String KEY_LASTNAME = "lastname";
    /**
     * user table column - picture
     */
    private final String KEY_PICTURE = "picture";
    /**
     * user table column - birthday
     */
    private final String KEY_BIRTHDAY = "birthday";
    /**
     * user table column - createdOn
     */
    private final String KEY_CREATEDON = "createdOn";
    /**
     * user table column - pattern
     */
    private final String KEY_PATTERN = "pattern";
    /**
     * user table column - isDeleted
     */
    private final String KEY_ISDELETED = "isDeleted";
    /**
     * user table column - parentId
     */
    private final String KEY_PARENTID = "parentId";
    /**
     * user table column - userId
     */
    private final String KEY_USERID = "userId";
    /**
     * user table column - gender
     */
    private final String KEY_GENDER = "gender";
    /**
     * user table column - relation
     */
    private final String KEY_RELATION = "relation";
    /**
     * user table column - activationCode
     */
    private final String KEY_ACTIVATIONCODE = "activationCode";
    /**
     * user table column - isActive
     */
    private final String KEY_ISACTIVE = "isActive";
    /**
     * user table column - userName
     */
    private final String KEY_USERNAME = "userName";
    /**
     * user table column - introducerId
     */
    private final String KEY_INTRODUCERID = "introducerId";
    /**
     * user table column - mobileNum
     */
    private final String KEY_MOBILENUM = "mobileNum";
    /**
     * The annotation sits before the Javadoc and applies to KEY_BANNER. That column is not in
     * getColumsArray, so this class never reads or writes it.
     */
    @SuppressWarnings("unused")
    /**
     * user table column - banner
     */
    private final String KEY_BANNER = "banner";
    /**
     * Holds the most recent controller built by getInstance. Nothing reads it back to reuse an
     * instance.
     */
    private static UserController userController;


    /**
     * Gathers rows from addToListByCursor. Each list method hands back this list and replaces it
     * with an empty one, so the next query starts from nothing instead of adding onto old results.
     */
    private List<UserInfo> plist = new ArrayList<UserInfo>();

    /**
     * public constructor
     *
     * @param context context
     */
    public UserController(Context context) {
        super(context);
    }

    /**
     * Builds a new controller on every call and overwrites the static field. Callers never share
     * an instance.
     */
    public static UserController getInstance(Context context) {
        userController = new UserController(context);
        return userController;
    }


    /* (non-Javadoc)
     * @see lorlador.mobile.eaf.db.Controller#setInfoByCursor(android.database.Cursor)
     */
    @Override
    protected UserInfo setInfoByCursor(Cursor cursor) {
        // Indices follow getColumsArray, for example 7 is userId, 9 is lastname and 16 is
        // mobileNum. Integer.parseInt throws NumberFormatException if the id or gender text is
        // null or not numeric.
        UserInfo info = new UserInfo();
        info.setId(Integer.parseInt(cursor.getString(0)));
        info.setFirstName(cursor.getString(1));
        info.setPicture(cursor.getString(2));
        info.setBirthday(cursor.getString(3));
        info.setGender(Integer.parseInt(cursor.getString(4)));
        info.setCreatedOn(cursor.getString(5));
        info.setPattern(cursor.getString(6));
        info.setUserId(cursor.getInt(7));
        info.setDeleted(cursor.getInt(8));
        info.setLastname(cursor.getString(9));
        info.setParentId(cursor.getInt(10));
        // The relation is stored as an enum name. add and update write "" when the relation is
        // null, and valueOf("") throws. The catch leaves the relation at UserInfo's default.
        try {
            info.setRelation(EnumFamily.valueOf(cursor.getString(11)));
        } catch (Exception e) {
        }
        info.setActivationCode(cursor.getString(12));
        // isActive is stored as 1 or 0. Only 1 reads as true.
        info.setActive(cursor.getInt(13) == 1 ? true : false);
        info.setUserName(cursor.getString(14));
        info.setIntroducerId(cursor.getString(15));
        info.setMobileNum(cursor.getString(16));
        return info;
    }

    /*
     * (non-Javadoc)
     *
     * @see lorlador.mobile.eaf.db.Controller#addToListByCursor(android.database.
     * Cursor)
     */
    @Override
    protected void addToListByCursor(Cursor cursor) {
        plist.add(setInfoByCursor(cursor));
    }

    /* (non-Javadoc)
     * @see lorlador.mobile.eaf.db.Controller#add(java.lang.Object)
     */
    public long add(UserInfo info) {
        // Index 0 (id) is never put into the values, so this write does not choose the row's id.
        // The remaining keys line up with the cursor indices that setInfoByCursor reads.
        ContentValues values = new ContentValues();
        values.put(getColumsArray()[1], info.getFirstName());
        values.put(getColumsArray()[2], info.getPicture());
        values.put(getColumsArray()[3], info.getBirthday());
        values.put(getColumsArray()[4], info.getGender());
        values.put(getColumsArray()[5], info.getCreatedOn());
        values.put(getColumsArray()[6], info.getPattern());
        values.put(getColumsArray()[7], info.getUserId());
        values.put(getColumsArray()[8], info.isDeleted());
        values.put(getColumsArray()[9], info.getLastname());
        values.put(getColumsArray()[10], info.getParentId());
        // A null relation is stored as an empty string, which setInfoByCursor then fails to parse
        // and skips.
        values.put(getColumsArray()[11], info.getRelation() != null ? info.getRelation().toString() : "");
        values.put(getColumsArray()[12], info.getActivationCode());
        values.put(getColumsArray()[13], info.isActive() ? 1 : 0);
        values.put(getColumsArray()[14], info.getUserName());
        values.put(getColumsArray()[15], info.getIntroducerId());
        values.put(getColumsArray()[16], info.getMobileNum());
        return insertRow(TABLE_NAME, values);
    }

    /* (non-Javadoc)
     * @see lorlador.mobile.eaf.db.Controller#update(java.lang.Object)
     */
    public void update(UserInfo info) {
        // Writes the same fields as add. The WHERE clause matches on userId, so every row with
        // that userId is overwritten, and the local id column is left as it was.
        ContentValues values = new ContentValues();
        values.put(getColumsArray()[1], info.getFirstName());
        values.put(getColumsArray()[2], info.getPicture());
        values.put(getColumsArray()[3], info.getBirthday());
        values.put(getColumsArray()[4], info.getGender());
        values.put(getColumsArray()[5], info.getCreatedOn());
        values.put(getColumsArray()[6], info.getPattern());
        values.put(getColumsArray()[7], info.getUserId());
        values.put(getColumsArray()[8], info.isDeleted());
        values.put(getColumsArray()[9], info.getLastname());
        values.put(getColumsArray()[10], info.getParentId());
        values.put(getColumsArray()[11], info.getRelation() != null ? info.getRelation().toString() : "");
        values.put(getColumsArray()[12], info.getActivationCode());
        values.put(getColumsArray()[13], info.isActive() ? 1 : 0);
        values.put(getColumsArray()[14], info.getUserName());
        values.put(getColumsArray()[15], info.getIntroducerId());
        values.put(getColumsArray()[16], info.getMobileNum());
        updateRow(TABLE_NAME, KEY_USERID + " = ?",
            new String[] { String.valueOf(info.getUserId()) }, values);
    }

    /**
     * change user passcode
     *
     * @param userId user id
     * @param newPasscode new passcode
     */
    public void changePattern(int userId, String newPasscode) {
        // userId is rewritten with the same value the WHERE clause matches, so only the pattern
        // actually changes.
        ContentValues values = new ContentValues();
        values.put(KEY_USERID, userId);
        values.put(KEY_PATTERN, newPasscode);
        updateRow(TABLE_NAME, KEY_USERID + " = ?", new String[] { String.valueOf(userId) }, values);
    }

    /**
     * add or update user data with userid
     *
     * @param info         userinfo
     */
    public void addOrUpdate(UserInfo info) {
        // Existence is decided by get, which searches the userId column. A user with no row is
        // inserted, and any other user is updated in place.
        if (get(info.getUserId()) == null) {
            add(info);
            return;
        } else {
            update(info);
            return;
        }
    }

    /**
     * get user info by user id
     *
     * @param id user id
     *
     * @return userinfo
     */
    public UserInfo get(int id) {
        // The int is turned into a string because selection arguments are strings. For example, id
        // 42 becomes "42".
        Object o = getRow(TABLE_NAME, KEY_USERID + "=?", new String[] { "" + id });
        if (o != null) {
            return (UserInfo) o;
        } else {
            return null;
        }
    }

    /**
     * get the not deleted user that has no parent
     *
     * @return userinfo
     */
    public UserInfo getParent() {
        // "No parent" here means parentId 0. Deleted rows are excluded by isDeleted 0.
        Object o = getRow(TABLE_NAME, KEY_PARENTID + "=? and " + KEY_ISDELETED + "=?", new String[] { "0", "0" });
        if (o != null) {
            return (UserInfo) o;
        } else {
            return null;
        }
    }

    /**
     * check whether a not deleted user has the given passcode
     *
     * @param passcode passcode
     *
     * @return {1, parentId, userId} if found, otherwise {0, 0, 0}
     */
    public int[] checkPattern(String passcode) {
        // A match returns {1, parentId, userId}. For example, a live row with parentId 1 and
        // userId 42 gives {1, 1, 42]. Deleted rows never match because isDeleted must be 0.
        try {
            Object o = getRow(TABLE_NAME, KEY_PATTERN + "=? and " + KEY_ISDELETED + "=?", new String[] { passcode, "0" });
            if (o != null) {
                return new int[] { 1, ((UserInfo) o).getParentId(), ((UserInfo) o).getUserId() };
            }
        } catch (Exception ex) {
            // On an exception, the stack frames are gathered into b and control falls through to
            // the not-found result.
            StringBuffer b = new StringBuffer();
            for (int ii = 0; ii < ex.getStackTrace().length; ii++) {
                b.append(ex.getStackTrace()[ii].getClassName()).append(" -Line: ")
                    .append(ex.getStackTrace()[ii].getLineNumber()).append(" end.\n");
            }
        }
        // Both "no matching row" and "lookup failed" give {0, 0, 0}.
        return new int[] { 0, 0, 0 };
    }

    /* (non-Javadoc)
     * @see lorlador.mobile.eaf.db.Controller#getAll()
     */
    public List<UserInfo> getAll() {
        // Takes whatever the query put into plist and resets the buffer for the next call.
        getAllRows();
        List<UserInfo> plist = this.plist;
        this.plist = new ArrayList<UserInfo>();
        return plist;
    }

    public List<UserInfo> getAllFriends(int parentId) {
        return null;
    }

    /**
     * parentId is passed as a string argument. Only rows that are not deleted are returned.
     */
    public List<UserInfo> getAllChild(String parentId) {
        getAllRows(TABLE_NAME, KEY_PARENTID + "= ?" + " and " + KEY_ISDELETED + "=?", new String[] { parentId, "0" });
        List<UserInfo> plist = this.plist;
        this.plist = new ArrayList<UserInfo>();
        return plist;
    }

    /*
     * (non-Javadoc)
     *
     * @see lorlador.mobile.eaf.db.Controller#delete(java.lang.Object)
     */
    public void delete(UserInfo info) {
        // Deletes every row whose userId matches, not only the row with info's id.
        deleteRow(TABLE_NAME, KEY_USERID + " = ?", new String[] { String.valueOf(info.getUserId()) });
    }

    /**
     * get all rows by passcode
     *
     * @param passcode passcode
     *
     * @return userlist
     */
    public List<UserInfo> get_all_pattern(String passcode) {
        // Unlike checkPattern, this returns every live row that shares the passcode, not only the
        // first one.
        getAllRows(TABLE_NAME, KEY_PATTERN + "= ?" + " and " + KEY_ISDELETED + "=?", new String[] { passcode, "0" });
        List<UserInfo> plist = this.plist;
        this.plist = new ArrayList<UserInfo>();
        return plist;
    }

    /**
     * get all none deleted rows from users table
     *
     * @return userlist
     */
    public List<UserInfo> get_all_not_delete() {
        // isDeleted "0" marks a live row, the same marker that getParent and checkPattern use.
        getAllRows(TABLE_NAME, KEY_ISDELETED + "=?", new String[] { "0" });
        List<UserInfo> plist = this.plist;
        this.plist = new ArrayList<UserInfo>();
        return plist;
    }

    /**
     * return specific user info
     *
     * @param userID user id
     *
     * @return userinfo
     */
    public UserInfo getByUserId(int userID) {
        // Runs the same userId query as get(int).
        Object o = getRow(TABLE_NAME, KEY_USERID + "=?", new String[] { "" + userID });
        if (o != null) {
            return (UserInfo) o;
        } else {
            return null;
        }
    }

    /**
     * get user information by first name
     */
    public UserInfo getByUserFirstname(String firstname) {
        // Exact string match on firstname. "" + firstname turns a null into the text "null".
        Object o = getRow(TABLE_NAME, KEY_NAME + "=?", new String[] { "" + firstname });
        if (o != null) {
            return (UserInfo) o;
        } else {
            return null;
        }
    }

    /**
     * print user info in log
     */
    public void Print_data() {
        // Logs one line per user under the tag "applicationInfo", in the form "userId - firstname
        // - pattern - activationCode". Any exception is swallowed.
        try {
            getAllRows();
            List<UserInfo> plist = this.plist;
            this.plist = new ArrayList<UserInfo>();
            StringBuilder info = new StringBuilder();
            for (int i = 0; i < plist.size(); i++) {
                // Clears the builder so that each log line holds a single user.
                info.delete(0, info.length());
                UserInfo ai = plist.get(i);
                info.append(ai.getUserId()).append(" - ").append(ai.getFirstName()).append(" - ")
                    .append(ai.getPattern()).append(" - ").append(ai.getActivationCode());
                Log.d("applicationInfo", info.toString());
            }
        } catch (Exception ex) {
        }
    }

    /**
     * get user profile picture.
     *
     * @param userId user id
     *
     * @return user profile picture
     */
    public Bitmap getRoundPictureByUserId(int userId) {
        // Builds the path from the external cache directory plus "/images/profile/" plus the
        // stored picture name. For example, picture "p.png" becomes
        // "<cache>/images/profile/p.png". A missing user, a null cache directory or a missing file
        // gives null.
        try {
            UserInfo user = getByUserId(userId);
            StringBuilder filePath = new StringBuilder();
            filePath.append(context.getExternalCacheDir().getPath()).append("/images/profile/")
                .append(user.getPicture());
            if (new File(filePath.toString()).exists()) {
                return ImageUtils.getRoundedImageByPath(filePath.toString(), 65);
            }
        } catch (Exception ex) {
            StringBuffer b = new StringBuffer();
            for (int ii = 0; ii < ex.getStackTrace().length; ii++) {
                b.append(ex.getStackTrace()[ii].getClassName()).append(" - Line: ")
                    .append(ex.getStackTrace()[ii].getLineNumber()).append(" end.");
            }
        }
        return null;

    }

    /**
     * add or update to database
     *
     * @param user_id    user id
     * @param username   user name
     * @param first_name first name
     * @param last_name  last name
     * @param image      profile picture file name
     * @param pattern    passcode
     * @param birth_date jalali birth date (yyyy/mm/dd or yyyy-mm-dd)
     * @param gender     gender ("1" or other)
     * @param parentId   parent id
     * @param mobile     mobile number
     * @return saved user info, or null on error
     */
    public UserInfo addUpdateToDB(String user_id, String username, String first_name, String last_name, String image,
        String pattern, String birth_date, String gender, int parentId, String mobile) {
        // Returns null when any step fails, but a bad birth date only leaves the birthday empty.
        UserInfo user_info = new UserInfo();
        try {
            // The birthday is set to "" first, so a null, malformed or short birth_date leaves it
            // empty. For example, "1370/05/12" contains "/", splits into 1370, 5 and 12, is
            // converted from jalali to gregorian, and is stored as year, getMonth99 and getDay99
            // joined by "-".
            try {
                user_info.setBirthday("");
                String[] d_arr;
                String delimiter = "-";
                if (birth_date.contains("/"))
                    delimiter = "/";

                d_arr = birth_date.split(delimiter);
                Date date = new Date(Integer.parseInt(d_arr[0]), Integer.parseInt(d_arr[1]),
                    Integer.parseInt(d_arr[2]));
                date = DateUtils.jalali2Gregorian(date);
                user_info.setBirthday(date.year + "-" + date.getMonth99() + "-" + date.getDay99());
            } catch (Exception ex) {
            }
            user_info.setUserName(username);
            user_info.setDeleted(0);
            user_info.setLastname(last_name);
            user_info.setFirstName(first_name);
            user_info.setMobileNum(mobile);
            user_info.setParentId(parentId);
            user_info.setPattern(pattern);
            user_info.setPicture(image);
            user_info.setRelation(EnumFamily.PARENT);
            // Any value other than "1" becomes 2, including "". A null gender throws here and
            // makes the method return null.
            gender = gender.equals("1") ? "1" : "2";
            user_info.setGender(gender.equals("1") ? 1 : 2);
            user_info.setUserId(Utils.toInt32(user_id));
            Calendar calendar = Calendar.getInstance();
            // createdOn is today's date in yyyy-MM-dd, taken from the device's default calendar.
            SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd");
            String date = dateFormat.format(calendar.getTime());
            user_info.setCreatedOn(date);

            // An existing row with this userId is updated. Otherwise the row is inserted and
            // insertRow's result is kept as the id, cast to int.
            UserInfo temp = getByUserId(Utils.toInt32(user_id));
            if (temp != null) {
                user_info.setUserId(temp.getUserId());
                update(user_info);
            } else {
                user_info.setId((int) add(user_info));
            }
        } catch (Exception ex) {
            ex.printStackTrace();
            return null;
        }
        return user_info;
    }

    public void deleteAllUser() {
        // "1=1" matches every row, so the whole user table is emptied.
        deleteRow(TABLE_NAME, "1=1", new String[] {});
    }

    /**
     * optString returns "" for missing keys. So a missing birth_date leaves the birthday empty,
     * and a missing gender becomes 2. parentId is always passed as 1, and the write goes through a
     * freshly built controller.
     */
    public UserInfo saveUserInfo(JSONObject jsonObject) {
        if (jsonObject == null)
            return null;
        try {
            String user_id = jsonObject.optString("user_id");
            String first_name = jsonObject.optString("first_name");
            String last_name = jsonObject.optString("last_name");
            String image = jsonObject.optString("image");
            String pattern = jsonObject.optString("pattern");
            String birth_date = jsonObject.optString("birth_date");
            String gender = jsonObject.optString("gender");
            String username = jsonObject.optString("username");
            String mobile = jsonObject.optString("mobile");
            jsonObject.optString("token_type");
            UserInfo userInfo = getInstance(context).addUpdateToDB(user_id, username, first_name, last_name, image,
                pattern, birth_date, gender, 1, mobile);
            return userInfo;
        } catch (Exception ex) {
            ex.printStackTrace();
        }
        return null;
    }

    /* (non-Javadoc)
     * @see lorlador.mobile.eaf.db.Controller#getColumsArray()
     */
    @Override
    protected String[] getColumsArray() {
        // The array order is the contract for the positional reads in setInfoByCursor and the
        // indexed keys in add and update. Reordering it changes which field lands in which column.
        String[] columsArray = new String[] { KEY_ID, KEY_NAME, KEY_PICTURE, KEY_BIRTHDAY, KEY_GENDER, KEY_CREATEDON,
            KEY_PATTERN, KEY_USERID, KEY_ISDELETED, KEY_LASTNAME, KEY_PARENTID, KEY_RELATION, KEY_ACTIVATIONCODE,
            KEY_ISACTIVE, KEY_USERNAME, KEY_INTRODUCERID, KEY_MOBILENUM };
        return columsArray;
    }

    /* (non-Javadoc)
     * @see lorlador.mobile.eaf.db.Controller#getSelectQuery()
     */
    @Override
    protected String getSelectQuery() {
        // SELECT * returns columns in the table's own order. setInfoByCursor's index reads on such
        // a cursor rely on that order matching getColumsArray.
        return "SELECT  * FROM " + TABLE_NAME;
    }
}
