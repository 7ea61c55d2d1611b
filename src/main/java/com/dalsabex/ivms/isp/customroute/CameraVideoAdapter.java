/*
 * Binds CameraVideo items to list rows, inflating one video_list_item_new layout per row. Each row
 * shows a cover image, name, region, category, a star rating derived from the attention rate, and
 * an optional traffic-flow label. Besides the ArrayAdapter's own list, it keeps the collection
 * last passed to addAll; getSelectedItems and selectAll walk that collection, while
 * changeSelectionState reads rows through getItem. The edit flag, the sort flag and the traffic
 * map are read on every getView call. The methods that change the two flags call
 * notifyDataSetChanged to redraw rows, but setFlowData does not.
 */
package com.dalsabex.ivms.isp.customroute;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.drawable.Drawable;
import android.util.SparseArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.RatingBar;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.dalsabex.ivms.isp.ISPMobileApp;
import com.dalsabex.ivms.isp.http.bean.CameraVideo;
import com.dalsabex.ivms.isp.http.bean.TrafficFlow;
import com.dalsabex.ivms.isp.util2.ViewUtil;
import com.hikvision.ivms.isp.R;

import java.util.ArrayList;
import java.util.Collection;

public class CameraVideoAdapter<T> extends ArrayAdapter<T> {

    /**
     * Holds the same collection handed to addAll, cast to CameraVideo. It stays null until addAll
     * runs; until then getSelectedItems returns null and selectAll does nothing.
     */
    private Collection<CameraVideo> cameraVideos;
    private boolean editable = false;
    private boolean sortable = false;
    /**
     * Attention rate that counts as one star. The constructor replaces this default with the
     * app-wide value from getOneStarVal.
     */
    private float oneStarValue = 20F;
    private LayoutInflater inflater;
    /**
     * Traffic state per camera, keyed by camera id. While this is null, every row hides its
     * traffic label.
     */
    private SparseArray<TrafficFlow> flowData;
    /**
     * Label text for each traffic state, indexed by TrafficFlow.state; a state at or past the
     * array's length is hidden.
     */
    private String[] flowTexts;

    public CameraVideoAdapter(final Context context, final int resource) {
        super(context, resource);
        final ISPMobileApp app = ISPMobileApp.getIns();
        oneStarValue = app.getOneStarVal();
        inflater = LayoutInflater.from(context);
        flowTexts = context.getResources().getStringArray(R.array.traffic_flow_array);
    }

    @Override
    public void addAll(final Collection<? extends T> collection) {
        super.addAll(collection);
        // Only the most recent collection is kept. Items from an earlier addAll stay in the
        // adapter but are no longer reached by getSelectedItems or selectAll.
        cameraVideos = (Collection<CameraVideo>) collection;
    }

    public void changeEditable() {
        editable = !editable;
        notifyDataSetChanged();
    }

    public void changeSelectionState(final int position) {
        // Flips the checked flag on the row object itself, so the redraw updates that row's check
        // box.
        CameraVideo cv = (CameraVideo) getItem(position);
        cv.setChecked(!cv.isChecked());
        notifyDataSetChanged();
    }

    public Collection<CameraVideo> getData() {
        return this.cameraVideos;
    }

    public SparseArray<TrafficFlow> getFlowData() {
        return flowData;
    }

    public ArrayList<CameraVideo> getSelectedItems() {
        if (cameraVideos == null) {
            return null;
        }
        // Filters the addAll collection in its own order. When no video is checked the result is
        // an empty list, not null.
        final ArrayList<CameraVideo> result = new ArrayList<CameraVideo>();
        for (CameraVideo video : cameraVideos) {
            if (video.isChecked()) {
                result.add(video);
            }
        }
        return result;
    }

