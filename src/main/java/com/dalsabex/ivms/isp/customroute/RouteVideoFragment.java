/*
 * Fragment that shows a route's camera videos in a drag-sortable list, with an edit mode for
 * selecting videos and a sort mode for reordering them. readArguments, called from onViewCreated,
 * loads the route and its videos into the adapter and requests traffic flow for their camera ids;
 * the answer arrives in onTrafficFlowSuccess and is attached to the adapter by camera id. Drops
 * reorder the adapter and rewrite the route's stored videos in list order through saveRouteVideos.
 * A row click either toggles selection, telling the selection listener, or opens RealPlayActivity
 * at that position; most public methods check for a missing adapter because they may run before
 * the view exists.
 */
package com.dalsabex.ivms.isp.customroute;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.text.TextUtils;
import android.util.SparseArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AnimationUtils;
import android.widget.Button;

import com.dalsabex.ivms.isp.data.CustomRoute;
import com.dalsabex.ivms.isp.database.dao.CameraVideoDao;
import com.dalsabex.ivms.isp.http.IspHttpClient;
import com.dalsabex.ivms.isp.http.bean.CameraVideo;
import com.dalsabex.ivms.isp.http.bean.TrafficFlow;
import com.dalsabex.ivms.isp.http.callback.TrafficFlowListener;
import com.dalsabex.ivms.isp.http.request.TrafficFlowRequest;
import com.dalsabex.ivms.isp.search.SearchActivity;
import com.dalsabex.ivms.isp.video.realplay.RealPlayActivity;
import com.hikvision.ivms.isp.R;
import com.mobeta.android.dslv.DragSortListView;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Iterator;
import java.util.List;

public final class RouteVideoFragment extends Fragment implements View.OnClickListener, TrafficFlowListener {

    public interface RouteSelectionStateListener {
        void onSelectionStateChanged();
    }

    private CustomRoute route;
    private DragSortListView videoListView;
    /**
     * Package-visible so RouteDragDropListener can reorder items in it directly.
     */
    CameraVideoAdapter<CameraVideo> videoAdapter;
    private Button addButton;
    private RouteSelectionStateListener selectionListener;

    private void notifySelectionChanged() {
        if (selectionListener != null) {
            selectionListener.onSelectionStateChanged();
        }
    }

    /**
     * Skips the request when no traffic flow URL is configured or there are no videos; the request
     * carries this fragment as its callback.
     */
    private void loadTrafficFlow(final List<CameraVideo> videos) {
        if (TextUtils.isEmpty(IspHttpClient.instance().getTrafficFlowUrl()) || videos == null || videos.isEmpty()) {
            return;
        }
        final List<Integer> cameraIds = new ArrayList<>();
        final int size = videos.size();
        for (int i = 0; i < size; i++) {
            final CameraVideo video = videos.get(i);
            cameraIds.add(video.getCameraId());
        }
        final TrafficFlowRequest request = new TrafficFlowRequest(this);
        request.cameraIds = cameraIds;
        IspHttpClient.instance().requestTrafficFlow(request);
    }

    private void openSearch() {
        final FragmentActivity activity = getActivity();
        final Intent intent = new Intent(activity, SearchActivity.class);
        intent.putExtra("custom_route", route);
        activity.startActivity(intent);
    }

    /**
     * route is read here and is needed later by saveRouteVideos and openSearch.
     */
    private void readArguments() {
        final Bundle args = getArguments();
        if (args != null) {
            route = args.getParcelable("custom_route");
            final ArrayList<CameraVideo> data = args.getParcelableArrayList("crc_list");
            videoAdapter.addAll(data);
            loadTrafficFlow(data);
        }
    }

    /**
     * Takes the adapter's current order, deletes those video records and adds them back under the
     * route id in that order, so the stored order follows the list.
     */
    final void saveRouteVideos() {
        final int itemCount = videoAdapter.getCount();
        final List<CameraVideo> list = new ArrayList<>();
        for (int i = 0; i < itemCount; i++) {
            final CameraVideo video = videoAdapter.getItem(i);
            list.add(video);
        }
        CameraVideoDao.delete(list);
        final List<CameraVideo> videoList = new ArrayList<>();
        videoList.addAll(list);
        CameraVideoDao.add(route.getId(), videoList);
    }

    protected void onVideoItemClick(int position) {
        // In edit mode a click toggles selection; otherwise a copy of the whole list and the
        // clicked index go to RealPlayActivity.
        if (videoAdapter.isEditable()) {
            videoAdapter.changeSelectionState(position);
            notifySelectionChanged();
        } else {
            final FragmentActivity activity = getActivity();
            final Intent intent = new Intent();
            intent.putExtra("crc_list_index", position);
            final ArrayList<CameraVideo> data = new ArrayList<>();
            data.addAll(videoAdapter.getData());
            intent.putParcelableArrayListExtra("crc_list", data);
            intent.setClass(activity, RealPlayActivity.class);
            startActivity(intent);
        }
    }

