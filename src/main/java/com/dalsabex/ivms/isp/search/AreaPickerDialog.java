/*
 * Drop-down dialog with two lists: areas on the left and distance levels on the right. The left
 * list always starts with ALL_CITY and NEARBY, followed by the areas configured for the current
 * city. Picking NEARBY keeps the dialog open and shows the distance list. Picking any other area,
 * or picking a distance, reports that choice to the listener set by setListener and then dismisses
 * the dialog. The window is pinned to the top, offset by the "y" and "width" arguments and sized
 * to a fraction of the screen height.
 */
package com.dalsabex.ivms.isp.search;

import android.app.Activity;
import android.app.Dialog;
import android.content.res.ColorStateList;
import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.dalsabex.ivms.isp.base.BaseDialogFragment;
import com.dalsabex.ivms.isp.util2.DistanceLevel;
import com.dalsabex.ivms.isp.util2.ViewUtil;
import com.dalsabex.ivms.isp.config.AreaDto;
import com.dalsabex.ivms.isp.config.SysUploadCfgDto;
import com.dalsabex.ivms.isp.home.CityManager;
import com.dalsabex.ivms.isp.http.bean.CityItem;
import com.hikvision.ivms.isp.R;

import java.util.ArrayList;
import java.util.List;

public class AreaPickerDialog extends BaseDialogFragment {

    private AreaAdapter areaAdapter;
    private DistanceAdapter distanceAdapter;
    private ListView rightList;
    private ListView leftList;
    private AreaDistanceListener listener;

    /**
     * Position indexes the list built by getAreaDataList. NEARBY is not reported to the listener;
     * it only reveals the distance list, so the choice reaches the listener through
     * onDistanceSelected instead.
     */
    protected void onAreaSelected(int position) {
        final AreaDto areaDto = (AreaDto) areaAdapter.getItem(position);
        if (AreaDto.NEARBY.equals(areaDto)) {
            rightList.setVisibility(View.VISIBLE);
        } else {
            rightList.setVisibility(View.INVISIBLE);
            if (listener != null) {
                listener.onNewArea(areaDto);
            }
            // The dialog is dismissed even when no listener is set, so the pick is simply lost.
            dismiss();
        }
    }

    /**
     * Only the distance level is reported, not the area. The dialog is dismissed whether or not a
     * listener exists.
     */
    protected void onDistanceSelected(int position) {
        final DistanceLevel distanceLevel = (DistanceLevel) distanceAdapter.getItem(position);
        if (listener != null) {
            listener.onNewDistance(distanceLevel);
        }
        dismiss();
    }

    /**
     * The list is built fresh on each call and is not cached. With no current city, no config for
     * it, or a null area list, the result is just [ALL_CITY, NEARBY]. For a city with areas [A,
     * B], the result is [ALL_CITY, NEARBY, A, B].
     */
    public List<AreaDto> getAreaDataList() {
        List<AreaDto> areas = new ArrayList<>();
        final CityItem currentCity = CityManager.getInstance().getCurrentCity();
        if (currentCity != null) {
            final SysUploadCfgDto sysUploadCfgDto = CityManager.getInstance().getCitySysConfigByKey(currentCity.getId());
            if (sysUploadCfgDto != null && sysUploadCfgDto.areas != null) {
                areas.addAll(sysUploadCfgDto.areas);
            }
        }
        // The order matters: NEARBY is inserted at 0 first, then ALL_CITY pushes it to index 1.
        // AreaAdapter relies on NEARBY being at index 1 when it shows its arrow.
        areas.add(0, AreaDto.NEARBY);
        areas.add(0, AreaDto.ALL_CITY);
        return areas;
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        Dialog dialog = super.onCreateDialog(savedInstanceState);
        final Window window = dialog.getWindow();
        window.setWindowAnimations(R.style.push_top);
        final WindowManager.LayoutParams wlp = window.getAttributes();
        final Bundle args = getArguments();
        final int y;
        final int width;
        // Without arguments the dialog sits at the top edge and spans the full width.
        if (args != null) {
            y = args.getInt("y");
            width = args.getInt("width");
        } else {
            y = 0;
            width = ViewGroup.LayoutParams.MATCH_PARENT;
        }

        wlp.y = y;
        wlp.width = width;
        wlp.gravity = Gravity.TOP;
        // Multiplying before dividing keeps integer precision. For example, a 1920 px screen gives
        // 1920*17/27 = 1208 px, because the remainder is dropped.
        wlp.height = getResources().getDisplayMetrics().heightPixels * 17 / 27;

        // FLAG_DIM_BEHIND must be set for dimAmount 0.6 to darken the content underneath.
        window.addFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);
        wlp.dimAmount = 0.6f;
        window.setAttributes(wlp);

