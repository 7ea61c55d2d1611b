/*
 * Forwards a tapped row's position to the fragment, which opens playback at that index of its
 * camera list.
 */
package com.dalsabex.ivms.isp.customroute;

import android.view.View;
import android.widget.AdapterView;

class VideoItemClickListener implements AdapterView.OnItemClickListener {

    final CustomRouteVideoFragment fragment;

    VideoItemClickListener(CustomRouteVideoFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
        fragment.playVideo(i);
    }
}
