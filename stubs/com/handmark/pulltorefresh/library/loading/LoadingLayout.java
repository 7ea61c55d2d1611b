// Stand-in for handmark pull-to-refresh's LoadingLayout: the header or footer of a pull-to-refresh
// view, an image and a label that follow the pull state; subclasses animate the image in the hooks.
package com.handmark.pulltorefresh.library.loading;

import android.content.Context;
import android.content.res.TypedArray;
import android.view.Gravity;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.handmark.pulltorefresh.library.ILoadingLayout;
import com.handmark.pulltorefresh.library.PullToRefreshBase;

public class LoadingLayout extends LinearLayout implements ILoadingLayout {
    protected final ImageView image;
    private final TextView label;
    /**
     * Only the release label can be changed here. The library's ILoadingLayout also sets the pull
     * and refreshing labels, and its labels come from string resources.
     */
    private final CharSequence pullLabel;
    private CharSequence releaseLabel = "松开立即刷新";
    private final CharSequence refreshingLabel = "正在加载...";

    /**
     * Orientation and attrs are ignored, so styled loading drawables and text colours have no
     * effect. The library reads them from the TypedArray.
     */
    public LoadingLayout(Context context, PullToRefreshBase.Mode mode, PullToRefreshBase.Orientation orientation,
            TypedArray attrs) {
        super(context);
        setGravity(Gravity.CENTER);
        setOrientation(HORIZONTAL);
        image = new ImageView(context);
        label = new TextView(context);
        addView(image);
        addView(label);
        pullLabel = mode == PullToRefreshBase.Mode.PULL_FROM_END ? "上拉加载更多" : "下拉刷新";
        label.setText(pullLabel);
    }

    @Override
    public void setReleaseLabel(CharSequence releaseLabel) {
        this.releaseLabel = releaseLabel;
    }

    public final void pullToRefresh() {
        label.setText(pullLabel);
        onPullToRefresh();
    }

    public final void releaseToRefresh() {
        label.setText(releaseLabel);
        onReleaseToRefresh();
    }

    public final void refreshing() {
        label.setText(refreshingLabel);
        onRefreshing();
    }

    public final void reset() {
        label.setText(pullLabel);
        onReset();
    }

    /** scale: the pulled distance over the distance that refreshes. */
    public void onPull(float scale) {
    }

    protected void onPullToRefresh() {
    }

    protected void onReleaseToRefresh() {
    }

    protected void onRefreshing() {
    }

    protected void onReset() {
    }
}
