/*
 * Builds a nearby-camera search from one camera, lists the results and adds distance, star rating
 * and traffic state to each row. onCreateView reads the CameraVideo from the "data" argument,
 * builds the pull-to-refresh list and calls requestSquareVideos, which turns the camera's
 * coordinates into squareVideoRequest and runs CameraSearchTask. onSearchPostExecute removes the
 * current camera from the result, hands the list to the adapter and, if a traffic flow URL is set,
 * requests the flow of each listed camera. onTrafficFlowSuccess merges the replies into the
 * adapter by camera id, while cameraLatLng is read by the adapter for its distance labels.
 */
package com.dalsabex.ivms.isp.video.realplay;

import android.app.Activity;
import android.content.Intent;
import android.content.res.Resources;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.text.TextUtils;
import android.util.SparseArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.RatingBar;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.baidu.mapapi.model.LatLng;
import com.baidu.mapapi.utils.DistanceUtil;
import com.handmark.pulltorefresh.library.MyPullToRefreshListView;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.dalsabex.ivms.isp.ISPMobileApp;
import com.dalsabex.ivms.isp.http.IspHttpClient;
import com.dalsabex.ivms.isp.http.bean.CameraVideo;
import com.dalsabex.ivms.isp.http.bean.TrafficFlow;
import com.dalsabex.ivms.isp.http.callback.TrafficFlowListener;
import com.dalsabex.ivms.isp.http.request.CameraQueryParams;
import com.dalsabex.ivms.isp.http.request.TrafficFlowRequest;
import com.dalsabex.ivms.isp.task.CameraSearchTask;
import com.dalsabex.ivms.isp.util2.ToastUtil;
import com.dalsabex.ivms.isp.util2.ViewUtil;
import com.hikvision.ivms.isp.R;

import java.util.ArrayList;
import java.util.List;

/**
 * Lists the videos around the current camera.
 */
