/*
 * Picks the user's current location for a report. The activity registers with LocationTracker and
 * starts it. Each fix that carries no POIs is stored as currentLatLng and reverse-geocoded with a
 * fresh GeoCoder, and LocationSearchListener handles the answer. showPoiList posts a
 * LocationAddRunnable to the UI thread to fill the list. Tapping the address label opens a text
 * field. On back, any typed text is returned as a PoiInfo that uses the last stored coordinates.
 * onDestroy releases the GeoCoder and unregisters from the tracker.
 */
package com.dalsabex.ivms.isp.trafficreport;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.baidu.location.BDLocation;
import com.baidu.mapapi.model.LatLng;
import com.baidu.mapapi.search.core.PoiInfo;
import com.baidu.mapapi.search.geocode.GeoCoder;
import com.baidu.mapapi.search.geocode.ReverseGeoCodeOption;
import com.dalsabex.ivms.isp.base.BaseActivity;
import com.dalsabex.ivms.isp.map.LocationTracker;
import com.dalsabex.ivms.isp.util.ThreadManager;
import com.dalsabex.ivms.isp.util2.KeyboardUtil;
import com.hikvision.ivms.isp.R;

import java.util.List;

/**
 * 位置选择界面
 */
public class LocationListActivity extends BaseActivity implements
        LocationTracker.OnNewLocationListener {

    /**
     * 日志标签
     */
    final static String logTag = LocationListActivity.class.getSimpleName();

    /**
     * 当前地址
     */
    private LatLng currentLatLng;
    /**
     * 反向地理编码
     */
    private GeoCoder geoCoder;
    /**
     * 搜索地址输入框
     */
    private EditText searchInput;
    /**
     * 当前地址标签
     */
    private TextView locationLabel;

    LocationListAdapter locationAdapter;

    /**
     * 主动发起反向编码请求
     * 
     */
    private void reverseGeocode(LatLng latLng) {
        // Any earlier GeoCoder is destroyed before the new one is made, so at most one instance is
        // held at a time and onDestroy has only one to release.
        if (geoCoder != null) {
            geoCoder.destroy();
        }
        geoCoder = GeoCoder.newInstance();
        geoCoder.setOnGetGeoCodeResultListener(new LocationSearchListener(this));
        ReverseGeoCodeOption option = new ReverseGeoCodeOption();
        option.location(latLng);
        geoCoder.reverseGeoCode(option);
        Log.e(logTag, "Start reverse geo code.");
    }

    /**
     * 添加POI列表，展示所在位置
     */
    void showPoiList(List<PoiInfo> infoList) {
        LocationAddRunnable addRunnable = new LocationAddRunnable(this,
                infoList);
        ThreadManager.getIns().runOnUiThread(addRunnable);
    }

    /**
     * 确认输入的地址
     */
    private void confirmSearchInput() {
        KeyboardUtil.hide(searchInput);
        String inputStr = searchInput.getText().toString().trim();
        // Blank or whitespace-only input sets no result. Otherwise the typed text serves as both
        // name and address, and the location is currentLatLng, which stays null until a fix
        // without POIs has arrived.
        if (!TextUtils.isEmpty(inputStr)) {
            PoiInfo info = new PoiInfo();
            info.location = currentLatLng;
            info.address = inputStr;
            info.name = inputStr;
            Intent intent = new Intent();
            intent.putExtra("poi_info", info);
            setResult(RESULT_OK, intent);
        }
    }

    /**
     * 显示搜索输入框
     */
    private void showSearchInput() {
        locationLabel.setVisibility(View.GONE);
        searchInput.setVisibility(View.VISIBLE);
        searchInput.requestFocus();
        KeyboardUtil.forceShow(searchInput);
    }

    /**
     * 开启定位监听
     */
    private void startLocationListening() {
        Log.e(logTag, "Register location listener...");
        // start is called only if register returned true.
        boolean result = LocationTracker.getIns().register(this);
        if (result) {
            Log.e(logTag, "Register success! Start location listening...");
            LocationTracker.getIns().start();
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
        case R.id.top_title_btn_back:// 点击返回，确认地址
            // The result is set before the click is passed to BaseActivity's onClick, so it is
            // already in place if that handling ends the activity.
            confirmSearchInput();
            break;
        case R.id.locationTV:// 点击标签， 弹出搜索框
            showSearchInput();
            break;

        default:
            break;
        }
        super.onClick(v);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.location_list_layout);
        applyStatusBarHeight(findViewById(R.id.linear_bar));
        // 标题栏
        View view = findViewById(R.id.top_title_btn_back);
        view.setVisibility(View.VISIBLE);
        TextView tv = (TextView) findViewById(R.id.top_title_tv);
        tv.setText(R.string.my_location);
        // 列表
        ListView locationListView = (ListView) findViewById(R.id.location_listview);
        locationAdapter = new LocationListAdapter(this, R.layout.location_list_item);
        locationListView.setAdapter(locationAdapter);
        locationListView.setOnItemClickListener(new LocationItemClickListener(this));

        // 搜索框
        searchInput = (EditText) findViewById(R.id.locationET);
        // 当前地址标签
        locationLabel = (TextView) findViewById(R.id.locationTV);
        // Only the label gets the click listener here; the back button's clicks reach onClick by
        // some other route.
        locationLabel.setOnClickListener(this);

        // 开启定位
        startLocationListening();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (geoCoder != null) {
            geoCoder.destroy();
        }
        LocationTracker.getIns().unregister(this);
    }

    @Override
    public void onNewLocation(BDLocation location) {
        if (location != null) {
            List poiList = location.getPoiList();
            // A fix that already lists POIs leads to nothing here. Only a fix without them is
            // stored and sent for reverse geocoding.
            if (poiList == null || poiList.isEmpty()) {
                // 反向编码
                double latitude = location.getLatitude();
                double longitude = location.getLongitude();
                currentLatLng = new LatLng(latitude, longitude);
                reverseGeocode(currentLatLng);
            }

        }
    }
}
