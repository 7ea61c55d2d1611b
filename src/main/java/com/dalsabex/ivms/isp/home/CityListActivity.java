/*
 * Shows the list of cities to choose from and tries to match the device's located city against it,
 * then reports the chosen city to CityManager when the screen closes. onResume preselects
 * CityManager's current city or starts the location tracker, then loads the list from
 * CityManager's cache or from a CityListTask. The location callback and the list callback run the
 * same name match, so whichever arrives last, once both a located name and a list exist, can set
 * selectedCity. finish forwards selectedCity, and back is refused until one is set.
 */
package com.dalsabex.ivms.isp.home;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.baidu.location.BDLocation;
import com.orhanobut.dialogplus.DialogPlus;
import com.orhanobut.dialogplus.ViewHolder;
import com.dalsabex.ivms.isp.base.BaseActivity;
import com.dalsabex.ivms.isp.http.bean.CityItem;
import com.dalsabex.ivms.isp.map.LocationTracker;
import com.dalsabex.ivms.isp.task.CityListTask;
import com.hikvision.ivms.isp.R;

import java.util.List;

/**
 * 显示当前可用的城市列表，定位当前城市
 */
public class CityListActivity extends BaseActivity implements CityListTask.CityListCallback, LocationTracker.OnNewLocationListener {

    /**
     * Shows the current or located city, a locating message, or a failure message.
     */
    private TextView        locateText;
    private ImageButton     locateButton;
    private ProgressBar     progressBar;
    /**
     * Pending list loader; non-null only while a load is running, which keeps loadCityList from
     * starting a second task.
     */
    private CityListTask    cityListLoader;
    private CityListAdapter cityAdapter;
    /**
     * Last non-null fix received; while it is null, onResume restarts the spinning locate
     * animation.
     */
    private BDLocation      location;
    /**
     * City that finish reports; set by a list click, by a located-name match, or from
     * CityManager's current city in onResume.
     */
    private CityItem        selectedCity;
    /**
     * Name of CityManager's current city, used as the fallback text when the located name cannot
     * be matched.
     */
    private String          currentCityName = null;
    /**
     * City name from the last fix; the list callback tries a match only when it is non-empty.
     */
    private String          locatedCityName = null;
    /**
     * Built on the first call to showNoCitySelectedDialog and reused afterwards.
     */
    DialogPlus cityDialog;

    /**
     * 切换当前的城市
     * @param item 选择的城市
     */
    private void notifyCitySelected(CityItem item) {
        CityManager.getInstance().notifyCityChooseReceiver(item);
    }

    private void initTitleBar() {
        findViewById(R.id.top_title_btn_back).setVisibility(View.VISIBLE);
        TextView tv = (TextView) findViewById(R.id.top_title_tv);
        tv.setVisibility(View.VISIBLE);
        tv.setText("城市切换");
    }

    private void startLocateAnimation() {
        Animation anim = AnimationUtils.loadAnimation(this, R.anim.rotate_anim);
        locateButton.startAnimation(anim);
    }

    private void stopLocateAnimation() {
        locateButton.clearAnimation();
    }

    /**
     * A non-empty cached list is used at once by calling onReceiveCityList synchronously;
     * otherwise a task starts only if none is pending, so calls from onResume and onNewLocation do
     * not stack loads.
     */
    private void loadCityList() {
        List<CityItem> cityList = CityManager.getInstance().getCityList();
        if (cityList != null && !cityList.isEmpty()) {
            onReceiveCityList(cityList);
        } else {
            if (cityListLoader == null) {
                cityListLoader = new CityListTask(this);
                cityListLoader.execute();
            }
        }
    }

    /**
     * Cancels the pending task and drops the reference so the next loadCityList can start a fresh
     * one.
     */
    private void cancelCityListLoading() {
        if (cityListLoader != null) {
            cityListLoader.cancel(true);
            cityListLoader = null;
        }
    }

    /*
     * 开始定位
     */
    private void startLocating() {
        // Clearing the old fix makes onResume show the locate animation again until a new fix
        // arrives.
        location = null;
        startLocateAnimation();
        locateText.setText(R.string.locate_in_process);
        // The tracker is started only when registering this listener returns true.
        if (LocationTracker.getIns().register(this)) {
            LocationTracker.getIns().start();
        }
    }

