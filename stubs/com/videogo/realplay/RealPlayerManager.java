// Stand-in for the Ezviz SDK's live-play session (no video is fetched or shown): started by RealPlayerHelper, it posts
// to the app's handler the progress messages 100, 125, 126, 127 and then 102 (playing), 150 ms apart; or 103 with the
// error code in arg1: 10002 (token) when EzvizAPI has no access token, 400003 (camera offline) for a camera id listed
// in the system property ezviz.offline.cameras (comma-separated).
package com.videogo.realplay;

import android.content.Context;
import android.os.Handler;
import android.text.TextUtils;
import android.view.SurfaceHolder;

import com.videogo.openapi.EzvizAPI;

import java.util.Arrays;

public class RealPlayerManager {
    private static final int[] PROGRESS = {100, 125, 126, 127, 102};
    private Handler handler;

    public RealPlayerManager(Context context) {
    }

    public void setHandler(Handler handler) {
        this.handler = handler;
    }

    /** The stand-in draws no picture on the surface. */
    public void setPlaySurface(SurfaceHolder surface) {
    }

    /** Bytes received; the stand-in receives none. */
    public long getStreamFlow() {
        return 0;
    }

    void start(String cameraId) {
        if (handler == null) {
            return;
        }
        int error = TextUtils.isEmpty(EzvizAPI.getInstance().getAccessToken()) ? 10002
                : Arrays.asList(System.getProperty("ezviz.offline.cameras", "").split(",")).contains(cameraId) ? 400003 : 0;
        if (error != 0) {
            handler.sendMessage(handler.obtainMessage(103, error, 0));
            return;
        }
        for (int i = 0; i < PROGRESS.length; i++) {
            handler.sendMessageDelayed(handler.obtainMessage(PROGRESS[i]), 150L * (i + 1));
        }
    }

    void stop() {
        if (handler != null) {
            for (int what : PROGRESS) {
                handler.removeMessages(what);
            }
        }
    }
}
