/*
 * Provides a base for table-backed data access on SQLite, built on DatabaseHelper. Each public
 * method opens the database, runs one insert, update, delete, count or query, and closes the
 * database before it returns. Reads do not return lists; each matching row is passed to the
 * subclass through addToListByCursor, so results collect in the subclass's own state. getRow
 * builds one object through setInfoByCursor instead. The four abstract hooks decide the columns,
 * the full-table query and how a cursor row becomes an object.
 */
package lorlador.mobile.eaf.db;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

abstract public class Controller extends DatabaseHelper {

    public Controller(Context context) {
        super(context) ;
    }

    public Controller(Context context, String databaseName, int databaseVersion) {
        super(context, databaseName, databaseVersion) ;
    }

    public Controller(Context context, String databaseName, int databaseVersion, boolean CreateNewDatabase) {
        super(context, databaseName, databaseVersion, CreateNewDatabase) ;
    }

    /**
     * Returns the result of SQLiteDatabase.insert, which is the new row id, or -1 when the insert
     * fails.
     */
    public long insertRow(String tableName, ContentValues values) {
        long _id ;
        SQLiteDatabase db = this.getWritableDatabase() ;
        _id = db.insert(tableName, null, values) ;
        db.close() ;
        return _id ;
    }

    public void execSQL(String query) {
        SQLiteDatabase db = this.getWritableDatabase() ;
        db.execSQL(query) ;
        db.close() ;
    }

    /**
     * Only the first matching row is turned into an object through setInfoByCursor. Further
     * matches are ignored. When no row matches, the result is null, and callers use that null as
     * the "not found" signal.
     */
    public Object getRow(String tableName, String selection, String[] selectionArgs) {
        SQLiteDatabase db = this.getReadableDatabase() ;

        Object item = null ;
        Cursor cursor = db.query(
            tableName,
            getColumsArray(),
            selection,
            selectionArgs,
            null,
            null,
            null,
            null
        ) ;

        if (cursor != null && cursor.getCount() > 0) {
            cursor.moveToFirst() ;
            item = setInfoByCursor(cursor) ;
        }

        cursor.close() ;
        db.close() ;

        return item;
    }

    /**
     * Runs the subclass's full-table query. Each row goes to addToListByCursor in cursor order,
     * and nothing is returned, so callers read the rows back from the subclass. moveToFirst
     * returns false on an empty table, so the loop body never runs.
     */
    public void getAllRows() {
        String selectQuery = getSelectQuery() ;

        SQLiteDatabase db = this.getWritableDatabase() ;
        Cursor cursor = db.rawQuery(selectQuery, null) ;

        // looping through all rows and adding to list
        if (cursor.moveToFirst()) {
            do {
                addToListByCursor(cursor);
            } while (cursor.moveToNext()) ;
        }

        cursor.close() ;
        db.close() ;
    }

    public void getAllRows(String tableName, String selection, String[] selectionArgs) {
        getAllRows(tableName, selection, selectionArgs, null) ;
    }

    public void getAllRows(String tableName, String selection, String[] selectionArgs,String limit) {
        getAllRows(tableName, selection, selectionArgs, limit, null) ;
    }

    /**
     *
     * @param tableName
     * @param selection
     * @param selectionArgs
     * @param limit     maximum number of rows to return
     * @param orderBy   order by column name start with desc (ex: count desc)
     */
    public void getAllRows(String tableName, String selection, String[] selectionArgs,String limit,String orderBy) {
        // Both limit and orderBy go straight into SQLiteDatabase.query, and null leaves them out.
        // For example, limit "10" with orderBy "count desc" gives at most ten rows, highest count
        // first.
        SQLiteDatabase db = this.getWritableDatabase() ;
        Cursor cursor = db.query(
            tableName,
            getColumsArray(),
            selection,
            selectionArgs,
            null,
            null,
            orderBy,
            limit
        ) ;

        // looping through all rows and adding to list
        if (cursor.moveToFirst()) {
            do {
                addToListByCursor(cursor) ;
            } while (cursor.moveToNext()) ;
        }

        cursor.close() ;
        db.close() ;
    }

    /**
     * Works like the full-table read, but the caller supplies the SQL, and selectionArgs fill its
     * "?" placeholders in order.
     */
    public void getAllRowsByQuery(String selectQuery, String[] selectionArgs) {
        SQLiteDatabase db = this.getWritableDatabase() ;
        Cursor cursor = db.rawQuery(selectQuery, selectionArgs) ;

        // looping through all rows and adding to list
        if (cursor.moveToFirst()) {
            do {
                addToListByCursor(cursor);
            } while (cursor.moveToNext()) ;
        }

        cursor.close() ;
        db.close() ;
    }    
    
    public void deleteRow(String tableName , String whereClause , String[] whereArgs) {
        SQLiteDatabase db = this.getWritableDatabase() ;
        db.delete(tableName, whereClause, whereArgs) ;
        db.close() ;
    }

    public void updateRow(String tableName , String whereClause , String[] whereArgs , ContentValues values ) {
        SQLiteDatabase db = this.getWritableDatabase() ;
        db.update(tableName, values, whereClause, whereArgs) ;
        db.close() ;
    }

    /**
     * @param tableName
     * @return table rows count
     */
    public int getRowsCount(String tableName) {
        // COUNT(*) always yields exactly one row, so column 0 of the first row holds the total.
        // The count stays 0 when no row can be read.
        String countQuery = "SELECT  COUNT(*) as c FROM " + tableName ;
        SQLiteDatabase db = this.getReadableDatabase() ;
        Cursor cursor = db.rawQuery(countQuery, null) ;

        int count = 0 ;
        if (cursor != null && cursor.getCount() > 0) {
            if (cursor.moveToFirst())
                count = cursor.getInt(0) ;

            cursor.close();
            db.close();
        }

        return count ;
    }

    /**
     * @param tableName
     * @param conditionWhere (insert where without word Where)
     * @return table rows count
     */
    public int getRowsCountByCondition(String tableName , String conditionWhere) {
        // conditionWhere is appended after " WHERE " as raw SQL, with no arguments bound. For
        // example, table "systemSetting" and condition "key = 'X'" give "SELECT  COUNT(*) as c
        // FROM systemSetting WHERE key = 'X'".
        String countQuery = "SELECT  COUNT(*) as c FROM " + tableName + " WHERE " + conditionWhere ;
        SQLiteDatabase db = this.getReadableDatabase() ;
        Cursor cursor = db.rawQuery(countQuery, null) ;

        int count = 0 ;
        if (cursor != null && cursor.getCount() > 0) {
            if(cursor.moveToFirst())
                count = cursor.getInt(0);

            cursor.close() ;
            db.close() ;
        }

        return count ;
    }
    
    /**
     * Subclasses supply these four hooks. getColumsArray sets the column order that
     * setInfoByCursor reads by index.
     */
    protected abstract String getSelectQuery() ;

    protected abstract String[] getColumsArray() ;

    protected abstract void addToListByCursor(Cursor cursor) ;

    protected abstract Object setInfoByCursor(Cursor cursor) ;
}
