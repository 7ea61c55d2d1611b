/*
 * Shows the cameras passed in the fragment arguments as markers on a map and plays the selected
 * camera in a RealPlayView above the map. onCreateView wires the map, listeners and player, then
 * runs loadCameras, createMarkerManager, locateCenter and startLoading in that order, because
 * adding markers needs both the camera list and the marker manager. When a traffic flow URL is
 * configured, markers are coloured by cached flow state, or by flow state requested from the
 * server, which onTrafficFlowSuccess applies later. Marker clicks and player page changes both go
 * through onOverlayClick. The selection lives in selectedMarker, originalIcon and selectedIndex,
 * which ResetSelectionTask and ShowInfoWindowTask, posted on the player view, read and update.
 */
package com.dalsabex.ivms.isp.map;

import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.text.TextUtils;
import android.util.SparseArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageButton;
import android.widget.ZoomControls;

import com.baidu.location.BDLocation;
import com.baidu.mapapi.map.BaiduMap;
import com.baidu.mapapi.map.BitmapDescriptor;
import com.baidu.mapapi.map.BitmapDescriptorFactory;
import com.baidu.mapapi.map.InfoWindow;
import com.baidu.mapapi.map.MapStatusUpdate;
import com.baidu.mapapi.map.MapStatusUpdateFactory;
import com.baidu.mapapi.map.Marker;
import com.baidu.mapapi.map.MarkerOptions;
import com.baidu.mapapi.map.Overlay;
import com.baidu.mapapi.map.TextureMapView;
import com.baidu.mapapi.model.LatLng;
import com.baidu.mapapi.model.LatLngBounds;
import com.dalsabex.ivms.isp.ISPMobileApp;
import com.dalsabex.ivms.isp.data.CityGeo;
import com.dalsabex.ivms.isp.home.CityManager;
import com.dalsabex.ivms.isp.http.IspHttpClient;
import com.dalsabex.ivms.isp.http.bean.CameraVideo;
import com.dalsabex.ivms.isp.http.bean.CityItem;
import com.dalsabex.ivms.isp.http.bean.TrafficFlow;
import com.dalsabex.ivms.isp.http.callback.TrafficFlowListener;
import com.dalsabex.ivms.isp.http.request.TrafficFlowRequest;
import com.dalsabex.ivms.isp.video.realplay.RealPlayView;
import com.hikvision.ivms.isp.R;

import java.util.AbstractMap;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;

/**
 * Shows cameras as markers on a Baidu map and plays the selected camera.
 */
public class CameraMapFragment extends Fragment implements View.OnClickListener, TrafficFlowListener, RealPlayView.OnSquareVideoChangedListener {

    /** bottom up: focus icon top height */
    int   focusIconHeight;
    /** map view maximum zoom level */
    float                          maxZoom;
    /** map view minimum zoom level */
    float                          minZoom;
    /** baidu map control interface */
    BaiduMap                       baiduMap;
    /** information layer for drawing */
    InfoWindow                     infoWindow;
    /** default marker icon */
    BitmapDescriptor               normalIcon;
    /** current selected marker focus icon */
    BitmapDescriptor               focusIcon;
    /** current selected marker original icon */
    BitmapDescriptor               originalIcon;
    /** current selected marker instance */
    Marker                         selectedMarker;
    /** the marker manager from camera map fragment */
    MarkerManager                  markerManager;
    /**
     * Every marker added by addMarker or addMarkerWithTraffic, used by zoomToSpan to fit the view;
     * startLoading creates it only when cameras exist, so it stays null for an empty list.
     */
    List<Overlay> overlays;

    /**
     * Looked up in the host activity's layout rather than this fragment's view, and hidden in
     * landscape so the player can fill the screen.
     */
    private View topLayout;
    private TextureMapView         mapView;
    /** current location or city center location */
    private LatLng                 defaultCenter;
    /** realplay view */
    private RealPlayView           realPlayView;
    /**
     * Package-private so MapStatusListener can enable and disable the zoom buttons when a zoom
     * limit is reached.
     */
    ImageButton zoomInButton;
    ImageButton zoomOutButton;

