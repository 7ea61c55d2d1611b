/*
 * A GridView that, when expanded, measures tall enough to hold all its rows instead of only the
 * height its parent offers. setExpanded only sets the flag, and the flag is read on the next
 * measure pass.
 */
package com.dalsabex.ivms.isp.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.GridView;

public class ExpandableHeightGridView extends GridView
{

    private boolean expanded;

    public ExpandableHeightGridView(Context context)
    {
        super(context);
        expanded = false;
    }

    public ExpandableHeightGridView(Context context, AttributeSet attributeset)
    {
        super(context, attributeset);
        expanded = false;
    }

    public ExpandableHeightGridView(Context context, AttributeSet attributeset,
            int i)
    {
        super(context, attributeset, i);
        expanded = false;
    }

    public boolean isExpanded()
    {
        return expanded;
    }

    public void onMeasure(int i, int j)
    {
        if (isExpanded())
        {
            // Calculate entire height by providing a very large height hint.
            // But do not use the highest 2 bits of this integer; those are
            // reserved for the MeasureSpec mode.
            super.onMeasure(i, View.MeasureSpec
                    .makeMeasureSpec(0xffffff, MeasureSpec.AT_MOST));

            ViewGroup.LayoutParams layoutparams = getLayoutParams();
            // The measured full height is also written into the layout params, so later measures
            // by the parent ask for that height.
            layoutparams.height = getMeasuredHeight();
        }
        else
        {
            super.onMeasure(i, j);
        }
    }

    /**
     * Changing the flag does not by itself request a new layout.
     */
    public void setExpanded(boolean flag)
    {
        expanded = flag;
    }
}
