/*
 * Shows cameras as markers on a Baidu map and lets the user color them by traffic state, pick some
 * into a saved route, or tap one to play its live video. onCreate reads intent extras and the
 * app's cached cameras and flow data, resolves a map center and builds the UI. It then draws
 * markers through refreshMarkers, which routes each camera through addCameraMarker or
 * addTrafficMarker into markerManager and overlays. Search results arrive in onSearchPostExecute
 * and redraw everything, while flow results merge into trafficFlows and only recolor. The selected
 * state of editButton is the edit-mode flag that toggleMarkerChecked, the marker builders and
 * refreshMarkerIcons all read.
 */
package com.dalsabex.ivms.isp.map;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.os.Bundle;
import android.support.v4.util.ArrayMap;
import android.text.TextUtils;
import android.util.SparseArray;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.TextView;
import android.widget.ZoomControls;

import com.baidu.location.BDLocation;
import com.baidu.mapapi.map.BaiduMap;
import com.baidu.mapapi.map.BitmapDescriptor;
import com.baidu.mapapi.map.BitmapDescriptorFactory;
import com.baidu.mapapi.map.InfoWindow;
import com.baidu.mapapi.map.MapStatus;
import com.baidu.mapapi.map.MapStatusUpdate;
import com.baidu.mapapi.map.MapStatusUpdateFactory;
import com.baidu.mapapi.map.Marker;
import com.baidu.mapapi.map.MarkerOptions;
import com.baidu.mapapi.map.MyLocationConfiguration;
import com.baidu.mapapi.map.MyLocationData;
import com.baidu.mapapi.map.Overlay;
import com.baidu.mapapi.map.TextureMapView;
import com.baidu.mapapi.map.UiSettings;
import com.baidu.mapapi.model.LatLng;
import com.baidu.mapapi.model.LatLngBounds;
import com.dalsabex.ivms.isp.ISPMobileApp;
import com.dalsabex.ivms.isp.base.BaseActivity;
import com.dalsabex.ivms.isp.customroute.RouteSelectDialog;
import com.dalsabex.ivms.isp.data.CityGeo;
import com.dalsabex.ivms.isp.data.CustomRoute;
import com.dalsabex.ivms.isp.database.dao.CameraVideoDao;
import com.dalsabex.ivms.isp.database.dao.RouteDao;
import com.dalsabex.ivms.isp.home.CityManager;
import com.dalsabex.ivms.isp.http.IspHttpClient;
import com.dalsabex.ivms.isp.http.bean.CameraVideo;
import com.dalsabex.ivms.isp.http.bean.CityItem;
import com.dalsabex.ivms.isp.http.bean.TrafficFlow;
import com.dalsabex.ivms.isp.http.callback.TrafficFlowListener;
import com.dalsabex.ivms.isp.http.request.CameraQueryParams;
import com.dalsabex.ivms.isp.http.request.TrafficFlowRequest;
import com.dalsabex.ivms.isp.login.WebLoginActivity;
import com.dalsabex.ivms.isp.task.CameraSearchTask;
import com.dalsabex.ivms.isp.util2.ToastUtil;
import com.dalsabex.ivms.isp.video.realplay.RealPlayView;
import com.dalsabex.ivms.isp.widget.CreateRouteDialog;
import com.dalsabex.ivms.isp.widget.expandtab.ExpandTabView;
import com.dalsabex.ivms.isp.widget.expandtab.SingleColFilterView;
import com.dalsabex.ivms.isp.widget.filterview.CategoryFilterView;
import com.hikvision.ivms.isp.R;
import com.orhanobut.dialogplus.DialogPlus;
import com.orhanobut.dialogplus.ViewHolder;

import java.util.AbstractMap;
import java.util.ArrayList;
import java.util.IllegalFormatException;
import java.util.Iterator;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;

