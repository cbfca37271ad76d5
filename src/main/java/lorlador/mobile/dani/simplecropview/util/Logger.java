/*
 * Writes error messages to the Android log under one fixed tag, but only while the shared static
 * enabled flag is true; otherwise each call returns at once.
 */
package lorlador.mobile.dani.simplecropview.util;

import android.util.Log;

public class Logger {

	private static final String TAG = "SimpleCropView";
	public static boolean enabled = false;

	public static void e(String msg) {
		if (!enabled) {
			return;
		}
		Log.e(TAG, msg);
	}

	public static void e(String msg, Throwable throwable) {
		if (!enabled) {
			return;
		}
		Log.e(TAG, msg, throwable);
	}
}
