/*
 * Forwards a click on a route row in AddToRouteDialog to onRouteItemSelected with the row
 * position, which stores the selected videos under that route.
 */
package com.dalsabex.ivms.isp.customroute;

import android.view.View;
import android.widget.AdapterView;

class AddToRouteItemClickListener implements AdapterView.OnItemClickListener {
    final AddToRouteDialog dialog;

    AddToRouteItemClickListener(AddToRouteDialog dialog) {
        this.dialog = dialog;
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        dialog.onRouteItemSelected(position);
    }
}
