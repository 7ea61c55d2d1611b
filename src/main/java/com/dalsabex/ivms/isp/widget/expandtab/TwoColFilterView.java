/*
 * A two-column filter menu: picking an entry in the first list refills the second list with that
 * entry's items, and picking in the second list sets showText with every "不限" removed and reports
 * it. Both columns are filled in setupView with 8 entries of 12 items each. The second adapter is
 * built on secondColumnItems itself, and the click handlers and updateShowText clear and refill
 * that list in place. updateShowText selects entries by matching text instead of clicks.
 */
package com.dalsabex.ivms.isp.widget.expandtab;

import android.content.Context;
import android.util.AttributeSet;
import android.util.SparseArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.LinearLayout;
import android.widget.ListView;

import com.hikvision.ivms.isp.R;

import java.util.ArrayList;
import java.util.LinkedList;

public class TwoColFilterView extends LinearLayout implements OnClickListener, ExpandableMenu
{
	private ExpandTabAdapter firstAdapter;
	ExpandTabAdapter secondAdapter;

	private ListView firstListView;
	private ListView secondListView;

	OnValueSelectedListener itemSelectListener;

	/**
	 * Shared with secondAdapter as its data; refill it in place and never reassign it.
	 */
	LinkedList<String> secondColumnItems = new LinkedList<String>();
	/**
	 * Keys run from 0 to 7 with no gaps, so size() works as the upper bound on a first-column
	 * index.
	 */
	SparseArray<LinkedList<String>> secondColumnMap = new SparseArray<LinkedList<String>>();
    private ArrayList<String> firstColumnItems = new ArrayList<String>();

	/**
	 * Both start at 0, so the first entry and its first item are selected at start.
	 */
	private int firstSelectedPos = 0;
	private int secondSelectedPos = 0;

	/**
	 * Replaced in setupView by the first second-column item, "0行0列".
	 */
	String showText = "不限";

	public TwoColFilterView(Context context)
	{
		super(context);

		setupView(context);
	}

	public TwoColFilterView(Context context, AttributeSet attrs)
	{
		super(context, attrs);

		setupView(context);
	}

	private void setupView(final Context context)
	{
		LayoutInflater inflater = (LayoutInflater) context.getSystemService(
				Context.LAYOUT_INFLATER_SERVICE);
		inflater.inflate(R.layout.view_region, this, true);

		firstListView = (ListView) findViewById(R.id.listView);
		secondListView = (ListView) findViewById(R.id.listView2);

		//获取数据
		for (int i = 0; i < 8; i++)
		{
		    this.firstColumnItems.add(i + "行");
			
			LinkedList<String> tmpList = new LinkedList<String>();
			
			for (int j = 0; j < 12; j++)
			{
				tmpList.add(i + "行" + j + "列");
			}
			
			secondColumnMap.put(i, tmpList);
		}
		
		firstAdapter = new ExpandTabAdapter(context,
		        this.firstColumnItems, null,
				R.drawable.choose_item_selected, 
				R.drawable.choose_eara_item_selector,
				false,
				true);
		
		// The selection is set before the adapter is attached, without a notify.
		firstAdapter.setSelectedPositionNoNotify(firstSelectedPos);
		firstListView.setAdapter(firstAdapter);

		firstAdapter.setOnItemClickListener(new ExpandTabAdapter.OnItemClickListener()
		{
			@Override
			public void onItemClick(View view, int position)
			{
			    firstAdapter.setSelectedPosition(position);
                firstSelectedPos = position;
                
                // The old items are cleared even when the position has no entry, which leaves the
                // second list empty.
                secondColumnItems.clear();
			    
			    if (position < secondColumnMap.size())
			    {
			        LinkedList<String> tmpList = secondColumnMap.get(position);
			        
			        secondColumnItems.addAll(tmpList);
			    }
			    
			    // The previous second-column index is kept and applied to the new list.
			    secondAdapter.setSelectedPosition(secondSelectedPos);
			}
		});

		//获取第二列数据
		if (this.firstSelectedPos < secondColumnMap.size())
		{
		    secondColumnItems.addAll(secondColumnMap.get(this.firstSelectedPos));
		}
		
		//初始化第二列数据适配器
		secondAdapter = new ExpandTabAdapter(context,
		        this.secondColumnItems,
				null,
				R.drawable.choose_item_right,
				R.drawable.choose_plate_item_selector,
				true,
				false);
		
		secondListView.setAdapter(secondAdapter);

		secondAdapter.setOnItemClickListener(new ExpandTabAdapter.OnItemClickListener()
		{
			@Override
			public void onItemClick(View view, int position)
			{
			    secondAdapter.setSelectedPosition(position);
			    secondSelectedPos = position;
			    
			    // showText is updated only when a listener is set and the position is in range.
			    if (itemSelectListener != null && position < secondColumnItems.size())
			    {
			        showText = secondColumnItems.get(position);
			        showText = showText.replace("不限", "") ;
			        itemSelectListener.getValue(position, showText);
			    }
			}
		});

		if (this.secondSelectedPos < this.secondColumnItems.size())
		{
		    showText = this.secondColumnItems.get(this.secondSelectedPos);
		}

        // With the built-in data the start text is "0行0列", which holds no "不限", so it passes
        // through unchanged.
        if (showText.contains("不限"))
        {
            showText = showText.replace("不限", "");
        }
        
		setDefaultSelect();
	}

	public String getShowText()
	{
		return showText;
	}

	/**
	 * 隐藏内容视图
	 */
	@Override
	public void hideMenu()
	{
	}

	@Override
	public void onClick(View view)
	{
	    
	}

	/**
	 * 初始化选中状态
	 */
	public void setDefaultSelect()
	{
	    // ListView.setSelection brings the selected entry into view.
	    firstListView.setSelection(firstSelectedPos);    
	}

	public void setOnItemSelectListener(OnValueSelectedListener listener)
	{
		this.itemSelectListener = listener;
	}

	@Override
	public void showMenu()
	{
	}

	/**
	 * 根据指定的显示内容，进行匹配与显示
	 * 
	 * @param selectedTitle 第一列的标题
	 * @param selectedContent 第二列的内容
	 */
	public void updateShowText(String selectedTitle, String selectedContent)
	{
		// If either argument is null, nothing changes.
		if (selectedTitle == null || selectedContent == null)
		{
			return;
		}
		
		//update firstListview
		for (int i = 0; i < firstColumnItems.size(); i++)
		{
			if (firstColumnItems.get(i).equals(selectedTitle))
			{
			    //update firstAdapter
			    firstAdapter.setSelectedPosition(i);
			    
			    //update secondListview
			    secondColumnItems.clear();
			    
			    if (i < secondColumnMap.size())
			    {
			        secondColumnItems.addAll(secondColumnMap.get(i));
			    }
			    
			    // Re-applies the old second-column index before the content match below may
			    // replace it.
			    secondAdapter.setSelectedPosition(secondSelectedPos);
			    
			    firstSelectedPos = i;
			    
			    break;
			}
		}
		
		// Title "3行" with content " 3行5列 " selects entry 3 and item 5; showText itself is not
		// changed here.
		for (int i = 0; i < secondColumnItems.size(); i++)
		{
	         if (secondColumnItems.get(i).replace("不限", "").equals(selectedContent.trim()))
             {
                 //update secondAdapter
                 secondAdapter.setSelectedPosition(i);
                 secondSelectedPos = i;
                 
                 break;
             }
		}

		setDefaultSelect();
	}
}
