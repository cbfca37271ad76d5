/*
 * Keeps a local queue of reading-time records in the SQLite table readPagesTimeStack, each holding
 * a user id, a book id, the read time as text and the user's token. Unlike the read-page queue,
 * add inserts every record it receives. getAll runs the base getAllRows, whose rows arrive through
 * addToListByCursor into the shared plist buffer, then returns that list and resets the buffer.
 * deleteAll clears the table.
 */
package lorlador.mobile.dani.controllers;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;

import lorlador.mobile.dani.db.Controller;
import lorlador.mobile.dani.entities.ReadPageTimeInfo;

import java.util.ArrayList;
import java.util.List;

public class ReadPagesTimeStackController extends Controller {
    private final String TABLE_NAME = "readPagesTimeStack";
    private final String _ID = "id";
    private final String USER_ID = "userId";
    private final String BOOK_ID = "bookId";
    private final String READ_TIME = "readTime";
    private final String USER_TOKEN = "userToken";
    /**
     * Rows gathered by the current query; the singleton's callers share it, and getAll replaces it
     * after each read.
     */
    private List<ReadPageTimeInfo> plist;
    private static ReadPagesTimeStackController controller;


    public ReadPagesTimeStackController(Context context) {
        super(context);
        plist = new ArrayList<>();
    }

    /**
     * Lazily creates the single instance and keeps the context from that first call.
     */
    public static ReadPagesTimeStackController getInstance(Context contextP) {
        if (controller == null)
            controller = new ReadPagesTimeStackController(contextP);
        return controller;
    }

    @Override
    protected ReadPageTimeInfo setInfoByCursor(Cursor cursor) {
        ReadPageTimeInfo info = new ReadPageTimeInfo();
        int i = 0;
        info.setId(cursor.getInt(i++));
        info.setUserId(cursor.getInt(i++));
        info.setBookId(cursor.getInt(i++));
        info.setReadTime(cursor.getString(i++));
        info.setUserToken(cursor.getString(i++));
        return info;
    }


    @Override
    protected void addToListByCursor(Cursor cursor) {
        plist.add(setInfoByCursor(cursor));
    }

    /**
     * Inserts without checking for an existing row, so the same user and book can be queued
     * several times; returns the id from insertRow.
     */
    public long add(ReadPageTimeInfo info) {
        ContentValues values = new ContentValues();
        values.put(USER_ID, info.getUserId());
        values.put(BOOK_ID, info.getBookId());
        // readTime is stored as text just as the entity returns it, with no conversion here.
        values.put(READ_TIME, info.getReadTime());
        values.put(USER_TOKEN, info.getUserToken());
        return insertRow(TABLE_NAME, values);
    }

    /**
     * Matches on user id and book id only, ignoring the read time and the token.
     */
    private boolean exist(ReadPageTimeInfo info) {
        return getRow(TABLE_NAME, USER_ID + "=? AND " + BOOK_ID + "=?", new String[]{String.valueOf(info.getUserId()), String.valueOf(info.getBookId())}) != null;
    }


    public List<ReadPageTimeInfo> getAll() {
        // Loads every row into plist; the list is then handed over and replaced, so each getAll
        // sees only rows read in that call.
        getAllRows();
        List<ReadPageTimeInfo> pages = plist;
        plist = new ArrayList<>();
        return pages;
    }

    public void deleteAll() {
        // Every row with a non-negative id satisfies id > -1, so the whole queue is removed.
        deleteRow(TABLE_NAME, _ID + " > ?", new String[]{"-1"});
    }


    @Override
    protected String[] getColumsArray() {
        return new String[]{_ID, USER_ID, BOOK_ID, READ_TIME, USER_TOKEN};
    }

    @Override
    protected String getSelectQuery() {
        return "SELECT * FROM " + TABLE_NAME;
    }
}
