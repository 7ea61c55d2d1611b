/*
 * A LinearLayout that paints a 2dp horizontal line along its bottom edge after its children are
 * drawn, so the line sits on top of them. Every constructor builds the paint first and then reads
 * the one boolean attribute. When no attributes are given, the line stays on.
 */
package com.dalsabex.ivms.isp.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.widget.LinearLayout;

import com.hikvision.ivms.isp.R;

public final class BottomLineLinearLayout extends LinearLayout {
    private Paint paint;
    private boolean showBottomLine = true;

    public BottomLineLinearLayout(Context context) {
        super(context);
        init(context, null);
    }

    public BottomLineLinearLayout(Context context, AttributeSet attributeset) {
        super(context, attributeset);
        init(context, attributeset);
    }

    public BottomLineLinearLayout(Context context, AttributeSet attributeset,
            int i) {
        super(context, attributeset, i);
        init(context, attributeset);
    }

    private void initPaint(Context context) {
        paint = new Paint();
        paint.setColor(-1841691);
        // Unit 1 is TypedValue.COMPLEX_UNIT_DIP, so the stroke is 2dp converted to pixels, for
        // example 4 px at density 2.
        float f = TypedValue.applyDimension(1, 2F, context.getResources()
                .getDisplayMetrics());
        paint.setStrokeWidth(f);
    }

    private void init(Context context, AttributeSet attributeset) {
        initPaint(context);
        loadAttributes(context, attributeset);
    }

    private void loadAttributes(Context context, AttributeSet attributeset) {
        if (attributeset != null) {
            TypedArray typedarray = context.obtainStyledAttributes(
                    attributeset, R.styleable.BottomLineLinearLayout);
            // Index 0 is the first entry of the BottomLineLinearLayout styleable array; a missing
            // attribute keeps the line shown.
            showBottomLine = typedarray.getBoolean(0, true);
            typedarray.recycle();
        }
    }

    protected void dispatchDraw(Canvas canvas) {
        super.dispatchDraw(canvas);
        // At y = getHeight() the line's center lies on the bottom edge, so half the stroke width
        // lies below the view's height.
        if (showBottomLine)
            canvas.drawLine(0.0F, getHeight(), getWidth(), getHeight(), paint);
    }
}
