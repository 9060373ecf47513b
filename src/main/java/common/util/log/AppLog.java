/*
 * Provides static wrappers over android.util.Log that all write under one tag, with several names
 * doing the same thing. log, d and debug write at debug level, info and warn at their own levels,
 * and e and error at error level. exception and logException both log a message with its
 * throwable's stack trace.
 */
package common.util.log;

import android.util.Log;

/**
 * The app's one logger.
 */
public class AppLog {
    /**
     * Every message carries this tag, so one logcat filter shows all of them.
     */
    private static final String TAG = "OrderApp";

    public static void log(String message) {
        Log.d(TAG, message);
    }

    public static void d(String message) {
        Log.d(TAG, message);
    }

    public static void debug(String message) {
        Log.d(TAG, message);
    }

    public static void info(String message) {
        Log.i(TAG, message);
    }

    public static void warn(String message) {
        Log.w(TAG, message);
    }

    public static void e(String message) {
        Log.e(TAG, message);
    }

    public static void error(String message) {
        Log.e(TAG, message);
    }

    public static void exception(Throwable throwable, String message) {
        Log.e(TAG, message, throwable);
    }

    public static void logException(Throwable throwable, String message) {
        Log.e(TAG, message, throwable);
    }
}
