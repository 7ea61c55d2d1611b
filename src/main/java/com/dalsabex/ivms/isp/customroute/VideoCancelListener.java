/*
 * Passes the video adapter's cancel events to the fragment, which removes the camera everywhere;
 * the index argument is ignored.
 */
package com.dalsabex.ivms.isp.customroute;

import com.dalsabex.ivms.isp.http.bean.CameraVideo;

class VideoCancelListener implements VideoModeCameraAdapter.CancelListener {

    final CustomRouteVideoFragment fragment;

    VideoCancelListener(CustomRouteVideoFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onCancel(int i, CameraVideo cameraVideo) {
        fragment.removeCamera(cameraVideo);
    }
}