public class MapActivity extends BaseActivity implements CameraSearchTask.CameraSearchCallback,
		TrafficFlowListener, LocationTracker.OnNewLocationListener, TileLoader.TileLoadListener {

	private TextureMapView mapView;
    /** 百度地图 */
	BaiduMap baiduMap;
    /** 实时播放 */
	private RealPlayView realPlayView;

	private View topLayout;
	private ImageButton editButton;
	ImageButton zoomInButton;
	ImageButton zoomOutButton;
	private ImageButton locationButton;

	private View bottomLayout;
	/**
	 * Filled only by onTileLoadCompleted, keyed by camera id, including cameras whose coordinates
	 * are missing.
	 */
	private SparseArray<CameraVideo> camerasById = new SparseArray<CameraVideo>();
	private Button addButton;
	/**
	 * Cameras picked in edit mode, keyed by their marker; a non-empty map is what enables
	 * addButton, and exitEditMode empties it.
	 */
	private ArrayMap<Marker, CameraVideo> checkedCameras
			= new ArrayMap<Marker, CameraVideo>();

	private String uuid;
	/**
	 * Starts as the first entry of the range value array and is sent with every camera search.
	 */
	String range;
	String classify;
	private String cityName;
	private String keyword;
	private boolean hotRoad;
	/**
	 * Cameras currently drawn: taken from the app in onCreate when no route is shown, then
	 * replaced by each search result.
	 */
	private List<CameraVideo> cameras;
	/**
	 * Traffic state per camera id; null or empty means no flow data, which sends
	 * addMarkersWithTraffic down its request branch.
	 */
	private SparseArray<TrafficFlow> trafficFlows;

	/**
	 * User position when it lies in the current city, otherwise the city center; stays null when
	 * neither is known, and every use checks for that.
	 */
	private LatLng center;
	/**
	 * Icons are created lazily on first use and shared by all markers, so refreshMarkerIcons can
	 * compare them by identity.
	 */
	private BitmapDescriptor uncheckedIcon;
	BitmapDescriptor normalIcon;
	private BitmapDescriptor greenIcon;
	private BitmapDescriptor yellowIcon;
	private BitmapDescriptor redIcon;
	BitmapDescriptor placeholderIcon;

	MarkerManager markerManager;
	CustomRoute customRoute;

	ExpandTabView expandTabView;
	private ArrayList<View> filterViews;
	String[] rangeValues;
	CategoryFilterView categoryFilterView; //分类
	SingleColFilterView rangeFilterView;//全城过滤
	int categoryIndex;
	int rangeIndex;

	/**
	 * Read back from the map after onCreate sets the limits to 7 and 20, and used to stop the zoom
	 * buttons at either end.
	 */
	float maxZoom;
	float minZoom;
	/**
	 * Icon the selected marker had before it was selected, restored onto it when another marker is
	 * tapped.
	 */
	BitmapDescriptor previousIcon;
	Marker selectedMarker;
	InfoWindow infoWindow;
	int flowPendingCount;
	/**
	 * Every marker added through the two marker builders; zoomToSpan fits the map to these, and
	 * both builders need the list to be non-null.
	 */
	List<Overlay> overlays;

	// 路线相关

	List<CustomRoute> routes;
	int selectedRouteId = -1;

	/**
	 * 显示路线对话框
	 */
	private void showRouteDialog(){
		// Reloaded on every opening; routeNameExists later searches this same list, so createRoute
		// depends on this call having run.
		routes = RouteDao.getRouteList();
		RouteSelectDialog routeDialog = new RouteSelectDialog(this);
		routeDialog.setRouteList(routes);
		if (customRoute != null) {
			// 删除列表中的对应项
			int size = routes.size();
			// Removes the entry with the passed route's id so it is listed once, at the front: ids
			// [3, 5, 7] with route 5 become [5, 3, 7].
			for (int i = 0; i < size; i++) {
				CustomRoute route = routes.get(i);
				if (customRoute.getId() == route.getId()) {
					routes.remove(i);
					break;
				}
			}
			// 添加到队头
			routes.add(0, customRoute);
			selectedRouteId = customRoute.getId();
		}
		routeDialog.setSelectedRoute(customRoute);
		routeDialog.setListener(new MapRouteListener(this));
		routeDialog.show();
		// The button reads create-route when no route was passed in, and OK when one was.
		routeDialog.setButtonText(
				customRoute == null ? R.string.create_route : R.string.ok);
	}

	/**
	 * 创建路线对话框
	 */
	final void showCreateRouteDialog() {
		CreateRouteDialog createRouteDialog = new CreateRouteDialog();
		createRouteDialog.setInputListener(new MapSearchInputListener(this));
		createRouteDialog.show(getSupportFragmentManager(), "CreateRouteDialog");
	}

	/**
	 * 显示实时播放界面
	 */
	private void showRealPlay() {
		editButton.setVisibility(View.GONE);

		// Animates only on the hidden-to-visible transition, so tapping a second marker while the
		// panel is open does not replay the slide-in.
		if (realPlayView.getVisibility() == View.GONE) {
			Animation animation = AnimationUtils.loadAnimation(this, R.anim.push_top_in);
			realPlayView.setAnimation(animation);
			realPlayView.setVisibility(View.VISIBLE);
		}

		ViewGroup.LayoutParams layoutParams = realPlayView.getLayoutParams();
		// Resets the panel to its small portrait height, since a landscape layout may have set it
		// to fill the screen.
		layoutParams.height = getResources().getDimensionPixelSize(R.dimen.realplay_view_height);
		realPlayView.setLayoutParams(layoutParams);

		realPlayView.postDelayed(new MapMarkerInfoTask(this), 300);
		
		// Plays the camera bound to selectedMarker, so onOverlayClick must set selectedMarker
		// before calling this.
		CameraVideo cameraVideo = markerManager.getMarkerInfo(selectedMarker);
		realPlayView.setSingleVideo(cameraVideo);
	}

	final void hideRealPlay() {
		// Playback stops before the panel hides, and the edit button comes back because
		// showRealPlay hid it.
		realPlayView.stopPlay();

		editButton.setVisibility(View.VISIBLE);

		if (realPlayView.getVisibility() == View.VISIBLE) {
			Animation animation = AnimationUtils.loadAnimation(this, R.anim.push_top_out);
			realPlayView.setAnimation(animation);
			realPlayView.setVisibility(View.GONE);
		}

		realPlayView.post(new MapMarkerDeselectTask(this));
	}

	void moveMapTo(double latitude, double longitude) {
		LatLng mapCenter = new LatLng(latitude, longitude);
		MapStatusUpdate update = MapStatusUpdateFactory.newLatLng(mapCenter);
		baiduMap.animateMapStatus(update);
	}
	
	/**
	 * 保存路线摄像头数据
	 */
	void saveRouteCameras(int routeId) {
		// Collects every checked camera in the ArrayMap's iteration order, keeping the full
		// objects for local storage and only their ids for the server.
		Set<Map.Entry<Marker, CameraVideo>> entries = checkedCameras.entrySet();
		Iterator<Map.Entry<Marker, CameraVideo>> iterator = entries.iterator();
		
		List<CameraVideo> videos = new ArrayList<CameraVideo>();
		List<Integer> cameraIds = new ArrayList<Integer>(checkedCameras.size());
		while (iterator.hasNext()) {
			Map.Entry<Marker, CameraVideo> entry = iterator.next();
			CameraVideo video = entry.getValue();
			videos.add(video);
			cameraIds.add(video.getCameraId());
		}
		
		// The ids go to the server and the cameras are stored locally under routeId; exitEditMode
		// then clears the selection and restores the icons.
		IspHttpClient.instance().collectCamera(cameraIds);
		CameraVideoDao.add(routeId, videos);
		
		exitEditMode();
	}

	private void updateMyLocation(BDLocation location) {
		final float accuracy = location.getRadius();
		final double latitude = location.getLatitude();
		final double longitude = location.getLongitude();

		// Accuracy comes from the location's radius; the direction is a fixed 100 rather than a
		// measured heading.
		MyLocationData locationData = new MyLocationData.Builder()
				.accuracy(accuracy).direction(100f)
				.latitude(latitude).longitude(longitude)
				.build();
		
		baiduMap.setMyLocationData(locationData);
		
		BitmapDescriptor descriptor = BitmapDescriptorFactory
                .fromResource(R.drawable.position_indicator);
		// The location layer uses NORMAL mode with its own indicator icon and is reconfigured on
		// every update.
		MyLocationConfiguration config = new MyLocationConfiguration(
				MyLocationConfiguration.LocationMode.NORMAL,
                true, descriptor);
		baiduMap.setMyLocationConfigeration(config);
	}

	/**
	 * 点击Marker: 编辑模式下切换选中状态，否则播放
	 */
	void toggleMarkerChecked(Marker marker) {
		// In edit mode a tap toggles selection; outside edit mode it selects the marker and opens
		// playback.
		if (editButton.isSelected()) {
	        // Unchecking the last camera disables the confirm button, so a route cannot be saved
	        // with no cameras picked.
	        if (checkedCameras.containsKey(marker)) {
				marker.setIcon(BitmapDescriptorFactory
                        .fromResource(R.drawable.map_camera_unchecked));
                checkedCameras.remove(marker);
                
                if (checkedCameras.isEmpty()) {
                	setConfirmEnabled(false);
                }
	        } else {
	        	CameraVideo cameraVideo = markerManager.getMarkerInfo(marker);
                marker.setIcon(BitmapDescriptorFactory
                		.fromResource(R.drawable.map_camera_checked));
                checkedCameras.put(marker, cameraVideo);

                // Enables the button only on the empty-to-non-empty change, so later picks skip
                // the color update.
                if (!addButton.isEnabled()) {
                	setConfirmEnabled(true);
                }
	        }            

		} else {
			onOverlayClick(marker);
		}
	}

	/**
	 * 创建一条路线
	 */
	void createRoute(String routeName) {
		// Checks against the list loaded by showRouteDialog, which the add button opens before the
		// create dialog can be reached.
		if (routeNameExists(routeName)) {
			ToastUtil.show(R.string.duplicate_route);
		} else {
			CustomRoute route = new CustomRoute();
			route.setName(routeName);
			route.setCreateTime(System.currentTimeMillis());
			// The id read back after the add is the one the checked cameras are stored under.
			RouteDao.add(route);
			
			saveRouteCameras(route.getId());
		}
	}

    /** 获得view的位置在List中的index */
	int indexOfView(View v) {
		// Compares by identity and returns 0 when the view is not found, the same value as the
		// first (range) tab.
		for (int i = 0; i < filterViews.size(); i++) {
			if (filterViews.get(i) == v) {
				return i;
			}
		}
		return 0;
	}

	private void setConfirmEnabled(boolean enable) {
		addButton.setEnabled(enable);
		if (enable) {
			addButton.setTextColor(getResources().getColor(R.color.white));
		} else {
			addButton.setTextColor(getResources().getColor(R.color.text_normal));
		}
	}

	/**
	 * 检查路线名称是否重复
	 * @return 是否存在路线名相同的路线
	 */
	private boolean routeNameExists(String name) {
		// Exact, case-sensitive match; each stored route must have a non-null name.
		for (CustomRoute route : routes) {
			if (route.getName().equals(name)) {
				return true;
			}
		}
		return false;
	}

	/** 定位中心点：用户位置在当前城市内则为用户位置，否则为当前城市的中心 */
	private void resolveCenter() {
		// 获得当前位置
		BDLocation location = LocationTracker.getIns().getMyLocation();
		
		// 定位用户当前位置在当前城市内
		if (location != null) {
			// The city name from location services must equal the current city's name exactly
			// before the user position is used.
			String myCity = location.getCity();
			
			if (!TextUtils.isEmpty(myCity) && myCity.equals(cityName)) {
				center = new LatLng(location.getLatitude(), location.getLongitude());
			}
		}
		
		// Falls back to the city center; a coordinate string that does not parse leaves center
		// null, and later code then skips centering.
		if (center == null) {
			// 用户位置不在当前城市，加载当前城市中心位置
			try {
	            CityGeo geo = ISPMobileApp.getIns().getCityCenter(cityName);
	            if (geo != null) {
	                center = new LatLng(Double.valueOf(geo.latitude), Double.valueOf(geo.longitude));
	            }
            } catch (NumberFormatException e) {
            	e.printStackTrace();
            }
		}
	}

	/** 初始化顶部bar */
	private void initTopBar() {
		// 修改图标
		topLayout = findViewById(R.id.top_layout);
		editButton = (ImageButton) findViewById(R.id.btn_map_edit);
		editButton.setVisibility(View.VISIBLE);
		editButton.setOnClickListener(this);

		// 左边返回按钮
		View backView = findViewById(R.id.top_title_btn_back);
		backView.setVisibility(View.VISIBLE);
		backView.setOnClickListener(this);

		// 标题
		TextView titleView = (TextView) findViewById(R.id.top_title_tv);
		// Without a search keyword the title shows a fixed results label instead.
		if (TextUtils.isEmpty(keyword)) {
			titleView.setText("搜索结果");
		} else {
			titleView.setText(keyword);
		}

		// The model list button is shown only when browsing search results, not when viewing a
		// custom route.
		if (customRoute == null) {
			// 右边模型列表按钮
			View rightView = findViewById(R.id.top_title_btn_model_list);
			rightView.setVisibility(View.VISIBLE);
			rightView.setOnClickListener(this);
		}
	}

    /** 隐藏地图默认自带的缩放控件(ZoomControls)，并移除地图的第二个子View */
	private void removeZoomControls() {
		// Hides the first ZoomControls child found, if any.
		int childCount = mapView.getChildCount();
		for (int i = 0; i < childCount; ++i) {
			View child = mapView.getChildAt(i);
			if (child instanceof ZoomControls) {
				child.setVisibility(View.GONE);
				break;
			}
		}
		// Then removes whatever child sits at index 1, which throws if the map view has fewer than
		// two children.
		mapView.removeViewAt(1);
	}

    /** 初始化过滤 */
	private void initExpandTab() {
		expandTabView = (ExpandTabView) findViewById(R.id.expandtab_view);

		rangeValues = getResources().getStringArray(R.array.map_range_value_array);
		// Range defaults to the first configured value before the user opens the range tab.
		range = rangeValues[0];

		String[] arrays = getResources().getStringArray(R.array.map_range_array);
		rangeFilterView = new SingleColFilterView(this, arrays, false);
		
		// Without a current city no tabs or listeners are set up, and filterViews and
		// categoryFilterView stay null.
		if (CityManager.getInstance().getCurrentCity() != null) {
			categoryFilterView = new CategoryFilterView(this);
			setupFilterTabs();
			bindFilterListeners();
		}
	}

	/**
	 * 设置ExpandTab参数
	 */
	private void setupFilterTabs() {
		filterViews = new ArrayList<View>();
		// Range is tab 0 and category tab 1, matching the titles below; indexOfView depends on
		// this order.
		filterViews.add(rangeFilterView);
		filterViews.add(categoryFilterView);
		ArrayList<String> mTitleList = new ArrayList<String>();
		mTitleList.add("全城");
		mTitleList.add("分类");

		expandTabView.setValue(mTitleList, filterViews);
		expandTabView.setTitle("全城", 0);
		expandTabView.setTitle("分类", 1);
	}

	private void bindFilterListeners() {
		rangeFilterView.setOnItemSelectListener(new AreaTabListener(this));
		categoryFilterView.setOnItemSelectListener(new CategoryTabListener(this));
	}

    /** 没有流量数据添加普通图标 */
	private void addMarkersFromList() {
		// Cameras with empty or unparseable coordinates are skipped one at a time, so one bad
		// entry does not stop the rest.
		int size = cameras.size();
		for (int i = 0; i < size; i++) {
			try {
				CameraVideo camera = cameras.get(i);
				String latitudeStr = camera.getLatitude();
				String longitudeStr = camera.getLongitude();

				if (!TextUtils.isEmpty(longitudeStr) && !TextUtils.isEmpty(latitudeStr)) {
					double longitude = Double.parseDouble(longitudeStr);
					double latitude = Double.parseDouble(latitudeStr);
					LatLng latLng = new LatLng(latitude, longitude);

					addCameraMarker(camera, latLng);
				}
			} catch (NumberFormatException e) {
				e.printStackTrace();
			}
		}
	}

	private void addMarkersWithTraffic() {
		int size = cameras.size();

		// 没有流量信息时，收集摄像头id并请求流量
		if (trafficFlows == null || trafficFlows.size() == 0) {
			List<Integer> cameraIds = new ArrayList<Integer>();

			for (int i = 0; i < size; i++) {
				try {
					CameraVideo camera = cameras.get(i);
					int cameraId = camera.getCameraId();
					cameraIds.add(cameraId);

					String latitudeStr = camera.getLatitude();
					String longitudeStr = camera.getLongitude();

					if (!TextUtils.isEmpty(longitudeStr) && !TextUtils.isEmpty(latitudeStr)) {
						double longitude = Double.parseDouble(longitudeStr);
						double latitude = Double.parseDouble(latitudeStr);
						LatLng latLng = new LatLng(latitude, longitude);

						addCameraMarker(camera, latLng);
					}
				} catch (NumberFormatException e) {
					e.printStackTrace();
				}
			}

			// The request goes out only when there is at least one id, and its result comes back
			// through onTrafficFlowSuccess.
			if (!cameraIds.isEmpty()) {
				TrafficFlowRequest request = new TrafficFlowRequest(this);
				request.cameraIds = cameraIds;
				IspHttpClient.instance().requestTrafficFlow(request);
			}

		} else if (editButton.isSelected()) {
			// 编辑摄像头收集图标
			for (int i = 0; i < size; i++) {
				try {
					CameraVideo camera = cameras.get(i);
					String latitudeStr = camera.getLatitude();
					String longitudeStr = camera.getLongitude();

					if (!TextUtils.isEmpty(longitudeStr) && !TextUtils.isEmpty(latitudeStr)) {
						double longitude = Double.parseDouble(longitudeStr);
						double latitude = Double.parseDouble(latitudeStr);
						LatLng latLng = new LatLng(latitude, longitude);

						addCameraMarker(camera, latLng);
					}
				} catch (NumberFormatException e) {
					e.printStackTrace();
				}
			}
		} else {
			// 已有流量信息，按流量状态添加图标
			for (int i = 0; i < size; i++) {
				try {
					CameraVideo camera = cameras.get(i);
					String latitudeStr = camera.getLatitude();
					String longitudeStr = camera.getLongitude();

					if (!TextUtils.isEmpty(longitudeStr) && !TextUtils.isEmpty(latitudeStr)) {
						double longitude = Double.parseDouble(longitudeStr);
						double latitude = Double.parseDouble(latitudeStr);
						LatLng latLng = new LatLng(latitude, longitude);

						addTrafficMarker(camera, latLng);
					}
				} catch (NumberFormatException e) {
					e.printStackTrace();
				}
			}
		}
	}

	private void refreshMarkers() {
		// Recenters first, then empties the map and the overlay list so zoomToSpan sees only
		// markers drawn from this refresh.
		if (center != null) {
			moveMapTo(center.latitude, center.longitude);
		}
		markerManager.removeAllMarkers();
		markerManager.clearMap();

		if (overlays == null) {
			overlays = new ArrayList<Overlay>();
		}
		overlays.clear();

		if (cameras != null && !cameras.isEmpty()) {
			// 支持流量情况，普通图标
			if (!TextUtils.isEmpty(IspHttpClient.instance().getTrafficFlowUrl())
					&& customRoute == null) {
				addMarkersWithTraffic();
			} else {
				addMarkersFromList();
			}
		}
	}

    /** 初始化Marker管理器 */
	private void initMarkerManager() {
		// Must run before refreshMarkers or any marker is added, since every marker is registered
		// here.
		markerManager = new MarkerManager(baiduMap);
	}

    /** 释放Marker管理器 */
	private void releaseMarkerManager() {
		if (markerManager != null) {
			markerManager.clear();
			markerManager = null;
		}
	}

    /** 查询 */
	final void searchCameras() {
		CameraQueryParams cameraQueryParams = new CameraQueryParams();

		// The hot-road flag is sent only together with a uuid.
		if (!TextUtils.isEmpty(uuid)) {
			cameraQueryParams.setUuid(uuid);
			cameraQueryParams.setHotRoad(hotRoad);
		}

		if (!TextUtils.isEmpty(keyword)) {
			cameraQueryParams.setKeyword(keyword);
		}

		if (!TextUtils.isEmpty(range)) {
			cameraQueryParams.setRange(range);
		}
		cameraQueryParams.setClassify(classify);

		// With a known center, coordinates go out with six decimals in US locale, so 30.2741
		// becomes "30.274100" with a dot even on devices that use a comma.
		if (center != null) {
			try {
				cameraQueryParams.setLongitude(String.format(Locale.US, "%.6f", center.longitude));
				cameraQueryParams.setLatitude(String.format(Locale.US, "%.6f", center.latitude));
				cameraQueryParams.setRange(String.valueOf(range));
			} catch (IllegalFormatException e) {
				e.printStackTrace();
			} catch (NullPointerException e) {
				e.printStackTrace();
			}
		}

		cameraQueryParams.setViewSort("0");// 视角正序
		cameraQueryParams.setCameraNameSort("0");// 名称正序
		cameraQueryParams.setRangeSort("0");// 范围正叙

		// A page size of 9999 starting at page 1 asks for all matches in a single page.
		cameraQueryParams.setPageSize(9999);
		cameraQueryParams.setPageStart(1);

		// Progress and results come back through onSearchPreExecute and onSearchPostExecute.
		new CameraSearchTask(this).execute(cameraQueryParams);
	}

	private void bindMarkerClick() {
		baiduMap.setOnMarkerClickListener(new MapMarkerClickListener(this));
	}

	final boolean isLandscape() {
		return getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE;
	}

	private void showPortraitLayout() {
		// 小窗口
		ViewGroup.LayoutParams layoutParams = realPlayView.getLayoutParams();
		// Portrait restores the small video panel and shows the map and its controls again.
		layoutParams.height = getResources().getDimensionPixelSize(R.dimen.realplay_view_height);
		layoutParams.width = ViewGroup.LayoutParams.MATCH_PARENT;
		realPlayView.setLayoutParams(layoutParams);

		realPlayView.showPortraitView();

		// 显示顶部，地图和缩放按钮
		topLayout.setVisibility(View.VISIBLE);
		mapView.setVisibility(View.VISIBLE);
		zoomInButton.setVisibility(View.VISIBLE);
		zoomOutButton.setVisibility(View.VISIBLE);
		locationButton.setVisibility(View.VISIBLE);
	}

	private void showLandscapeLayout() {
		// 全屏
		ViewGroup.LayoutParams layoutParams = realPlayView.getLayoutParams();
		// Landscape lets the video fill the screen and hides the map, the top bar and every map
		// button.
		layoutParams.height = ViewGroup.LayoutParams.MATCH_PARENT;
		layoutParams.width = ViewGroup.LayoutParams.MATCH_PARENT;
		realPlayView.setLayoutParams(layoutParams);

		realPlayView.showLandscapeView();

		// 隐藏顶部，地图和缩放按钮
		topLayout.setVisibility(View.GONE);
		mapView.setVisibility(View.GONE);
		zoomInButton.setVisibility(View.GONE);
		zoomOutButton.setVisibility(View.GONE);
		locationButton.setVisibility(View.GONE);
	}

	final void goToLogin() {
		// Clears the stored access token before opening the web login screen.
		ISPMobileApp.getIns().setWxAccessToken(null);
		Intent intent = new Intent();
		intent.setClass(MapActivity.this, WebLoginActivity.class);
		startActivity(intent);
	}

    /** 弹出登录Dialog */
	private void showLoginDialog() {
		@SuppressLint("InflateParams")
		View view = LayoutInflater.from(this).inflate(R.layout.alert_dialog_layout, null);
		ViewHolder holderView = new ViewHolder(view);
		// Button clicks in the dialog are handled by DialogClickListener.
		DialogPlus dialog = DialogPlus.newDialog(this).setContentHolder(holderView)
				.setBackgroundColorResourceId(android.R.color.transparent).setGravity(Gravity.CENTER)
				.setOnClickListener(new DialogClickListener(this))
				.create();

		TextView titleView = (TextView) view.findViewById(R.id.dialot_title);
		titleView.setText(R.string.login_tips_dialog);
		Button gotoLoginBtn = (Button) view.findViewById(R.id.okBtn);
		gotoLoginBtn.setText(R.string.login_tips_goto_login);

		dialog.show();
	}

	/** 放大地图 */
	private void zoomIn() {
		MapStatus status = baiduMap.getMapStatus();
		// Zooms only below the limit: with a max of 20 and the map at 20, the tap does nothing.
		if (status.zoom < maxZoom) {
			MapStatusUpdate update = MapStatusUpdateFactory.zoomIn();
			baiduMap.animateMapStatus(update);
		}
	}

	/** 缩小地图 */
	private void zoomOut() {
		MapStatus status = baiduMap.getMapStatus();
		// Zooms out only above the limit, so at level 7 with a min of 7 the tap does nothing.
		if (status.zoom > minZoom) {
			MapStatusUpdate update = MapStatusUpdateFactory.zoomOut();
			baiduMap.animateMapStatus(update);
		}
	}

    /** 定位触发移动到定位点 */
	private void locateMe() {
		// Goes to the resolved center, which onNewLocation keeps current while the user stays in
		// the same city.
		if (center != null) {
			moveMapTo(center.latitude, center.longitude);
		}
	}

	/**
	 * 更新Marker的图标<br/>
	 * 1.普通模式，无流量信息: 使用normalIcon<br/>
	 * 2.普通模式，有流量信息: 根据流量状态更换不同图标<br/>
	 * 3.选择模式: 使用uncheckedIcon<br/>
	 */
	private void refreshMarkerIcons() {
		ConcurrentHashMap<Marker, CameraVideo> markers = markerManager.getMarkers();

		// Returns when no markers are registered, before any icon is loaded.
		if (markers == null || markers.isEmpty()) {
			return;
		}

		Set<Marker> keySet = ((AbstractMap<Marker, CameraVideo>) markers).keySet();

		// In edit mode only unchecked markers are reset, so checked markers keep their checked
		// icon.
		if (editButton.isSelected()) {
			if (uncheckedIcon == null) {
				uncheckedIcon = BitmapDescriptorFactory
                        .fromResource(R.drawable.map_camera_unchecked);
			}
			for (Marker marker : keySet) {
				if (!checkedCameras.containsKey(marker)) {
					marker.setIcon(uncheckedIcon);
				}
			}
		} else {
			// Flow colors apply only when a flow URL is configured and some flow data has arrived.
			if (!TextUtils.isEmpty(IspHttpClient.instance().getTrafficFlowUrl())
					&& trafficFlows != null && trafficFlows.size() > 0) {
				if (normalIcon == null) {
					normalIcon = BitmapDescriptorFactory
                            .fromResource(R.drawable.map_camera_normal);
				}
				if (greenIcon == null) {
					greenIcon = BitmapDescriptorFactory
                            .fromResource(R.drawable.map_camera_green);
				}
				if (yellowIcon == null) {
					yellowIcon = BitmapDescriptorFactory
                            .fromResource(R.drawable.map_camera_yellow);
				}
				if (redIcon == null) {
					redIcon = BitmapDescriptorFactory
                            .fromResource(R.drawable.map_camera_red);
				}

				for (Marker marker : keySet) {
					// The selected marker keeps the icon it had when selected.
					if (marker.equals(selectedMarker)) {
						continue;
					}

					CameraVideo cameraVideo = markerManager.getMarkerInfo(marker);
					// Cameras with no flow entry fall back to the normal icon.
					TrafficFlow flow = trafficFlows.get(cameraVideo.getCameraId());
					if (flow == null) {
						// Compares by identity and sets the icon only when it changes, avoiding
						// redundant redraws on each flow update.
						if (marker.getIcon() != normalIcon) {
							marker.setIcon(normalIcon);
						}
					} else {
						// State 0 maps to green, 1 to yellow, 2 to red, and any other value to the
						// normal icon.
						switch (flow.state) {
						case 0:
							if (marker.getIcon() != greenIcon) {
								marker.setIcon(greenIcon);
							}
							break;
						case 1:
							if (marker.getIcon() != yellowIcon) {
								marker.setIcon(yellowIcon);
							}
							break;
						case 2:
							if (marker.getIcon() != redIcon) {
								marker.setIcon(redIcon);
							}
							break;
						default:
							if (marker.getIcon() != normalIcon) {
								marker.setIcon(normalIcon);
							}
							break;
						}
					}

				}
			} else {
				if (normalIcon == null) {
					normalIcon = BitmapDescriptorFactory
                            .fromResource(R.drawable.map_camera_normal);
				}
				// Without flow data every marker, the selected one included, gets the normal icon.
				for (Marker marker : keySet) {
					marker.setIcon(normalIcon);
				}
			}
		}
	}

	/** 进入编辑模式 */
	final void enterEditMode() {
		// The button's selected state is the edit-mode flag; confirm stays disabled until a camera
		// is picked.
		editButton.setSelected(true);
		setConfirmEnabled(false);
		
		refreshMarkerIcons();
		
		Animation animation = AnimationUtils.loadAnimation(this, R.anim.slide_in_from_bottom);
		bottomLayout.setAnimation(animation);
		bottomLayout.setVisibility(View.VISIBLE);
	}

	/** 退出编辑模式，清空已选摄像头 */
	private void exitEditMode() {
		editButton.setSelected(false);
		
		refreshMarkerIcons();
		
		Animation animation = AnimationUtils.loadAnimation(this, R.anim.slide_out_to_bottom);
		bottomLayout.setAnimation(animation);
		bottomLayout.setVisibility(View.GONE);

		// Cleared after the icon refresh; with edit mode already off, that refresh does not read
		// the selection.
		checkedCameras.clear();
	}

	/**
	 * 根据条件加入不同的Marker
	 */
	protected void addCameraMarker(CameraVideo cameraVideo, LatLng latLng) {
		// Skips cameras already drawn, so tile loads and repeated refreshes do not stack markers.
		if (markerManager.isAdded(cameraVideo)) {
			return;
		}

		BitmapDescriptor descriptor;
		// A route view always uses the unchecked icon; otherwise the icon depends on whether edit
		// mode is on.
		if (customRoute == null) {
			if (editButton.isSelected()) {
				if (uncheckedIcon == null) {
					uncheckedIcon = BitmapDescriptorFactory
							.fromResource(R.drawable.map_camera_unchecked);
				}
				descriptor = uncheckedIcon;
			} else {
				if (normalIcon == null) {
					normalIcon = BitmapDescriptorFactory
							.fromResource(R.drawable.map_camera_normal);
				}
				descriptor = normalIcon;
			}
		} else {
			if (uncheckedIcon == null) {
				uncheckedIcon = BitmapDescriptorFactory
						.fromResource(R.drawable.map_camera_unchecked);
			}
			descriptor = uncheckedIcon;
		}

		MarkerOptions overlayOptions = new MarkerOptions().position(latLng)
				.icon(descriptor);
		Marker marker = (Marker) baiduMap.addOverlay(overlayOptions);
		markerManager.addMarker(marker, cameraVideo);
		// Recorded in overlays as well, so zoomToSpan can fit the map around it.
		overlays.add(marker);
	}

	protected void addTrafficMarker(CameraVideo cameraVideo, LatLng latLng) {
		// Called only after trafficFlows has entries, so the lookup below never runs on null.
		if (markerManager.isAdded(cameraVideo)) {
			return;
		}

		TrafficFlow trafficFlow = trafficFlows.get(cameraVideo.getCameraId());
		MarkerOptions overlayOptions;
		if (trafficFlow != null) {

			switch (trafficFlow.state) {
			case 0:
				if (greenIcon == null) {
					greenIcon = BitmapDescriptorFactory
							.fromResource(R.drawable.map_camera_green);
				}
				overlayOptions = new MarkerOptions().position(latLng)
						.icon(greenIcon);
				break;
			case 1:
				if (yellowIcon == null) {
					yellowIcon = BitmapDescriptorFactory
							.fromResource(R.drawable.map_camera_yellow);
				}
				overlayOptions = new MarkerOptions().position(latLng)
						.icon(yellowIcon);
				break;
			case 2:
				if (redIcon == null) {
					redIcon = BitmapDescriptorFactory
							.fromResource(R.drawable.map_camera_red);
				}
				overlayOptions = new MarkerOptions().position(latLng)
						.icon(redIcon);
				break;
			default:
				if (normalIcon == null) {
					normalIcon = BitmapDescriptorFactory
							.fromResource(R.drawable.map_camera_normal);
				}
				overlayOptions = new MarkerOptions().position(latLng)
						.icon(normalIcon);
				break;
			}
		} else {
			if (normalIcon == null) {
				normalIcon = BitmapDescriptorFactory
                        .fromResource(R.drawable.map_camera_normal);
			}
			overlayOptions = new MarkerOptions().position(latLng)
					.icon(normalIcon);
		}

		Marker marker = (Marker) baiduMap.addOverlay(overlayOptions);
		markerManager.addMarker(marker, cameraVideo);
		overlays.add(marker);
	}

	/**
	 * Flips the requested orientation; onConfigurationChanged then switches the layout for the new
	 * one.
	 */
	public void changeOrientation() {
		if (isLandscape()) {
			setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
		} else {
			setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
		}
	}

	@Override
	public void onBackPressed() {
		// An open filter tab takes the back press first; in landscape, back returns to portrait
		// instead of leaving.
		if (expandTabView != null && expandTabView.onPressBack()) {
			return;
		}
		if (isLandscape()) {
			// 变成竖屏
			changeOrientation();
		} else {
			super.onBackPressed();
		}
	}

	@Override
	public void onClick(View view) {
		// The base class handles the shared top-bar buttons before this switch runs.
		super.onClick(view);
		switch (view.getId()) {
		case R.id.btn_zoom_in:
			zoomIn();
			break;
		case R.id.btn_zoom_out:
			zoomOut();
			break;
		case R.id.btn_location:
			locateMe();
			break;
		case R.id.top_title_btn_model_list:
			finish();
			break;
		case R.id.btn_map_edit:
			// The edit button does nothing while a route is shown, and it requires a login before
			// entering edit mode.
			if (customRoute == null) {
				if (!ISPMobileApp.getIns().getIsLogin()) {
					showLoginDialog();
					return;
				}
				if (editButton.isSelected()) {
					exitEditMode();
				} else {
					enterEditMode();
				}
			}
			break;
		case R.id.cancle:
			exitEditMode();
			break;
		case R.id.addto:
			showRouteDialog();
			break;
		default:
			break;
		}
	}

	@Override
	public void onConfigurationChanged(Configuration newConfig) {
		super.onConfigurationChanged(newConfig);

		// Landscape sets the fullscreen flag and clears the force-not-fullscreen one; portrait
		// does the reverse.
		if (isLandscape()) {
			// 全屏幕
			getWindow().addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
			getWindow().clearFlags(WindowManager.LayoutParams.FLAG_FORCE_NOT_FULLSCREEN);
			
			showLandscapeLayout();
		} else {
			// 退出全屏幕
			getWindow().addFlags(WindowManager.LayoutParams.FLAG_FORCE_NOT_FULLSCREEN);
			getWindow().clearFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
			
			showPortraitLayout();
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		Intent intent = getIntent();
		if (intent != null) {
			keyword = intent.getStringExtra("keyword");
			uuid = intent.getStringExtra("hotroad_parklot_obj");
			// The hot-road flag defaults to true when the extra is missing.
			hotRoad = intent.getBooleanExtra("is_hotroad", true);
			customRoute = intent.getParcelableExtra("custom_route");
			
			// Only the search-result view uses the app's cached cameras and flow data; a route
			// view starts with none.
			if (customRoute == null) {
				cameras = ISPMobileApp.getIns().getDataOnMap();
				trafficFlows = ISPMobileApp.getIns().getFlowData();
			}
		}

		CityItem city = CityManager.getInstance().getCurrentCity();

		if (city != null) {
			cityName = city.getCityName();
		}

		// Must come after cityName is set, because the center choice compares against it.
		resolveCenter();

		/**
		 * 设置竖屏
		 */
		setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
		setContentView(R.layout.map_layout);
		applyStatusBarHeight(findViewById(R.id.linear_bar));
		setWaitingDialogCancelable(false);

		initTopBar();
		initExpandTab();

		mapView = (TextureMapView) findViewById(R.id.map_view);
		baiduMap = mapView.getMap();
		baiduMap.setMyLocationEnabled(true);

		// Sets limits of 7 to 20 and reads back what the map accepted.
		baiduMap.setMaxAndMinZoomLevel(20f, 7f);
		maxZoom = baiduMap.getMaxZoomLevel();
		minZoom = baiduMap.getMinZoomLevel();
		baiduMap.setOnMapStatusChangeListener(new ZoomButtonUpdater(this));
		baiduMap.setOnMapLoadedCallback(new MapActivityLoadedListener(this));

		// 禁止旋转手势
		UiSettings uiSettings = baiduMap.getUiSettings();
		uiSettings.setRotateGesturesEnabled(false);

		zoomInButton = (ImageButton) findViewById(R.id.btn_zoom_in);
		zoomOutButton = (ImageButton) findViewById(R.id.btn_zoom_out);
		locationButton = (ImageButton) findViewById(R.id.btn_location);

		bottomLayout = findViewById(R.id.bottom_layout);
		Button cancle = (Button) findViewById(R.id.cancle);
		addButton = (Button) findViewById(R.id.addto);

		realPlayView = (RealPlayView) findViewById(R.id.realplay_surfaceview);
		realPlayView.setPlayBtnPosition(true);
		realPlayView.setOnBtnClickCallbackListener(new MapRealPlayCallback(this));

		zoomInButton.setOnClickListener(this);
		zoomOutButton.setOnClickListener(this);
		locationButton.setOnClickListener(this);
		cancle.setOnClickListener(this);
		addButton.setOnClickListener(this);

		/**
		 * 隐藏百度地图缩放控件
		 */
		removeZoomControls();

		bindMarkerClick();

		initMarkerManager();

		// A route view draws nothing here and hides cancel, so edit mode cannot be left through
		// that button.
		if (customRoute == null) {
			refreshMarkers();
		} else {
			cancle.setVisibility(View.GONE);
		}
		
		if (center != null) {
			// Jumps to the center at zoom 14 without animation, after any markers are drawn.
			final MapStatus status = new MapStatus.Builder().target(center).zoom(14).build();
			final MapStatusUpdate update = MapStatusUpdateFactory.newMapStatus(status);
			baiduMap.setMapStatus(update);
		}
	}

	@Override
	protected void onDestroy() {
		// Leaves edit mode and stops playback before the map view is destroyed.
		exitEditMode();
		realPlayView.stopPlay();
		releaseMarkerManager();
		
		mapView.onDestroy();
		mapView = null;
		// Only the normal and placeholder icons are recycled here.
		if (normalIcon != null) {
			normalIcon.recycle();
			normalIcon = null;
		}
		if (placeholderIcon != null) {
			placeholderIcon.recycle();
			placeholderIcon = null;
		}
		super.onDestroy();
	}

	@Override
	public void onNewLocation(BDLocation location) {
		// Updates the location dot on every fix, but moves center only when the fix is in the
		// current city; the map itself is not moved.
		if (!isFinishing() && location != null) {
			updateMyLocation(location);
			
			String myCity = location.getCity();
			
			if (!TextUtils.isEmpty(myCity) && myCity.equals(cityName)) {
				center = new LatLng(location.getLatitude(), location.getLongitude());
			}
		}
	}

    /** 设置点击Marker操作 */
	public void onOverlayClick(Marker marker) {
		// Tapping the marker that is already selected does nothing.
		if (marker.equals(selectedMarker)) {
			return;
		}

		// Gives the old selection back its saved icon, or the normal icon when none was saved.
		if (selectedMarker != null) {
			if (previousIcon != null) {
				selectedMarker.setIcon(previousIcon);
			} else {
				if (normalIcon == null) {
					normalIcon = BitmapDescriptorFactory
							.fromResource(R.drawable.map_camera_normal);
				}
				selectedMarker.setIcon(normalIcon);
			}
		}

		previousIcon = marker.getIcon();

		CameraVideo cameraVideo = markerManager.getMarkerInfo(marker);
		LatLng latLng = marker.getPosition();

		// 移除后重新添加选中的marker
		markerManager.removeMarker(marker);
		marker.remove();

		MarkerOptions options = new MarkerOptions().position(latLng)
				.icon(previousIcon);

		Marker m = (Marker) baiduMap.addOverlay(options);
		markerManager.addMarker(m, cameraVideo);
		selectedMarker = m;

		showRealPlay();
	}

	@Override
	protected void onPause() {
		super.onPause();

		mapView.onPause();

		// Stops the tracker and hides the location layer only when unregistering reports success;
		// onResume mirrors this.
		if (LocationTracker.getIns().unregister(this)) {
			LocationTracker.getIns().stop();
			baiduMap.setMyLocationEnabled(false);
		}
	}

	@Override
	protected void onResume() {
		super.onResume();

		mapView.onResume();

		if (LocationTracker.getIns().register(this)) {
			LocationTracker.getIns().start();
			baiduMap.setMyLocationEnabled(true);
		}
	}

	@Override
	public void onSearchPostExecute(List<CameraVideo> cameraVideos) {

		// Ignores results that arrive while the activity is finishing.
		if (isFinishing()) {
			return;
		}
		
		hideWaitingDialog();
		// Replaces the camera list, redraws every marker, then fits the map to them.
		cameras = cameraVideos;
		refreshMarkers();
		zoomToSpan();
	}

	@Override
	public void onSearchPreExecute() {

		setWaitingTip("正在获取数据");
		showWaitingDialog();
	}

	@Override
	public void onTileLoadCompleted(TileKey key, List<CameraVideo> cameraVideos) {
		// A null tile result is ignored.
		if (cameraVideos != null) {
			if (overlays == null) {
				overlays = new ArrayList<Overlay>();
			}

			// Tile cameras are added to the existing markers without clearing them, and
			// addCameraMarker skips any already drawn.
			for (CameraVideo camera : cameraVideos) {
				camerasById.put(camera.getCameraId(), camera);
				try {
					String latitudeStr = camera.getLatitude();
					String longitudeStr = camera.getLongitude();
					
					if (!TextUtils.isEmpty(longitudeStr) && !TextUtils.isEmpty(latitudeStr)) {
						double longitude = Double.parseDouble(longitudeStr);
						double latitude = Double.parseDouble(latitudeStr);
						LatLng latLng = new LatLng(latitude, longitude);
						addCameraMarker(camera, latLng);
					}
				} catch (NumberFormatException e) {
					e.printStackTrace();
				}
			}
		}
	}

	@Override
	public void onTrafficFlowFailed(int postResult) {
		// 不做处理
	}

	@Override
	public void onTrafficFlowRequestStart() {
	}

	@Override
	public void onTrafficFlowSuccess(List<TrafficFlow> trafficFlowList, int count,
			String nextUrl) {
		// An empty or null list leaves existing flow data and icons unchanged.
		if (trafficFlowList != null && !trafficFlowList.isEmpty()) {
			if (trafficFlows == null) {
				trafficFlows = new SparseArray<TrafficFlow>();
			}

			// Entries are merged by camera id, so a later entry for the same camera replaces an
			// earlier one.
			for (TrafficFlow current : trafficFlowList) {
				trafficFlows.put(current.cameraId, current);
			}

			if (!TextUtils.isEmpty(IspHttpClient.instance().getTrafficFlowUrl())) {
				refreshMarkerIcons();
			}
		}
	}

	/**
	 * 移动地图到摄像头外切矩形
	 */
    public void zoomToSpan() {
        // With no map or no recorded markers there is nothing to fit.
        if (baiduMap == null || overlays == null || overlays.size() <= 0) {
            return;
        }

        LatLngBounds.Builder builder = new LatLngBounds.Builder();

        for (Overlay overlay : overlays) {
            if (overlay instanceof Marker) {
                Marker marker = (Marker)overlay;
                builder.include(marker.getPosition());
            }
        }

        // Builds bounds from every recorded marker position and animates the map to show all of
        // them.
        MapStatusUpdate update = MapStatusUpdateFactory.newLatLngBounds(builder.build());
        baiduMap.animateMapStatus(update);
    }
}