    /** traffic flow data by camera id */
    private SparseArray<TrafficFlow> trafficFlows;
    /**
     * Coloured icons are created the first time a marker needs them and recycled in onDestroy.
     */
    private BitmapDescriptor       greenIcon;
    private BitmapDescriptor       yellowIcon;
    private BitmapDescriptor       redIcon;
    /**
     * Position in cameraVideos of the selected camera; showPlayer passes it to the player, and
     * onSquareVideoChanged compares against it.
     */
    private int                    selectedIndex;
    private List<CameraVideo>      cameraVideos = new ArrayList<CameraVideo>();

    public CameraMapFragment() {
    }

    /**
     * locate the center point as current location or city center.
     */
    private void locateCenter() {
        // The device location wins; the city center is used only when defaultCenter is still null
        // after this check.
        BDLocation location = LocationTracker.getIns().getMyLocation();
        if (location != null) {
            defaultCenter = new LatLng(location.getLatitude(), location.getLongitude());
        }

        if (defaultCenter == null) {
            // if current location is not available, use current city center location.
            String cityName = null;
            CityItem cityItem = CityManager.getInstance().getCurrentCity();
            if (cityItem != null) {
                cityName = cityItem.getCityName();
            }

            CityGeo cityGeo;
            try {
                // cityName stays null when no current city is set. The coordinates are strings, so
                // a bad value throws NumberFormatException and leaves defaultCenter null, and
                // startLoading then skips the initial move.
                cityGeo = ISPMobileApp.getIns().getCityCenter(cityName);
                if (cityGeo != null) {
                    defaultCenter = new LatLng(Double.valueOf(cityGeo.latitude), Double.valueOf(cityGeo.longitude));
                }
            } catch (NumberFormatException e) {
                e.printStackTrace();
            }
        }

    }

    /**
     * Animates the map center to the point without changing the zoom level.
     */
    void moveTo(double latitude, double longitude) {
        MapStatusUpdate update = MapStatusUpdateFactory.newLatLng(new LatLng(latitude, longitude));
        baiduMap.animateMapStatus(update);
    }

    /**
     * Entry point for MarkerClickListener, which has no access to the public selection logic
     * beyond this call.
     */
    final void handleMarkerClick(Marker marker) {
        onOverlayClick(marker);
    }

    /**
     * get passed cameras as array list.
     */
    @SuppressWarnings("unchecked")
    private void loadCameras() {
        // If the "crc_list" argument is absent, cameraVideos stays empty and no markers are drawn.
        // The cached flow data is taken from the application only when cameras were passed.
        ArrayList<CameraVideo> cameras = getArguments().getParcelableArrayList("crc_list");
        if (cameras != null) {
            cameraVideos.addAll(cameras);
            trafficFlows = ISPMobileApp.getIns().getFlowData();
        }
    }

    /**
     * hide the zoom controls of the map view.
     */
    private void removeZoomControls() {
        // Hides the map's first ZoomControls child so the fragment's own zoom buttons are used
        // instead, then removes the child at index 1.
        int count = mapView.getChildCount();
        for (int i = 0; i < count; i++) {
            View child = mapView.getChildAt(i);
            if (child instanceof ZoomControls) {
                child.setVisibility(View.GONE);
                break;
            }
        }
        mapView.removeViewAt(1);
    }

