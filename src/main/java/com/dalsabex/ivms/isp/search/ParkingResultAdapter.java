/*
 * List adapter for ranked hot roads or parking lots, sharing one row layout. The mode is fixed at
 * construction: in hot-road mode every item is cast to HotRoad, otherwise to ParkLot, so every
 * item passed in must match the mode or binding throws ClassCastException. setData replaces the
 * rows, addData appends the next page, and clear empties the list. Each of these notifies the list
 * to redraw.
 */
package com.dalsabex.ivms.isp.search;

import android.app.Activity;
import android.content.Context;
import android.os.Parcelable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.RatingBar;
import android.widget.TextView;

import com.dalsabex.ivms.isp.ISPMobileApp;
import com.dalsabex.ivms.isp.util2.ViewUtil;
import com.dalsabex.ivms.isp.http.bean.HotRoad;
import com.dalsabex.ivms.isp.http.bean.ParkLot;
import com.hikvision.ivms.isp.R;

import java.util.ArrayList;
import java.util.List;

public class ParkingResultAdapter extends BaseAdapter {
    private boolean hotRoadMode;
    private ArrayList<Parcelable> items;
    /**
     * Attention count worth one rating star. The default of 20 is overwritten in the constructor
     * by the app-wide value.
     */
    private float starValue = 20f;
    private LayoutInflater inflater;

    public ParkingResultAdapter(Activity activity, boolean hotRoadMode) {
        starValue = ISPMobileApp.getIns().getOneStarVal();
        items = new ArrayList<Parcelable>();
        inflater = activity.getLayoutInflater();
        this.hotRoadMode = hotRoadMode;
    }

    private int getItemLayout() {
        return R.layout.hot_road_park_lot_item;
    }

    /**
     * The shown rank is position + 1, so it follows list order rather than any field of the item.
     */
    private void bindItem(int position, View view) {
        final Object item = getItem(position);
        final Context context = view.getContext();
        if (hotRoadMode) {
            final TextView itemNum = (TextView) ViewUtil.get(view, R.id.itemNum);
            final TextView itemAreas = (TextView) ViewUtil.get(view, R.id.itemAreas);
            final TextView itemTitle = (TextView) ViewUtil.get(view, R.id.itemTitle);
            final TextView itemVideoCount = (TextView) ViewUtil.get(view, R.id.itemVideoCount);
            final RatingBar view_count_star = (RatingBar) ViewUtil.get(view, R.id.view_count_star);
            final TextView itemViewCount = (TextView) ViewUtil.get(view, R.id.itemViewCount);
            HotRoad itemEntity = (HotRoad) item;
            itemAreas.setText(itemEntity.getRegionName());
            itemNum.setText(String.valueOf(position + 1));
            itemTitle.setText(itemEntity.getName());
            itemVideoCount.setText(context.getString(R.string.video_count_text, itemEntity.getCameraTotal()));
            final int viewCount = itemEntity.getAttentionRate();
            // Float division gives fractional stars; for example, 50 with starValue 20 shows 2.5
            // stars. A starValue of 0 yields Infinity or NaN instead of throwing.
            view_count_star.setRating((1.0f * viewCount) / starValue);
            itemViewCount.setText(context.getString(R.string.view_count_text, viewCount));
        } else {
            final TextView itemNum = (TextView) ViewUtil.get(view, R.id.itemNum);
            final TextView itemAreas = (TextView) ViewUtil.get(view, R.id.itemAreas);
            final TextView itemTitle = (TextView) ViewUtil.get(view, R.id.itemTitle);
            final TextView itemVideoCount = (TextView) ViewUtil.get(view, R.id.itemVideoCount);
            final RatingBar view_count_star = (RatingBar) ViewUtil.get(view, R.id.view_count_star);
            final TextView itemViewCount = (TextView) ViewUtil.get(view, R.id.itemViewCount);
            final TextView itemDistance = (TextView) ViewUtil.get(view, R.id.itemDistance);
            final TextView tv_distance_unit = (TextView) ViewUtil.get(view, R.id.text_distance_unit);

            ParkLot itemEntity = (ParkLot) item;
            itemAreas.setText(itemEntity.getRegionName());
            itemNum.setText(String.valueOf(position + 1));
            itemTitle.setText(itemEntity.getName());
            itemVideoCount.setText(context.getString(R.string.video_count_text, itemEntity.getCameraTotal()));
            final int viewCount = itemEntity.getAttentionRate();
            view_count_star.setRating((1.0f * viewCount) / starValue);
            itemViewCount.setText(context.getString(R.string.view_count_text, viewCount));
            // state is treated as a distance in metres, with -1 meaning unknown. In that case both
            // texts are cleared so a recycled row does not keep an old distance.
            if (itemEntity.state != -1) {
                final String distanceText;
                final int km = itemEntity.state / 1000;
                final int m = itemEntity.state % 1000;
                final String distanceUnit;

                // The decimal is truncated, not rounded: 2350 gives "2.3" km and 1050 gives "1.0"
                // km. Values under 1000, such as 780, give "780" m.
                if (km > 0) {
                    distanceUnit = "km";
                    // 小数点显示一位小数
                    distanceText = km + "." + (m / 100);
                } else {
                    distanceUnit = "m";
                    distanceText = String.valueOf(m);
                }
                itemDistance.setText(distanceText);
                tv_distance_unit.setText(distanceUnit);
            } else {
                itemDistance.setText(null);
                tv_distance_unit.setText(null);
            }

        }

    }

    /**
     * A null or empty page is ignored with no redraw, so paging that returns nothing leaves the
     * current rows.
     */
    public void addData(List<? extends Parcelable> list) {
        if (list != null && !list.isEmpty()) {
            items.addAll(list);
            notifyDataSetChanged();
        }
    }

    public void clear() {
        items.clear();
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return items.size();
    }

    @Override
    public Object getItem(int position) {
        return items.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    /**
     * Both modes inflate the same layout, so recycled rows are fully rebound by bindItem.
     */
    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            convertView = inflater.inflate(getItemLayout(), null);
        }
        bindItem(position, convertView);
        return convertView;
    }

    /**
     * Unlike addData, this always clears and redraws, so a null or empty list empties the view.
     */
    public void setData(List<? extends Parcelable> list) {
        items.clear();
        if (list != null && !list.isEmpty()) {
            items.addAll(list);
        }
        notifyDataSetChanged();
    }

}
