/*
 * A TextView that always reports itself as focused and ignores focus changes. Behavior TextView
 * runs only for focused views, such as marquee scrolling of long single-line text, therefore stays
 * active.
 */
package com.dalsabex.ivms.isp.widget;

import android.content.Context;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.widget.TextView;

public class LampView extends TextView
{

    public LampView(Context context)
    {
        super(context);
    }

    public LampView(Context context, AttributeSet attributeset)
    {
        super(context, attributeset);
    }

    public LampView(Context context, AttributeSet attributeset, int i)
    {
        super(context, attributeset, i);
    }

    public boolean isFocused()
    {
        return true;
    }

    protected void onFocusChanged(boolean flag, int i, Rect rect)
    {
    }
}
