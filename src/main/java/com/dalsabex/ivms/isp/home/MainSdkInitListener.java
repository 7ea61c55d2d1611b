/*
 * Receives QbSdk pre-initialization callbacks for MainActivity; both callbacks take no action when
 * initialization finishes.
 */
package com.dalsabex.ivms.isp.home;

import com.tencent.smtt.sdk.QbSdk;

class MainSdkInitListener implements QbSdk.PreInitCallback {
    final MainActivity mainActivity;

    MainSdkInitListener(MainActivity activity) {
        super();
        this.mainActivity = activity;
    }

    @Override
    public void onCoreInitFinished() {
    }

    @Override
    public void onViewInitFinished() {
    }
}
