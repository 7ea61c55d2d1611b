/*
 * Drives paging for CameraListFragment: pulling down reloads page 1 and pulling up requests the
 * page after currentPage, both by resubmitting the fragment's stored searchParams through
 * doSearch. Each gesture sets isFirstPage first, which tells onSearchPostExecute whether to
 * replace the rows or append to them.
 */
package com.dalsabex.ivms.isp.home;

import android.view.View;
import android.widget.ListView;

import com.handmark.pulltorefresh.library.PullToRefreshBase;

class PullRefreshListener implements PullToRefreshBase.OnRefreshListener2<ListView>{
	
	final CameraListFragment fragment;
	
	PullRefreshListener(CameraListFragment fragment) {
		this.fragment = fragment;
	}

	/**
	 * 下拉刷新
	 */
	@Override
    public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
        // Before any search has run, or while the progress bar shows, the gesture is cancelled by
        // resetting the pull header.
        if (fragment.searchParams==null
        		|| fragment.progressBar.getVisibility() == View.VISIBLE) {
        	fragment.pullToRefreshListView.onRefreshComplete();
            return;
        }
        
        // Modes 0 and 2 go back to page 1.
        fragment.isFirstPage = true;
        
        //根据布局方式，进行不同的操作
        if (fragment.mode == 0 || fragment.mode == 2) {
        	//默认查询第一页
        	fragment.searchParams.setPageStart(1);
        	fragment.doSearch(fragment.searchParams);
        } else {
        	// Other modes only end the animation, though isFirstPage has already been set to true.
        	fragment.pullToRefreshListView.onRefreshComplete();
        }
    }
    
	/**
	 * 上拉刷新
	 */
    @Override
    public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
    	// Pulling up requires the bar to be GONE, so an INVISIBLE bar also cancels it.
    	if (fragment.searchParams==null || fragment.progressBar.getVisibility() != View.GONE) {
    		fragment.pullToRefreshListView.onRefreshComplete();
            return;
        }
    	
    	fragment.isFirstPage = false;
    	
    	//根据布局方式，进行不同的操作
    	if( fragment.mode == 0) {
    		// Example: with currentPage 3 this asks for page 4; currentPage itself advances only
    		// when that page returns rows.
    		fragment.searchParams.setPageStart(fragment.currentPage + 1);
        	fragment.doSearch(fragment.searchParams);
    	} else if(fragment.mode == 2) {
    		fragment.searchParams.setPageStart(fragment.currentPage + 1);
        	fragment.doSearch(fragment.searchParams);
    	} else {
    		fragment.pullToRefreshListView.onRefreshComplete(); 
    	}
    }
}
