// Stand-in for Tencent X5's QbSdk: there is no X5 core to load; the web views run on the system
// WebView, so pre-initialisation reports the core and the view ready on the main thread.
package com.tencent.smtt.sdk;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

public final class QbSdk {
    public interface PreInitCallback {
        void onCoreInitFinished();

        void onViewInitFinished();
    }

    private static volatile boolean coreInited;

    private QbSdk() {
    }

    public static boolean isTbsCoreInited() {
        return coreInited;
    }

    public static void preInit(Context context) {
        preInit(context, null);
    }

    public static void preInit(Context context, final PreInitCallback callback) {
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                coreInited = true;
                if (callback != null) {
                    callback.onCoreInitFinished();
                    callback.onViewInitFinished();
                }
            }
        });
    }
}
