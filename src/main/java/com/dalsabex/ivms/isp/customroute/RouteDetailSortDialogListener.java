/*
 * Relays RouteSortDialog events to RouteDetailActivity: a dismissal toggles its mode button and a
 * chosen mode is applied through setMode.
 */
package com.dalsabex.ivms.isp.customroute;

class RouteDetailSortDialogListener implements RouteSortDialog.RouteSortDialogListener {
    final RouteDetailActivity activity;

    RouteDetailSortDialogListener(RouteDetailActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onDialogDismissed() {
        activity.toggleModeButton();
    }

    @Override
    public void onModeChanged(ViewMode mode) {
        activity.setMode(mode);
    }
}
