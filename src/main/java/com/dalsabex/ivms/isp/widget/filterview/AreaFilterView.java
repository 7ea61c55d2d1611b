/*
 * Builds a two-list area picker. The first list holds ALL_CITY, then NEARBY unless it is left out,
 * then the current city's configured areas. The second list holds the DistanceLevel descriptions
 * and starts hidden; AreaItemClickListener reveals it only when NEARBY is picked. Both click
 * listeners read this view's package-private fields to change the second list, update showText and
 * notify the AreaDistanceListener. Each constructor loads areas and distances before initViews,
 * because the adapters are built from them.
 */
package com.dalsabex.ivms.isp.widget.filterview;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ListView;

import com.dalsabex.ivms.isp.config.AreaDto;
import com.dalsabex.ivms.isp.config.SysUploadCfgDto;
import com.dalsabex.ivms.isp.home.CityManager;
import com.dalsabex.ivms.isp.http.bean.CityItem;
import com.dalsabex.ivms.isp.search.AreaDistanceListener;
import com.dalsabex.ivms.isp.util2.DistanceLevel;
import com.dalsabex.ivms.isp.widget.expandtab.ExpandTabAdapter;
import com.dalsabex.ivms.isp.widget.expandtab.ExpandableMenu;
import com.hikvision.ivms.isp.R;

import java.util.ArrayList;
import java.util.LinkedList;
import java.util.List;

/**
 * 两列筛选view
 */
public class AreaFilterView extends LinearLayout implements View.OnClickListener, ExpandableMenu {
    private ListView firstList;
    /**
     * Package-visible so AreaItemClickListener can switch it between VISIBLE, INVISIBLE and GONE.
     */
    ListView secondList;

    private ExpandTabAdapter firstAdapter;
    private ExpandTabAdapter secondAdapter;
    /**
     * areaNames and distanceNames are filled in initViews in the same order as areas and
     * distances, so one row position indexes both a name and its source object.
     */
    private ArrayList<String> areaNames = new ArrayList<String>();
    LinkedList<String> distanceNames = new LinkedList<String>();
    private int defaultSelection = 0;
    String showText = "";
    boolean hideSecondColumn = false;
    List<AreaDto> areas;
    DistanceLevel[] distances;
    AreaDistanceListener listener;



    public AreaFilterView(Context context, AttributeSet attrs) {
        super(context, attrs);
        areas = loadAreas(false);
        distances = DistanceLevel.values();
        initViews(context);
    }

    public AreaFilterView(Context context) {
        super(context);
        areas = loadAreas(false);
        distances = DistanceLevel.values();
        initViews(context);
    }

    public AreaFilterView(Context context, boolean hideSecondColumn) {
        super(context);
        this.hideSecondColumn = hideSecondColumn;
        areas = loadAreas(hideSecondColumn);
        distances = DistanceLevel.values();
        initViews(context);
        if (hideSecondColumn) {
            // Applied after initViews, which sets INVISIBLE, so a hidden column takes no space.
            secondList.setVisibility(View.GONE);
        }
    }

    /**
     * Builds the list by inserting at index 0 twice, so ALL_CITY ends first: config areas [A, B]
     * give [ALL_CITY, NEARBY, A, B], or [ALL_CITY, A, B] when noNearMe is true. A missing city or
     * config leaves just the inserted entries. It also resets showText to ALL_CITY's name.
     */
    private List<AreaDto> loadAreas(boolean noNearMe) {
        List<AreaDto> areaList = new ArrayList<AreaDto>();
        CityItem city = CityManager.getInstance().getCurrentCity();
        if (city != null) {
            SysUploadCfgDto config = CityManager.getInstance().getCitySysConfigByKey(city.getId());
            if (config != null && config.areas != null) {
                areaList.addAll(config.areas);
            }
        }

        if (!noNearMe) {
            areaList.add(0, AreaDto.NEARBY);
        }
        areaList.add(0, AreaDto.ALL_CITY);
        showText = AreaDto.ALL_CITY.name;
        return areaList;
    }

    private void initViews(Context context) {
        LayoutInflater inflater = (LayoutInflater) context
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        inflater.inflate(R.layout.view_region, this, true);
        firstList = (ListView) findViewById(R.id.listView);
        secondList = (ListView) findViewById(R.id.listView2);
        // Starts INVISIBLE, keeping its space, until NEARBY is chosen.
        secondList.setVisibility(View.INVISIBLE);

        for (AreaDto area : areas) {
            areaNames.add(area.name);
        }
        for (DistanceLevel distance : distances) {
            distanceNames.add(distance.desc());
        }

        // Icons are enabled and none are supplied, so each area row gets a default letter icon.
        firstAdapter = new ExpandTabAdapter(context, areaNames, null,
                R.drawable.choose_item_selected, R.drawable.choose_eara_item_selector, false, true);

        // Marks row 0, ALL_CITY, before the adapter is attached, so no notify is needed.
        firstAdapter.setSelectedPositionNoNotify(defaultSelection);
        firstList.setAdapter(firstAdapter);
        firstAdapter.setOnItemClickListener(new AreaItemClickListener(this));

        // iconsSuppressed is true, so distance rows show no icon; no initial selection is set for
        // this list.
        secondAdapter = new ExpandTabAdapter(context, distanceNames, null,
                R.drawable.choose_item_right, R.drawable.choose_plate_item_selector, true, true);
        secondList.setAdapter(secondAdapter);
        secondAdapter.setOnItemClickListener(new DistanceItemClickListener(this));

        setDefaultSelect();
    }

    @Override
    public void onClick(View view) {

    }

    public String getShowText() {
        return showText;
    }

    /**
     * Only scrolls the first list to defaultSelection; the highlight itself comes from
     * setSelectedPositionNoNotify in initViews.
     */
    public void setDefaultSelect() {
        firstList.setSelection(defaultSelection);
    }

    @Override
    public void showMenu() {

    }

    @Override
    public void hideMenu() {

    }

    public void setListener(AreaDistanceListener listener) {
        this.listener = listener;
    }
}
