/*
 * Lists point-of-interest results as rows of name and address, reusing recycled row views.
 */
package com.dalsabex.ivms.isp.trafficreport;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import com.baidu.mapapi.search.core.PoiInfo;
import com.dalsabex.ivms.isp.util2.ViewUtil;
import com.hikvision.ivms.isp.R;

public class LocationListAdapter extends ArrayAdapter {
	
	private int layoutRes;
	private LayoutInflater inflater;
	
	public LocationListAdapter(Context context, int resource) {
		super(context, resource);
		this.layoutRes = resource;
		inflater = LayoutInflater.from(context);
	}
	
	/**
	 * Binds only for location_list_item. Each entry is cast to PoiInfo without a check, so the
	 * adapter must hold only PoiInfo objects.
	 */
	private void bindItemView(int position, View itemView) {
		if (layoutRes == R.layout.location_list_item) {
			final TextView nameText = ViewUtil.get(itemView, R.id.name_text);
			final TextView addrText = ViewUtil.get(itemView, R.id.addr_text);
			final PoiInfo info = (PoiInfo) getItem(position);
			nameText.setText(info.name);
			addrText.setText(info.address);
		}
	}
	
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		if (convertView == null) {
			// Inflating with a null parent means the layout_ attributes on the row's root element
			// are not applied.
			convertView = inflater.inflate(layoutRes, null);
		}
		bindItemView(position, convertView);
		return convertView;
	}

}
