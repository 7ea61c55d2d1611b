/*
 * List adapter over the custom routes kept in its own ArrayList. Each row shows an icon, name,
 * camera count and creation date, plus a checkbox that appears only in edit mode. Every mutator
 * changes the list or the routes' checked flags and then calls notifyDataSetChanged, so the
 * ListView redraws. Leaving edit mode through setEditable(false) clears every checked flag, so
 * getSelectedItems is empty again the next time editing starts.
 */
package com.dalsabex.ivms.isp.customroute;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.dalsabex.ivms.isp.data.CustomRoute;
import com.dalsabex.ivms.isp.util2.DateUtil;
import com.dalsabex.ivms.isp.util2.ViewUtil;
import com.hikvision.ivms.isp.R;

import java.util.ArrayList;
import java.util.List;

/**
 * 路线适配器
 */
public class CustomRouteAdapter extends BaseAdapter {

	private ArrayList<CustomRoute> routes;
	private Activity context;
	private LayoutInflater inflater;

	/**
	 * When true, getView shows each row's checkbox; when false, it hides it.
	 */
	private boolean editable;

	public CustomRouteAdapter(Activity context) {
		this.context = context;
		inflater = context.getLayoutInflater();
		routes = new ArrayList<CustomRoute>();
	}

	@SuppressLint("InflateParams")
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		View view = convertView;
		// A recycled convertView is reused and only its child views are refilled. A new row is
		// inflated without a parent only when there is nothing to recycle.
		if (convertView == null) {
			view = inflater.inflate(R.layout.custom_route_list_item, null);
		}

		ImageView coverIV = (ImageView) ViewUtil.get(view, R.id.cover_image);
		TextView nameTV = (TextView) ViewUtil.get(view, R.id.route_name);
		ImageView chkIV = (ImageView) ViewUtil.get(view, R.id.chkBox);
		TextView cameraTV = (TextView) ViewUtil.get(view, R.id.text_cammera_count);
		TextView dateTV = (TextView) ViewUtil.get(view, R.id.text_date);

		CustomRoute route = getItem(position);

		coverIV.setImageResource(getRouteIcon(route));
		nameTV.setText(route.getName());
		cameraTV.setText(context.getString(R.string.camera_count_desc, route.getCameraCount()));
		dateTV.setText(DateUtil.slatFormat(route.getCreateTime()));
		chkIV.setVisibility(isEditable() ? View.VISIBLE : View.GONE);
		chkIV.setSelected(route.isChecked());

		return view;
	}

	/**
	 * Chooses the icon by comparing the route name with localized strings. A route named exactly
	 * like the current R.string.working text gets the work icon. Any name that matches none of the
	 * three strings, including a null name, gets ic_route_custom01.
	 */
	private int getRouteIcon(CustomRoute route) {

		String name = route.getName();
		String gohome = context.getString(R.string.go_home);
		String working = context.getString(R.string.working);
		String scenery = context.getString(R.string.see_scenery);

		if (gohome.equals(name)) {
			return R.drawable.ic_route_home;
		} else if (working.equals(name)) {
			return R.drawable.ic_route_work;
		} else if (scenery.equals(name)) {
			return R.drawable.ic_route_scenery;
		} else {
			return R.drawable.ic_route_custom01;
		}

	}

	public void add(CustomRoute route) {
		routes.add(route);

		notifyDataSetChanged();
	}

	public void add(List<CustomRoute> routes) {
		// A null or empty list returns early, so no redraw is triggered.
		if (routes == null || routes.isEmpty()) {
			return;
		}

		this.routes.addAll(routes);
		notifyDataSetChanged();
	}

	/**
	 * The position must be within 0..getCount()-1, or ArrayList.get throws
	 * IndexOutOfBoundsException.
	 */
	public void changeSelectionState(int position) {
		CustomRoute data = routes.get(position);
		data.setChecked(!data.isChecked());
		this.notifyDataSetChanged();
	}

	public void delete(List<CustomRoute> routes) {

		if (routes == null || routes.isEmpty()) {
			return;
		}

		// ArrayList.remove(Object) matches by equals and removes only the first equal entry for
		// each route passed in.
		for (CustomRoute route : routes) {
			this.routes.remove(route);
		}

		notifyDataSetChanged();
	}

	@Override
	public int getCount() {
		return routes.size();
	}

	@Override
	public CustomRoute getItem(int position) {
		return routes.get(position);
	}

	@Override
	public long getItemId(int position) {
		// The id is the row position, so it does not stay with a route after rows are added or
		// deleted.
		return position;
	}

	/**
	 * Returns a new list of the checked routes in adapter order; it is empty when nothing is
	 * checked.
	 */
	public List<CustomRoute> getSelectedItems() {

		List<CustomRoute> results = new ArrayList<CustomRoute>();
		for (CustomRoute route : routes) {
			if (route.isChecked()) {
				results.add(route);
			}
		}
		return results;
	}

	public final boolean isEditable() {
		return editable;
	}

	/**
	 * 判断是否已有同名路线
	 */
	public boolean isRouteExists(String name) {
		// Matching is exact and case-sensitive, and name must not be null because equals is called
		// on it.
		boolean result = false;
		for (CustomRoute route : routes) {
			if (name.equals(route.getName())) {
				result = true;
				break;
			}
		}
		return result;
	}

	public void setAllSelected(boolean selected) {
		for (CustomRoute data : routes) {
			data.setChecked(selected);
		}

		notifyDataSetChanged();
	}

	public void setData(List<CustomRoute> data) {
		routes.clear();
		// Clears before copying, so a null or empty argument leaves the adapter empty and still
		// triggers a redraw.
		if (data != null && !data.isEmpty()) {
			routes.addAll(data);
		}
		notifyDataSetChanged();
	}

	public final void setEditable(boolean editable) {
		this.editable = editable;
		// Turning edit mode off unchecks every route, so a later edit session starts with no
		// selection.
		if (!editable) {
			for (CustomRoute data : routes) {
				data.setChecked(false);
			}
		}

		notifyDataSetChanged();
	}

	public void setSelected(int position, boolean selected) {
		CustomRoute data = routes.get(position);
		data.setChecked(selected);
		this.notifyDataSetChanged();
	}

}
