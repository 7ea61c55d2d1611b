package com.dalsabex.ivms.isp.search;

import com.dalsabex.ivms.isp.util2.DistanceLevel;
import com.dalsabex.ivms.isp.config.AreaDto;

/**
 * Stores the picked area or distance on the activity before calling its handler, so the handler
 * already sees the new value in selectedArea or distanceOption.
 */
class SelectionStateListener implements AreaDistanceListener {
    final HotRoadsParkLotsActivity activity;

    SelectionStateListener(HotRoadsParkLotsActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onNewArea(AreaDto dto) {
        activity.selectedArea = dto;
        activity.onAreaSelected(dto);
    }

    @Override
    public void onNewDistance(DistanceLevel distance) {
        activity.distanceOption = distance;
        activity.onDistanceSelected(distance);
    }
}
