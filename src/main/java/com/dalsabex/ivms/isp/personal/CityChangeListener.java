/*
 * Forwards every city choice from CityManager to PersonalFragment.refresh without using the chosen
 * CityItem; the fragment registers it once and unregisters it in onDestroy.
 */
package com.dalsabex.ivms.isp.personal;

import com.dalsabex.ivms.isp.home.CityManager;
import com.dalsabex.ivms.isp.http.bean.CityItem;

class CityChangeListener implements CityManager.CityChooseListener {
    final PersonalFragment fragment;

    CityChangeListener(PersonalFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onChooseCity(CityItem item) {
        fragment.refresh();
    }
}
