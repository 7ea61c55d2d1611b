// Stand-in for handmark pull-to-refresh's PullToRefreshBase: a vertical layout of a header, the
// refreshable view and a footer. Pulling past the view's start (or end) grows the header (or footer);
// released beyond the threshold it refreshes and calls the listener until onRefreshComplete.
package com.handmark.pulltorefresh.library;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.LinearLayout;

import com.handmark.pulltorefresh.library.loading.LoadingLayout;

public abstract class PullToRefreshBase<T extends View> extends LinearLayout {

    /**
     * The library's Mode also has MANUAL_REFRESH_ONLY, its State also has MANUAL_REFRESHING and
     * OVERSCROLLING, and its Orientation also has HORIZONTAL.
     */
    public enum Mode {
        DISABLED, PULL_FROM_START, PULL_FROM_END, BOTH;

        boolean allowsStart() {
            return this == PULL_FROM_START || this == BOTH;
        }

        boolean allowsEnd() {
            return this == PULL_FROM_END || this == BOTH;
        }
    }

    public enum Orientation { VERTICAL }

    public enum State { RESET, PULL_TO_REFRESH, RELEASE_TO_REFRESH, REFRESHING }

    public interface OnRefreshListener<V extends View> {
        void onRefresh(PullToRefreshBase<V> refreshView);
    }

    public interface OnRefreshListener2<V extends View> {
        void onPullDownToRefresh(PullToRefreshBase<V> refreshView);

        void onPullUpToRefresh(PullToRefreshBase<V> refreshView);
    }

    private static final float FRICTION = 2f;

    private final T refreshableView;
    private final LoadingLayout header;
    private final LoadingLayout footer;
    private final int touchSlop;
    private final int threshold;
    private Mode mode = Mode.PULL_FROM_START;
    private Mode pulling = Mode.PULL_FROM_START;
    private State state = State.RESET;
    private OnRefreshListener<T> refreshListener;
    private OnRefreshListener2<T> refreshListener2;
    private boolean scrollingWhileRefreshing;
    private boolean dragging;
    private float startY;

    public PullToRefreshBase(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
        touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
        // A fixed 60 dp. The library uses the loading layout's own content size as the distance
        // that refreshes.
        threshold = (int) (60 * context.getResources().getDisplayMetrics().density);
        header = createLoadingLayout(context, Mode.PULL_FROM_START);
        footer = createLoadingLayout(context, Mode.PULL_FROM_END);
        refreshableView = createRefreshableView(context, attrs);
        addView(header, new LayoutParams(LayoutParams.MATCH_PARENT, 0));
        addView(refreshableView, new LayoutParams(LayoutParams.MATCH_PARENT, 0, 1f));
        addView(footer, new LayoutParams(LayoutParams.MATCH_PARENT, 0));
    }

    protected abstract T createRefreshableView(Context context, AttributeSet attrs);

    protected abstract boolean isReadyForPullStart();

    protected abstract boolean isReadyForPullEnd();

    protected LoadingLayout createLoadingLayout(Context context, Mode mode) {
        return new LoadingLayout(context, mode, Orientation.VERTICAL, null);
    }

    public final T getRefreshableView() {
        return refreshableView;
    }

    /**
     * Here this only stores the mode. The library also rebuilds the header and footer for the new
     * mode.
     */
    public final void setMode(Mode mode) {
        this.mode = mode;
    }

    public final State getState() {
        return state;
    }

    public final void setOnRefreshListener(OnRefreshListener<T> listener) {
        refreshListener = listener;
        refreshListener2 = null;
    }

    public final void setOnRefreshListener(OnRefreshListener2<T> listener) {
        refreshListener2 = listener;
        refreshListener = null;
    }

    /** Over-scroll never starts a refresh here: only a pull does. */
    public final void setPullToRefreshOverScrollEnabled(boolean enabled) {
    }

