package lorlador.mobile.dani.controllers;

import android.app.Application;
import android.content.Context;

import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.toolbox.Volley;

import cat.ereza.customactivityoncrash.CustomActivityOnCrash;
import lorlador.mobile.dani.db.DatabaseHelper;

/**
 * Application class: the app-wide context, the shared Volley queue and the crash screen.
 */
public class AppController extends Application {
    private static AppController mInstance;
    private RequestQueue mRequestQueue;

    @Override
    public void onCreate() {
        super.onCreate();
        mInstance = this;
        // An uncaught crash opens DefaultErrorActivity instead of the system dialog.
        CustomActivityOnCrash.setErrorActivityClass(DefaultErrorActivity.class);
        CustomActivityOnCrash.install(this);
        // Receivers, alarms and notifications may start the app without the splash: they need the
        // database name and tables too.
        initialDataBase(this, "123");
    }

    public static synchronized AppController getInstance() {
        return mInstance;
    }

    /**
     * Opens the app database (copying the bundled one from the assets on first run, so that the
     * schema version comes from it), upgrades it, then runs the store script. Built before any
     * Controller, this constructor also sets the name and version every Controller opens.
     */
    public static void initialDataBase(Context context, String dirPath) {
        try {
            DatabaseHelper helper = new DatabaseHelper(context, dirPath);
            helper.createDataBase();
            helper.checkDatabaseVersion();
            helper.close();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public <T> void addToRequestQueue(Request<T> req) {
        if (mRequestQueue == null)
            mRequestQueue = Volley.newRequestQueue(getApplicationContext());
        mRequestQueue.add(req);
    }

    public void cancelPendingRequests(Object tag) {
        if (mRequestQueue != null)
            mRequestQueue.cancelAll(tag);
    }
}
