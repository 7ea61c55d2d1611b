// Stand-in for mobeta's DragSortListView (com.mobeta.android.dslv): a ListView whose rows, while drag
// is enabled, follow the finger when pressed and are reported to the DropListener where released.
package com.mobeta.android.dslv;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ListView;

public class DragSortListView extends ListView {

    public interface DropListener {
        void drop(int from, int to);
    }

    private boolean dragEnabled = true;
    private DropListener dropListener;
    private View dragged;
    private int from;
    private float downY;

    public DragSortListView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setDragEnabled(boolean enabled) {
        dragEnabled = enabled;
    }

    public void setDropListener(DropListener listener) {
        dropListener = listener;
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent event) {
        // While drag is enabled, every touch is consumed here, so the list neither scrolls nor
        // gives item clicks. The library lets these through and starts drags only from its
        // controller, such as a drag handle.
        if (!dragEnabled && dragged == null) return super.dispatchTouchEvent(event);
        int y = (int) event.getY();
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                from = pointToPosition(getWidth() / 2, y);
                if (from != INVALID_POSITION && from >= getHeaderViewsCount()
                        && from < getAdapter().getCount() - getFooterViewsCount()) {
                    dragged = getChildAt(from - getFirstVisiblePosition());
                    downY = y;
                    dragged.setAlpha(0.6f);
                }
                return true;
            case MotionEvent.ACTION_MOVE:
                // Only the pressed row moves. The library drags a floating copy, shifts the other
                // rows aside and scrolls near the list's edges.
                if (dragged != null) dragged.setTranslationY(y - downY);
                return true;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                if (dragged == null) return true;
                dragged.setTranslationY(0);
                dragged.setAlpha(1f);
                dragged = null;
                if (event.getActionMasked() == MotionEvent.ACTION_CANCEL || dropListener == null) return true;
                int to = pointToPosition(getWidth() / 2, y);
                if (to == INVALID_POSITION) to = y < getChildAt(0).getTop() ? getFirstVisiblePosition() : getLastVisiblePosition();
                int last = getAdapter().getCount() - getFooterViewsCount() - 1;
                to = Math.max(getHeaderViewsCount(), Math.min(to, last));
                dropListener.drop(from - getHeaderViewsCount(), to - getHeaderViewsCount());
                return true;
        }
        return true;
    }
}
