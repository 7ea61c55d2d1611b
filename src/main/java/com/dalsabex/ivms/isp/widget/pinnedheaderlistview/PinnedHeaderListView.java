package com.dalsabex.ivms.isp.widget.pinnedheaderlistview;

import android.content.Context;
import android.graphics.Canvas;
import android.util.AttributeSet;
import android.view.View;
import android.widget.AbsListView;
import android.widget.ListAdapter;
import android.widget.ListView;

/**
 * A ListView over a PinnedHeaderAdapter that keeps the header of the topmost section drawn at its
 * top, pushed up by the next section's header as that one arrives.
 */
public class PinnedHeaderListView extends ListView implements AbsListView.OnScrollListener {

    private PinnedHeaderAdapter adapter;
    private View pinnedHeader;
    private int pinnedOffset;

    public PinnedHeaderListView(Context context) {
        super(context);
        super.setOnScrollListener(this);
    }

    public PinnedHeaderListView(Context context, AttributeSet attrs) {
        super(context, attrs);
        super.setOnScrollListener(this);
    }

    @Override
    public void setAdapter(ListAdapter adapter) {
        this.adapter = adapter instanceof PinnedHeaderAdapter ? (PinnedHeaderAdapter) adapter : null;
        pinnedHeader = null;
        super.setAdapter(adapter);
    }

    @Override
    public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
        if (adapter == null || adapter.getCount() == 0 || getChildCount() == 0) {
            pinnedHeader = null;
            return;
        }
        // Bound again on every scroll, since the sections change when rows are deleted.
        pinnedHeader = adapter.getSectionHeaderView(adapter.getSectionForPosition(firstVisibleItem), pinnedHeader, this);
        if (pinnedHeader == null) {
            return;
        }
        pinnedHeader.measure(MeasureSpec.makeMeasureSpec(getWidth(), MeasureSpec.EXACTLY),
                MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED));
        pinnedHeader.layout(0, 0, pinnedHeader.getMeasuredWidth(), pinnedHeader.getMeasuredHeight());
        pinnedOffset = 0;
        // The next section's header row pushes the pinned one up as it reaches it.
        for (int i = 1; i < getChildCount(); i++) {
            if (adapter.isSectionHeader(firstVisibleItem + i)) {
                int top = getChildAt(i).getTop();
                if (top < pinnedHeader.getHeight()) {
                    pinnedOffset = top - pinnedHeader.getHeight();
                }
                break;
            }
        }
        invalidate();
    }

    @Override
    public void onScrollStateChanged(AbsListView view, int scrollState) {
    }

    @Override
    protected void dispatchDraw(Canvas canvas) {
        super.dispatchDraw(canvas);
        if (pinnedHeader != null && adapter != null && adapter.getCount() > 0) {
            int saved = canvas.save();
            canvas.translate(0, pinnedOffset);
            canvas.clipRect(0, 0, getWidth(), pinnedHeader.getMeasuredHeight());
            pinnedHeader.draw(canvas);
            canvas.restoreToCount(saved);
        }
    }
}
