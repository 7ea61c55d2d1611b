/*
 * Handles a drop in the route video list by moving the dragged video within the adapter and saving
 * the resulting order.
 */
package com.dalsabex.ivms.isp.customroute;

import com.dalsabex.ivms.isp.http.bean.CameraVideo;
import com.mobeta.android.dslv.DragSortListView;

class RouteDragDropListener implements DragSortListView.DropListener {
    final RouteVideoFragment fragment;

    RouteDragDropListener(RouteVideoFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void drop(int from, int to) {
        // Example: A,B,C,D with from 0 and to 2 becomes B,C,A,D; the order is saved even when from
        // equals to.
        if (from != to) {
            final CameraVideo video = fragment.videoAdapter.getItem(from);
            fragment.videoAdapter.remove(video);
            fragment.videoAdapter.insert(video, to);
        }
        fragment.saveRouteVideos();
    }
}
