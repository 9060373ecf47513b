// Stand-in for Crashlytics: com.crashlytics.android.Crashlytics (writes to the Android log instead of a crash report).
package com.crashlytics.android;

import android.util.Log;

public final class Crashlytics {
    private static final String TAG = "Crashlytics";

    private Crashlytics() {}

    public static void log(String msg) {
        // Writes to logcat, where Crashlytics's log(String) only adds the line to the next report.
        Log.i(TAG, msg);
    }

    public static void log(int priority, String tag, String msg) {
        Log.println(priority, tag, msg);
    }

    public static void logException(Throwable throwable) {
        Log.e(TAG, "non-fatal", throwable);
    }
}
