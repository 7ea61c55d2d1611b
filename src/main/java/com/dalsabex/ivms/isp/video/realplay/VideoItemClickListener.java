/*
 * Sends a tapped row's position to VideoListFragment.openRealPlay, which opens the camera shown on
 * that row.
 */
package com.dalsabex.ivms.isp.video.realplay;

import android.view.View;
import android.widget.AdapterView;

class VideoItemClickListener implements AdapterView.OnItemClickListener {

    final VideoListFragment fragment;

    VideoItemClickListener(VideoListFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int post, long id) {
        fragment.openRealPlay(parent, post);
    }

}
