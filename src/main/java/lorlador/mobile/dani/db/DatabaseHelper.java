/*
 * Manages the app's SQLite database on top of the base helper. It turns off write-ahead logging on
 * each open and replays bundled SQL asset scripts when upgrading from older schema versions. It
 * can also run a store-specific script filled in with the configured store name. Script failures
 * are printed and swallowed, so neither an upgrade nor the check throws to its caller.
 */
package lorlador.mobile.dani.db;

import android.content.Context;
import android.content.pm.PackageManager;
import android.database.sqlite.SQLiteDatabase;

import lorlador.mobile.dani.networking.Config;
import lorlador.mobile.dani.utils.Tools;

import java.io.IOException;

public class DatabaseHelper extends lorlador.mobile.eaf.db.DatabaseHelper {

    /**
     * The database version is the installed package's versionCode, so a release with a higher code
     * triggers onUpgrade.
     */
    public DatabaseHelper(Context context, String dirPath) throws PackageManager.NameNotFoundException {
        super(context, "lorlador.mobile.dani", context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionCode);
    }

    public DatabaseHelper(Context context) {
        super(context);
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        super.onCreate(db);
    }

    @Override
    public void onOpen(SQLiteDatabase db) {
        super.onOpen(db);
        db.disableWriteAheadLogging();
    }

    private void runScriptt(SQLiteDatabase db, String fileName) {
        try {
            runScript(db, context.getAssets().open("databases/"+fileName));
        }catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        try {
            // The thresholds add up and run oldest first: from version 19 both scripts run, from
            // 21 only the 1.2.0 one, and from 22 neither, before the base upgrade runs.
            if (oldVersion < 20) {
                runScriptt(db, "dani_1.1.0.sc");
            }
            if (oldVersion < 22) {
                runScriptt(db, "dani_1.2.0.sc");
            }
            super.onUpgrade(db, oldVersion, newVersion);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void createDataBase() throws IOException {
        super.createDataBase();
    }

    public void checkDatabaseVersion(){
        SQLiteDatabase db = this.getWritableDatabase();
        try {
            // The asset text is a format string whose placeholder receives Config.storeName, and
            // execSQL runs the result as one statement.
            String query = Tools.loadStringFromAsset(context,"databases/dani_1.0.1.sc");
            db.execSQL(String.format(query, Config.storeName));
        }catch (Exception e){
            e.printStackTrace();
        }
    }
}
