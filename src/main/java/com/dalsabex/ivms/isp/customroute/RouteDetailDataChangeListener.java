/*
 * On each data change notification, reloads the route cameras on RouteDetailActivity and then
 * refreshes its list, in that order.
 */
package com.dalsabex.ivms.isp.customroute;

import com.dalsabex.ivms.isp.database.DataChangeNotifier;

class RouteDetailDataChangeListener implements DataChangeNotifier.DataChangeListener {
    final RouteDetailActivity activity;

    RouteDetailDataChangeListener(RouteDetailActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onDataChanged() {
        activity.loadRouteCameras();
        activity.refreshList();
    }
}
