/*
 * Caches child-view lookups on a parent view, so repeated calls for the same id skip the search
 * through the view hierarchy.
 */
package com.dalsabex.ivms.isp.util2;

import android.util.SparseArray;
import android.view.View;

public final class ViewUtil
{

    @SuppressWarnings("unchecked")
    public static <T extends View> T get(View parent, int viewId)
    {
        // The cache lives in the parent's tag, so the tag must be unset or already this
        // SparseArray; any other tag object makes this cast fail.
        SparseArray<View> viewArray = (SparseArray<View>) parent.getTag();
        if (viewArray == null)
        {
            viewArray = new SparseArray<View>();
            parent.setTag(viewArray);
        }
        View childView = viewArray.get(viewId);
        // A miss searches the hierarchy once and stores the result. An id that is not found stores
        // null and is searched again on the next call. Because the cast to T is unchecked, a wrong
        // type fails at the caller.
        if (childView == null)
        {
            childView = parent.findViewById(viewId);
            viewArray.put(viewId, childView);
        }
        return (T) childView;
    }
}
