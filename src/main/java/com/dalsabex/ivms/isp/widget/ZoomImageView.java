/*
 * Lets the user pinch-zoom the image. A ScaleGestureDetector feeds onScale, which switches the
 * view to MATRIX scaling starting from the fitted matrix and scales about the gesture's focus
 * point. It returns the view to FIT_CENTER once the scale is back at 1.
 */
package com.dalsabex.ivms.isp.widget;

import android.content.Context;
import android.graphics.Matrix;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.ScaleGestureDetector;
import android.widget.ImageView;

/**
 * An image view that the user zooms with two fingers, between its fitted size and four times
 * that.
 */
public class ZoomImageView extends ImageView implements ScaleGestureDetector.OnScaleGestureListener {
    private static final float MAX_SCALE = 4f;
    private final ScaleGestureDetector scaleDetector;
    private final Matrix zoomMatrix = new Matrix();
    /**
     * The zoom relative to the fitted image, kept between 1 and MAX_SCALE.
     */
    private float scale = 1f;

    public ZoomImageView(Context context) {
        this(context, null);
    }

    public ZoomImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
        scaleDetector = new ScaleGestureDetector(context, this);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        scaleDetector.onTouchEvent(event);
        // While the image is zoomed the view claims every event, so the rest of the gesture keeps
        // reaching it.
        return scale > 1f || super.onTouchEvent(event);
    }

    @Override
    public boolean onScale(ScaleGestureDetector detector) {
        // Clamps the step so the scale stays in range: at scale 3 a factor of 2 becomes 4/3,
        // reaching 4, and at scale 2 a factor of 0.3 becomes 0.5, reaching 1.
        float factor = Math.max(1f / scale, Math.min(detector.getScaleFactor(), MAX_SCALE / scale));
        if (scale == 1f && factor != 1f) {
            // Start from the fitted image the view shows now.
            zoomMatrix.set(getImageMatrix());
            setScaleType(ScaleType.MATRIX);
        }
        scale *= factor;
        zoomMatrix.postScale(factor, factor, detector.getFocusX(), detector.getFocusY());
        setImageMatrix(zoomMatrix);
        // Back at 1, FIT_CENTER replaces the accumulated matrix, so any offset left over from
        // zooming is dropped.
        if (scale <= 1f) {
            scale = 1f;
            setScaleType(ScaleType.FIT_CENTER);
        }
        return true;
    }

    @Override
    public boolean onScaleBegin(ScaleGestureDetector detector) {
        // No scale gesture starts while the view has no image.
        return getDrawable() != null;
    }

    @Override
    public void onScaleEnd(ScaleGestureDetector detector) {
    }
}
