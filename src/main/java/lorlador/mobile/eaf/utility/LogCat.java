/*
 * Sends messages to android.util.Log at the chosen level and adds a fixed suffix to every tag. The
 * allowLog flag gates all output.
 */
package lorlador.mobile.eaf.utility;

import android.util.Log;

public class LogCat {

	/**
	 * When false, both log overloads return without logging.
	 */
	private static boolean allowLog = true;
	private static String postTag = " @btr";

	public static void log(final LogType level, final String tag, final String message) {
		log(level, tag, message, null);
	}

	public static void log(final LogType level, final String tag, final String message, final Throwable e) {
		if (!allowLog)
			return;

		// The tag "Net" becomes "Net @btr".
		final String logTag = tag + postTag;
		switch (level) {
			case debug:
				Log.d(logTag, message, e);
				break;
			case error:
				Log.e(logTag, message, e);
				break;
			case information:
				Log.i(logTag, message, e);
				break;
			case warning:
				Log.w(logTag, message, e);
				break;
		}
	}

	public enum LogType {
		debug, information, error, warning
	}
}
