/*
 * Feeds a list of camera videos into list rows and overlays a traffic state on each row. Both
 * constructors call init, which reads the star scale from ISPMobileApp and loads the traffic
 * labels. The video list and the flow map, keyed by camera id, are filled later through addData or
 * setData and through addFlowData, addFlowDataList or setFlowData. getView joins the two by
 * looking up each row's camera id in the flow map. Checked flags live on the CameraVideo objects
 * themselves, so selection changed through changeSelectionState or selectAll is read back by
 * getSelectedItems.
 */
package com.dalsabex.ivms.isp.home;

import android.app.Activity;
import android.content.Context;
import android.content.res.Resources;
import android.graphics.drawable.Drawable;
import android.util.SparseArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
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
import java.util.Iterator;
import java.util.List;

public class CameraVideoAdapter extends BaseAdapter {
    /**
     * Null until data arrives; getCount treats null as zero rows.
     */
    private List<CameraVideo> cameraVideos;

    private LayoutInflater inflater;
    /**
     * Attention-rate units per rating star; the 20 is replaced by the app value in init, which
     * both constructors call.
     */
    private float oneStarValue = 20;

    /**
     * Traffic state per camera id; while this is null, every row hides its traffic text.
     */
    private SparseArray<TrafficFlow> trafficFlows;
    /**
     * Labels indexed by TrafficFlow.state; the array length bounds which states can be shown.
     */
    private String[] flowLabels;

    public CameraVideoAdapter(Activity activity) {
        super();
        this.init(activity, 0);
    }

    public CameraVideoAdapter(Activity activity, int sortType) {
        super();
        this.init(activity, sortType);
    }

    /**
     * Empties the held list in place, so a caller still holding that list object sees it emptied,
     * then redraws the rows.
     */
    private void clearCameraVideos() {
        if(this.cameraVideos != null) {
            this.cameraVideos.clear();
        }

        this.notifyDataSetChanged();
    }

    /**
     * On the first call the caller's list object becomes the held list, so later calls append into
     * that same object; after that, items go after the existing ones.
     */
    public void addData(List<CameraVideo> cameraVideos) {
        if(this.cameraVideos == null) {
            this.cameraVideos = cameraVideos;
        } else {
            this.cameraVideos.addAll(cameraVideos);
        }

        this.notifyDataSetChanged();
    }

    /**
     * Null is ignored, and a flow for a camera id already present replaces the old one. There is
     * no notifyDataSetChanged here, so rows show the new state only once they are redrawn.
     */
    public void addFlowData(TrafficFlow trafficFlow) {
        if(trafficFlow != null) {
            if(this.trafficFlows == null) {
                this.trafficFlows = new SparseArray<TrafficFlow>();
            }

            this.trafficFlows.put(trafficFlow.cameraId, trafficFlow);
        }
    }

    /**
     * Merges entries into the existing map instead of replacing it, and keys present in both take
     * the incoming value. Null or empty input leaves the map untouched.
     */
    public void addFlowDataList(SparseArray<TrafficFlow> data) {
        if(data == null || data.size() == 0) {
            return;
        }

        if(this.trafficFlows == null) {
            this.trafficFlows = new SparseArray<TrafficFlow>();
        }

        for(int index = 0, size = data.size(); index < size; ++index) {
            this.trafficFlows.put(data.keyAt(index), data.valueAt(index));
        }
    }

    /**
     * Flips the checked flag on the item at position and redraws so the row reflects it.
     */
    public void changeSelectionState(int position) {
        CameraVideo cameraVideo = (CameraVideo)this.getItem(position);

        cameraVideo.setChecked(!cameraVideo.isChecked());

        this.notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return this.cameraVideos != null ? this.cameraVideos.size() : 0;
    }

    public List<CameraVideo> getData() {
        return this.cameraVideos;
    }

    public SparseArray<TrafficFlow> getFlowData() {
        return this.trafficFlows;
    }

    @Override
    public Object getItem(int position) {
        return this.cameraVideos == null ? null : this.cameraVideos.get(position);
    }

    /**
     * Ids are positions, so an item's id shifts when items before it are added or removed.
     */
    @Override
    public long getItemId(int position) {
        return position;
    }

