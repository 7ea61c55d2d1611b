/*
 * Shows one camera on a Baidu map. onCreateView reads the CameraVideo from the "data" argument,
 * sets up the map and calls updateMapMarker, and setData later swaps the camera on the same view.
 * updateMapMarker parses the camera's coordinates, centres and marks the map there (or moves to
 * the current city's centre when there are none), shows the camera name and starts a
 * reverse-geocode query whose callback replaces the name with the address. The navigation button
 * hands the location to another app as a geo URI, and onDestroy releases the map view and
 * geocoder.
 */
package com.dalsabex.ivms.isp.video.realplay;

import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;
import android.widget.ZoomControls;

import com.baidu.mapapi.map.BaiduMap;
import com.baidu.mapapi.map.BitmapDescriptor;
import com.baidu.mapapi.map.BitmapDescriptorFactory;
import com.baidu.mapapi.map.MapStatusUpdate;
import com.baidu.mapapi.map.MapStatusUpdateFactory;
import com.baidu.mapapi.map.MarkerOptions;
import com.baidu.mapapi.map.TextureMapView;
import com.baidu.mapapi.model.LatLng;
import com.baidu.mapapi.search.core.SearchResult;
import com.baidu.mapapi.search.geocode.GeoCodeResult;
import com.baidu.mapapi.search.geocode.GeoCoder;
import com.baidu.mapapi.search.geocode.OnGetGeoCoderResultListener;
import com.baidu.mapapi.search.geocode.ReverseGeoCodeOption;
import com.baidu.mapapi.search.geocode.ReverseGeoCodeResult;
import com.dalsabex.ivms.isp.ISPMobileApp;
import com.dalsabex.ivms.isp.data.CityGeo;
import com.dalsabex.ivms.isp.home.CityManager;
import com.dalsabex.ivms.isp.http.bean.CameraVideo;
import com.dalsabex.ivms.isp.util.CoordinateUtil;
import com.dalsabex.ivms.isp.util2.ToastUtil;
import com.hikvision.ivms.isp.R;

