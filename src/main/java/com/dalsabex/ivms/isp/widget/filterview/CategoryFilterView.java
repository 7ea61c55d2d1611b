/*
 * Builds a single-list category picker. Its rows are ClassifyDto.ALL followed by the current
 * city's configured classifications. Each row's icon is chosen by looking up the category name in
 * R.array.camera_type_array. The first row is highlighted at start. CategoryItemClickListener
 * reads selectedText, classifys and both listeners from this view's package-private fields to
 * report a pick.
 */
package com.dalsabex.ivms.isp.widget.filterview;

import android.content.Context;
import android.support.v4.util.ArrayMap;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.ListView;
import android.widget.RelativeLayout;

import com.dalsabex.ivms.isp.config.ClassifyDto;
import com.dalsabex.ivms.isp.config.SysUploadCfgDto;
import com.dalsabex.ivms.isp.home.CityManager;
import com.dalsabex.ivms.isp.http.bean.CityItem;
import com.dalsabex.ivms.isp.search.CategoryDialogFragment;
import com.dalsabex.ivms.isp.widget.expandtab.ExpandTabAdapter;
import com.dalsabex.ivms.isp.widget.expandtab.ExpandableMenu;
import com.dalsabex.ivms.isp.widget.expandtab.OnValueSelectedListener;
import com.hikvision.ivms.isp.R;

import java.util.ArrayList;
import java.util.List;

/**
 * 单列筛选view
 */
public class CategoryFilterView extends RelativeLayout implements ExpandableMenu {
	private ListView listView;
	private ExpandTabAdapter adapter;
	OnValueSelectedListener itemSelectListener;
	CategoryDialogFragment.CategorySelectListener listener;
	/**
	 * getShowText returns this placeholder until CategoryItemClickListener replaces it, which it
	 * does only when itemSelectListener is set; the initial setSelectedPosition(0) does not touch
	 * it.
	 */
	String selectedText = "item1";
	List<ClassifyDto> classifys;

	public CategoryFilterView(Context context, AttributeSet attrs) {
		super(context, attrs);
		// classifys must be loaded before initViews, which sizes the row arrays from it.
		classifys = getClassifys();
		initViews(context);
	}

	public CategoryFilterView(Context context) {
		super(context);
		classifys = getClassifys();
		initViews(context);
	}

	public CategoryFilterView(Context context, AttributeSet attrs,
			int defStyle) {
		super(context, attrs, defStyle);
		classifys = getClassifys();
		initViews(context);
	}

	@SuppressWarnings("deprecation")
	private void initViews(Context context) {
		LayoutInflater inflater = (LayoutInflater) context
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		inflater.inflate(R.layout.view_distance, this, true);
		listView = (ListView) findViewById(R.id.listView);

		int[] iconResIds = getIconResIds();
		String[] categoryArray = context.getResources().getStringArray(R.array.camera_type_array);
		// Maps each name in the string array to its index; a name listed twice keeps its last
		// index, since put overwrites.
		ArrayMap<String,Integer> nameIndexMap = new ArrayMap<String,Integer>();
		for (int i = 0, l = categoryArray.length; i<l; i++) {
			nameIndexMap.put(categoryArray[i], i);
		}
		String[] data = new String[classifys.size()];
		int[] imgsArray = new int[data.length];
		ClassifyDto classifyDto;
		Integer iconIndex;
		for(int i = 0, size = imgsArray.length; i < size; i ++){
			classifyDto = classifys.get(i);
			data[i] = classifyDto.name;
			// A name that matches entry 3 of the string array gets expendview03, and a name not in
			// the array gets the last icon, index 10; the icon table has eleven entries, so
			// matched indices must stay below 11.
			iconIndex = nameIndexMap.get(data[i]);
			if (iconIndex == null) {
				imgsArray[i] = iconResIds[10];
			} else {
				imgsArray[i] = iconResIds[iconIndex];
			}
		}
		
		// Passing imgsArray as custom icons gives each row its own image rather than a letter
		// icon.
		adapter = new ExpandTabAdapter(context, data, imgsArray,
				R.drawable.choose_item_right, R.drawable.choose_eara_item_selector, false, true);

		listView.setAdapter(adapter);
		// The listener gets the same data array, so a click position indexes both it and
		// classifys.
		adapter.setOnItemClickListener(new CategoryItemClickListener(this, data));
		// default select first one
		if (data.length > 0) {
			// Always reached, because getClassifys always adds ALL; this highlights that first row
			// and notifies.
			adapter.setSelectedPosition(0);
		}
	}

	private int[] getIconResIds() {
		int[] iconResIds = {R.drawable.expendview00, R.drawable.expendview01,
				R.drawable.expendview02, R.drawable.expendview03,
				R.drawable.expendview04, R.drawable.expendview05,
				R.drawable.expendview06, R.drawable.expendview07,
				R.drawable.expendview08, R.drawable.expendview09,
				R.drawable.expendview10};
		return iconResIds;
	}

	/**
	 * 获取分类列表
	 */
	public List<ClassifyDto> getClassifys() {
		// ALL is always first, so the list is never empty and config entries start at index 1; a
		// missing city, config or classification list leaves only ALL.
		List<ClassifyDto> list = new ArrayList<ClassifyDto>();
		list.add(ClassifyDto.ALL);
		CityItem city = CityManager.getInstance().getCurrentCity();
		if (city != null) {
			SysUploadCfgDto config = CityManager.getInstance().getCitySysConfigByKey(city.getId());
			if (config != null) {
				List<ClassifyDto> classifys = config.getClassifys();
				if (classifys != null) {
					list.addAll(classifys);
				}
			}
		}
		return list;
	}

	public String getCode(int position) {
		// Positions past the end return an empty string rather than throwing.
		return position < classifys.size() ? classifys.get(position).getCode() : "";
	}

	public String getShowText() {
		return selectedText;
	}

	public void setOnItemSelectListener(OnValueSelectedListener itemSelectListener) {
		this.itemSelectListener = itemSelectListener;
	}

	@Override
	public void showMenu() {

	}

	@Override
	public void hideMenu() {

	}

	public void setListener(CategoryDialogFragment.CategorySelectListener listener) {
		this.listener = listener;
	}
}
