// Stand-in for the Baidu map controller: keeps the overlays, the info window, my-location data and the map status (centre,
// zoom, and the visible bounds that follow from them and the view's size, at 2^(18-zoom) metres a pixel). Every status
// update is applied at once and reported to the status listener on the main thread. Draws no tiles.
package com.baidu.mapapi.map;

import android.graphics.Point;
import android.os.Handler;
import android.os.Looper;

import com.baidu.mapapi.model.LatLng;
import com.baidu.mapapi.model.LatLngBounds;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

public class BaiduMap {
    public interface OnMarkerClickListener {
        boolean onMarkerClick(Marker marker);
    }

    public interface OnMapLoadedCallback {
        void onMapLoaded();
    }

    public interface OnMapStatusChangeListener {
        void onMapStatusChangeStart(MapStatus status);

        void onMapStatusChange(MapStatus status);

        void onMapStatusChangeFinish(MapStatus status);
    }

    private static final double METRES_PER_DEGREE = 111320;
    final TextureMapView view;
    final List<Overlay> overlays = new CopyOnWriteArrayList<Overlay>();
    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    private final UiSettings uiSettings = new UiSettings();
    private volatile MapStatus status;
    private float maxZoom = 21, minZoom = 3;
    InfoWindow infoWindow;
    OnMarkerClickListener markerClickListener;
    OnMapLoadedCallback mapLoadedCallback;
    private OnMapStatusChangeListener statusChangeListener;
    boolean myLocationEnabled;
    MyLocationData myLocationData;
    MyLocationConfiguration myLocationConfiguration;

    BaiduMap(TextureMapView view) {
        this.view = view;
        status = statusAt(new LatLng(39.915, 116.404), 12);
    }

    public MapStatus getMapStatus() {
        return status;
    }

    public void setMapStatus(MapStatusUpdate update) {
        animateMapStatus(update);
    }

    public void animateMapStatus(MapStatusUpdate update) {
        MapStatus old = status;
        LatLng target = update.target != null ? update.target : old.target;
        float zoom = Float.isNaN(update.zoom) ? old.zoom + update.zoomBy : update.zoom;
        if (update.bounds != null) {
            LatLng ne = update.bounds.northeast, sw = update.bounds.southwest;
            target = new LatLng((ne.latitude + sw.latitude) / 2, (ne.longitude + sw.longitude) / 2);
            double latMetres = (ne.latitude - sw.latitude) * METRES_PER_DEGREE;
            double lngMetres = (ne.longitude - sw.longitude) * METRES_PER_DEGREE * Math.cos(Math.toRadians(target.latitude));
            // A tenth more than the bounds, so that the icons at their edges stay in view.
            double metresPerPixel = 1.1 * Math.max(latMetres / height(), lngMetres / width());
            zoom = metresPerPixel > 0 ? (float) (18 - Math.log(metresPerPixel) / Math.log(2)) : maxZoom;
        }
        final MapStatus next = statusAt(target, Math.max(minZoom, Math.min(maxZoom, zoom)));
        status = next;
        // Unlike Baidu's map, which animates the change over time and calls onMapStatusChange
        // repeatedly, this stub sets the new status at once and posts one task that calls start,
        // change and finish one time each.
        mainHandler.post(new Runnable() {
            public void run() {
                OnMapStatusChangeListener l = statusChangeListener;
                if (l != null) {
                    l.onMapStatusChangeStart(next);
                    l.onMapStatusChange(next);
                    l.onMapStatusChangeFinish(next);
                }
                view.requestLayout();
                view.invalidateMap();
            }
        });
    }

    /** The status at a centre and zoom, with the bounds the view shows there. */
    MapStatus statusAt(LatLng target, float zoom) {
        double metresPerPixel = Math.pow(2, 18 - zoom);
        double halfLat = height() / 2.0 * metresPerPixel / METRES_PER_DEGREE;
        double halfLng = width() / 2.0 * metresPerPixel / (METRES_PER_DEGREE * Math.cos(Math.toRadians(target.latitude)));
        return new MapStatus(target, zoom, new LatLngBounds(new LatLng(target.latitude + halfLat, target.longitude + halfLng),
                new LatLng(target.latitude - halfLat, target.longitude - halfLng)));
    }

    void resized() {
        status = statusAt(status.target, status.zoom);
    }

    int width() {
        return view.getWidth() > 0 ? view.getWidth() : view.getResources().getDisplayMetrics().widthPixels;
    }

    int height() {
        return view.getHeight() > 0 ? view.getHeight() : view.getResources().getDisplayMetrics().heightPixels;
    }

    Point toScreen(LatLng point) {
        LatLngBounds b = status.bound;
        return new Point((int) Math.round((point.longitude - b.southwest.longitude) / (b.northeast.longitude - b.southwest.longitude) * width()),
                (int) Math.round((b.northeast.latitude - point.latitude) / (b.northeast.latitude - b.southwest.latitude) * height()));
    }

    public Overlay addOverlay(MarkerOptions options) {
        Marker marker = new Marker(this, options.position, options.icon);
        overlays.add(marker);
        view.invalidateMap();
        return marker;
    }

    public void clear() {
        overlays.clear();
        hideInfoWindow();
    }

    public void showInfoWindow(InfoWindow window) {
        infoWindow = window;
        view.showInfoWindow(window);
    }

    public void hideInfoWindow() {
        showInfoWindow(null);
    }

    public void setMaxAndMinZoomLevel(float max, float min) {
        maxZoom = max;
        minZoom = min;
    }

    public float getMaxZoomLevel() {
        return maxZoom;
    }

    public float getMinZoomLevel() {
        return minZoom;
    }

    public void setOnMapStatusChangeListener(OnMapStatusChangeListener listener) {
        statusChangeListener = listener;
    }

    public void setOnMapLoadedCallback(OnMapLoadedCallback callback) {
        mapLoadedCallback = callback;
    }

    public void setOnMarkerClickListener(OnMarkerClickListener listener) {
        markerClickListener = listener;
    }

    public void setMyLocationEnabled(boolean enabled) {
        myLocationEnabled = enabled;
        view.invalidateMap();
    }

    public void setMyLocationData(MyLocationData data) {
        myLocationData = data;
        view.invalidateMap();
    }

    public void setMyLocationConfigeration(MyLocationConfiguration configuration) {
        myLocationConfiguration = configuration;
        view.invalidateMap();
    }

    public UiSettings getUiSettings() {
        return uiSettings;
    }

    public Projection getProjection() {
        return new Projection(this);
    }
}
