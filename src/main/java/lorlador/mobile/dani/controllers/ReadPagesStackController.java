/*
 * Keeps a local queue of read-page records in the SQLite table readPagesStack, each holding a user
 * id, a page id and the user's token. add stores at most one row per user and page pair. getAll
 * collects every row through the base getAllRows, which fills the shared plist buffer via
 * addToListByCursor, and then resets the buffer. deleteAll empties the table.
 */
package lorlador.mobile.dani.controllers;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;

import lorlador.mobile.dani.db.Controller;
import lorlador.mobile.dani.entities.ReadPageInfo;

import java.util.ArrayList;
import java.util.List;

public class ReadPagesStackController extends Controller {
    private final String TABLE_NAME = "readPagesStack";
    private final String _ID = "id";
    private final String USER_ID = "userId";
    private final String PAGE_ID = "pageId";
    private final String USER_TOKEN = "userToken";
    /**
     * Buffer filled row by row during a query; it is shared by the singleton's callers and is
     * swapped for a new list after each read.
     */
    private List<ReadPageInfo> plist;
    private static ReadPagesStackController controller;


    public ReadPagesStackController(Context context) {
        super(context);
        plist = new ArrayList<>();
    }

    /**
     * Creates the instance lazily and keeps the first context given.
     */
    public static ReadPagesStackController getInstance(Context contextP) {
        if (controller == null)
            controller = new ReadPagesStackController(contextP);
        return controller;
    }

    @Override
    protected ReadPageInfo setInfoByCursor(Cursor cursor) {
        ReadPageInfo info = new ReadPageInfo();
        int i = 0;
        info.setId(cursor.getInt(i++));
        info.setUserId(cursor.getInt(i++));
        info.setPageId(cursor.getInt(i++));
        info.setUserToken(cursor.getString(i++));
        return info;
    }


    @Override
    protected void addToListByCursor(Cursor cursor) {
        plist.add(setInfoByCursor(cursor));
    }

    /**
     * A pair that is already stored is skipped and -1 is returned, so repeated reads of the same
     * page are queued once; otherwise the new row id from insertRow is returned.
     */
    public long add(ReadPageInfo info) {
        if (exist(info)) {
            return -1;
        }
        ContentValues values = new ContentValues();
        values.put(USER_ID, info.getUserId());
        values.put(PAGE_ID, info.getPageId());
        values.put(USER_TOKEN, info.getUserToken());

        return insertRow(TABLE_NAME, values);
    }

    /**
     * Looks up the row by user id and page id only; the token plays no part, so a second token for
     * the same pair is treated as a duplicate.
     */
    private boolean exist(ReadPageInfo info) {
        return getRow(TABLE_NAME, USER_ID + "=? AND " + PAGE_ID + "=?", new String[]{String.valueOf(info.getUserId()), String.valueOf(info.getPageId())}) != null;
    }


    public List<ReadPageInfo> getAll() {
        // Fills plist with every row of the table, then hands that list to the caller and starts a
        // fresh one.
        getAllRows();
        List<ReadPageInfo> pages = plist;
        plist = new ArrayList<>();
        return pages;
    }

    public void deleteAll() {
        // The condition id > -1 matches every row with a non-negative id, which clears the queue.
        deleteRow(TABLE_NAME, _ID + " > ?", new String[]{"-1"});
    }


    @Override
    protected String[] getColumsArray() {
        return new String[]{_ID, USER_ID, PAGE_ID, USER_TOKEN};
    }

    @Override
    protected String getSelectQuery() {
        return "SELECT * FROM " + TABLE_NAME;
    }
}
