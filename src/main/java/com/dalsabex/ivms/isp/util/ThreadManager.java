/*
 * Eagerly built singleton that holds two executors. runInSingleExecutor hands tasks to one worker
 * thread, so they run one at a time in submission order. runInFixedExecutor spreads tasks over a
 * pool of three threads. A runnable that is null or rejected is logged under the class's simple
 * name and dropped instead of being thrown back to the caller. runOnUiThread only forwards the
 * runnable to UtilManager.post.
 */
package com.dalsabex.ivms.isp.util;

import android.util.Log;

import java.util.concurrent.Executor;
import java.util.concurrent.Executors;
import java.util.concurrent.RejectedExecutionException;

public final class ThreadManager {
    private static ThreadManager instance = new ThreadManager();
    private static final String TAG = ThreadManager.class.getSimpleName();

    private Executor fixedExecutor;
    private Executor singleExecutor;

    private ThreadManager() {
        singleExecutor = Executors.newSingleThreadExecutor();
        fixedExecutor = Executors.newFixedThreadPool(3);
    }

    public static ThreadManager getIns() {
        return instance;
    }

    public void runInFixedExecutor(Runnable r) {
        try {
            fixedExecutor.execute(r);
        } catch (RejectedExecutionException ex) {
            Log.e(TAG, ex.toString());
        } catch (NullPointerException ex) {
            Log.e(TAG, ex.toString());
        }
    }

    public void runInSingleExecutor(Runnable r) {
        try {
            singleExecutor.execute(r);
        } catch (RejectedExecutionException ex) {
            Log.e(TAG, ex.toString());
        } catch (NullPointerException ex) {
            Log.e(TAG, ex.toString());
        }
    }

    public void runOnUiThread(Runnable r) {
        UtilManager.getIns().post(r);
    }

}