    /**
     * Toggles edit mode; entering it turns dragging off, while leaving it does not turn dragging
     * back on.
     */
    public void changeEditable() {
        if (videoAdapter != null) {
            videoAdapter.changeEditable();
            if (videoAdapter.isEditable()) {
                videoListView.setDragEnabled(false);
            }
        }
    }

    /**
     * Removes each given video from the adapter, then refreshes the list once.
     */
    public void delete(Collection<CameraVideo> videoList) {
        if (videoAdapter == null) {
            return;
        }
        final Iterator<CameraVideo> iterator = videoList.iterator();
        while (iterator.hasNext()) {
            final CameraVideo video = iterator.next();
            videoAdapter.remove(video);
        }
        videoAdapter.notifyDataSetChanged();
    }

    /**
     * Both getters return null before onCreateView has created the adapter.
     */
    public SparseArray<TrafficFlow> getFlowData() {
        return videoAdapter == null ? null : videoAdapter.getFlowData();
    }

    public ArrayList<CameraVideo> getSelectedItems() {
        return videoAdapter == null ? null : videoAdapter.getSelectedItems();
    }

    public int getTotalCount() {
        return videoAdapter != null ? videoAdapter.getCount() : 0;
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            default:
                break;
            case R.id.addBtn: {
                openSearch();
                break;
            }
        }
    }

    @Override
    public View onCreateView(LayoutInflater layoutInflater, ViewGroup container, Bundle savedInstanceState) {
        final View rootView = layoutInflater.inflate(R.layout.list_mode_video_layout, container, false);
        videoListView = (DragSortListView) rootView.findViewById(R.id.video_listview);
        videoAdapter = new CameraVideoAdapter<>(getActivity(), 0);
        videoListView.setAdapter(videoAdapter);
        // Dragging stays off until setSortable(true) is called.
        videoListView.setDragEnabled(false);
        videoListView.setDropListener(new RouteDragDropListener(this));
        videoListView.setOnItemClickListener(new RouteVideoItemClickListener(this));
        addButton = (Button) rootView.findViewById(R.id.addBtn);
        addButton.setOnClickListener(this);
        return rootView;
    }

    /**
     * Failures and request start are ignored, so the list simply shows no flow data.
     */
    @Override
    public void onTrafficFlowFailed(int errorCode) {

    }

    @Override
    public void onTrafficFlowRequestStart() {

    }

    @Override
    public void onTrafficFlowSuccess(List<TrafficFlow> trafficFlows, int totalCount, String message) {
        // Ignores results that arrive after the fragment is detached or while it is being removed,
        // and empty results, which leave earlier flow data in place.
        if (getActivity() == null || isRemoving() || trafficFlows == null || trafficFlows.isEmpty()) {
            return;
        }
        final SparseArray<TrafficFlow> flowData = new SparseArray<>();
        for (final TrafficFlow data : trafficFlows) {
            // Keys flows by camera id; a later entry with the same id replaces an earlier one.
            flowData.append(data.cameraId, data);
        }
        videoAdapter.setFlowData(flowData);
        videoAdapter.notifyDataSetChanged();
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        readArguments();
    }

    /**
     * Selects or clears every item, then notifies the selection listener.
     */
    public void selectAll(boolean selectAll) {
        if (videoAdapter != null) {
            videoAdapter.selectAll(selectAll);
            notifySelectionChanged();
        }
    }

    /**
     * Must only be called after onCreateView, since addButton is assigned there.
     */
    public void setAddBtnVisible(boolean visible) {
        // The animation is loaded but never started; visibility changes immediately.
        AnimationUtils.loadAnimation(getActivity(), visible ? R.anim.slide_in_bottom : R.anim.slide_out_bottom);
        addButton.setVisibility(visible ? View.VISIBLE : View.GONE);
    }

    public final void setSelectionStateChangeListener(RouteSelectionStateListener listener) {
        selectionListener = listener;
    }

    /**
     * Sorting and editing exclude each other: turning sorting on enables dragging and switches
     * editing off.
     */
    public void setSortable(boolean sortable) {
        if (videoAdapter != null) {
            videoListView.setDragEnabled(sortable);
            videoAdapter.setSortable(sortable);
            if (sortable) {
                videoAdapter.setEditable(false);
            }
        }
    }

    /**
     * Replaces the list contents and requests traffic flow for the new videos.
     */
    public void updateListData(List<CameraVideo> dataList) {
        if (videoAdapter != null) {
            videoAdapter.clear();
            videoAdapter.addAll(dataList);
            loadTrafficFlow(dataList);
        }
    }
}
