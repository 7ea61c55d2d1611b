// Stand-in for the Ezviz SDK's RealPlayerHelper: starts and stops a RealPlayerManager's live-play session.
package com.videogo.realplay;

import android.app.Application;

public class RealPlayerHelper {
    private static RealPlayerHelper instance;

    public static synchronized RealPlayerHelper getInstance(Application application) {
        if (instance == null) {
            instance = new RealPlayerHelper();
        }
        return instance;
    }

    public void startRealPlayTask(RealPlayerManager manager, String cameraId) {
        manager.start(cameraId);
    }

    public void stopRealPlayTask(RealPlayerManager manager) {
        manager.stop();
    }
}
