// Stand-in for Ezviz videogo's Utils: a URL parameter's value, and whether this app's activity is on top.
package com.videogo.util;

import android.app.ActivityManager;
import android.content.Context;

import java.util.List;

public final class Utils {
    private Utils() {
    }

    /** The text after key up to the next end (or the string's end); null without key. */
    public static String getUrlValue(String url, String key, String end) {
        int start = url.indexOf(key);
        if (start < 0) return null;
        start += key.length();
        int stop = url.indexOf(end, start);
        return stop < 0 ? url.substring(start) : url.substring(start, stop);
    }

    public static boolean isTopActivity(Context context) {
        ActivityManager manager = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        List<ActivityManager.RunningTaskInfo> tasks = manager.getRunningTasks(1);
        return !tasks.isEmpty() && tasks.get(0).topActivity != null
                && context.getPackageName().equals(tasks.get(0).topActivity.getPackageName());
    }
}
