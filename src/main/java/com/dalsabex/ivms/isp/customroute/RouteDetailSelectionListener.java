/*
 * Passes each selection change in RouteVideoFragment to RouteDetailActivity by calling its
 * updateDeleteButton.
 */
package com.dalsabex.ivms.isp.customroute;

class RouteDetailSelectionListener implements RouteVideoFragment.RouteSelectionStateListener {
    final RouteDetailActivity activity;

    RouteDetailSelectionListener(RouteDetailActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onSelectionStateChanged() {
        activity.updateDeleteButton();
    }
}
