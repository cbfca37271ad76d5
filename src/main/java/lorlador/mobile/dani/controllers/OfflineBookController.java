/*
 * Stores each user's saved offline books in the SQLite table offlineBook through the base
 * Controller. Each row holds the user id, the product id and two text blobs for the details and
 * the pages. Queries run through the base getAllRows, which hands each row back through
 * addToListByCursor into the shared plist buffer. Every read method then takes that buffer and
 * swaps in a new empty list, so results never carry over into the next query. canSaveOfflineBook
 * limits how many books a user may keep, using the system setting OFFLINE_BOOK_COUNT.
 */
package lorlador.mobile.dani.controllers;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;

import lorlador.mobile.dani.db.Controller;
import lorlador.mobile.dani.entities.OfflineBookInfo;
import lorlador.mobile.eaf.db.setting.SystemSettingController;
import lorlador.mobile.eaf.db.setting.SystemSettingInfo;
import lorlador.mobile.eaf.utility.Utils;

import java.util.ArrayList;
import java.util.List;

public class OfflineBookController extends Controller {
    /**
     * Column names for the table; setInfoByCursor reads columns by position in the same order as
     * getColumsArray.
     */
    private final String TABLE_NAME = "offlineBook";
    private final String ID = "id";
    private final String USER_ID = "userId";
    private final String PRODUCT_ID = "productId";
    private final String JSDETAILS = "jsDetails";
    private final String JSPAGES = "jsPages";
    /**
     * Rows collected by the current query; it is shared by all callers of the singleton, and every
     * read method must replace it after use.
     */
    private List<OfflineBookInfo> plist;
    private static OfflineBookController offlineBookController;

    public OfflineBookController(Context context) {
        super(context);
        plist = new ArrayList<>();
    }

    /**
     * Creates the instance on first use and keeps the context passed then; contexts passed on
     * later calls are ignored.
     */
    public static OfflineBookController getInstance(Context contextP) {
        if (offlineBookController == null)
            offlineBookController = new OfflineBookController(contextP);
        return offlineBookController;
    }

    @Override
    protected OfflineBookInfo setInfoByCursor(Cursor cursor) {
        // Reads columns 0 to 4 by index, so the cursor must list id, userId, productId, jsDetails
        // and jsPages in that order.
        OfflineBookInfo info = new OfflineBookInfo();
        int i = 0;
        info.setId(cursor.getInt(i++));
        info.setUserId(cursor.getInt(i++));
        info.setProductId(cursor.getInt(i++));
        info.setStrDetails(cursor.getString(i++));
        info.setStrPages(cursor.getString(i++));
        return info;

    }

    @Override
    protected void addToListByCursor(Cursor cursor) {
        plist.add(setInfoByCursor(cursor));
    }

    /**
     * Counts the rows for this product across all users, not only the current one.
     */
    public int getProductCount(int productId) {
        getAllRows(TABLE_NAME, PRODUCT_ID + "=?", new String[]{productId + ""});
        List<OfflineBookInfo> list = plist;
        // Resets the buffer before returning, so the next query starts empty.
        plist = new ArrayList<>();
        if (list != null)
            return list.size();
        return 0;
    }

    public List<OfflineBookInfo> getAll(int userId) {
        getAllRows(TABLE_NAME, USER_ID + "=?", new String[]{userId + ""});
        List<OfflineBookInfo> list = plist;
        plist = new ArrayList<>();
        return list;
    }

    /**
     * Returns only the first matching row, or null when the user has not saved that product.
     */
    public OfflineBookInfo getByUserIdAndProductId(int userId, int productId) {
        getAllRows(TABLE_NAME, USER_ID + "=? AND " + PRODUCT_ID + "=?", new String[]{userId + "", productId + ""});
        List<OfflineBookInfo> list = plist;
        plist = new ArrayList<>();
        if (list != null && list.size() > 0)
            return list.get(0);
        return null;
    }

    public void delete(int userId, int productId) {
        super.deleteRow(TABLE_NAME, USER_ID + "=? AND " + PRODUCT_ID + "=?", new String[]{userId + "", productId + ""});
    }

    public void delete(int userId) {
        super.deleteRow(TABLE_NAME, USER_ID + "=? ", new String[]{userId + ""});
    }

    /**
     * Inserts a new row and returns the id from insertRow; when a row already exists, only
     * jsDetails is rewritten, strPages is left unchanged, and -1 is returned.
     */
    public long addOrUpdate(int userId, int productId, String jsDetails, String strPages) {
        OfflineBookInfo info = getByUserIdAndProductId(userId, productId);
        if (info == null) {
            ContentValues values = new ContentValues();
            values.put(USER_ID, userId);
            values.put(PRODUCT_ID, productId);
            values.put(JSDETAILS, jsDetails);
            values.put(JSPAGES, strPages);
            return insertRow(TABLE_NAME, values);
        } else {
            update(userId, productId, jsDetails);
            return -1;
        }
    }

    /**
     * Changes only the jsDetails column of the matching user and product row.
     */
    public void update(int userId, int productId, String jsDetails) {
        ContentValues values = new ContentValues();
        values.put(JSDETAILS, jsDetails);
        updateRow(TABLE_NAME, USER_ID + "=? AND " + PRODUCT_ID + "=?", new String[]{userId + "", productId + ""}, values);
    }

    /**
     * True only when the user has fewer saved books than the setting allows. For example, with a
     * value of "3", two books give true and three give false. With no setting the limit is 0, so
     * the result is false unless the list is null, and any exception also yields false.
     */
    public boolean canSaveOfflineBook(int userId) {
        try {
            SystemSettingInfo info = SystemSettingController.getInstance(context).get("OFFLINE_BOOK_COUNT");
            // A missing setting counts as 0, and 0 is also the fallback passed to Utils.toInt32
            // for the setting's value.
            int booksCount = info == null ? 0 : Utils.toInt32(info.getValue(), 0);
            List<OfflineBookInfo> offlineBookInfoList = getAll(userId);
            if (offlineBookInfoList == null || offlineBookInfoList.size() < booksCount) {
                return true;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return false;

    }

    @Override
    protected String[] getColumsArray() {
        return new String[]{ID, USER_ID, PRODUCT_ID, JSDETAILS, JSPAGES};
    }

    @Override
    protected String getSelectQuery() {
        String SELECT_QUERY = "SELECT  * FROM " + TABLE_NAME;
        return SELECT_QUERY;
    }
}