public class RealPlayMapFragment extends Fragment implements View.OnClickListener,
        OnGetGeoCoderResultListener {
    /**
     * Last parsed camera position in Baidu coordinates; null until a parse succeeds, and read by
     * the navigation click.
     */
    private LatLng cameraLatLng;
    private View rootView;
    private TextureMapView mapView;
    private BaiduMap baiduMap;
    private CameraVideo cameraVideo;
    private TextView distanceText;
    private Button naviButton;
    /**
     * Geocoder of the latest reverse query; recreated on each marker update and destroyed in
     * onDestroy.
     */
    private GeoCoder geoCoder;

    private void hideZoomControls() {
        // 隐藏缩放控件
        int childCount = mapView.getChildCount();
        // Only the first ZoomControls child is hidden; the loop stops there.
        for (int i = 0; i < childCount; i++) {
            View child = mapView.getChildAt(i);
            if (child instanceof ZoomControls) {
                child.setVisibility(View.GONE);
                break;
            }
        }

        // Remove two of the map's built-in child views
        mapView.removeViewAt(1);
        // The first removal shifts later children down by one, so this removes the child that was
        // originally at index 3.
        mapView.removeViewAt(2);
    }

    /**
     * Uses distanceText and baiduMap, so it can run only after onCreateView has set them.
     */
    private void updateMapMarker() {
        if (cameraVideo == null) {
            return;
        }

        String longitude = cameraVideo.longitude;
        String latitude = cameraVideo.latitude;
        if (!TextUtils.isEmpty(longitude) && !TextUtils.isEmpty(latitude)) {
            try {
                // cameraLatLng is assigned only when both strings parse; an empty or non-numeric
                // value leaves its earlier value in place.
                double lng = Double.valueOf(longitude);
                double lat = Double.valueOf(latitude);
                // LatLng takes latitude first, so the parsed values are passed as (lat, lng).
                cameraLatLng = new LatLng(lat, lng);
            } catch (NumberFormatException e) {
                e.printStackTrace();
            }
        }
        String address = null;
        if (TextUtils.isEmpty(address)) {
            if (cameraLatLng != null) {
                if (geoCoder != null) {
                    // The previous geocoder is destroyed before a new one is made, so only one is
                    // held at a time.
                    geoCoder.destroy();
                }
                geoCoder = GeoCoder.newInstance();
                geoCoder.setOnGetGeoCodeResultListener(this);
                geoCoder.reverseGeoCode(new ReverseGeoCodeOption()
                        .location(cameraLatLng));
            }
            // The camera name is shown right away; onGetReverseGeoCodeResult replaces it with the
            // address if the query succeeds.
            distanceText.setText(cameraVideo.getCameraName());
        } else {
            distanceText.setText(address);
        }

        if (cameraLatLng == null) {
            // Without a position the map only moves to the current city's centre and no marker is
            // added.
            moveToCityCenter();
        } else {
            MapStatusUpdate update = MapStatusUpdateFactory.newLatLng(cameraLatLng);
            baiduMap.animateMapStatus(update);

            // 在这里添加一个标识
            BitmapDescriptor focusIcon = BitmapDescriptorFactory
                    .fromResource(R.drawable.map_camera_focus);
            MarkerOptions options = new MarkerOptions().position(cameraLatLng)
                    .icon(focusIcon);
            // Overlays add up on the map; setData clears them before calling this method so only
            // one marker shows.
            baiduMap.addOverlay(options);
        }

    }

    /**
     * A null anywhere in the city lookup chain or a non-numeric city coordinate is caught and
     * logged, leaving the map where it was.
     */
    private void moveToCityCenter() {
        try {
            CityGeo cityCenter = ISPMobileApp.getIns().getCityCenter(
                    CityManager.getInstance().getCurrentCity().getCityName());
            if (cityCenter != null) {
                MapStatusUpdate update = MapStatusUpdateFactory
                        .newLatLng(new LatLng(Double
                                .valueOf(cityCenter.latitude), Double
                                .valueOf(cityCenter.longitude)));
                baiduMap.animateMapStatus(update);
            }
        } catch (NumberFormatException e) {
            e.printStackTrace();
        } catch (NullPointerException e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onClick(View v) {
        // Only the navigation button's id is acted on; other clicks routed here fall through.
        switch (v.getId()) {
            case R.id.navi_btn:
                // Nothing happens until a camera position has been parsed.
                if (cameraLatLng != null) {
                    // Convert Baidu coordinates to GPS coordinates
                    LatLng cameraLatLngGeo = CoordinateUtil
                            .baidu2Gps(cameraLatLng);
                    // Coordinates are converted from Baidu's system first. The label in the query
                    // is whatever distanceText shows, either the name or the address.
                    StringBuilder sb = new StringBuilder();
                    // Example: lat 30.5, lng 114.3 and label "Gate A" give
                    // geo:30.5,114.3?q=30.5,114.3(Gate%20A), which pins the label at that point.
                    sb.append("geo:").append(cameraLatLngGeo.latitude)
                            .append(",").append(cameraLatLngGeo.longitude)
                            .append("?q=").append(cameraLatLngGeo.latitude)
                            .append(",").append(cameraLatLngGeo.longitude)
                            .append("(").append(Uri.encode(distanceText.getText().toString()))
                            .append(")");
                    Uri uri = Uri.parse(sb.toString());
                    Intent intent = new Intent(Intent.ACTION_VIEW, uri);
                    try {
                        startActivity(intent);
                    } catch (ActivityNotFoundException e) {
                        e.printStackTrace();
                        ToastUtil.show(R.string.no_navi_app);
                    }
                }
                break;
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // Without arguments cameraVideo stays null and updateMapMarker draws nothing.
        Bundle args = getArguments();
        if (args != null) {
            cameraVideo = args.getParcelable("data");
        }
        rootView = inflater.inflate(R.layout.fragment_realplay_map, null);
        mapView = (TextureMapView) rootView.findViewById(R.id.map_view);

        distanceText = (TextView) rootView
                .findViewById(R.id.realplay_distance_tv);
        naviButton = (Button) rootView.findViewById(R.id.navi_btn);
        distanceText.setOnClickListener(this);
        naviButton.setOnClickListener(this);

        // baiduMap must be set before updateMapMarker, which animates it and adds overlays to it.
        baiduMap = mapView.getMap();
        // Zoom is limited to levels 7 through 20 and rotation gestures are turned off.
        baiduMap.setMaxAndMinZoomLevel(20, 7);
        baiduMap.getUiSettings().setRotateGesturesEnabled(false);
        hideZoomControls();
        updateMapMarker();
        return rootView;
    }

    @Override
    public void onDestroy() {
        // mapView and geoCoder are nulled after release, so onPause and onResume skip the map
        // afterwards.
        if (mapView != null) {
            mapView.onDestroy();
            mapView = null;
        }
        if (geoCoder != null) {
            geoCoder.destroy();
            geoCoder = null;
        }
        super.onDestroy();
    }

    @Override
    public void onGetGeoCodeResult(GeoCodeResult arg0) {

    }

    @Override
    public void onGetReverseGeoCodeResult(ReverseGeoCodeResult result) {
        // A failed or null result leaves the camera name in place.
        if (result != null && result.error == SearchResult.ERRORNO.NO_ERROR) {
            String address = result.getAddress();
            distanceText.setText(address);
        }
    }

    @Override
    public void onPause() {
        // The Baidu map view is given the fragment's pause and resume so it follows the fragment's
        // lifecycle.
        if (mapView != null) {
            mapView.onPause();
        }
        super.onPause();
    }

    @Override
    public void onResume() {
        if (mapView != null) {
            mapView.onResume();
        }
        super.onResume();
    }

    /**
     * Requires onCreateView to have run, since baiduMap is used directly; clearing removes the old
     * marker before the new one is drawn.
     */
    public void setData(CameraVideo video) {
        this.cameraVideo = video;
        baiduMap.clear();
        updateMapMarker();
    }

}
