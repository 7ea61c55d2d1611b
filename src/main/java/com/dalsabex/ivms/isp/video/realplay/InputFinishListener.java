/*
 * Hands the text from CreateRouteDialog's finished-input callback to addRoute on the
 * RealPlayActivity it holds.
 */
package com.dalsabex.ivms.isp.video.realplay;

import com.dalsabex.ivms.isp.widget.CreateRouteDialog;

class InputFinishListener implements CreateRouteDialog.InputFinishedListener {

    final RealPlayActivity activity;

    InputFinishListener(RealPlayActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onInputFinished(String text) {
        // The entered text is passed to addRoute unchanged.
        activity.addRoute(text);
    }

}
