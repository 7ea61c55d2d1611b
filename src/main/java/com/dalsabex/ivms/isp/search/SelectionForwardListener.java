/*
 * Passes picks from AreaPickerDialog to the activity's onAreaSelected and onDistanceSelected
 * handlers. Each pick carries either an area or a distance, never both.
 */
package com.dalsabex.ivms.isp.search;

import com.dalsabex.ivms.isp.util2.DistanceLevel;
import com.dalsabex.ivms.isp.config.AreaDto;

/**
 * Only forwards the pick; the handler stores it in selectedArea or distanceOption.
 */
class SelectionForwardListener implements AreaDistanceListener {
    final HotRoadsParkLotsActivity activity;

    SelectionForwardListener(HotRoadsParkLotsActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onNewArea(AreaDto dto) {
        activity.onAreaSelected(dto);
    }

    @Override
    public void onNewDistance(DistanceLevel distance) {
        activity.onDistanceSelected(distance);
    }
}
