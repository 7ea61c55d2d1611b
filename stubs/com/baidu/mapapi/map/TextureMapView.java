// Stand-in for Baidu's TextureMapView: a FrameLayout that draws no tiles, only a plain ground with the markers and the
// user's position of its BaiduMap; a tap on a marker goes to the marker click listener; the info window's view is laid
// out above its position. Its children are the drawing surface, a logo place, the ZoomControls and the scale bar, as
// the app hides and removes some of them. Reports the map loaded once it is attached to a window.
package com.baidu.mapapi.map;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Point;
import android.os.Handler;
import android.os.Looper;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.ZoomControls;

/**
 * Only a tap over a marker's icon is handled here. The map cannot be dragged, pinched or zoomed by
 * gesture, as Baidu's map view can.
 */
public class TextureMapView extends FrameLayout {
    private final BaiduMap map;
    private final View scaleBar;
    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    private View infoView;
    private boolean loaded;

    public TextureMapView(Context context, AttributeSet attrs) {
        super(context, attrs);
        map = new BaiduMap(this);
        addView(new Surface(context));
        addView(new ImageView(context), new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT, Gravity.BOTTOM | Gravity.LEFT));
        addView(new ZoomControls(context), new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT, Gravity.BOTTOM | Gravity.RIGHT));
        scaleBar = new View(context);
        addView(scaleBar, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
    }

    public BaiduMap getMap() {
        return map;
    }

    /**
     * Empty here, as is onPause. Baidu's view resumes and pauses its map rendering on these calls.
     */
    public void onResume() {
    }

    public void onPause() {
    }

    /**
     * Here this only calls the map's clear(). Baidu's view also releases the map's rendering
     * resources on this call.
     */
    public void onDestroy() {
        map.clear();
    }

    public void setScaleControlPosition(Point position) {
        scaleBar.setX(position.x);
        scaleBar.setY(position.y);
    }

    void invalidateMap() {
        postInvalidate();
        getChildAt(0).postInvalidate();
    }

    void showInfoWindow(final InfoWindow window) {
        mainHandler.post(new Runnable() {
            public void run() {
                if (infoView != null) {
                    removeView(infoView);
                }
                infoView = window == null ? null : window.view;
                if (infoView != null) {
                    addView(infoView, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
                }
            }
        });
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        if (!loaded) {
            loaded = true;
            mainHandler.post(new Runnable() {
                public void run() {
                    if (map.mapLoadedCallback != null) {
                        map.mapLoadedCallback.onMapLoaded();
                    }
                }
            });
        }
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        map.resized();
    }

    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        super.onLayout(changed, left, top, right, bottom);
        InfoWindow window = map.infoWindow;
        if (infoView != null && window != null && window.view == infoView) {
            Point p = map.toScreen(window.position);
            int w = infoView.getMeasuredWidth(), h = infoView.getMeasuredHeight();
            infoView.layout(p.x - w / 2, p.y + window.yOffset - h, p.x - w / 2 + w, p.y + window.yOffset);
        }
    }

    /** The map's ground: draws the markers (icon bottom-centred on the position) and the user's position. */
    private class Surface extends View {
        Surface(Context context) {
            super(context);
        }

        @Override
        protected void onDraw(Canvas canvas) {
            canvas.drawColor(0xFFF1EEE8);
            for (Overlay overlay : map.overlays) {
                if (overlay instanceof Marker) {
                    Marker marker = (Marker) overlay;
                    Bitmap b = marker.getIcon() == null ? null : marker.getIcon().bitmap;
                    if (b != null) {
                        Point p = map.toScreen(marker.getPosition());
                        canvas.drawBitmap(b, p.x - b.getWidth() / 2f, p.y - b.getHeight(), null);
                    }
                }
            }
            MyLocationData data = map.myLocationData;
            MyLocationConfiguration conf = map.myLocationConfiguration;
            Bitmap b = conf == null || conf.marker == null ? null : conf.marker.bitmap;
            if (map.myLocationEnabled && data != null && b != null) {
                Point p = map.toScreen(new com.baidu.mapapi.model.LatLng(data.latitude, data.longitude));
                canvas.drawBitmap(b, p.x - b.getWidth() / 2f, p.y - b.getHeight() / 2f, null);
            }
        }

        @Override
        public boolean onTouchEvent(MotionEvent event) {
            if (event.getAction() == MotionEvent.ACTION_UP && map.markerClickListener != null) {
                Object[] overlays = map.overlays.toArray();
                for (int i = overlays.length - 1; i >= 0; i--) {
                    Object overlay = overlays[i];
                    Bitmap b = overlay instanceof Marker && ((Marker) overlay).getIcon() != null ? ((Marker) overlay).getIcon().bitmap : null;
                    if (b == null) {
                        continue;
                    }
                    Point p = map.toScreen(((Marker) overlay).getPosition());
                    if (Math.abs(event.getX() - p.x) <= b.getWidth() / 2f && event.getY() <= p.y && event.getY() >= p.y - b.getHeight()) {
                        map.markerClickListener.onMarkerClick((Marker) overlay);
                        break;
                    }
                }
            }
            return true;
        }
    }
}