    /**
     * Returns null when there is no list, otherwise a new list, possibly empty, of the checked
     * items in list order.
     */
    public ArrayList<CameraVideo> getSelectedItems() {
        ArrayList<CameraVideo> selectedItems;
        if(this.cameraVideos == null) {
            selectedItems = null;
        } else {
            selectedItems = new ArrayList<CameraVideo>();
            Iterator<CameraVideo> iterator = this.cameraVideos.iterator();
            while (iterator.hasNext()) {
                CameraVideo cameraVideo = iterator.next();
                if (cameraVideo.isChecked()) {
                    selectedItems.add(cameraVideo);
                }
            }
        }

        return selectedItems;
    }

    @Override
    public View getView(int position, View view, ViewGroup container) {
        if(view == null) {
            // A view passed back in for reuse keeps the previous row's values, so every field
            // below is set on each call to overwrite them.
            view = this.inflater.inflate(R.layout.video_list_item_new, null);
        }

        Context context = view.getContext();
        CameraVideo cameraVideo = this.cameraVideos.get(position);

        /*
         * display video front cover image*/
        ImageView videoImage = (ImageView)ViewUtil.get(view, R.id.video_image);
        ImageLoader.getInstance().displayImage(cameraVideo.getForntCoverUrl(), videoImage);

        TextView videoName = (TextView)ViewUtil.get(view, R.id.video_name);
        TextView trafficFlowText = (TextView)ViewUtil.get(view, R.id.video_traffic_flow_text);

        TextView regionNameTv = (TextView) ViewUtil.get(view, R.id.txt_district_desc);

        regionNameTv.setText(cameraVideo.getRegionName());

        TextView textCatagoryTv = (TextView) ViewUtil.get(view, R.id.text_catagory);

        TextView viewCount = (TextView)ViewUtil.get(view, R.id.view_count);
        RatingBar viewCountStar = (RatingBar)ViewUtil.get(view, R.id.view_count_star);

        TextView textDistanceUnit = (TextView) ViewUtil.get(view, R.id.text_distance_unit);
        TextView textDistance = (TextView) ViewUtil.get(view, R.id.text_distance);

        String classifyName = cameraVideo.getClassifysName();

        textCatagoryTv.setText(classifyName);

        /*
         * display distance*/
        String unit = null;
        String distance = null;

        // A distance of -1 clears both texts. Below 1000 the raw value is shown with m; otherwise
        // it is divided by 1000 and shown with one decimal, so 1500 becomes 1.5 km.
        if(cameraVideo.distance != -1) {
            if(cameraVideo.distance < 1000) {
                unit = "m";
                distance = String.valueOf(cameraVideo.distance);
            } else {
                unit = "km";
                distance = String.format("%.1f", cameraVideo.distance / (float)1000);
            }

            textDistanceUnit.setText(unit);
            textDistance.setText(distance);
        } else {
            textDistanceUnit.setText(null);
            textDistance.setText(null);
        }

        /*
         * display video name*/
        videoName.setText(cameraVideo.getCameraName());

        /*
         * display view count and rating star*/
        int attRate = cameraVideo.getAttentionRate();

        viewCount.setText(context.getString(R.string.view_count_text, attRate));
        // Stars are the attention rate divided by oneStarValue; with a scale of 20, a rate of 70
        // gives 3.5.
        viewCountStar.setRating((attRate * 1f) / this.oneStarValue);

        Resources resources = context.getResources();

        // Icon, color and text are first reset to the normal icon, red color and unknown label, so
        // a reused view does not keep the previous row's traffic styling.
        Drawable trafficDrawableLeft = resources.getDrawable(R.drawable.ic_traffic_normal);

        trafficDrawableLeft.setBounds(0, 0, trafficDrawableLeft.getIntrinsicWidth(), trafficDrawableLeft.getIntrinsicHeight());

        trafficFlowText.setCompoundDrawables(trafficDrawableLeft, null, null, null);
        trafficFlowText.setTextColor(resources.getColor(R.color.traffic_flow_red));
        trafficFlowText.setText(context.getString(R.string.unknown));

        /*
         * display traffic flow text*/
        if(this.trafficFlows != null) {
            TrafficFlow trafficFlow = this.trafficFlows.get(cameraVideo.getCameraId());

            // Rows with no flow for their camera, or with a state at or beyond the label count,
            // hide the text. The other branch sets VISIBLE again because a reused view may have
            // been hidden.
            if(trafficFlow == null || trafficFlow.state >= this.flowLabels.length) {
                trafficFlowText.setVisibility(View.GONE);
            } else {
                /*
                 * just display traffic flow when its state is known*/
                trafficFlowText.setVisibility(View.VISIBLE);
                trafficFlowText.setText(this.flowLabels[trafficFlow.state]);

                // Only states 0, 1 and 2 set their own color and icon. A higher state that still
                // has a label passes the bounds check but is hidden here; with four labels, state
                // 3 ends in the default branch.
                switch(trafficFlow.state) {
                    case 0:
                        /*
                         * free
                         */
                        trafficFlowText.setTextColor(resources.getColor(R.color.traffic_flow_green));
                        trafficDrawableLeft = resources.getDrawable(R.drawable.ic_traffic_normal);

                        trafficDrawableLeft.setBounds(0, 0, trafficDrawableLeft.getIntrinsicWidth(), trafficDrawableLeft.getIntrinsicHeight());

                        trafficFlowText.setCompoundDrawables(trafficDrawableLeft, null, null, null);
                        break;
                    case 1:
                        /*
                         * slow
                         */
                        trafficFlowText.setTextColor(resources.getColor(R.color.traffic_flow_yellow));
                        trafficDrawableLeft = resources.getDrawable(R.drawable.ic_traffic_slow);

                        trafficDrawableLeft.setBounds(0, 0, trafficDrawableLeft.getIntrinsicWidth(), trafficDrawableLeft.getIntrinsicHeight());

                        trafficFlowText.setCompoundDrawables(trafficDrawableLeft, null, null, null);
                        break;
                    case 2:
                        /*
                         * busy
                         */
                        trafficFlowText.setTextColor(resources.getColor(R.color.traffic_flow_red));
                        trafficDrawableLeft = resources.getDrawable(R.drawable.ic_traffic_busy);

                        trafficDrawableLeft.setBounds(0, 0, trafficDrawableLeft.getIntrinsicWidth(), trafficDrawableLeft.getIntrinsicHeight());

                        trafficFlowText.setCompoundDrawables(trafficDrawableLeft, null, null, null);
                        break;
                    default:
                        /*
                         * other states are treated as unnecessary display
                         * and hide the text
                         */
                        trafficFlowText.setVisibility(View.GONE);
                        break;
                }
            }
        } else {
            trafficFlowText.setVisibility(View.GONE);
        }

        return view;
    }

