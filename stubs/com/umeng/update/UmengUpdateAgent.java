// Stand-in for Umeng update's UmengUpdateAgent: there is no update server, so every check answers
// "no update" (status 1) to the listener on the main thread, and no update dialog is ever shown.
package com.umeng.update;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

public final class UmengUpdateAgent {
    private static final int STATUS_NO_UPDATE = 1;
    private static UmengUpdateListener listener;

    private UmengUpdateAgent() {
    }

    /** Options of the update download and its dialog; with no update they change nothing. */
    public static void setUpdateAutoPopup(boolean autoPopup) {
    }

    public static void setDeltaUpdate(boolean delta) {
    }

    public static void setUpdateOnlyWifi(boolean onlyWifi) {
    }

    public static void setUpdateListener(UmengUpdateListener updateListener) {
        listener = updateListener;
    }

    public static void update(Context context) {
        check();
    }

    public static void silentUpdate(Context context) {
        check();
    }

    public static void forceUpdate(Context context) {
        check();
    }

    public static void showUpdateDialog(Context context, UpdateResponse updateInfo) {
    }

    private static void check() {
        final UmengUpdateListener current = listener;
        if (current == null) return;
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                current.onUpdateReturned(STATUS_NO_UPDATE, null);
            }
        });
    }
}
