/*
 * Relays RouteSelectDialog events to RealPlayActivity. A create request opens the create-route
 * dialog, and a selection passes an id to addCameraToRoute.
 */
package com.dalsabex.ivms.isp.video.realplay;

import com.dalsabex.ivms.isp.customroute.RouteSelectDialog;

class RouteSelectListener implements RouteSelectDialog.RouteSelectDialogListener {

    final RealPlayActivity activity;

    RouteSelectListener(RealPlayActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onCreate() {
        activity.showCreateRouteDialog();
    }

    @Override
    public void onSelect(int position) {
        // position must be a valid index into routeList, or get throws.
        activity.addCameraToRoute(activity.routeList.get(position).getId());
    }

}
