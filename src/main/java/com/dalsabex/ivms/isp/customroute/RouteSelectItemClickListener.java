/*
 * Handles a grid click in RouteSelectDialog by passing the clicked position to the listener, if
 * set, and then dismissing the dialog whether or not a listener exists.
 */
package com.dalsabex.ivms.isp.customroute;

import android.view.View;
import android.widget.AdapterView;

class RouteSelectItemClickListener implements AdapterView.OnItemClickListener {
    final RouteSelectDialog dialog;

    RouteSelectItemClickListener(RouteSelectDialog dialog) {
        this.dialog = dialog;
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        if (dialog.listener != null) {
            dialog.listener.onSelect(position);
        }
        dialog.dismiss();
    }
}
