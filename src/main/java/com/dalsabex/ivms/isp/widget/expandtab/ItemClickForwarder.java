/*
 * Turns a list item click into a selection on the owning single-column filter.
 */
package com.dalsabex.ivms.isp.widget.expandtab;

import android.view.View;

/**
 * 将列表项点击转发给 {@link SingleColFilterView} 的选择监听者
 *
 */
class ItemClickForwarder implements ExpandTabAdapter.OnItemClickListener
{
    final SingleColFilterView filterView;

    ItemClickForwarder(SingleColFilterView filterView)
    {
        this.filterView = filterView;
    }

    @Override
    public void onItemClick(View view, int position)
    {
        // A click with no listener or a position past the items is dropped; showText changes
        // before the callback, so getShowText already returns the new item.
        if (null != filterView.itemSelectListener 
                && position < filterView.items.length)
        {
            filterView.showText = filterView.items[position];
            filterView.itemSelectListener.getValue(position, filterView.showText);
        }
    }
}
