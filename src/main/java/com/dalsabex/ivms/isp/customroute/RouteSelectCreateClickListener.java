/*
 * Handles the create button in RouteSelectDialog: tells its listener, if any, to create a route,
 * then dismisses either way.
 */
package com.dalsabex.ivms.isp.customroute;

import android.view.View;

class RouteSelectCreateClickListener implements View.OnClickListener {
    final RouteSelectDialog dialog;

    RouteSelectCreateClickListener(RouteSelectDialog dialog) {
        this.dialog = dialog;
    }

    @Override
    public void onClick(View view) {
        if (dialog.listener != null) {
            dialog.listener.onCreate();
        }
        dialog.dismiss();
    }
}
