/*
 * Renders a key/value label whose texts and value color come from XML attributes or from setters.
 * The constructors read the attributes. onFinishInflate then inflates the child layout and copies
 * the stored values into its two text views.
 */
package com.dalsabex.ivms.isp.search;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.hikvision.ivms.isp.R;

public class ViolationTagView extends LinearLayout {

    private String   key;
    private String   value;
    private TextView keyView;
    private TextView valueView;
    private int      valueColor;
    private Paint    paint;
    private Context context;


    public ViolationTagView(Context context) {
        super(context);
        initAttributes(context, null);
    }

    public ViolationTagView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initAttributes(context, attrs);
    }

    public ViolationTagView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initAttributes(context, attrs);
    }

    private void initAttributes(Context context, AttributeSet attrs) {
    	this.context = context;
        // Attribute indices 0, 1 and 2 follow the order of the ViolationTagView styleable. A
        // missing color falls back to the violation_value_color resource, and with attrs null both
        // strings stay null.
        TypedArray array = context.obtainStyledAttributes(attrs, R.styleable.ViolationTagView);
        key = array.getString(0);
        value = array.getString(1);
        valueColor = array.getColor(2,
                context.getResources().getColor(R.color.violation_value_color));
        array.recycle();
        paint = new Paint();
        // COMPLEX_UNIT_PX leaves the value unchanged, so the stroke is 0.3 pixels wide.
        paint.setStrokeWidth(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_PX, 0.3f,
                context.getResources().getDisplayMetrics()));
        paint.setColor(Color.BLACK);
    }

    @Override
    protected void dispatchDraw(Canvas canvas) {
        super.dispatchDraw(canvas);
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        // The layout is inflated with this view as its parent, which adds the key and value text
        // views as children.
        View view = LayoutInflater.from(context).inflate(R.layout.view_violation_tag, this);
        keyView = (TextView) view.findViewById(R.id.tv_key);
        valueView = (TextView) view.findViewById(R.id.tv_value);
        keyView.setText(key);
        valueView.setText(value);
        valueView.setTextColor(valueColor);
    }

    /**
     * The setters write to keyView and valueView, which exist only after onFinishInflate has run.
     */
    public void setKey(String key) {
        this.key = key;
        keyView.setText(key);
    }

    public void setValue(String value) {
        this.value = value;
        valueView.setText(value);
    }

    public void setValueColor(int valueColor) {
        this.valueColor = valueColor;
        valueView.setTextColor(valueColor);
    }
}
