/*
 * Keeps one lazily created shared instance whose Handler runs posted Runnables on the main thread,
 * in the order they were posted.
 */
package com.dalsabex.ivms.isp.util;

import android.os.Handler;
import android.os.Looper;

/**
 * Process-wide helper that runs work on the main thread.
 */
public final class UtilManager {
    private static UtilManager instance;

    private final Handler mainHandler = new Handler(Looper.getMainLooper());

    /**
     * synchronized, so concurrent first calls still create only one instance.
     */
    public static synchronized UtilManager getIns() {
        if (instance == null) {
            instance = new UtilManager();
        }
        return instance;
    }

    public void post(Runnable r) {
        mainHandler.post(r);
    }
}
