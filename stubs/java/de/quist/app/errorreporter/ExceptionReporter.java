// Stand-in for error-reporter (de.quist.app.errorreporter): registering only logs; no crash is sent anywhere.
package de.quist.app.errorreporter;

import android.content.Context;
import android.util.Log;

public class ExceptionReporter {
    public static void register(Context context) {
        Log.d("ExceptionReporter", "register " + context);
    }
}