    public final void setScrollingWhileRefreshingEnabled(boolean enabled) {
        scrollingWhileRefreshing = enabled;
    }

    /** The labels of the header (includeStart) and/or the footer (includeEnd). */
    public final ILoadingLayout getLoadingLayoutProxy(final boolean includeStart, final boolean includeEnd) {
        return new ILoadingLayout() {
            @Override
            public void setReleaseLabel(CharSequence label) {
                if (includeStart) header.setReleaseLabel(label);
                if (includeEnd) footer.setReleaseLabel(label);
            }
        };
    }

    /** Shows the header as refreshing; the caller starts the work itself. */
    public final void setRefreshing() {
        // The library's setRefreshing also calls the refresh listener once its header is shown;
        // this stub does not.
        pulling = Mode.PULL_FROM_START;
        setState(State.REFRESHING);
    }

    /**
     * Resets from any state, even mid-pull. The library resets only while it is refreshing.
     */
    public final void onRefreshComplete() {
        setState(State.RESET);
    }

    private void setState(State newState) {
        state = newState;
        LoadingLayout layout = pulling == Mode.PULL_FROM_END ? footer : header;
        switch (newState) {
            case PULL_TO_REFRESH:
                layout.pullToRefresh();
                break;
            case RELEASE_TO_REFRESH:
                layout.releaseToRefresh();
                break;
            case REFRESHING:
                setExtent(layout, threshold);
                layout.refreshing();
                break;
            default:
                setExtent(header, 0);
                setExtent(footer, 0);
                header.reset();
                footer.reset();
        }
    }

    /**
     * The header or footer grows by its own height and snaps back at once. The library scrolls the
     * whole view and animates the return.
     */
    private static void setExtent(View layout, int height) {
        layout.getLayoutParams().height = height;
        layout.requestLayout();
    }

    /** Starts a drag when the move goes past the slop towards an allowed, reachable edge. */
    private boolean startDrag(float y) {
        float dy = y - startY;
        if (dy > touchSlop && mode.allowsStart() && isReadyForPullStart()) {
            pulling = Mode.PULL_FROM_START;
        } else if (dy < -touchSlop && mode.allowsEnd() && isReadyForPullEnd()) {
            pulling = Mode.PULL_FROM_END;
        } else {
            return false;
        }
        startY = y;
        dragging = true;
        return true;
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent event) {
        if (state == State.REFRESHING) return !scrollingWhileRefreshing;
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                startY = event.getY();
                dragging = false;
                break;
            case MotionEvent.ACTION_MOVE:
                if (!dragging) startDrag(event.getY());
                break;
        }
        return dragging;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (state == State.REFRESHING) return !scrollingWhileRefreshing;
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                startY = event.getY();
                return mode != Mode.DISABLED;
            case MotionEvent.ACTION_MOVE:
                if (!dragging && !startDrag(event.getY())) return true;
                float dy = (event.getY() - startY) / FRICTION;
                int extent = (int) Math.max(0, pulling == Mode.PULL_FROM_START ? dy : -dy);
                LoadingLayout layout = pulling == Mode.PULL_FROM_END ? footer : header;
                setExtent(layout, extent);
                layout.onPull(extent / (float) threshold);
                State next = extent >= threshold ? State.RELEASE_TO_REFRESH : State.PULL_TO_REFRESH;
                if (next != state) setState(next);
                return true;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                if (!dragging) return false;
                dragging = false;
                if (state == State.RELEASE_TO_REFRESH) {
                    setState(State.REFRESHING);
                    if (refreshListener != null) {
                        refreshListener.onRefresh(this);
                    } else if (refreshListener2 != null) {
                        if (pulling == Mode.PULL_FROM_START) refreshListener2.onPullDownToRefresh(this);
                        else refreshListener2.onPullUpToRefresh(this);
                    }
                } else {
                    setState(State.RESET);
                }
                return true;
        }
        return false;
    }
}
