/*
 * Handles both pull-down and pull-up refresh by doing nothing, for any view type V, where a
 * listener is needed but no refresh work is.
 */
package com.dalsabex.ivms.isp.widget;

import android.view.View;

import com.handmark.pulltorefresh.library.PullToRefreshBase;

/**
 * 空实现的下拉/上拉刷新监听
 * 
 */

public class EmptyPullToRefreshListener<V extends View> implements PullToRefreshBase.OnRefreshListener2<V>
{

    @Override
    public void onPullDownToRefresh(PullToRefreshBase<V> refreshView)
    {
        
    }

    @Override
    public void onPullUpToRefresh(PullToRefreshBase<V> refreshView)
    {
        
    }

}
