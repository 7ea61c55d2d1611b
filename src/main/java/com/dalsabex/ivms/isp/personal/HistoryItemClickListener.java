/*
 * Ties one history item view to its CameraVideo, so a tap asks the owning PersonalFragment to play
 * that video.
 */
package com.dalsabex.ivms.isp.personal;

import android.view.View;

import com.dalsabex.ivms.isp.http.bean.CameraVideo;

class HistoryItemClickListener implements View.OnClickListener {
    final PersonalFragment fragment;
    final CameraVideo video;

    HistoryItemClickListener(PersonalFragment fragment, CameraVideo video) {
        this.fragment = fragment;
        this.video = video;
    }

    @Override
    public void onClick(View v) {
        fragment.playVideo(video);
    }
}