    /*
     * 检查是否已选择城市
     */
    private boolean hasSelectedCity() {
        // Returning false keeps onBackPressed from closing the screen, and the dialog tells the
        // user a city is needed.
        if (selectedCity == null) {
            showNoCitySelectedDialog();
            return false;
        }

        return true;
    }

    private void showNoCitySelectedDialog() {
        // Inflated and configured only once; later calls just show it again if it is not already
        // showing.
        if (cityDialog == null) {
        	final LayoutInflater inflater = LayoutInflater.from(this);
    		final View alertLayout = inflater.inflate(R.layout.alert_dialog_layout, null);
    		ViewHolder customView = new ViewHolder(alertLayout);
    		// Not cancelable, so only its button, handled by CityListDialogClickListener, closes
    		// it.
    		cityDialog = DialogPlus.newDialog(this).setContentHolder(customView).setBackgroundColorResourceId(
    				android.R.color.transparent).setGravity(Gravity.CENTER).setOnClickListener(
    						new CityListDialogClickListener(this)).setCancelable(false).create();
    		
    		TextView title = (TextView) alertLayout.findViewById(R.id.dialot_title);
    		title.setText(R.string.city_list_none_selected);
    		// Only the OK button is offered.
    		alertLayout.findViewById(R.id.cancelBtn).setVisibility(View.GONE);
    		Button button = (Button) alertLayout.findViewById(R.id.okBtn);
    		button.setText(R.string.ok_text);
            
        }
        if (!cityDialog.isShowing()) {
        	cityDialog.show();
        }
    }

    /*
     * click实现
     */
    protected void onCityItemClick(AdapterView<?> parent, View view, int position, long id) {
        // The picked item replaces any located or preset selection before finish reports it.
        selectedCity = (CityItem) cityAdapter.getItem(position);
        finish();
    }

    @Override
    public void finish() {
        // Reports the selection before closing; selectedCity can still be null if finish is
        // reached without a pick or a match.
        notifyCitySelected(selectedCity);
        super.finish();
    }

    @Override
    public void onBackPressed() {
        // Back, including the title-bar back button routed here by onClick, closes the screen only
        // once a city is selected.
        if (hasSelectedCity()) {
            finish();
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
        case R.id.top_title_btn_back: // 返回按钮
            onBackPressed();
            break;
        case R.id.city_loc_button:
            startLocating();
            break;
        default:
            break;
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.citylist_layout);

        applyStatusBarHeight(findViewById(R.id.linear_bar));

        initTitleBar();
        ListView cityListView = (ListView) findViewById(R.id.city_listview);
        cityAdapter = new CityListAdapter(this);
        cityListView.setAdapter(cityAdapter);

        locateButton = (ImageButton) findViewById(R.id.city_loc_button);
        locateButton.setOnClickListener(this);
        locateText = (TextView) findViewById(R.id.city_loc_text);
        progressBar = (ProgressBar) findViewById(R.id.progressBar);

        cityListView.setOnItemClickListener(new CityListItemClickListener(this));
    }

