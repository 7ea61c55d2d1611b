// Stand-in for handmark pull-to-refresh's PullToRefreshListView: a ListView inside a PullToRefreshBase.
package com.handmark.pulltorefresh.library;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ListView;

public class PullToRefreshListView extends PullToRefreshBase<ListView> {

    public PullToRefreshListView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected ListView createRefreshableView(Context context, AttributeSet attrs) {
        // A plain ListView, unlike the library, which builds its own ListView subclass for the
        // refreshable view.
        ListView listView = new ListView(context, attrs);
        listView.setId(android.R.id.list);
        // As in the library, the list's first row is a header frame that holds the pull-down loading view.
        listView.addHeaderView(new FrameLayout(context), null, false);
        return listView;
    }

    @Override
    protected boolean isReadyForPullStart() {
        ListView list = getRefreshableView();
        View first = list.getChildAt(0);
        return list.getCount() == 0 || (list.getFirstVisiblePosition() == 0 && first != null
                && first.getTop() >= list.getPaddingTop());
    }

    @Override
    protected boolean isReadyForPullEnd() {
        ListView list = getRefreshableView();
        View last = list.getChildAt(list.getChildCount() - 1);
        return list.getCount() == 0 || (list.getLastVisiblePosition() == list.getCount() - 1 && last != null
                && last.getBottom() <= list.getHeight() - list.getPaddingBottom());
    }
}
