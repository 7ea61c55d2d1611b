/*
 * A Button that draws optional vertical separator lines on its left and right edges, inset from
 * top and bottom, and always applies a fixed background plus a text color taken from attributes.
 * init reads the attributes before building the paint and applying the style, because updateStyle
 * uses textColor. Both constructors take an AttributeSet.
 */
package com.dalsabex.ivms.isp.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.widget.Button;

import com.hikvision.ivms.isp.R;

public final class SeparatorButton extends Button
{
    private Paint paint;
    private boolean showLeftSeparator;
    private boolean showRightSeparator;
    private int textColor;

    public SeparatorButton(Context context, AttributeSet attributeset)
    {
        super(context, attributeset);
        init(context, attributeset);
    }

    public SeparatorButton(Context context, AttributeSet attributeset, int i)
    {
        super(context, attributeset, i);
        init(context, attributeset);
    }

    private void updateStyle()
    {
        setBackgroundResource(R.drawable.bg_category_btn_sel);
        setTextColor(textColor);
    }

    private void initPaint(Context context)
    {
        paint = new Paint();
        paint.setColor(-1841691);
        // 1.5dp converted to pixels, for example 3 px at density 2.
        float f = TypedValue.applyDimension(1, 1.5F, context.getResources()
                .getDisplayMetrics());
        paint.setStrokeWidth(f);
    }

    private void init(Context context, AttributeSet attributeset)
    {
        loadAttributes(context, attributeset);
        initPaint(context);
        updateStyle();
    }

    private void drawSeparators(Canvas canvas)
    {
        // The inset is one eighteenth of the height at each end: a 90 px tall button gets lines
        // from y = 5 to y = 85.
        float f = (float) getHeight() / 18F;

        if (showLeftSeparator)
        {
            canvas.drawLine(0.0F, f, 0.0F, (float) getHeight() - f, paint);
        }

        if (showRightSeparator)
        {
            // At x = getWidth() the line's center sits on the right edge, so half its stroke lies
            // past the view's width; the left line at x = 0 is split the same way.
            canvas.drawLine((float) getWidth(), f, (float) getWidth(),
                    (float) getHeight() - f, paint);
        }
    }

    private void loadAttributes(Context context, AttributeSet attributeset)
    {
        TypedArray typedarray = context.obtainStyledAttributes(attributeset,
                R.styleable.SeparatorButton);
        // Indexes 0, 1 and 2 follow the SeparatorButton styleable entries in order. Both
        // separators default to off, and the color defaults to the separator_btn_txt_color
        // resource.
        showLeftSeparator = typedarray.getBoolean(0, false);
        showRightSeparator = typedarray.getBoolean(1, false);
        textColor = typedarray.getColor(2, getResources().getColor(
                R.color.separator_btn_txt_color));
        typedarray.recycle();
    }

    protected void dispatchDraw(Canvas canvas)
    {
        // View.draw calls dispatchDraw after the background and onDraw, so the separators are
        // painted over the button's background and text.
        drawSeparators(canvas);
        super.dispatchDraw(canvas);
    }
}
