package com.handmark.pulltorefresh.library;

import android.content.Context;
import android.util.AttributeSet;

import com.handmark.pulltorefresh.library.loading.LoadingLayout;
import com.handmark.pulltorefresh.library.loading.AnimationLoadingLayout;

/**
 * The app's pull-to-refresh list: its header and footer show the app's loading animation.
 */
public class MyPullToRefreshListView extends PullToRefreshListView {

    public MyPullToRefreshListView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected LoadingLayout createLoadingLayout(Context context, Mode mode) {
        return new AnimationLoadingLayout(context, mode, Orientation.VERTICAL, null);
    }
}
