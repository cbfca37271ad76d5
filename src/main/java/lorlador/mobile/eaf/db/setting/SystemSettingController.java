/*
 * Stores application settings as key/value string pairs in the "systemSetting" table, with columns
 * id, key and value, and treats the key as unique in its own logic. addUpdate checks hasKey first
 * and then either inserts a new row or rewrites the value of the existing one. updateInfoFromJSON
 * feeds each entry of a server response through that same path. getAll reads every row into the
 * shared plist buffer through the inherited row loop, copies it into a map and then empties the
 * buffer. A single shared instance is handed out by getInstance.
 */
package lorlador.mobile.eaf.db.setting;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;

import lorlador.mobile.eaf.db.Controller;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class SystemSettingController extends Controller {

    /**
     * Key names for the single settings table that every query in this class uses.
     */
    private final String TABLE_NAME    = "systemSetting" ;

    private final String KEY_ID        = "id" ;
    private final String KEY_KEY       = "key" ;
    private final String KEY_VALUE     = "value" ;

    public static final String SKEY_IS_MUTE = "IS_MUTE" ;
    public static final String SKEY_APP_DOWNLOAD_LINK = "APP_DOWNLOAD_LINK" ;
    public static final String SKEY_DEFAULT_PLACE = "DEFAULT_PLACE" ;
    public static final String SKEY_DEFAULT_COMMUNITY = "DEFAULT_COMMUNITY" ;
    public static final String SKEY_DEFAULT_CLUB = "DEFAULT_CLUB" ;
    public static final String SKEY_ALLOW_MAP_REFRESH = "ALLOW_MAP_REFRESH" ;
    public static final String SKEY_DEFAULT_STORE = "DEFAULT_STORE" ;
    public static final String SKEY_DEFAULT_PROFILE = "DEFAULT_PROFILE" ;
    public static final String SKEY_DEFAULT_REGISTER_TYPE = "DEFAULT_REGISTER_TYPE" ;
    public static final String SKEY_HAS_MAP = "HAS_MAP" ;
    public static final String SKEY_LOGIN_WITHOUT_PATTERN = "LOGIN_WITHOUT_PATTERN" ;
    public static final String SKEY_HAS_REGISTERCODE = "HAS_REGISTERCODE" ;
    public static final String SKEY_CURRENT_CITY = "CURRENT_CITY" ;
    public static final String SKEY_DEFAULT_REGISTER_METHOD = "DEFAULT_REGISTER_METHOD" ;
    public static final String SKEY_DEFAULT_PAGEGROUPID = "DEFAULT_PAGEGROUPID" ;
    public static final String SKEY_DEFAULT_FILTER_MESSAGE = "DEFAULT_FILTER_MESSAGE" ;
    public static final String SKEY_DEFAULT_NOTIC_PROFILE = "DEFAULT_NOTIC_PROFILE" ;
    public static final String SKEY_MAX_UPLOAD_MUSIC = "MAX_UPLOAD_MUSIC" ;
    public static final String SKEY_MAX_UPLOAD_PICTURE = "MAX_UPLOAD_PICTURE" ;
    public static final String SKEY_MAX_UPLOAD_VIDEO = "MAX_UPLOAD_VIDEO" ;
    public static final String SKEY_MAP_USE_OFFLINE = "MAP_USE_OFFLINE" ;
    public static final String SKEY_MAP_USE_ONLINE = "MAP_USE_ONLINE" ;
    public static final String SKEY_CAN_PRIVATE_CHAT = "CAN_PRIVATE_CHAT" ;
    public static final String SKEY_CLUB_IS_USERBASE = "CLUB_IS_USERBASE" ;
    public static final String SKEY_CONTACTLIST_SYNCED = "CONTACTLIST_SYNCED" ;
    public static final String SKEY_CHANGE_DEFAULT_STORE = "CAN_CHANGE_DEFAULT_STORE" ;
    public static final String SKEY_CHANGE_DEFAULT_PROFILE = "CAN_CHANGE_DEFAULT_PROFILE" ;
    public static final String SKEY_PACKAGE_ID = "PACKAGE_ID" ;
    public static final String SKEY_CHANGE_PATTERN = "CAN_CHANGE_PATTERN" ;
    public static final String SKEY_SHOW_SELECT_DEFAULT_PROFILES = "SHOW_SELECT_DEFAULT_PROFILES" ;
    public static final String SKEY_ALLOW_UPDATE_USERID_IN_MESSAGEING_MESSAGE = "ALLOW_UPDATE_USERID_IN_MESSAGEING_MESSAGE" ;

    public static final String SKEY_Separation_POST_NOTICE = "Separation_POST_NOTICE";



    // <editor-fold defaultstate="collapsed" desc="New System Key">

    public static final String LEADERBOARD_SCAN     = "LEADERBOARD_SCAN" ;
    public static final String LEADERBOARD_CHECKIN  = "LEADERBOARD_CHECKIN" ;
    public static final String LEADERBOARD_BUY      = "LEADERBOARD_BUY" ;
    public static final String LEADERBOARD_CAPTURE  = "LEADERBOARD_CAPTURE" ;
    public static final String IN_APP_BILLING_API_VERSION = "IN_APP_BILLING_API_VERSION"    ;
    public static final String IN_APP_BILLING_ITEM_TYPE = "IN_APP_BILLING_ITEM_TYPE"        ;


    // </editor-fold>


    private List<SystemSettingInfo> plist = new ArrayList<SystemSettingInfo>();

    /**
     * Reads the row by position: 0 is id, 1 is key, 2 is value. This matches getColumsArray. For
     * the SELECT * used by getAll, the positions follow the table's declared column order.
     */
    protected SystemSettingInfo setInfoByCursor(Cursor cursor) {
        SystemSettingInfo item ;
        item = new SystemSettingInfo() ;
        item.setId(cursor.getLong(0)) ;
        item.setKey(cursor.getString(1)) ;
        item.setValue(cursor.getString(2)) ;
        return item;
    }

    /**
     * This hook is called once per row by the inherited getAllRows. The rows pile up in plist
     * until getAll drains it.
     */
    protected void addToListByCursor(Cursor cursor) {
        plist.add(setInfoByCursor(cursor)) ;
    }

    /**
     * The response must be a JSON object whose "Result" field holds a JSON array. Each element
     * becomes a SystemSettingInfo and is stored with addUpdate. On a JSONException the stack trace
     * is printed and the loop stops. Entries already stored stay written.
     */
    public void updateInfoFromJSON(String responseStr) {
        try {
            JSONObject jMainObject = new JSONObject(responseStr) ;
            String resultStr_info = jMainObject.getString("Result") ;
            JSONArray jArryResult = new JSONArray(resultStr_info) ;
            for(int i = 0 ; i < jArryResult.length() ; i++) {
                SystemSettingInfo info = new SystemSettingInfo(jArryResult.getString(i)) ;
                addUpdate(info.getKey() , info.getValue()) ;
            }
        } catch (JSONException e) {
            e.printStackTrace() ;
        }
    }

    /**
     * use for insert or update.
     * @param key
     * @param value
     * @return inserted row id, or -1 when an existing key was updated
     */
    public long addUpdate(String key,String value) {
        // -1 is returned both after an update and when the insert itself fails, so the value alone
        // cannot tell these cases apart. A new key costs two database opens: one for the lookup
        // and one for the insert.
        long rid = -1 ;
        if (!hasKey(key)) {
            ContentValues values = new ContentValues() ;
            values.put(KEY_KEY, key) ;
            values.put(KEY_VALUE, value) ;
            rid = insertRow(TABLE_NAME, values) ;
        } else {
            update(key, value) ;
        }
        return rid ;
    }

    /**
     * Changes the value of every row whose key matches. An unknown key changes nothing.
     */
    public void update(String key,String value) {
        ContentValues values = new ContentValues() ;
        values.put(KEY_VALUE, value) ;
        updateRow(
            TABLE_NAME,
            KEY_KEY + "= ?",
            new String[]{key},
            values
        ) ;
    }

    /**
     * A key counts as present when getRow finds at least one matching row.
     */
    public boolean hasKey(String key) {
        boolean result = false ;
        Object row = getRow(
            TABLE_NAME,
            KEY_KEY + "= ?",
            new String[]{key}
        ) ;
        if (row != null)
            result = true ;
        return result ;
    }

    public SystemSettingInfo get(String key) {
        SystemSettingInfo result = null ;
        Object row = getRow(
            TABLE_NAME,
            KEY_KEY + "= ?",
            new String[]{key}
        ) ;
        if (row != null) {
            result = (SystemSettingInfo) row ;
        }
        return result ;
    }

    public HashMap<String,String> getAll() {
        HashMap<String,String> result = null ;

        getAllRows() ;

        // When two rows share a key, the one read later overwrites the earlier one in the map.
        result =new HashMap<String,String>(plist.size()) ;
        for (int i =0 ;i< plist.size() ;i++) {
            SystemSettingInfo info = plist.get(i) ;
            result.put(info.getKey(), info.getValue()) ;
        }
        // Replacing the buffer means the next getAll call does not see these rows again as
        // duplicates.
        plist = new ArrayList<SystemSettingInfo>() ;
        return result ;
    }

    protected String getSelectQuery() {
        return "SELECT  * FROM " + TABLE_NAME ;
    }

    /**
     * The order here decides the cursor positions that setInfoByCursor reads.
     */
    protected String[] getColumsArray() {
        String[] Columns={
            KEY_ID,
            KEY_KEY,
            KEY_VALUE
        } ;
        return Columns ;
    }

    private static SystemSettingController  systemSettingController = null ;

    public static SystemSettingController getInstance(Context context) {
        return getInstance(context , false) ;
    }

    /**
     * The shared instance is created lazily on the first call. Passing rebuild as true always
     * replaces it with a new one built from the given context.
     */
    public static SystemSettingController getInstance(Context context,boolean rebuild) {
        if (systemSettingController == null || rebuild) {
            systemSettingController = new SystemSettingController(context) ;
        }
        return systemSettingController ;
    }

    /**
     * Uses the single-argument helper constructor, so the database file is whichever name
     * DatabaseHelper's shared static holds when this object is built.
     */
    public SystemSettingController(Context context) {
        super(context) ;
    }
}