        // Back or a tap outside closes the dialog without any listener call, so the caller's
        // selection stays unchanged.
        dialog.setCancelable(true);
        dialog.setCanceledOnTouchOutside(true);

        return dialog;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // A fresh adapter is made on each view creation, so areas are not appended twice to the
        // same adapter.
        View view = inflater.inflate(R.layout.new_area_dialog_layout, null);
        leftList = (ListView) view.findViewById(R.id.leftList);
        rightList = (ListView) view.findViewById(R.id.rightList);

        areaAdapter = new AreaAdapter(getActivity());
        leftList.setAdapter(areaAdapter);
        leftList.setOnItemClickListener(new AreaItemClickListener(this));
        // The data is added after the adapter is attached, and add() calls notifyDataSetChanged so
        // the list redraws.
        areaAdapter.add(getAreaDataList());

        distanceAdapter = new DistanceAdapter(getActivity());
        rightList.setAdapter(distanceAdapter);
        rightList.setOnItemClickListener(new DistanceItemClickListener(this));
        return view;
    }

    public void setListener(AreaDistanceListener listener) {
        this.listener = listener;
    }

    /**
     * Rows are all DistanceLevel constants in declaration order, so a row position equals the
     * constant's ordinal.
     */
    public static final class DistanceAdapter extends BaseAdapter {
        private LayoutInflater inflater;
        /**
         * Static, so the array from values() is shared by every adapter instance.
         */
        private static final DistanceLevel[] distances = DistanceLevel.values();
        private ColorStateList colorStates;

        public DistanceAdapter(Activity activity) {
            this.inflater = activity.getLayoutInflater();
            colorStates = activity.getResources().getColorStateList(R.color.text_color_sel);
        }

        @Override
        public int getCount() {
            return distances.length;
        }

        @Override
        public Object getItem(int position) {
            return distances[position];
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            // Recycled rows keep their inflated layout; only the text colour and label are set
            // again.
            if (convertView == null) {
                convertView = inflater.inflate(R.layout.distance_item, null);
            }
            final TextView distance_text = (TextView) ViewUtil.get(convertView, R.id.distance_text);
            distance_text.setTextColor(colorStates);
            distance_text.setText(((DistanceLevel) getItem(position)).desc());
            return convertView;
        }
    }


    /**
     * Holds the area list and marks index 1 with an arrow.
     */
    public static final class AreaAdapter extends BaseAdapter {

        private ArrayList<AreaDto> items;
        private LayoutInflater inflater;
        private ColorStateList colorStates;

        public AreaAdapter(Activity activity) {
            items = new ArrayList<AreaDto>();
            this.inflater = activity.getLayoutInflater();
            colorStates = activity.getResources().getColorStateList(R.color.text_color_sel);
        }

        /**
         * Appends without clearing or removing duplicates, so calling it twice on one adapter
         * lists the areas twice.
         */
        public void add(List<AreaDto> dataList) {
            items.addAll(dataList);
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

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            if (convertView == null) {
                convertView = inflater.inflate(R.layout.area_item, null);
            }
            final TextView area_name_text = (TextView) ViewUtil.get(convertView, R.id.area_name_text);
            area_name_text.setTextColor(colorStates);

            ImageView rightArrowImage = (ImageView) ViewUtil.get(convertView, R.id.rightArrowImage);
            // Only position 1, which getAreaDataList makes NEARBY, shows the arrow, because that
            // entry opens the distance list. Setting GONE on the other rows clears the arrow from
            // recycled views.
            rightArrowImage.setVisibility(position == 1 ? View.VISIBLE : View.GONE);
            area_name_text.setText(((AreaDto) getItem(position)).getName());
            return convertView;
        }
    }
}