    @Override
    public View getView(final int position, final View convertView, final ViewGroup parent) {
        View view = convertView;
        // A recycled row keeps its old contents, so every field below is set again on each call.
        if (view == null) {
            view = inflater.inflate(R.layout.video_list_item_new, null);
        }
        Context context = view.getContext();
        final CameraVideo cameraVideo = (CameraVideo) getItem(position);
        final ImageView videoImageView = ViewUtil.get(view, R.id.video_image);
        ImageLoader.getInstance().displayImage(cameraVideo.getForntCoverUrl(), videoImageView);
        final TextView videoNameTextView = ViewUtil.get(view, R.id.video_name);
        final TextView trafficFlowTextView = ViewUtil.get(view, R.id.video_traffic_flow_text);
        final TextView txtDistrictDesc = ViewUtil.get(view, R.id.txt_district_desc);
        txtDistrictDesc.setText(cameraVideo.getRegionName());
        final TextView txtCatagory = ViewUtil.get(view, R.id.text_catagory);
        final ImageView chkBox = ViewUtil.get(view, R.id.chkBox);
        final View sortButton = ViewUtil.get(view, R.id.sortBtn);

        // The check box shows only in edit mode, and the sort handle only in sort mode.
        chkBox.setVisibility(editable ? View.VISIBLE : View.GONE);
        chkBox.setSelected(cameraVideo.isChecked());
        sortButton.setVisibility(sortable ? View.VISIBLE : View.GONE);

        videoNameTextView.setText(cameraVideo.getCameraName());
        final RatingBar viewCountStarRatingBar = ViewUtil.get(view, R.id.view_count_star);
        final TextView txtViewCount = ViewUtil.get(view, R.id.view_count);
        final int attentionRate = cameraVideo.getAttentionRate();
        // Example: an attention rate of 50 with one star worth 20 gives 50 / 20 = 2.5 stars. The
        // 1F factor forces float division, so half stars are kept.
        final float numStars = attentionRate * 1F / oneStarValue;
        viewCountStarRatingBar.setRating(numStars);
        txtViewCount.setText(context.getString(R.string.view_count_text, attentionRate));
        txtCatagory.setText(cameraVideo.getClassifysName());

        // Defaults are set first (normal icon, red colour, the unknown text) so a recycled row
        // never keeps the previous camera's traffic look.
        Resources resource = context.getResources();
        Drawable d = resource.getDrawable(R.drawable.ic_traffic_normal);
        // setCompoundDrawables draws with the drawable's bounds, so the bounds are set to its
        // intrinsic size first.
        d.setBounds(0, 0, d.getIntrinsicWidth(), d.getIntrinsicHeight());
        trafficFlowTextView.setCompoundDrawables(d, null, null, null);
        trafficFlowTextView.setTextColor(resource.getColor(R.color.traffic_flow_red));
        trafficFlowTextView.setText(context.getString(R.string.unknown));
        if (flowData != null) {
            final TrafficFlow flow = flowData.get(cameraVideo.getCameraId());
            // The label is hidden when the camera has no entry or its state has no text; for
            // example, state 5 with only three texts.
            if (flow == null || flow.state >= flowTexts.length) {
                trafficFlowTextView.setVisibility(View.GONE);
            } else {
                trafficFlowTextView.setVisibility(View.VISIBLE);
                trafficFlowTextView.setText(flowTexts[flow.state]);
                // States 0, 1 and 2 get green, yellow and red with matching icons. A state that
                // has text but is above 2 is hidden by the default branch.
                switch (flow.state) {
                    case 0:
                        trafficFlowTextView.setTextColor(resource.getColor(R.color.traffic_flow_green));
                        d = resource.getDrawable(R.drawable.ic_traffic_normal);
                        d.setBounds(0, 0, d.getIntrinsicWidth(), d.getIntrinsicHeight());
                        trafficFlowTextView.setCompoundDrawables(d, null, null, null);
                        break;
                    case 1:
                        trafficFlowTextView.setTextColor(resource.getColor(R.color.traffic_flow_yellow));
                        d = resource.getDrawable(R.drawable.ic_traffic_slow);
                        d.setBounds(0, 0, d.getIntrinsicWidth(), d.getIntrinsicHeight());
                        trafficFlowTextView.setCompoundDrawables(d, null, null, null);
                        break;
                    case 2:
                        trafficFlowTextView.setTextColor(resource.getColor(R.color.traffic_flow_red));
                        d = resource.getDrawable(R.drawable.ic_traffic_busy);
                        d.setBounds(0, 0, d.getIntrinsicWidth(), d.getIntrinsicHeight());
                        trafficFlowTextView.setCompoundDrawables(d, null, null, null);
                        break;
                    default:
                        trafficFlowTextView.setVisibility(View.GONE);
                        break;
                }
            }
        } else {
            trafficFlowTextView.setVisibility(View.GONE);
        }

        return view;
    }

    public final boolean isEditable() {
        return editable;
    }

    /**
     * Sets every video in the addAll collection to the given flag. With no collection yet, nothing
     * changes and no redraw happens.
     */
    public void selectAll(final boolean selectAll) {
        if (cameraVideos != null) {
            for (CameraVideo video : cameraVideos) {
                video.setChecked(selectAll);
            }
            notifyDataSetChanged();
        }
    }

    public void setEditable(final boolean editable) {
        this.editable = editable;
        notifyDataSetChanged();
    }

    /**
     * Stores the map without redrawing; rows show it on their next getView call.
     */
    public void setFlowData(final SparseArray<TrafficFlow> flowData) {
        this.flowData = flowData;
    }

    public void setSortable(final boolean sortable) {
        this.sortable = sortable;
        notifyDataSetChanged();
    }
}
