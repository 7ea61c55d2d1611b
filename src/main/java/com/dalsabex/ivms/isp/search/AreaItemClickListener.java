/*
 * Passes a tap on a row of the area picker's left list to AreaPickerDialog.onAreaSelected, using
 * the row position as the index into the area adapter.
 */
package com.dalsabex.ivms.isp.search;

import android.view.View;
import android.widget.AdapterView;

class AreaItemClickListener implements AdapterView.OnItemClickListener {
    final AreaPickerDialog dialog;

    AreaItemClickListener(AreaPickerDialog dialog) {
        this.dialog = dialog;
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        dialog.onAreaSelected(position);
    }
}
