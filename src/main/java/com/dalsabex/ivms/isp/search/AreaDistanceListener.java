/*
 * Callback contract for receiving a chosen distance level or a chosen area.
 */
package com.dalsabex.ivms.isp.search;

import com.dalsabex.ivms.isp.config.AreaDto;
import com.dalsabex.ivms.isp.util2.DistanceLevel;

public interface AreaDistanceListener {

    void onNewDistance(DistanceLevel distance);
    
    void onNewArea(AreaDto area);
}
