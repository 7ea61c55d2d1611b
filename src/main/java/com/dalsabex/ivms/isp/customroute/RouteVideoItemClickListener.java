/*
 * Forwards a row click in the route video list to RouteVideoFragment.onVideoItemClick, which
 * toggles selection or opens RealPlayActivity depending on edit mode.
 */
package com.dalsabex.ivms.isp.customroute;

import android.view.View;
import android.widget.AdapterView;

class RouteVideoItemClickListener implements AdapterView.OnItemClickListener {
    final RouteVideoFragment fragment;

    RouteVideoItemClickListener(RouteVideoFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        fragment.onVideoItemClick(position);
    }
}
