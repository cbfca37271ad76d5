/*
 * Shares one database controller per process: getInstance creates it on the first call, and later
 * calls return that same object whatever context they pass. The static helpers take readable or
 * writable SQLite handles from that shared instance.
 */
package lorlador.mobile.dani.db;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

public class Controller extends lorlador.mobile.eaf.db.Controller {
    private static Controller controller;

    public Controller(Context context) {
        super(context);
    }

    public static Controller getInstance(Context context) {
        if (controller == null)
            controller = new Controller(context);
        return controller;
    }

    public static SQLiteDatabase getReadableDatabaseInstance(Context context) {
        return Controller.getInstance(context).getReadableDatabase();
    }

    public static SQLiteDatabase getWriteableDatabaseInstance(Context context) {
        return Controller.getInstance(context).getWritableDatabase();
    }

    /**
     * Reads through the shared instance's writable handle, so the version comes from the
     * singleton's database even when this is called on another instance.
     */
    public int getDataBaseVersion() {
        SQLiteDatabase db = getWriteableDatabaseInstance(context);
        return db.getVersion();
    }

    @Override
    protected String[] getColumsArray() {
        return new String[0];
    }

    @Override
    protected String getSelectQuery() {
        return null;
    }

    @Override
    protected void addToListByCursor(Cursor cursor) {

    }

    @Override
    protected Object setInfoByCursor(Cursor cursor) {
        return null;
    }
}