    @Override
    public void onNewLocation(BDLocation location) {
        // Fixes arriving after the screen starts closing are ignored.
        if (isFinishing()) {
            return;
        }
        // The animation stops even for a null fix, but the listener stays registered so a later
        // fix can still arrive.
        stopLocateAnimation();
        if (location == null) {
            return;
        } else {
            // With a real fix in hand the listener is removed, and the tracker stops when
            // unregister returns true.
            if (LocationTracker.getIns().unregister(this)) {
                LocationTracker.getIns().stop();
            }
        }
        this.location = location;
        locatedCityName = location.getCity();
        List<CityItem> cityList = CityManager.getInstance().getCityList();
        // Without a list the match is left to onReceiveCityList, which reads the locatedCityName
        // set just above.
        if (cityList == null || cityList.size() == 0) {
            loadCityList();
        } else { // 直接显示定位的城市
            if (!TextUtils.isEmpty(locatedCityName)) {
                CityItem bdCityItem = null;
                for (int i = 0; i < cityList.size(); i++) {
                    CityItem item = cityList.get(i);
                    try {
                        // Substring match in either direction, first hit wins: a located "Hangzhou
                        // City" matches a list entry "Hangzhou" because the located name contains
                        // the entry.
                        if (item.getCityName().contains(locatedCityName)
                            || locatedCityName.contains(item.getCityName())) {
                            if (bdCityItem == null) {
                                // The new item carries the located name together with the matched
                                // entry's id.
                                bdCityItem = new CityItem();
                            }
                            bdCityItem.setCityName(locatedCityName);
                            bdCityItem.setId(item.getId());
                            locateText.setText(getString(R.string.current_city,
                                locatedCityName));
                            stopLocateAnimation();
                            selectedCity = bdCityItem;
                            break;
                        }
                    } catch (NullPointerException e) {
                        e.printStackTrace();
                    }

                }
                // No entry matched, so the text falls back to the current city name or the failure
                // message.
                if (bdCityItem == null) {
                    if (TextUtils.isEmpty(currentCityName)) {
                        locateText.setText(R.string.failed_to_locate);
                    } else {
                        locateText.setText(currentCityName);
                    }
                    stopLocateAnimation();
                }

            } else {
                // The fix had no city name, so the same fallback text applies.
                if (TextUtils.isEmpty(currentCityName)) {
                    locateText.setText(R.string.failed_to_locate);
                } else {
                    locateText.setText(currentCityName);
                }
                stopLocateAnimation();
            }

        }

    }

    @Override
    protected void onPause() {
        // Listening and loading stop whenever the screen leaves the foreground; onResume starts
        // both again.
        super.onPause();
        if (LocationTracker.getIns().unregister(this)) {
            LocationTracker.getIns().stop();
        }
        cancelCityListLoading();
    }

    @Override
    public void onReceiveCityList(List<CityItem> cityList) {
        // Cleared before the finishing check so a later loadCityList can start a new task.
        cityListLoader = null;
        if (isFinishing()) {
            return;
        }
        // The list is shown even when no located name is available yet.
        cityAdapter.setData(cityList);
        progressBar.setVisibility(View.GONE);
        // With no located name there is nothing to match, so the text shows the current city or
        // the failure message.
        if (TextUtils.isEmpty(locatedCityName)) {
            if (TextUtils.isEmpty(currentCityName)) {
                locateText.setText(R.string.failed_to_locate);
            } else {
                locateText.setText(currentCityName);
            }
            stopLocateAnimation();
            return;
        } else {
            if (cityList == null) {
                return;
            }
            int size = cityList.size();
            CityItem bdCityItem = null;
            for (int i = 0; i < size; i++) {
                CityItem item = cityList.get(i);
                try {
                    // Same two-way substring match as in onNewLocation, giving the same result
                    // whichever callback comes last.
                    if (item.getCityName().contains(locatedCityName)
                        || locatedCityName.contains(item.getCityName())) {
                        if (bdCityItem == null) {
                            bdCityItem = new CityItem();
                        }
                        bdCityItem.setCityName(locatedCityName);
                        bdCityItem.setId(item.getId());
                        locateText.setText(getString(R.string.current_city,
                            locatedCityName));
                        stopLocateAnimation();
                        selectedCity = bdCityItem;
                        break;
                    }
                } catch (NullPointerException e) {
                    e.printStackTrace();
                }
            }
            if (bdCityItem == null) {
                if (TextUtils.isEmpty(currentCityName)) {
                    locateText.setText(R.string.failed_to_locate);
                } else {
                    locateText.setText(currentCityName);
                }
                stopLocateAnimation();
            }
        }

    }

    @Override
    protected void onResume() {
        super.onResume();
        // The animation starts only while no fix has been received.
        if (location == null) {
            startLocateAnimation();
        }

        CityItem city = CityManager.getInstance().getCurrentCity();
        // A current city from CityManager is shown and preselected, so back can close at once;
        // locating starts only when there is none.
        if (city != null) { // 已经定位，直接显示
            currentCityName = city.getCityName();
            locateText.setText(getString(R.string.current_city, currentCityName));
            selectedCity = city;
        } else {
            if (LocationTracker.getIns().register(this)) {
                LocationTracker.getIns().start();
            }
        }

        // Runs on every resume, after onPause has cancelled any pending load.
        loadCityList();
    }
}
