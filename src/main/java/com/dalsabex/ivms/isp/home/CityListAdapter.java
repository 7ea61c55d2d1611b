/*
 * Shows city names in list rows, with a catalog header above the first row of each section. A
 * row's section is the first character of CityNameUtil.getSortLetters for its city name. getView
 * shows the header only when getPositionForSection maps that section back to the row's own
 * position.
 */
package com.dalsabex.ivms.isp.home;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.SectionIndexer;
import android.widget.TextView;

import com.dalsabex.ivms.isp.http.bean.CityItem;
import com.dalsabex.ivms.isp.util2.CityNameUtil;
import com.dalsabex.ivms.isp.util2.ViewUtil;
import com.hikvision.ivms.isp.R;

import java.util.ArrayList;
import java.util.List;

public class CityListAdapter extends BaseAdapter implements SectionIndexer {

    private ArrayList<CityItem> cityItems;
    private LayoutInflater inflater;

    public CityListAdapter(Activity activity) {
        super();
        this.inflater = activity.getLayoutInflater();
    }

    @Override
    public int getCount() {
        return this.cityItems == null ? 0 : this.cityItems.size();
    }

    @Override
    public Object getItem(int position) {
        return this.cityItems == null ? null : this.cityItems.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public int getPositionForSection(int section) {
        // Linear scan that returns the first row whose uppercased first sort letter equals the
        // section as a char code, or -1 when none does. For example, section 'B' (66) matches the
        // first row whose sort letters start with B or b.
        for(int i = 0, n = this.getCount(); i < n; i++) {
            String l = CityNameUtil.getSortLetters(((CityItem)this.getItem(i)).getCityName());
            char firstChar = l.toUpperCase().charAt(0);

            if(firstChar == section) {
                return i;
            }
        }

        return -1;
    }

    @Override
    public int getSectionForPosition(int position) {
        // Returns the first sort-letter character as an int, without uppercasing it.
        return CityNameUtil.getSortLetters(((CityItem)this.getItem(position)).getCityName()).charAt(0);
    }

    @Override
    public Object[] getSections() {
        return null;
    }

    @Override
    public View getView(int position, View view, ViewGroup container) {
        if(view == null) {
            view = this.inflater.inflate(R.layout.citylist_item, null);
        }

        TextView cityName = (TextView)ViewUtil.get(view, R.id.citylist_textview);
        String stringCityName = ((CityItem)this.getItem(position)).getCityName();

        cityName.setText(stringCityName);

        TextView catalog = (TextView)ViewUtil.get(view, R.id.catalog);
        int catalogSection = this.getSectionForPosition(position);

        // Each row rescans from the top, so drawing one row can cost up to getCount lookups.
        if(position == this.getPositionForSection(catalogSection)) {
            catalog.setVisibility(View.VISIBLE);

            String catalogStringCityName = CityNameUtil.getSortLetters(stringCityName);

            catalog.setText(catalogStringCityName);
        } else {
            catalog.setVisibility(View.GONE);
        }

        return view;
    }

    /**
     * Copies the items into the adapter's own list, so later changes to the caller's list do not
     * affect it; null just empties it.
     */
    public void setData(List<CityItem> cityItems) {
        if(this.cityItems == null) {
            this.cityItems = new ArrayList<CityItem>();
        }

        this.cityItems.clear();

        if(cityItems != null) {
            this.cityItems.addAll(cityItems);
        }

        this.notifyDataSetChanged();
    }
}
