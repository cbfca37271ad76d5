package lorlador.mobile.eaf.db;

import android.content.Context;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.util.Log;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;

abstract public class DatabaseHelper extends SQLiteOpenHelper {

    //The Android's default system path of your application database
    private static String DATABASE_PATH ;

    //Version Number
    private static int DATABASE_VERSION = 1 ;

    //Database file name
    private static String DATABASE_NAME = "lorlador.mobile.exir" ;

    protected Context context ;

    //Database object for Context use
    private SQLiteDatabase dataBase ;

    /**
     * Both are empty. Tables come from the copied asset or from runScript, so raising the version
     * changes no schema by itself.
     */
    @Override
    public void onCreate(SQLiteDatabase db) {
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
    }

    /**
     * Constructor
     * Takes and keeps a reference
     * of the passed context in order to access to the application assets and resources.
     * @param context argument parameter
     */
    public DatabaseHelper(Context context) {
        super(context, DATABASE_NAME, null, DATABASE_VERSION) ;
        this.context = context ;
        setDatabasePath(context) ;
    }

    /**
     * The folder where the system keeps this app's databases. The path is static, so the last
     * helper built sets it for all.
     */
    public void setDatabasePath(Context context){
        //The Android's default system path of your application database
        DATABASE_PATH = context.getDatabasePath(DATABASE_NAME).getParent() + "/" ;
    }

    /**
     * Constructor
     * Takes and keeps a reference
     * of the passed context in order to access to the application assets and resources.
     * @param context argument parameter
     */
    public DatabaseHelper(Context context,String Database_Name,int Database_Version) {
        // Name and version are kept in static fields, so a helper later built with
        // DatabaseHelper(Context) opens this same database, and checkDataBase and copyDataBase use
        // whichever name was set last.
        super(context, Database_Name, null, Database_Version) ;
        DATABASE_NAME = Database_Name ;
        DATABASE_VERSION = Database_Version ;
        this.context = context ;
        setDatabasePath(context) ;
    }

    /**
     * Constructor
     * Takes and keeps a reference
     * of the passed context in order to access to the application assets and resources.
     * @param context argument parameter
     */
    public DatabaseHelper(Context context,String Database_Name,int Database_Version,boolean CreateNewDatabase) {
        super(context, Database_Name, null, Database_Version) ;
        DATABASE_NAME = Database_Name ;
        DATABASE_VERSION = Database_Version ;
        this.context = context ;
        setDatabasePath(context) ;
        // The asset is copied only when asked for and no file exists yet, so an existing database
        // is never overwritten here.
        if (CreateNewDatabase && !checkDataBase()) {
            initialDatabase() ;
        }
    }

    @Override
    public synchronized void close() {
        if (dataBase != null)
            dataBase.close() ;
        super.close() ;
    }

    public void createDataBase() throws IOException {
        //If database not exists copy it from the assets

        boolean mDataBaseExist = checkDataBase() ;
        if(mDataBaseExist) {
            //Open the database
            openDataBase();
            Log.e("log_tag","database does exist") ;
        } else {
            initialDatabase();
        }
    }

    private void initialDatabase() throws Error{
        Log.v("log_tag","database does not exist");
        //By calling this method and empty database will be created into the default system path
        //of your application so we are going to be able to overwrite that
        // database with our database.
        this.getReadableDatabase();
        try {
            copyDataBase();
            openDataBase();
        } catch (IOException e){
            throw new Error("Error copying database", e);
        }
    }

    //Copies your database from your local assets-folder to the just created empty database in the
    //system folder, from where it can be accessed and handled.
    //This is done by transferring byte stream.
    private void copyDataBase() throws IOException {
        //Open your local db as the input stream
        InputStream myInput = context.getAssets().open(DATABASE_NAME);

        // Path to the just created empty db
        String outFileName = DATABASE_PATH + DATABASE_NAME;

        //Open the empty db as the output stream
        OutputStream myOutput = new FileOutputStream(outFileName);

        //transfer bytes from the inputfile to the outputfile
        byte[] buffer = new byte[1024];
        int length;
        // The asset must have exactly the database name. Bytes are copied in chunks of up to 1024
        // until read returns 0 or -1.
        while ((length = myInput.read(buffer)) > 0){
            myOutput.write(buffer, 0, length);
        }

        //Close the streams
        myOutput.flush();
        myOutput.close();
        myInput.close();
    }

    public boolean checkDataBase() {
        File dbFile = new File(DATABASE_PATH + DATABASE_NAME);
        return dbFile.exists();
    }

    public boolean openDataBase() throws SQLException {
        //Open the database
        String myPath = DATABASE_PATH + DATABASE_NAME;
        // CREATE_IF_NECESSARY makes a new empty file when none exists, so a missing file gives an
        // empty database rather than an error.
        dataBase = SQLiteDatabase.openDatabase(myPath, null, SQLiteDatabase.CREATE_IF_NECESSARY);
        return (dataBase != null);
    }

    public static int getDATABASE_VERSION() {
        return DATABASE_VERSION;
    }

    public static void setDATABASE_VERSION(int DATABASE_VERSION) {
        DatabaseHelper.DATABASE_VERSION = DATABASE_VERSION;
    }

    public static String getDATABASE_NAME() {
        return DATABASE_NAME;
    }

    public static void setDATABASE_NAME(String DATABASE_NAME) {
        DatabaseHelper.DATABASE_NAME = DATABASE_NAME;
    }

    protected void runScript(SQLiteDatabase db,InputStream input) {
        try {
            BufferedReader reader = new BufferedReader(new InputStreamReader(input));

            while((reader.ready())) {
                //this will read only one line at a time
                String line = reader.readLine();
                //ensure line is not a comment
                if ( !line.startsWith("/", 1) ) {
                    try {
                        db.execSQL(line);
                    }catch (Exception e){
                        e.printStackTrace();
                    }
                }
            }

            //close stream
            reader.close();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
