/*
 * Forwards a click on a view-mode row in RouteSortDialog to onModeItemSelected with the clicked
 * position.
 */
package com.dalsabex.ivms.isp.customroute;

import android.view.View;
import android.widget.AdapterView;

class RouteSortItemClickListener implements AdapterView.OnItemClickListener {
    final RouteSortDialog dialog;

    RouteSortItemClickListener(RouteSortDialog dialog) {
        this.dialog = dialog;
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        dialog.onModeItemSelected(position);
    }
}