    /**
     * Add markers on the map without flow data.
     */
    private void addPlainMarkers() {
        // Cameras with an empty latitude or longitude are skipped. The catch is inside the loop,
        // so an unparsable coordinate drops only that one camera.
        int size = cameraVideos.size();
        for (int i = 0; i < size; i++) {
            try {
                CameraVideo video = cameraVideos.get(i);
                String lat = video.getLatitude();
                String lng = video.getLongitude();
                if (TextUtils.isEmpty(lng) || TextUtils.isEmpty(lat)) {
                    // ignore the null value or empty value data.
                    continue;
                }
                LatLng latLng = new LatLng(Double.parseDouble(lat), Double.parseDouble(lng));
                addMarker(video, latLng);
            } catch (NumberFormatException e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Add markers on the map with flow data.
     */
    private void addMarkersWithTraffic() {
        // With no cached flow data, markers are drawn with the normal icon and one
        // TrafficFlowRequest is sent, answered in onTrafficFlowSuccess. The request carries every
        // camera id, because each id is added before the coordinate check. With cached data, each
        // marker gets its flow colour when it is created.
        int size = cameraVideos.size();

        // try to get traffic flow data from cache.
        if (trafficFlows == null || trafficFlows.size() == 0) {
            // data is not available at local, request traffic flow from server.
            List<Integer> cameraIds = new ArrayList<Integer>();
            for (int i = 0; i < size; i++) {
                try {
                    CameraVideo video = cameraVideos.get(i);
                    cameraIds.add(video.getCameraId());
                    String lat = video.getLatitude();
                    String lng = video.getLongitude();
                    if (TextUtils.isEmpty(lng) || TextUtils.isEmpty(lat)) {
                        // ignore the null value or empty value data.
                        continue;
                    }
                    LatLng latLng = new LatLng(Double.parseDouble(lat), Double.parseDouble(lng));
                    addMarker(video, latLng);
                } catch (NumberFormatException e) {
                    e.printStackTrace();
                }
            }
            if (!cameraIds.isEmpty()) {
                TrafficFlowRequest request = new TrafficFlowRequest(this);
                request.cameraIds = cameraIds;
                IspHttpClient.instance().requestTrafficFlow(request);
            }
        } else {
            for (int i = 0; i < size; i++) {
                try {
                    CameraVideo video = cameraVideos.get(i);
                    String lat = video.getLatitude();
                    String lng = video.getLongitude();
                    if (TextUtils.isEmpty(lng) || TextUtils.isEmpty(lat)) {
                        // ignore the null value or empty value data.
                        continue;
                    }
                    LatLng latLng = new LatLng(Double.parseDouble(lat), Double.parseDouble(lng));
                    addMarkerWithTraffic(video, latLng);
                } catch (NumberFormatException e) {
                    e.printStackTrace();
                }
            }
        }
    }

    /**
     * Must be placed after the markerManager has been created.
     */
    private void startLoading() {
        // Order matters: the map is centered first, old markers are removed, and overlays is reset
        // before any add method appends to it.
        if (defaultCenter != null) {
            moveTo(defaultCenter.latitude, defaultCenter.longitude);
        }
        markerManager.removeAllMarkers();
        if (!cameraVideos.isEmpty()) {
            overlays = new ArrayList<>();
            String trafficFlowUrl = IspHttpClient.instance().getTrafficFlowUrl();
            // An empty traffic flow URL means flow data is not available, so only plain markers
            // are used.
            if (!TextUtils.isEmpty(trafficFlowUrl)) {
                // show traffic flow marker
                addMarkersWithTraffic();
            } else {
                // show regular marker if traffic flow is not supported.
                addPlainMarkers();
            }
        }
    }

    private void createMarkerManager() {
        markerManager = new MarkerManager(baiduMap);
    }

    /**
     * Dropping the reference makes onTrafficFlowSuccess skip icon updates for a response that
     * arrives after destruction.
     */
    private void releaseMarkerManager() {
        if (markerManager != null) {
            markerManager.clear();
            markerManager = null;
        }
    }

    /**
     * The listener holds this fragment and routes each click to handleMarkerClick.
     */
    private void setMarkerClickListener() {
        baiduMap.setOnMarkerClickListener(new MarkerClickListener(this));
    }

    /**
     * @return true if orientation is landscape, false otherwise.
     */
    final boolean isLandscape() {
        int orientation = getResources().getConfiguration().orientation;
        return orientation == Configuration.ORIENTATION_LANDSCAPE;
    }

    /**
     * Show camera map for portrait orientation.
     */
    private void showPortraitLayout() {
        // Restores the fixed player height from R.dimen.realplay_view_height, and shows the map,
        // the activity's top bar and the zoom buttons that showLandscapeLayout hid.
        ViewGroup.LayoutParams lp = realPlayView.getLayoutParams();
        lp.height = getResources().getDimensionPixelSize(R.dimen.realplay_view_height);
        lp.width = ViewGroup.LayoutParams.MATCH_PARENT;
        realPlayView.setLayoutParams(lp);
        realPlayView.showPortraitView();
        topLayout.setVisibility(View.VISIBLE);
        mapView.setVisibility(View.VISIBLE);
        zoomInButton.setVisibility(View.VISIBLE);
        zoomOutButton.setVisibility(View.VISIBLE);
    }

    /**
     * show video play only for landscape orientation.
     */
    private void showLandscapeLayout() {
        // Gives the player the whole screen and hides the map, the top bar and the zoom buttons.
        ViewGroup.LayoutParams lp = realPlayView.getLayoutParams();
        lp.height = ViewGroup.LayoutParams.MATCH_PARENT;
        lp.width = ViewGroup.LayoutParams.MATCH_PARENT;
        realPlayView.setLayoutParams(lp);
        realPlayView.showLandscapeView();
        topLayout.setVisibility(View.GONE);
        mapView.setVisibility(View.GONE);
        zoomInButton.setVisibility(View.GONE);
        zoomOutButton.setVisibility(View.GONE);
    }

    /**
     * Compared with maxZoom, which onCreateView reads back from the map after setting levels 7 to
     * 20, so a click at the limit does nothing.
     */
    private void zoomIn() {
        float zoomLevel = baiduMap.getMapStatus().zoom;
        if (zoomLevel < maxZoom) {
            MapStatusUpdate u = MapStatusUpdateFactory.zoomIn();
            baiduMap.animateMapStatus(u);
        }
    }

    private void zoomOut() {
        float zoomLevel = baiduMap.getMapStatus().zoom;
        if (zoomLevel > minZoom) {
            MapStatusUpdate u = MapStatusUpdateFactory.zoomOut();
            baiduMap.animateMapStatus(u);
        }
    }

    /**
     * The slide-in animation runs only when the player is hidden. The height is reset each time
     * because the landscape layout sets it to MATCH_PARENT.
     */
    private void showPlayer() {
        // play the player with animation
        if (View.GONE == realPlayView.getVisibility()) {
            Animation animation = AnimationUtils.loadAnimation(getActivity(), R.anim.push_top_in);
            realPlayView.setAnimation(animation);
            realPlayView.setVisibility(View.VISIBLE);
        }
        ViewGroup.LayoutParams lp = realPlayView.getLayoutParams();
        lp.height = getResources().getDimensionPixelSize(R.dimen.realplay_view_height);
        realPlayView.setLayoutParams(lp);

        // The focus icon and info window are applied 300 ms later by ShowInfoWindowTask, which
        // reads selectedMarker when it runs, not now.
        realPlayView.postDelayed(new ShowInfoWindowTask(this), 300);

        // With several cameras, the player already holds the list given in onCreateView, so only
        // the index is passed. A single camera is handed over directly.
        if (cameraVideos.size() > 1) {
            realPlayView.setCurrentPos(selectedIndex);
        } else {
            CameraVideo video = cameraVideos.get(0);
            realPlayView.setSingleVideo(video);
        }
    }

    /**
     * Playback stops before the slide-out. The selection reset is posted, so it runs after the
     * visibility change has been applied.
     */
    final void hidePlayer() {
        realPlayView.stopPlay();
        if (realPlayView.getVisibility() == View.VISIBLE) {
            Animation animation = AnimationUtils.loadAnimation(getActivity(), R.anim.push_top_out);
            realPlayView.setAnimation(animation);
            realPlayView.setVisibility(View.GONE);
        }
        // reset the selected marker after hiding the player.
        realPlayView.post(new ResetSelectionTask(this));
    }

    /***
     * set different icons based on flow data.
     */
    private void updateMarkerIcons() {
        // Recolours the existing markers in place. With flow data, state 0 gives green, 1 yellow
        // and 2 red; any other state, or a camera with no flow entry, gives the normal icon. The
        // selected marker is skipped so it keeps its focus icon. Without flow data, every marker,
        // the selected one included, gets the normal icon.
        ConcurrentHashMap<Marker, CameraVideo> markers = markerManager.getMarkers();
        if (markers != null && !markers.isEmpty()) {
            Set<Marker> allMarkers = ((AbstractMap<Marker, CameraVideo>) markers).keySet();
            String trafficFlowUrl = IspHttpClient.instance().getTrafficFlowUrl();
            if (!TextUtils.isEmpty(trafficFlowUrl) && trafficFlows != null && trafficFlows.size() > 0) {
                if (normalIcon == null) {
                    normalIcon = BitmapDescriptorFactory.fromResource(R.drawable.map_camera_normal);
                }
                if (greenIcon == null) {
                    greenIcon = BitmapDescriptorFactory.fromResource(R.drawable.map_camera_green);
                }
                if (yellowIcon == null) {
                    yellowIcon = BitmapDescriptorFactory.fromResource(R.drawable.map_camera_yellow);
                }
                if (redIcon == null) {
                    redIcon = BitmapDescriptorFactory.fromResource(R.drawable.map_camera_red);
                }
                Iterator<Marker> iterator = allMarkers.iterator();
                while (iterator.hasNext()) {
                    Marker mk = iterator.next();
                    if (mk.equals(selectedMarker)) {
                        continue;
                    }
                    CameraVideo video = markerManager.getMarkerInfo(mk);
                    TrafficFlow trafficFlow = trafficFlows.get(video.getCameraId());
                    if (trafficFlow == null) {
                        // default to normal icon
                        if (mk.getIcon() != normalIcon) {
                            mk.setIcon(normalIcon);
                        }
                        continue;
                    }
                    switch (trafficFlow.state) {
                    case 0:
                        if (mk.getIcon() != greenIcon) {
                            mk.setIcon(greenIcon);
                        }
                        break;
                    case 1:
                        if (mk.getIcon() != yellowIcon) {
                            mk.setIcon(yellowIcon);
                        }
                        break;
                    case 2:
                        if (mk.getIcon() != redIcon) {
                            mk.setIcon(redIcon);
                        }
                        break;
                    default:
                        if (mk.getIcon() != normalIcon) {
                            mk.setIcon(normalIcon);
                        }
                    }
                }
            } else {
                if (normalIcon == null) {
                    normalIcon = BitmapDescriptorFactory.fromResource(R.drawable.map_camera_normal);
                }

                Iterator<Marker> iterator = allMarkers.iterator();
                while (iterator.hasNext()) {
                    Marker mk = iterator.next();
                    mk.setIcon(normalIcon);
                }
            }
        }
    }

    /**
     * add one regular mnarker onto the map.
     *
     * @param video camera video stored.
     * @param latLng marker position.
     */
    protected void addMarker(CameraVideo video, LatLng latLng) {
        // isAdded prevents a second marker for the same camera if the list holds duplicates.
        // overlays must already have been created by startLoading.
        if (!markerManager.isAdded(video)) {
            if (normalIcon == null) {
                normalIcon = BitmapDescriptorFactory.fromResource(R.drawable.map_camera_normal);
            }

            MarkerOptions options = new MarkerOptions().position(latLng).icon(normalIcon);
            Marker marker = (Marker) baiduMap.addOverlay(options);
            markerManager.addMarker(marker, video);
            overlays.add(marker);
        }
    }

    /**
     * add one traffic flow marker onto the map.
     *
     * @param video camera video stored.
     * @param latLng marker position.
     */
    protected void addMarkerWithTraffic(CameraVideo video, LatLng latLng) {
        // Picks the icon once, at creation, by the same state-to-colour rule as updateMarkerIcons.
        // It relies on trafficFlows being non-null, which addMarkersWithTraffic checks before
        // calling it.
        if (!markerManager.isAdded(video)) {
            MarkerOptions options;
            TrafficFlow trafficFlow = trafficFlows.get(video.getCameraId());
            if (trafficFlow == null) {
                if (normalIcon == null) {
                    normalIcon = BitmapDescriptorFactory.fromResource(R.drawable.map_camera_normal);
                }
                options = new MarkerOptions().position(latLng).icon(normalIcon);
            } else {
                switch (trafficFlow.state) {
                case 0:
                    if (greenIcon == null) {
                        greenIcon = BitmapDescriptorFactory.fromResource(R.drawable.map_camera_green);
                    }
                    options = new MarkerOptions().position(latLng).icon(greenIcon);
                    break;
                case 1:
                    if (yellowIcon == null) {
                        yellowIcon = BitmapDescriptorFactory.fromResource(R.drawable.map_camera_yellow);
                    }
                    options = new MarkerOptions().position(latLng).icon(yellowIcon);
                    break;
                case 2:
                    if (redIcon == null) {
                        redIcon = BitmapDescriptorFactory.fromResource(R.drawable.map_camera_red);
                    }
                    options = new MarkerOptions().position(latLng).icon(redIcon);
                    break;
                default:
                    if (normalIcon == null) {
                        normalIcon = BitmapDescriptorFactory.fromResource(R.drawable.map_camera_normal);
                    }
                    options = new MarkerOptions().position(latLng).icon(normalIcon);
                }
            }
            Marker marker = (Marker) baiduMap.addOverlay(options);
            markerManager.addMarker(marker, video);
            overlays.add(marker);
        }
    }

    /**
     * Only requests the opposite orientation; the layout itself is switched in
     * onConfigurationChanged.
     */
    public void changeOrientation() {
        if (isLandscape()) {
            getActivity().setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        } else {
            getActivity().setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
        }
    }

    /**
     * If the back event was consumed, return true. Otherwise return false.
     *
     * @return true if the back event was consumed.
     */
    public boolean onBackPressed() {
        // In landscape, back returns to portrait instead of leaving the screen.
        boolean consumed = false;
        if (isLandscape()) {
            changeOrientation();
            consumed = true;
        }
        return consumed;
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
        case R.id.btn_zoom_in:
            zoomIn();
            break;
        case R.id.btn_zoom_out:
            zoomOut();
            break;
        default:
            break;
        }
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        // Reads the orientation from the current resources rather than newConfig. Landscape sets
        // the full-screen window flags and hides everything but the player; portrait reverses
        // both.
        if (isLandscape()) {
            getActivity().getWindow().addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
            getActivity().getWindow().clearFlags(WindowManager.LayoutParams.FLAG_FORCE_NOT_FULLSCREEN);
            showLandscapeLayout();
        } else {
            getActivity().getWindow().addFlags(WindowManager.LayoutParams.FLAG_FORCE_NOT_FULLSCREEN);
            getActivity().getWindow().clearFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
            showPortraitLayout();
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Must come first, because the player list and startLoading both read cameraVideos.
        loadCameras();

        View view = inflater.inflate(R.layout.map_simple_layout, null);
        topLayout = getActivity().findViewById(R.id.top_layout);
        mapView = (TextureMapView) view.findViewById(R.id.map_view);
        baiduMap= mapView.getMap();
        // The effective limits are read back into maxZoom and minZoom for zoomIn, zoomOut and
        // MapStatusListener.
        baiduMap.setMaxAndMinZoomLevel(20, 7);
        maxZoom = baiduMap.getMaxZoomLevel();
        minZoom = baiduMap.getMinZoomLevel();
        baiduMap.setOnMapStatusChangeListener(new MapStatusListener(this));
        baiduMap.setOnMapLoadedCallback(new MapLoadedListener(this));
        baiduMap.getUiSettings().setRotateGesturesEnabled(false);
        zoomInButton = (ImageButton) view.findViewById(R.id.btn_zoom_in);
        zoomOutButton = (ImageButton) view.findViewById(R.id.btn_zoom_out);

        realPlayView = (RealPlayView) view.findViewById(R.id.realplay_surfaceview);
        realPlayView.setPlayBtnPosition(true);
        realPlayView.setOnBtnClickCallbackListener(new RealPlayCallback(this));
        realPlayView.setSquareVideoChangedListener(this);

        zoomInButton.setOnClickListener(this);
        zoomOutButton.setOnClickListener(this);

        // Only a list of several cameras is given to the player as pages; showPlayer hands a
        // single camera over directly.
        if (cameraVideos.size() > 1) {
            realPlayView.setSquareVideoBeanList(cameraVideos);
        }

        removeZoomControls();

        setMarkerClickListener();

        // must be placed here, because startLoading() needs markerManager to perform addMarkers().
        createMarkerManager();

        // Must run before startLoading, which moves the map to defaultCenter if one was found.
        locateCenter();

        startLoading();

        return view;
    }

    @Override
    public void onDestroy() {
        // Releases the player, the markers and the map view, then recycles each cached icon
        // descriptor and clears its field.
        cameraVideos.clear();
        realPlayView.stopPlay();
        realPlayView.destroyView();
        releaseMarkerManager();
        mapView.onDestroy();
        mapView = null;

        if (normalIcon != null) {
            normalIcon.recycle();
            normalIcon = null;
        }
        if (focusIcon != null) {
            focusIcon.recycle();
            focusIcon = null;
        }
        if (greenIcon != null) {
            greenIcon.recycle();
            greenIcon = null;
        }
        if (yellowIcon != null) {
            yellowIcon.recycle();
            yellowIcon = null;
        }
        if (redIcon != null) {
            redIcon.recycle();
            redIcon = null;
        }

        super.onDestroy();
    }

    /**
     * display the player on the top of the map.
     */
    public void onOverlayClick(Marker marker) {
        // Clicking the marker that is already selected does nothing.
        if (marker.equals(selectedMarker)) {
            // if equal, means the current marker has been selected recently.
            return;
        }
        // The previous selection shows the focus icon, so it gets back the icon saved in
        // originalIcon, or the normal icon if none was saved.
        if (selectedMarker != null) {
            // recover the selected marker icon to its original icon.
            // Must use the selectedMarker to get passed Marker parameter may be
            // another marker.
            if (originalIcon != null) {
                selectedMarker.setIcon(originalIcon);
            } else {
                if (normalIcon == null) {
                    normalIcon = BitmapDescriptorFactory.fromResource(R.drawable.map_camera_normal);
                }
                selectedMarker.setIcon(normalIcon);
            }
        }
        // Saved before ShowInfoWindowTask applies the focus icon, so it holds this marker's flow
        // or normal icon.
        originalIcon = marker.getIcon();

        // Finds the list position by camera id; if no id matches, selectedIndex keeps its previous
        // value.
        CameraVideo s = markerManager.getMarkerInfo(marker);
        int size = cameraVideos.size();
        for (int i = 0; i < size; i++) {
            CameraVideo item = cameraVideos.get(i);
            if (item.getCameraId() == s.getCameraId()) {
                selectedIndex = i;
                break;
            }
        }

        // The marker is replaced by a new one with the same position and icon, and the new
        // instance becomes selectedMarker. Any reference to the old marker is stale after this
        // call.
        LatLng latLng = marker.getPosition();
        // re-create the marker and register it again in the marker manager.
        markerManager.removeMarker(marker);
        marker.remove();
        MarkerOptions options = new MarkerOptions().position(latLng).icon(originalIcon);
        Marker mk = (Marker) baiduMap.addOverlay(options);
        markerManager.addMarker(mk, s);

        selectedMarker = mk;
        showPlayer();
    }

    @Override
    public void onPause() {
        super.onPause();
        mapView.onPause();
    }

    @Override
    public void onResume() {
        super.onResume();
        mapView.onResume();
    }

    @Override
    public void onSquareVideoChanged(int pos) {
        // Called when the player moves to another camera page. It returns early if that page
        // already matches the current selection.
        if (selectedIndex == pos && selectedMarker != null) {
            return;
        }
        CameraVideo newVideo = cameraVideos.get(pos);

        ConcurrentHashMap<Marker, CameraVideo> markers = markerManager.getMarkers();

        if (markers != null && !markers.isEmpty()) {
            Set<Marker> sm = ((AbstractMap<Marker, CameraVideo>) markers).keySet();
            Iterator<Marker> iter = sm.iterator();
            while (iter.hasNext()) {
                Marker mk = iter.next();
                CameraVideo s = markerManager.getMarkerInfo(mk);
                // Selecting through onOverlayClick also calls showPlayer, which points the player
                // at the same index again.
                if (s != null && s.getCameraId() == newVideo.getCameraId()) {
                    onOverlayClick(mk);
                    return;
                }
            }

            // no marker for the new video: clear the current selection.
            baiduMap.hideInfoWindow();
            if (selectedMarker != null) {
                if (originalIcon != null) {
                    selectedMarker.setIcon(originalIcon);
                } else {
                    if (normalIcon == null) {
                        normalIcon = BitmapDescriptorFactory.fromResource(R.drawable.map_camera_normal);
                    }
                    selectedMarker.setIcon(normalIcon);
                }
                selectedMarker = null;
            }
        }

    }

    @Override
    public void onTrafficFlowFailed(int reson) {
    }

    @Override
    public void onTrafficFlowRequestStart() {
    }

    @Override
    public void onTrafficFlowSuccess(List<TrafficFlow> trafficFlows, int totalCount, String url) {
        // Merges the results into the cache keyed by camera id, creating the cache on the first
        // answer; this.trafficFlows is the field, and the parameter is the response list. A null
        // or empty response changes nothing.
        if (trafficFlows != null && !trafficFlows.isEmpty()) {
            if (this.trafficFlows == null) {
                this.trafficFlows = new SparseArray<TrafficFlow>();
            }
            for (TrafficFlow trafficFlow : trafficFlows) {
                this.trafficFlows.put(trafficFlow.cameraId, trafficFlow);
            }
            String trafficFlowUrl = IspHttpClient.instance().getTrafficFlowUrl();
            if (!TextUtils.isEmpty(trafficFlowUrl) && markerManager != null) {
                updateMarkerIcons();
            }
        }
    }

    /**
     * 缩放，平移地图到marker加载的最佳视觉效果
     */
    public void zoomToSpan() {
        // Fits the map to the bounding box of every marker in overlays; MapLoadedListener calls it
        // once the map has loaded. It returns early without a map or markers, so no bounds are
        // built from an empty set.
        if (baiduMap == null) {
            return;
        }

        if (overlays == null || overlays.size() <= 0) {
            return;
        }

        LatLngBounds.Builder builder = new LatLngBounds.Builder();
        for (Overlay overlay : overlays) {
            if (overlay instanceof Marker) {
                LatLng latLng = ((Marker) overlay).getPosition();
                builder.include(latLng);
            }
        }
        LatLngBounds bounds = builder.build();

        MapStatusUpdate u = MapStatusUpdateFactory.newLatLngBounds(bounds);
        baiduMap.animateMapStatus(u);
    }
}
