/*
 * Shows a dimmed list dialog anchored to the top of the screen, lets the user pick one category,
 * and reports the pick to a CategorySelectListener. The list always starts with ClassifyDto.ALL.
 * The classifications configured for the current city follow it when CityManager has both a
 * current city and a config for that city. onCreateView builds a fresh CategoryAdapter and wires
 * CategoryItemClickListener, and onViewCreated then fills that adapter. A row click flows back
 * through onCategorySelected, which notifies the listener and then dismisses the dialog.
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
import android.view.WindowManager.LayoutParams;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.dalsabex.ivms.isp.base.BaseDialogFragment;
import com.dalsabex.ivms.isp.config.ClassifyDto;
import com.dalsabex.ivms.isp.config.SysUploadCfgDto;
import com.dalsabex.ivms.isp.home.CityManager;
import com.dalsabex.ivms.isp.http.bean.CityItem;
import com.dalsabex.ivms.isp.util2.ViewUtil;
import com.hikvision.ivms.isp.R;

import java.util.ArrayList;
import java.util.List;

public class CategoryDialogFragment extends BaseDialogFragment {

	private CategoryAdapter leftAdapter;
	private ListView listView;
	private CategorySelectListener listener;

	/**
	 * 初始化左边ListView相关数据
	 */
	private void loadCategories() {
		List<ClassifyDto> categories = new ArrayList<ClassifyDto>();
		categories.add(ClassifyDto.ALL);
		CityItem city = CityManager.getInstance().getCurrentCity();
		if (city != null) {
			SysUploadCfgDto cfg = CityManager.getInstance().getCitySysConfigByKey(city.getId());
			if (cfg != null) {
				List<ClassifyDto> list = cfg.getClassifys();
				if (list != null) {
					categories.addAll(list);
				}
			}
		}
		leftAdapter.add(categories);
	}

	/**
	 * The position maps directly to the adapter index because the list has no header rows. The
	 * listener is called before dismissal, and with no listener set the pick is dropped while the
	 * dialog still closes.
	 */
	protected void onCategorySelected(int index) {
		// 获取选中的分类
		ClassifyDto category = (ClassifyDto) leftAdapter.getItem(index);
		if (listener != null) {
			listener.onNewCategory(category);
		}
		dismiss();
	}

	/**
	 * Anchors the window to the top edge, offset down by the "y" argument in pixels and sized to
	 * the "width" argument. For example, y = 120 puts the window's top 120 px below the screen
	 * top. The defaults (offset 0, full width) apply only when there is no arguments Bundle at
	 * all. A Bundle that lacks either key yields 0 for it from getInt.
	 */
	@Override
	public Dialog onCreateDialog(Bundle savedInstanceState) {
		Dialog dialog = super.onCreateDialog(savedInstanceState);
		Window window = dialog.getWindow();
		window.setWindowAnimations(R.style.push_top);
		LayoutParams lp = window.getAttributes();
		Bundle arguments = getArguments();
		int y = 0;
		int width = LayoutParams.MATCH_PARENT;
		if (arguments != null) {
			y = arguments.getInt("y");
			width = arguments.getInt("width");
		}
		lp.y = y;
		lp.width = width;
		lp.gravity = Gravity.TOP;
		lp.height = LayoutParams.WRAP_CONTENT;
		// dimAmount only takes effect because FLAG_DIM_BEHIND is set. The value 0.6 is on a scale
		// from 0 (no dim) to 1 (fully dark).
		window.addFlags(LayoutParams.FLAG_DIM_BEHIND);
		lp.dimAmount = 0.6f;
		window.setAttributes((android.view.WindowManager.LayoutParams) lp);

		// A back press or a tap outside closes the dialog without calling the listener.
		dialog.setCancelable(true);
		dialog.setCanceledOnTouchOutside(true);
		return dialog;
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.single_list_dialog_layout, null);
		listView = (ListView) view.findViewById(R.id.leftList);
		leftAdapter = new CategoryAdapter(getActivity());
		listView.setAdapter(leftAdapter);
		listView.setOnItemClickListener(new CategoryItemClickListener(this));
		return view;
	}

	@Override
	public void onViewCreated(View view, Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);
		// Runs after onCreateView has assigned leftAdapter. Each view creation makes a new
		// adapter, so recreating the view does not duplicate entries.
		loadCategories();
	}

	public void setLeftAdapter(CategoryAdapter leftAdapter) {
		this.leftAdapter = leftAdapter;
	}

	public void setListener(CategorySelectListener listener) {
		this.listener = listener;
	}

	public interface CategorySelectListener {
		public void onNewCategory(ClassifyDto category);
	}

	/**
	 * Holds the rows shown in the category dialog; entries are only ever appended through add.
	 */
	public static final class CategoryAdapter extends BaseAdapter {

		private LayoutInflater inflater;
		private ArrayList<ClassifyDto> categories;
		private ColorStateList textColors;

		public CategoryAdapter(Activity activity) {
			categories = new ArrayList<ClassifyDto>();
			inflater = activity.getLayoutInflater();
			// One ColorStateList is applied to every row, so the row text color follows view state
			// as that color resource defines.
			textColors = activity.getResources().getColorStateList(R.color.text_color_sel);
		}

		/**
		 * Appends to the current rows rather than replacing them, then refreshes the list; a null
		 * list is ignored.
		 */
		public void add(List<ClassifyDto> list) {
			if (list != null) {
				this.categories.addAll(list);
				notifyDataSetChanged();
			}
		}

		@Override
		public int getCount() {
			return categories.size();
		}

		@Override
		public Object getItem(int position) {
			return categories.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			// A recycled row may be passed in, so its color and text are both set again on every
			// call.
			if (convertView == null) {
				convertView = inflater.inflate(R.layout.category_type_item, null);
			}
			TextView textView = ViewUtil.get(convertView, R.id.type_text);
			ClassifyDto category = (ClassifyDto) getItem(position);
			textView.setTextColor(textColors);
			textView.setText(category.getName());
			return convertView;
		}

	}

}
