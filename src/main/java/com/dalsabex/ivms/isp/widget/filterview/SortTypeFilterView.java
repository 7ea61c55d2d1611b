/*
 * Builds a single-list sort picker over every SortType, or over only ATTENTION and NAME when the
 * boolean constructor asks for that. Each row gets a per-type icon and the first row is
 * highlighted at start. SortItemClickListener maps a click position back to sortTypes to notify
 * the listener. getShowText returns the text set at construction: the first type's description
 * from the boolean constructor, or an empty string from the others.
 */
package com.dalsabex.ivms.isp.widget.filterview;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.ListView;
import android.widget.RelativeLayout;

import com.dalsabex.ivms.isp.search.SortTypeListener;
import com.dalsabex.ivms.isp.util2.SortType;
import com.dalsabex.ivms.isp.widget.expandtab.ExpandTabAdapter;
import com.dalsabex.ivms.isp.widget.expandtab.ExpandableMenu;
import com.hikvision.ivms.isp.R;

/**
 * 单列筛选view
 */
public class SortTypeFilterView extends RelativeLayout implements ExpandableMenu {
	private ListView listView;
	private ExpandTabAdapter adapter;
	SortTypeListener listener;
	SortType[] sortTypes = SortType.values();
	private String selectedText = "";

	public SortTypeFilterView(Context context, AttributeSet attrs) {
		super(context, attrs);
		initViews(context);
	}

	public SortTypeFilterView(Context context) {
		super(context);
		initViews(context);
	}

	public SortTypeFilterView(Context context, AttributeSet attrs,
			int defStyle) {
		super(context, attrs, defStyle);
		initViews(context);
	}

	public SortTypeFilterView(Context context, boolean attentionAndNameOnly) {
		super(context);
		if (attentionAndNameOnly) {
            // Replaced before initViews runs, so the rows and sortTypes stay index-aligned for
            // SortItemClickListener.
            sortTypes = new SortType[] {SortType.ATTENTION, SortType.NAME};
        }
        selectedText = sortTypes[0].desc();
		initViews(context);
	}

	private void initViews(Context context) {
		LayoutInflater inflater = (LayoutInflater) context
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		inflater.inflate(R.layout.view_distance, this, true);
		listView = (ListView) findViewById(R.id.listView);

		String[] data = new String[sortTypes.length];
		int[] imgsArray = new int[data.length];
		for(int i = 0; i < data.length; i ++){
            data[i] = sortTypes[i].desc();
            // ATTENTION, NEAREST and NAME get their own icons; any other type keeps the array's
            // default 0 entry.
            if (sortTypes[i].equals(SortType.ATTENTION)) {
                imgsArray[i] = R.drawable.expendview_star;
            } else if (sortTypes[i].equals(SortType.NEAREST)) {
                imgsArray[i] = R.drawable.expendview_nearby;
            } else if (sortTypes[i].equals(SortType.NAME)) {
                imgsArray[i] = R.drawable.expendview_all;
            }
		}
		adapter = new ExpandTabAdapter(context, data, imgsArray,
				R.drawable.choose_item_right, R.drawable.choose_eara_item_selector, false, true);

		listView.setAdapter(adapter);
		adapter.setOnItemClickListener(new SortItemClickListener(this));
        // default select first one
        if (data.length > 0) {
            // Highlights the first sort type and notifies, without calling the listener.
            adapter.setSelectedPosition(0);
        }
	}


	public String getShowText() {
		return selectedText;
	}

	@Override
	public void showMenu() {

	}

	@Override
	public void hideMenu() {

	}

	public void setListener(SortTypeListener listener) {
		this.listener = listener;
	}
}
