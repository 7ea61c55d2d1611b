package com.dalsabex.ivms.isp.search;

import com.dalsabex.ivms.isp.util2.DistanceLevel;
import com.dalsabex.ivms.isp.config.AreaDto;

/**
 * Forwards the pick from the dropdown dialog; the handler stores it in selectedArea or
 * distanceOption when it differs.
 */
class SelectionStateListener implements AreaDistanceListener {
    final HotRoadsParkLotsActivity activity;

    SelectionStateListener(HotRoadsParkLotsActivity activity) {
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
