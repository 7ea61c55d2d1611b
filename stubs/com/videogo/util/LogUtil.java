// Stand-in for Ezviz videogo's LogUtil: debug and info lines in the Android log.
package com.videogo.util;

import android.util.Log;

public final class LogUtil {
    private LogUtil() {
    }

    public static void debugLog(String tag, String message) {
        Log.d(tag, message);
    }

    public static void infoLog(String tag, String message) {
        Log.i(tag, message);
    }
}
