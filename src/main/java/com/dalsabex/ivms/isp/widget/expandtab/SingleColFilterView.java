/*
 * A one-column filter menu: a list is built from an item array through ExpandTabAdapter, and its
 * clicks update showText and reach the selection listener through ItemClickForwarder. showMenu and
 * hideMenu do nothing here.
 */
package com.dalsabex.ivms.isp.widget.expandtab;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.ListView;
import android.widget.RelativeLayout;

import com.hikvision.ivms.isp.R;

public class SingleColFilterView extends RelativeLayout implements ExpandableMenu
{
	private ExpandTabAdapter adapter;
	private ListView listView;
    OnValueSelectedListener itemSelectListener;

	/**
	 * Kept as a copy, so later changes to the caller's array do not affect it.
	 */
	String[] items = null;
	private int[] itemImages;
	/**
	 * Returned by getShowText until an item is clicked.
	 */
	String showText = "item1";

	public SingleColFilterView(Context context, AttributeSet attrs)
	{
		super(context, attrs);

		// Views built from XML get no items and a selectable list.
		setupView(context, true);
	}

	public SingleColFilterView(Context context, AttributeSet attrs, int defStyle)
	{
		super(context, attrs, defStyle);

		setupView(context, true);
	}

	public SingleColFilterView(Context context, String[] items, boolean selectable)
	{
		super(context);
		this.items = items.clone();

		setupView(context, selectable);
	}

	public SingleColFilterView(Context context, String[] items)
	{
		super(context);
		this.items = items.clone();

		setupView(context, true);
	}

	public SingleColFilterView(Context context, String[] items, int[] imageArray)
	{
		super(context);
		this.items = items.clone();
		this.itemImages = imageArray.clone();

		setupView(context, true);
	}

	private void setupView(Context context, boolean selectable)
	{
		LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);

		inflater.inflate(R.layout.view_distance, this, true);

		//初始化ListView
		listView = (ListView) findViewById(R.id.listView);

		// The adapter is built from items as the constructor left it, which is null for the XML
		// constructors.
		adapter = new ExpandTabAdapter(context, items, itemImages, R.drawable.choose_item_right, R.drawable.choose_eara_item_selector, false, selectable);
		listView.setAdapter(adapter);

		adapter.setOnItemClickListener(new ItemClickForwarder(this));
	}

    public String getShowText()
    {
        return showText;
    }

    @Override
    public void hideMenu()
	{
	}

	public void setOnItemSelectListener(OnValueSelectedListener listener)
	{
		this.itemSelectListener = listener;
	}

	public void setSelectedPosition(int position)
	{
		if (adapter == null)
		{
			return;
		}

		// Positions at or past the item count are ignored.
		if (null != items
				&& items.length > position)
		{
			adapter.setSelectedPosition(position);
		}
	}

	@Override
    public void showMenu()
	{
	}

	public void updateData(String[] data)
	{
		if (adapter == null)
		{
			return;
		}

		// The copy keeps the click bounds check in step with the new data; the adapter gets the
		// caller's array.
		this.items = data.clone();
		adapter.updateData(data);
		adapter.notifyDataSetChanged();
	}
}
