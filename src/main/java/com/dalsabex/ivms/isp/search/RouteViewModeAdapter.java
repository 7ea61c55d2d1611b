/*
 * Lists the two view modes other than the current one, each row showing that mode's icon and name,
 * so the user can switch modes.
 */
package com.dalsabex.ivms.isp.search;

import android.app.Activity;
import android.graphics.drawable.Drawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.dalsabex.ivms.isp.customroute.ViewMode;
import com.dalsabex.ivms.isp.util2.ViewUtil;
import com.hikvision.ivms.isp.R;

public class RouteViewModeAdapter extends BaseAdapter {

	private LayoutInflater inflater;
	/**
	 * This initial pair is kept only when the constructor's switch matches none of its cases.
	 */
	private ViewMode[] modes = { ViewMode.MAP, ViewMode.VIDEO };

	public RouteViewModeAdapter(Activity activity, ViewMode type) {
		inflater = activity.getLayoutInflater();
		// Each case leaves out the given type; for example, MAP yields LIST, then VIDEO. A null
		// type makes the enum switch throw NullPointerException.
		switch (type) {
		case VIDEO:
			modes = new ViewMode[] { ViewMode.LIST, ViewMode.MAP };
			break;
		case LIST:
			modes = new ViewMode[] { ViewMode.MAP, ViewMode.VIDEO };
			break;
		case MAP:
			modes = new ViewMode[] { ViewMode.LIST, ViewMode.VIDEO };
			break;
		default:
			break;
		}
	}

	@Override
	public int getCount() {
		return modes.length;
	}

	@Override
	public Object getItem(int position) {
		return modes[position];
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		if (convertView == null) {
			convertView = inflater.inflate(R.layout.sort_item, null);
		}
		TextView textView = ViewUtil.get(convertView, R.id.sortTxt);
		// setCompoundDrawables draws with the drawable's own bounds, so they are set to its
		// minimum size first. Without that the icon would have empty bounds and not appear.
		Drawable drawable = convertView.getContext().getResources()
				.getDrawable(modes[position].getDrawableId());
		drawable.setBounds(0, 0, drawable.getMinimumWidth(),
				drawable.getMinimumHeight());
		textView.setCompoundDrawables(drawable, null, null, null);
		textView.setText(modes[position].getName());
		return convertView;
	}
}