public class VideoListFragment extends Fragment implements
        CameraSearchTask.CameraSearchCallback, TrafficFlowListener {

    /**
     * Camera whose neighbours are listed; it is removed from its own result list.
     */
    private CameraVideo cameraVideo;
    /**
     * Parsed position of that camera; null until requestSquareVideos parses it, and while null the
     * adapter hides distances.
     */
    private LatLng cameraLatLng;

    private View contentView;
    private ListView listView;
    /**
     * refreshListView, progressBar and squareVideoRequest are read directly by
     * SquareVideoRefreshListener.
     */
    MyPullToRefreshListView refreshListView;
    ProgressBar progressBar;
    /**
     * Stays null until a camera with both coordinates has been requested; while null,
     * startGetSquareVideoTask does nothing and a pull only ends its gesture.
     */
    CameraQueryParams squareVideoRequest;

    /**
     * pageStart never changes here, so each search asks for the first page of 20 results.
     */
    private int pageStart = 0;
    private int pageSize = 20;
    private String range = "5000";

    private VideoListAdapter adapter;

    /**
     * Builds the query from the current camera and starts the search; a missing camera returns
     * silently, and missing coordinates only hide the progress bar, leaving any earlier
     * squareVideoRequest in place.
     */
    private void requestSquareVideos() {
        if (cameraVideo == null) {
            return;
        }

        String longitude = cameraVideo.longitude;
        String latitude = cameraVideo.latitude;
        if (TextUtils.isEmpty(latitude) || TextUtils.isEmpty(longitude)) {
            progressBar.setVisibility(View.GONE);
            return;
        }

        // LatLng takes latitude first; this value drives the distance shown on every row.
        cameraLatLng = new LatLng(Double.valueOf(latitude),
                Double.valueOf(longitude));

        // The query carries coordinates, range, three sort flags and paging; paging is set again
        // in startGetSquareVideoTask before each run.
        squareVideoRequest = new CameraQueryParams();
        squareVideoRequest.setLongitude(cameraVideo.longitude);
        squareVideoRequest.setLatitude(cameraVideo.latitude);
        squareVideoRequest.setRange(range);
        squareVideoRequest.setViewSort("0");
        squareVideoRequest.setCameraNameSort("0");
        squareVideoRequest.setRangeSort("1");
        squareVideoRequest.setPageSize(pageSize);
        squareVideoRequest.setPageStart(pageStart);

        startGetSquareVideoTask();
    }

    /**
     * Hides the progress bar, removes the current camera from the list in place and gives the list
     * to the adapter; a null list only hides the progress bar.
     */
    private void updateVideoList(List<CameraVideo> videoList) {
        hideProgressBar();
        if (videoList != null && adapter != null) {
            final int size = videoList.size();
            for (int i = 0; i < size; i++) {
                // Only the first match is removed and the loop stops, so the indexes shifted by
                // remove are never read. Example: ids [7, 3, 9] with current 3 leave [7, 9].
                if (videoList.get(i).getCameraId() == cameraVideo.getCameraId()) {
                    videoList.remove(i);
                    break;
                }
            }

            // The adapter keeps this same list object, and onSearchPostExecute then requests
            // traffic flow from it too, so both work on the list without the current camera.
            adapter.setData(videoList);
        }
    }

    /**
     * Sends one request holding the ids of all listed cameras, and the reply comes back to this
     * fragment through TrafficFlowListener; a null or empty list sends nothing.
     */
    private void requestTrafficFlows(List<CameraVideo> videoList) {
        if (videoList == null || videoList.isEmpty()) {
            return;
        }
        final int size = videoList.size();
        ArrayList<Integer> cameraIds = new ArrayList<Integer>();
        for (int i = 0; i < size; i++) {
            cameraIds.add(videoList.get(i).getCameraId());
        }
        if (!cameraIds.isEmpty()) {
            TrafficFlowRequest request = new TrafficFlowRequest(this);
            request.cameraIds = cameraIds;
            IspHttpClient.instance().requestTrafficFlow(request);
        }
    }

    /**
     * Each row shows image, name, categories, view count as stars, region, distance from
     * cameraLatLng and the traffic state found in flowData.
     */
    private class VideoListAdapter extends BaseAdapter {

        private LayoutInflater inflater;
        private List<CameraVideo> videos;
        /**
         * View count per rating star; 20 until init replaces it with the app's configured value.
         */
        private float attentionPerStar = 20;
        /**
         * Traffic data keyed by camera id; created on the first reply and merged into by later
         * ones, where a newer entry for the same id replaces the older.
         */
        private SparseArray<TrafficFlow> flowData;
        /**
         * One label per traffic state, indexed by TrafficFlow.state.
         */
        private String[] flowLabels;

        public VideoListAdapter(Activity context) {
            init(context);
        }

        /**
         * Empties the held list in place and redraws; the list object is kept, so getCount then
         * returns 0.
         */
        private void clearVideos() {
            if (videos != null) {
                videos.clear();
            }
            notifyDataSetChanged();
        }

        public void addFlowDataList(SparseArray<TrafficFlow> dataList) {
            if (dataList == null || dataList.size() == 0) {
                return;
            }
            if (flowData == null) {
                flowData = new SparseArray<TrafficFlow>();
            }
            final int size = dataList.size();
            for (int i = 0; i < size; i++) {
                flowData.put(dataList.keyAt(i), dataList.valueAt(i));
            }
        }

        @Override
        public int getCount() {
            return videos != null ? videos.size() : 0;
        }

        @Override
        public Object getItem(int position) {
            return videos == null ? null : videos.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            // Rows are recycled, so every field below is set on each call, including resets of the
            // traffic view.
            if (convertView == null) {
                convertView = inflater.inflate(R.layout.video_list_item_new,
                        null);
            }
            CameraVideo video = videos.get(position);
            ImageView ivImg = ViewUtil.get(convertView, R.id.video_image);
            ImageLoader.getInstance().displayImage(video.getForntCoverUrl(), ivImg);

            TextView videoName = ViewUtil.get(convertView, R.id.video_name);
            TextView categoryTextView = ViewUtil.get(convertView,
                    R.id.text_catagory);
            TextView viewCount = ViewUtil.get(convertView, R.id.view_count);
            RatingBar viewCountStar = ViewUtil.get(convertView,
                    R.id.view_count_star);
            TextView distanceUnit = ViewUtil.get(convertView,
                    R.id.text_distance_unit);
            TextView distanceText = ViewUtil.get(convertView,
                    R.id.text_distance);
            TextView positionText = ViewUtil.get(convertView,
                    R.id.txt_district_desc);
            TextView trafficFlowTextView = ViewUtil.get(convertView, R.id.video_traffic_flow_text);

            if (cameraLatLng != null) {
                distanceText.setVisibility(View.VISIBLE);
                String longitude = video.getLongitude();
                String latitude = video.getLatitude();
                if (!TextUtils.isEmpty(longitude) && !TextUtils.isEmpty(latitude)) {
                    LatLng latLng = new LatLng(Double.valueOf(latitude),
                            Double.valueOf(longitude));
                    double distance = DistanceUtil.getDistance(latLng,
                            cameraLatLng);
                    String label;
                    String text;
                    // Example: 1234.5 m shows "1.2" with "km"; 850.7 m shows "850" with "m", as
                    // the int cast truncates.
                    if (distance >= 1000) { // unit: kilometers
                        distance = distance / 1000.0;
                        label = "km";
                        text = String.format("%.1f", distance);
                    } else {
                        label = "m";
                        text = String.valueOf((int) distance);
                    }
                    distanceUnit.setText(label);
                    distanceText.setText(text);
                } else {
                    // Rows without coordinates clear both texts so a recycled row shows no old
                    // distance.
                    distanceUnit.setText(null);
                    distanceText.setText(null);
                }
            } else {
                distanceText.setVisibility(View.GONE);
            }

            videoName.setText(video.getCameraName());
            String classifyNamesString = video.getClassifysName().trim();
            categoryTextView.setText(classifyNamesString);
            int count = video.getAttentionRate();
            viewCount.setText(getString(R.string.view_count_text, count));
            // Example: 50 views at 20 per star give a 2.5-star rating.
            float rating = count * 1.0f / attentionPerStar;
            viewCountStar.setRating(rating);

            viewCount.setText(getString(R.string.view_count_text, count));

            positionText.setText((video.getRegionName()));

            // Colour, icon and text are reset first because the view may be recycled from a row
            // with another state.
            Resources res = getResources();
            Drawable drawable = res.getDrawable(R.drawable.ic_traffic_normal);
            drawable.setBounds(0, 0, drawable.getIntrinsicWidth(), drawable.getIntrinsicHeight());
            trafficFlowTextView.setCompoundDrawables(drawable, null, null, null);
            int textColor = res.getColor(R.color.traffic_flow_red);
            trafficFlowTextView.setTextColor(textColor);
            trafficFlowTextView.setText(VideoListFragment.this.getString(R.string.unknown));

            if (flowData != null) {
                TrafficFlow data = flowData.get(video.getCameraId());
                // The state must index flowLabels; states 0 to 2 get their own colour and icon,
                // any other in-range state hides the view, and a missing entry hides it too.
                if (data != null && data.state < flowLabels.length) {
                    trafficFlowTextView.setVisibility(View.VISIBLE);
                    trafficFlowTextView.setText(flowLabels[data.state]);

                    switch (data.state) {
                        case 0: // green
                            textColor = res
                                    .getColor(R.color.traffic_flow_green);
                            trafficFlowTextView.setTextColor(textColor);
                            drawable = res.getDrawable(R.drawable.ic_traffic_normal);
                            drawable.setBounds(0, 0, drawable.getIntrinsicWidth(), drawable.getIntrinsicHeight());
                            trafficFlowTextView.setCompoundDrawables(drawable, null, null, null);
                            break;
                        case 1: // yellow
                            textColor = res
                                    .getColor(R.color.traffic_flow_yellow);
                            trafficFlowTextView.setTextColor(textColor);
                            drawable = res.getDrawable(R.drawable.ic_traffic_slow);
                            drawable.setBounds(0, 0, drawable.getIntrinsicWidth(), drawable.getIntrinsicHeight());
                            trafficFlowTextView.setCompoundDrawables(drawable, null, null, null);
                            break;
                        case 2: // red
                            textColor = res
                                    .getColor(R.color.traffic_flow_red);
                            trafficFlowTextView.setTextColor(textColor);
                            drawable = res.getDrawable(R.drawable.ic_traffic_busy);
                            drawable.setBounds(0, 0, drawable.getIntrinsicWidth(), drawable.getIntrinsicHeight());
                            trafficFlowTextView.setCompoundDrawables(drawable, null, null, null);
                            break;
                        default:
                            trafficFlowTextView.setVisibility(View.GONE);
                            break;
                    }
                } else { // no traffic flow status
                    trafficFlowTextView.setVisibility(View.GONE);
                }
            } else { // no traffic flow status
                trafficFlowTextView.setVisibility(View.GONE);
            }

            return convertView;
        }

        /**
         * Called from the constructor; reads the per-star value, the inflater and the traffic
         * labels once.
         */
        public void init(Activity context) {
            attentionPerStar = ISPMobileApp.getIns().getOneStarVal();
            inflater = context.getLayoutInflater();
            flowLabels = context.getResources().getStringArray(R.array.traffic_flow_array);
        }

        /**
         * Clears the previous list first; a null or empty list leaves the adapter showing nothing.
         */
        public void setData(List<CameraVideo> data) {
            clearVideos();
            if (data == null || data.isEmpty()) {
                return;
            }
            videos = data;
            notifyDataSetChanged();
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        Bundle args = getArguments();
        if (args != null) {
            // Without this argument requestSquareVideos returns at once and the list stays empty.
            cameraVideo = args.getParcelable("data");
        }
        contentView = inflater.inflate(R.layout.video_list_layout, null);

        refreshListView = (MyPullToRefreshListView) contentView
                .findViewById(R.id.pull_refresh_listview);
        listView = refreshListView.getRefreshableView();
        progressBar = (ProgressBar) contentView.findViewById(R.id.progressBar);

        adapter = new VideoListAdapter(getActivity());
        listView.setAdapter(adapter);
        listView.setFooterDividersEnabled(false);
        listView.setHeaderDividersEnabled(false);

        // Only a pull from the top of the list triggers SquareVideoRefreshListener.
        refreshListView.setMode(PullToRefreshBase.Mode.PULL_FROM_START);
        refreshListView.getLoadingLayoutProxy(
                false, true).setReleaseLabel(getResources().getString(
                R.string.search_msg_pull_hint));
        refreshListView
                .setOnRefreshListener(new SquareVideoRefreshListener(this));

        listView.setOnItemClickListener(new VideoItemClickListener(this));

        // Runs last, after the adapter and the views it touches exist.
        requestSquareVideos();
        return contentView;
    }

    /**
     * Guards against calls after the fragment has left its activity or before its views exist.
     */
    public void hideProgressBar() {
        if (getActivity() != null && progressBar != null) {
            progressBar.setVisibility(View.GONE);
        }
    }

    @Override
    public void onSearchPostExecute(List<CameraVideo> result) {
        // Returns early when the fragment is detached or the activity is finishing, so no view is
        // touched then.
        if (getActivity() == null || getActivity().isFinishing()) {
            return;
        }
        hideProgressBar();
        // A null result is treated as a network failure and only shows a toast.
        if (result == null) {
            ToastUtil.show(R.string.net_error_text);
        } else {
            updateVideoList(result);
            String trafficFlowUrl = IspHttpClient.instance()
                    .getTrafficFlowUrl();
            // Traffic flow is requested only when the client has a traffic flow URL.
            if (!TextUtils.isEmpty(trafficFlowUrl)) {
                requestTrafficFlows(result);
            }
        }
        // Ends the pull-to-refresh gesture whether or not the search succeeded.
        refreshListView.onRefreshComplete();
    }

    @Override
    public void onSearchPreExecute() {
        // For a search not started by a pull, this hides the progress bar through
        // updateVideoList(null) and leaves the list as it is; during a pull nothing changes.
        if (refreshListView == null
                || !refreshListView.getState().equals(
                PullToRefreshBase.State.REFRESHING)) {
            updateVideoList(null);
        }
    }

    @Override
    public void onTrafficFlowSuccess(List<TrafficFlow> dataList, int total,
                                     String reqUrl) {
        // Replies arriving after the fragment is detached or while it is being removed are
        // dropped, as are empty ones.
        if (getActivity() == null || isRemoving() || dataList == null
                || dataList.isEmpty()) {
            return;
        }
        SparseArray<TrafficFlow> flowArray = new SparseArray<TrafficFlow>();
        for (TrafficFlow flow : dataList) {
            // SparseArray.append keeps keys ordered even when ids arrive unsorted, and a repeated
            // id keeps the last entry.
            flowArray.append(flow.cameraId, flow);
        }
        adapter.addFlowDataList(flowArray);
        // Redraws so visible rows pick up their traffic state.
        adapter.notifyDataSetChanged();
    }

    @Override
    public void onTrafficFlowRequestStart() {
    }

    @Override
    public void onTrafficFlowFailed(int type) {
    }

    protected void openRealPlay(AdapterView<?> parent, int post) {
        // Items are looked up through the list view's own adapter, and any row whose item is not a
        // CameraVideo is ignored.
        Object item = listView.getAdapter().getItem(post);
        if (!(item instanceof CameraVideo)) {
            // no data
            return;
        }
        CameraVideo video = (CameraVideo) item;

        Intent intent = new Intent();
        // With FLAG_ACTIVITY_CLEAR_TOP, activities above an existing RealPlayActivity in the task
        // are closed; the camera is passed as "data".
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        intent.putExtra("data", video);
        intent.setClass(getActivity().getApplicationContext(),
                RealPlayActivity.class);
        startActivity(intent);
    }

    /**
     * Switches to another camera: the old rows are cleared at once, then the query is rebuilt and
     * the search rerun.
     */
    public void setData(CameraVideo cameraVideo) {
        this.cameraVideo = cameraVideo;
        adapter.clearVideos();
        requestSquareVideos();
    }

    /**
     * Runs a new CameraSearchTask on each call after reapplying the paging values; does nothing
     * when no query has been built.
     */
    public void startGetSquareVideoTask() {
        if (squareVideoRequest == null) {
            return;
        }
        squareVideoRequest.setPageSize(pageSize);
        squareVideoRequest.setPageStart(pageStart);
        CameraSearchTask mSearchTask = new CameraSearchTask(this);
        mSearchTask.execute(squareVideoRequest);
    }
}