    /**
     * Public and called by both constructors; calling it again reloads the star scale and the
     * labels from the given activity.
     */
    public void init(Activity activity, int sortType) {
        this.oneStarValue = ISPMobileApp.getIns().getOneStarVal();
        this.inflater = activity.getLayoutInflater();
        this.flowLabels = activity.getResources().getStringArray(R.array.traffic_flow_array);
    }

    /**
     * Sets every item's checked flag to the given value; when there is no list, nothing changes
     * and no redraw is issued.
     */
    public void selectAll(boolean selected) {
        if(this.cameraVideos != null) {
            for(CameraVideo cameraVideo : this.cameraVideos) {
                cameraVideo.setChecked(selected);
            }

            this.notifyDataSetChanged();
        }
    }

    /**
     * Unless the held list object itself is passed, clearCameraVideos empties the previously held
     * list object and notifies. Null or empty input stops there; otherwise the caller's list is
     * adopted as is.
     */
    public void setData(List<CameraVideo> cameraVideos) {
        // Compared by identity: passing the held list itself skips clearing, which would otherwise
        // empty the very list being set.
        if(cameraVideos != this.cameraVideos) {
            this.clearCameraVideos();
        }
        if(cameraVideos == null || cameraVideos.isEmpty()) {
            return;
        }

        this.cameraVideos = cameraVideos;
        this.notifyDataSetChanged();
    }

    public void setEditable(boolean editable) {
        this.notifyDataSetChanged();
    }

    /**
     * Replaces the map reference instead of merging, and null makes every row hide its traffic
     * text. Does not redraw.
     */
    public void setFlowData(SparseArray<TrafficFlow> data) {
        this.trafficFlows = data;
    }

    public void setSortType(int type) {
    }
}
