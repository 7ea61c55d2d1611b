/*
 * Drives the map screen: it chooses a city from the location fix or the city chooser, applies that
 * city's cached or fetched configuration, loads camera tiles for the visible area, draws one
 * marker per camera and colours markers by traffic-flow state. onNewLocation and onChooseCity lead
 * to locateCity or selectCity, which set needsCityLoad; loadCity then resets the map and fetches
 * weather. updateTileBounds stores the corner tiles and posts a debounced handler message,
 * requestTiles queues uncached tiles, and onTileLoadCompleted adds markers. Edit mode, kept as
 * editButton's selected state, lets markers be ticked into a custom route; outside it, a tap opens
 * a live preview.
 */
package com.dalsabex.ivms.isp.map;

import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.graphics.Point;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.util.ArrayMap;
import android.text.TextUtils;
import android.util.Log;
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
import com.baidu.mapapi.map.TextureMapView;
import com.baidu.mapapi.model.LatLng;
import com.baidu.mapapi.model.LatLngBounds;
import com.dalsabex.ivms.isp.ISPMobileApp;
import com.dalsabex.ivms.isp.appkey.AppKeyManager;
import com.dalsabex.ivms.isp.base.BaseActivity;
import com.dalsabex.ivms.isp.config.SysUploadCfgDto;
import com.dalsabex.ivms.isp.config.TrafficFlowDto;
import com.dalsabex.ivms.isp.customroute.RouteSelectDialog;
import com.dalsabex.ivms.isp.data.CityGeo;
import com.dalsabex.ivms.isp.data.CustomRoute;
import com.dalsabex.ivms.isp.database.dao.CameraVideoDao;
import com.dalsabex.ivms.isp.database.dao.RouteDao;
import com.dalsabex.ivms.isp.home.CityListActivity;
import com.dalsabex.ivms.isp.home.CityManager;
import com.dalsabex.ivms.isp.home.MainActivity;
import com.dalsabex.ivms.isp.http.IspHttpClient;
import com.dalsabex.ivms.isp.http.bean.CameraVideo;
import com.dalsabex.ivms.isp.http.bean.CityConfig;
import com.dalsabex.ivms.isp.http.bean.CityItem;
import com.dalsabex.ivms.isp.http.bean.TrafficFlow;
import com.dalsabex.ivms.isp.http.bean.WeatherResult;
import com.dalsabex.ivms.isp.http.bean.WeatherResult.WeatherData;
import com.dalsabex.ivms.isp.http.callback.TrafficFlowListener;
import com.dalsabex.ivms.isp.http.request.TrafficFlowRequest;
import com.dalsabex.ivms.isp.login.WebLoginActivity;
import com.dalsabex.ivms.isp.search.SearchActivity;
import com.dalsabex.ivms.isp.task.CityListTask;
import com.dalsabex.ivms.isp.task.SysConfigTask;
import com.dalsabex.ivms.isp.task.TaskCallback;
import com.dalsabex.ivms.isp.task.WeatherTask;
import com.dalsabex.ivms.isp.util.CacheMap;
import com.dalsabex.ivms.isp.util.CoordinateUtil;
import com.dalsabex.ivms.isp.util2.ToastUtil;
import com.dalsabex.ivms.isp.video.realplay.RealPlayView;
import com.dalsabex.ivms.isp.widget.CreateRouteDialog;
import com.dalsabex.ivms.isp.widget.LampView;
import com.hikvision.ivms.isp.R;

import java.util.AbstractMap;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;

/**
 * Receives clicks from its own views and callbacks from the city-list, system-config and weather
 * tasks, city-choice events, traffic-flow requests, the location tracker and the tile loader; all
 * of them land on this one object and share the fields below.
 */
public class MapFragment extends Fragment implements
		android.view.View.OnClickListener, CityListTask.CityListCallback,
		SysConfigTask.SysConfigCallback, TaskCallback, CityManager.CityChooseListener,
		TrafficFlowListener, LocationTracker.OnNewLocationListener, TileLoader.TileLoadListener {

	private final static String TAG = MapFragment.class.getSimpleName();
	/**
	 * 未选中摄像头
	 */
	private BitmapDescriptor uncheckedCameraIcon;
	/**
	 * 选中摄像头
	 */
	private BitmapDescriptor checkedCameraIcon;
	/**
	 * 绿色摄像头
	 */
	private BitmapDescriptor greenCameraIcon;
	/**
	 * 黄色摄像头
	 */
	private BitmapDescriptor yellowCameraIcon;
	/**
	 * 红色摄像头
	 */
	private BitmapDescriptor redCameraIcon;
	/**
	 * 当前选择的城市
	 */
	private CityItem currentCity;

	/**
	 * 城市列表加载任务
	 */
	private CityListTask cityListTask;

	/**
	 * 切片加载线程
	 */
	private TileLoader tileLoader;

	/**
	 * Corner tiles of the current viewport at level 12, recomputed on each updateTileBounds call;
	 * requestTiles treats the north-east tile as max X and min Y, and the south-west tile as min X
	 * and max Y.
	 */
	TileKey northEastTile;
	TileKey southWestTile;
	/**
	 * A MapHandler on the main looper. Codes 0, 2 and 3 are removed before being re-sent, so at
	 * most one of each is pending; code 1 is sent by loadCity without that removal.
	 */
	Handler handler;

	/**
	 * Icon the selected marker had before onOverlayClick selected it, put back when another marker
	 * is chosen.
	 */
	BitmapDescriptor previousMarkerIcon;

	/**
	 * Routes last loaded by showRouteList; isRouteNameTaken iterates this list, so it stays null
	 * until the route dialog has been shown once.
	 */
	List<CustomRoute> routeList;
	/**
	 * 根据定位获取的城市名称
	 */
	String locatedCity;

	/** 视图根节点 */
	private View rootView;

	/** 显示城市名称 */
	private TextView cityTitleView;

	/** 搜索按钮 */
	private ImageButton searchButton;
	/**
	 * Weather banner; hideRealPlay shows it again only when its text is non-empty.
	 */
	LampView weatherView;

	/**
	 * Created lazily once and reused, so repeated failures never stack a second copy;
	 * isDialogShowing checks both dialogs.
	 */
	com.orhanobut.dialogplus.DialogPlus cityConfigDialog;
	com.orhanobut.dialogplus.DialogPlus cityListDialog;

	/**
	 * Zoom bounds read back from the map after initViews sets 7 to 20; zoomIn and zoomOut stop at
	 * them.
	 */
	float maxZoom;
	float minZoom;
	ImageButton zoomInButton;
	ImageButton zoomOutButton;
	/**
	 * 回到定位位置
	 */
	ImageButton locationButton;

	/**
	 * 底部编辑栏
	 */
	private View bottomLayout;
	/**
	 * 加入自定义路线按钮
	 */
	private Button addToButton;
	/**
	 * Live preview panel; it slides in over the map in portrait and fills the screen in landscape.
	 */
	private RealPlayView realPlayView;

	InfoWindow infoWindow;
	TextureMapView mapView;
	BitmapDescriptor locationIcon;
	BDLocation currentLocation;
	BaiduMap baiduMap;
	/**
	 * Marker whose camera is being previewed; outside edit mode refreshMarkerIcons skips it, so
	 * its icon is left as it is.
	 */
	Marker selectedMarker;
	/**
	 * 地图上显示的摄像头标注的管理
	 */
	MarkerManager markerManager;
	/**
	 * Default camera icon, also used when a camera has no traffic-flow entry or an unknown state;
	 * created on first need and recycled in onDestroy.
	 */
	BitmapDescriptor normalCameraIcon;

	int tileLevel;
	/**
	 * Quad keys of tiles whose load has completed; requestTiles skips any key found here, and
	 * loadCity and onDestroy clear it.
	 */
	private CacheMap<String, TileKey> tileCache = new CacheMap<String, TileKey>();

	/**
	 * Cameras from loaded tiles keyed by camera id, so a camera repeated across tiles is stored
	 * once.
	 */
	SparseArray<CameraVideo> cameraVideos = new SparseArray<CameraVideo>();

	/**
	 * 编辑状态下选择的摄像头
	 */
	private ArrayMap<Marker, CameraVideo> selectedCameras = new ArrayMap<Marker, CameraVideo>();

	/**
	 * 车流量数据
	 */
	private SparseArray<TrafficFlow> trafficFlows = new SparseArray<TrafficFlow>();

	/**
	 * 地图trafficflow巡检标志
	 */
	private boolean trafficFlowEnabled = false;
	/**
	 * Delay in ms before the next traffic-flow refresh message: 2 * 60 * 1000 = 120000 until a
	 * city config replaces it with its period.
	 */
	private long trafficFlowInterval = 2 * 60 * 1000L;

	/**
	 * 是否需要加载当前城市
	 */
	private boolean needsCityLoad = false;
	/**
	 * Makes only the first fix after creation recentre the map; onDestroy sets it back to true.
	 */
	private boolean firstLocation = true;
	/**
	 * 当前选中的城市名称
	 */
	private String cityName = null;

	/**
	 * 缓存的天气数据
	 */
	private ArrayMap<String, WeatherData> weatherCache = new ArrayMap<String, WeatherData>();

	/**
	 * 展示实时预览，进入预览状态
	 */
	private void showRealPlay() {
		// The edit button and weather banner are hidden while previewing; hideRealPlay brings them
		// back.
		editButton.setVisibility(View.GONE);
		weatherView.setVisibility(View.GONE);
		// The portrait height is set each time, since showLandscapeLayout may have left the panel
		// at MATCH_PARENT.
		ViewGroup.LayoutParams layoutParams = realPlayView.getLayoutParams();
		layoutParams.height = getResources().getDimensionPixelSize(
				R.dimen.realplay_view_height);
		realPlayView.setLayoutParams(layoutParams);
		realPlayView.requestLayout();
		// The slide-in plays only when the panel is hidden, so moving from one marker to another
		// keeps the panel in place without replaying it.
		if (realPlayView.getVisibility() == View.GONE) {
			Animation animation = AnimationUtils.loadAnimation(getActivity(),
					R.anim.push_top_in);
			realPlayView.setAnimation(animation);
			realPlayView.setVisibility(View.VISIBLE);
		}
		realPlayView.postDelayed(new FragmentMarkerInfoTask(this), 300);
		// The camera is looked up from selectedMarker, so onOverlayClick must set selectedMarker
		// before calling this.
		CameraVideo info = markerManager.getMarkerInfo(selectedMarker);
		realPlayView.setSingleVideo(info);
	}

	/**
	 * 退出预览状态
	 */
	final void hideRealPlay() {
		// Playback stops before the panel is hidden, and the deselect task is posted after these
		// view changes.
		realPlayView.stopPlay();
		editButton.setVisibility(View.VISIBLE);
		// The banner returns only if updateWeather left text in it, so a city without weather
		// keeps it hidden.
		if (weatherView.getText().length() > 0) {
			weatherView.setVisibility(View.VISIBLE);
		}
		if (realPlayView.getVisibility() == View.VISIBLE) {
			Animation animation = AnimationUtils.loadAnimation(getActivity(),
					R.anim.push_top_out);
			realPlayView.setAnimation(animation);
			realPlayView.setVisibility(View.GONE);
		}
		realPlayView.post(new FragmentMarkerDeselectTask(this));
	}

	/**
	 * Its selected state is the edit-mode flag read by refreshMarkerIcons, toggleMarkerSelection,
	 * addCameraMarker, onClick and onBackPressed.
	 */
	private ImageButton editButton;

	/**
	 * 刷新标注显示。
	 */
	private void refreshMarkerIcons() {
		// Repaints every marker: in edit mode all become unchecked, otherwise each takes the
		// colour of its camera's traffic-flow state. With no markers it returns at once.
		ConcurrentHashMap<Marker, CameraVideo> markerHashMap = markerManager
				.getMarkers();
		if (markerHashMap == null || markerHashMap.isEmpty()) {
			return;
		}
		Set<Marker> markerSet = ((AbstractMap<Marker, CameraVideo>) markerHashMap).keySet();
		// Edit mode paints every marker unchecked, selectedMarker included.
		if (editButton.isSelected()) {
			// 编辑状态
			if (uncheckedCameraIcon == null) {
				uncheckedCameraIcon = BitmapDescriptorFactory
						.fromResource(R.drawable.map_camera_unchecked);
			}

			for (Marker marker : markerSet) {
				marker.setIcon(uncheckedCameraIcon);
			}
		} else {
			// Icons are created on first use and then shared by all markers.
			if (normalCameraIcon == null) {
				normalCameraIcon = BitmapDescriptorFactory
						.fromResource(R.drawable.map_camera_normal);
			}

			if (greenCameraIcon == null) {
				greenCameraIcon = BitmapDescriptorFactory
						.fromResource(R.drawable.map_camera_green);
			}

			if (yellowCameraIcon == null) {
				yellowCameraIcon = BitmapDescriptorFactory
						.fromResource(R.drawable.map_camera_yellow);
			}

			if (redCameraIcon == null) {
				redCameraIcon = BitmapDescriptorFactory
						.fromResource(R.drawable.map_camera_red);
			}

			for (Marker marker : markerSet) {
				// 如果是当前选中Marker，忽略后续处理。
				if (marker.equals(selectedMarker)) {
					continue;
				}
				CameraVideo camera = markerManager.getMarkerInfo(marker);
				// A camera with no entry in trafficFlows gets the normal icon.
				TrafficFlow trafficFlow = trafficFlows.get(camera.getCameraId());
				if (trafficFlow == null) {
					// Reference comparison skips setIcon when the marker already shows that shared
					// descriptor.
					if (marker.getIcon() != normalCameraIcon) {
						marker.setIcon(normalCameraIcon);
					}
					continue;
				}
				// State 0 maps to green, 1 to yellow and 2 to red; any other value falls back to
				// normal, e.g. state 3 shows the normal icon.
				switch (trafficFlow.state) {
				case 0:
					if (marker.getIcon() != greenCameraIcon) {
						marker.setIcon(greenCameraIcon);
					}
					break;
				case 1:
					if (marker.getIcon() != yellowCameraIcon) {
						marker.setIcon(yellowCameraIcon);
					}
					break;
				case 2:
					if (marker.getIcon() != redCameraIcon) {
						marker.setIcon(redCameraIcon);
					}
					break;
				default:
					if (marker.getIcon() != normalCameraIcon) {
						marker.setIcon(normalCameraIcon);
					}
					break;
				}
			}
		}
	}

	/**
	 * Starts a CityListTask only when none is pending; onReceiveCityList clears the field so a
	 * later call can start another.
	 */
	private void requestCityList() {
		if (cityListTask == null) {
			cityListTask = new CityListTask(this);
			cityListTask.execute();
		}
	}

	/**
	 * Cancels the task, allowing interruption, and drops the reference; onDestroy calls this.
	 */
	private void cancelCityList() {
		if (cityListTask != null) {
			cityListTask.cancel(true);
			cityListTask = null;
		}
	}

	/**
	 * 设置当前城市配置信息
	 */
	private void applyCityConfig() {
		// 设置当前城市的配置信息
		String cityId = currentCity.getId();
		// Both the city config and the system config must be cached in CityManager; if either is
		// missing, tile loading pauses and SysConfigTask fetches the config, finishing in
		// onGetCitySysConfigPostExecute.
		CityConfig cityConfig = CityManager.getInstance().getCurrentCityConfig(
				cityId);
		SysUploadCfgDto sysCfg = CityManager.getInstance().getCitySysConfigByKey(cityId);
		if (cityConfig == null || sysCfg == null) {
			if (tileLoader != null) {
				tileLoader.onPause();
			}
			// 未缓存，重新请求
			new SysConfigTask(this).execute(currentCity.getId());
		} else {
			// AppKeyManager gets null when the config has no extended info.
			AppKeyManager
					.init(cityConfig.getExtInfoObj() == null ? null
							: cityConfig.getExtInfoObj().getAppServKey());

			// 车流量信息
			TrafficFlowDto trafficFlowDto = sysCfg.getTrafficFlowDto();
			// With traffic flow on, refreshes use the configured period and a dedicated URL,
			// falling back to the city's message URL when that is empty; with it off, the traffic
			// URL is cleared.
			if (trafficFlowDto != null && trafficFlowDto.getIsHasFlow()) {
				trafficFlowEnabled = true;
				trafficFlowInterval = trafficFlowDto.period;
				if (TextUtils.isEmpty(trafficFlowDto.getHttpUrl())) {
					// 车流量url为空，使用报文url
					IspHttpClient.instance()
							.setTrafficFlowUrl(cityConfig.getUrl());
				} else {
					IspHttpClient.instance().setTrafficFlowUrl(
							trafficFlowDto.getHttpUrl());
				}
			} else {
				trafficFlowEnabled = false;
				IspHttpClient.instance().setTrafficFlowUrl(null);
			}
			// 设置报文url
			IspHttpClient.instance().setHttpUrl(cityConfig.getUrl());

			ISPMobileApp.getIns()
					.setOneStarVal(sysCfg.getOneStarVal());

			// Tile loading resumes only after the URLs above have been set.
			if (tileLoader == null) {
				tileLoader = new TileLoader(this);
			}
			tileLoader.onResume();
		}
	}

	/**
	 * 上报手机信息和用户信息。
	 */
	private void uploadDeviceInfo() {
		// Called after a fresh system config arrives.
		IspHttpClient.instance().uploadMobileInfo();
		IspHttpClient.instance().uploadUserInfo();
	}

	private void showWaiting() {
		// Only a BaseActivity host has a waiting dialog; on other hosts this does nothing. The
		// dialog cannot be cancelled and stays until hideWaiting.
		FragmentActivity activity = getActivity();
		if (activity instanceof BaseActivity) {
			BaseActivity baseActivity = (BaseActivity) activity;
			baseActivity.setWaitingDialogCancelable(false);
			baseActivity.setWaitingTip(R.string.city_locationing);
			baseActivity.showWaitingDialog();
		}
	}

	private void hideWaiting() {
		FragmentActivity activity = getActivity();
		if (activity instanceof BaseActivity) {
			BaseActivity baseActivity = (BaseActivity) activity;
			baseActivity.hideWaitingDialog();
		}
	}

	/**
	 * Acts only while needsCityLoad is set and then clears it, so repeated onResume calls do not
	 * reset the map twice for the same city.
	 */
	private void loadCity() {
		if (needsCityLoad) {
			// 重置地图
			tileCache.clear();
			cameraVideos.clear();
			markerManager.removeAllMarkers();

			// cityName must be non-null here; selectCity and locateCity set it together with
			// needsCityLoad. When the chosen city is the located one and a fix exists, message 1
			// is posted after 100 ms.
			if (cityName.equals(locatedCity) && currentLocation != null) {
				// 当前城市就是定位城市。
				LatLng center = new LatLng(currentLocation.getLatitude(),
						currentLocation.getLongitude());
				handler.sendEmptyMessageDelayed(1, 100);
			} else {
				CityGeo cityGeo = ISPMobileApp.getIns().getCityCenter(cityName);
				if (cityGeo != null) {
					// 不是定位城市。
					try {
						double latitude = Double.valueOf(cityGeo.latitude);
						double longitude = Double.valueOf(cityGeo.longitude);
						LatLng center = new LatLng(latitude, longitude);
					} catch (NumberFormatException e) {
						e.printStackTrace();
					}
				}
			}
			needsCityLoad = false;

			// 请求天气
			if (weatherCache.containsKey(currentCity.getId())) {
				handler.removeMessages(3);
				handler.sendEmptyMessage(3);
			} else {
				new WeatherTask(this).execute(currentCity.getCityName());
			}
		}
	}

	private void initViews() {
		initTitleBar();
		weatherView = (LampView) rootView.findViewById(R.id.tv_weather);
		weatherView.setOnClickListener(new ToggleClickListener(this));
		mapView = (TextureMapView) rootView.findViewById(R.id.map_view);
		baiduMap = mapView.getMap();
		// Limits zoom to 7..20 and reads the effective limits back for zoomIn and zoomOut.
		baiduMap.setMaxAndMinZoomLevel(20f, 7f);
		maxZoom = baiduMap.getMaxZoomLevel();
		minZoom = baiduMap.getMinZoomLevel();
		baiduMap.setOnMapStatusChangeListener(new ZoomStatusListener(this));
		baiduMap.setOnMapLoadedCallback(new ScaleControlLoadedListener(this));
		baiduMap.getUiSettings().setRotateGesturesEnabled(false);
		editButton = (ImageButton) rootView.findViewById(R.id.btn_map_edit);
		editButton.setVisibility(View.VISIBLE);
		zoomInButton = (ImageButton) rootView.findViewById(R.id.btn_zoom_in);
		zoomOutButton = (ImageButton) rootView.findViewById(R.id.btn_zoom_out);
		locationButton = (ImageButton) rootView.findViewById(R.id.btn_location);
		bottomLayout = rootView.findViewById(R.id.bottom_layout);
		Button cancelButton = (Button) rootView.findViewById(R.id.cancle);
		addToButton = (Button) rootView.findViewById(R.id.addto);
		realPlayView = (RealPlayView) rootView
				.findViewById(R.id.realplay_surfaceview);
		realPlayView.setPlayBtnPosition(true);
		realPlayView.setOnBtnClickCallbackListener(new RealPlayFragmentListener(
				this));
		editButton.setOnClickListener(this);
		zoomInButton.setOnClickListener(this);
		zoomOutButton.setOnClickListener(this);
		locationButton.setOnClickListener(this);
		cancelButton.setOnClickListener(this);
		addToButton.setOnClickListener(this);
		hideZoomControls();
		// createMarkerManager must run before refreshMarkers, which dereferences markerManager.
		setMarkerListener();
		createMarkerManager();
		refreshMarkers();
	}

	/**
	 * 将当前视野移动到指定位置
	 */
	void moveMapTo(double latitude, double longitude) {
		// Animates to the point while keeping the current zoom level.
		LatLng latLng = new LatLng(latitude, longitude);
		MapStatusUpdate mapStatusUpdate = MapStatusUpdateFactory
				.newLatLng(latLng);
		baiduMap.animateMapStatus(mapStatusUpdate);
	}

	/**
	 * Sends the ids of all ticked cameras to the server, stores the cameras under routeId locally,
	 * then leaves edit mode; exitEditMode clears selectedCameras, so it must run last. With
	 * nothing ticked, an empty list is sent and stored.
	 */
	void collectSelectedCameras(int routeId) {
		// 添加到指定的路线
		Iterator<Map.Entry<Marker, CameraVideo>> iterator = selectedCameras
				.entrySet().iterator();
		List<CameraVideo> list = new ArrayList<CameraVideo>();
		List<Integer> cameraIds = new ArrayList<Integer>(selectedCameras.size());
		while (iterator.hasNext()) {
			Map.Entry<Marker, CameraVideo> entry = iterator.next();
			CameraVideo cameraVideo = entry.getValue();
			list.add(cameraVideo);
			cameraIds.add(cameraVideo.getCameraId());
		}
		IspHttpClient.instance().collectCamera(cameraIds);
		// 自定义路线
		CameraVideoDao.add(routeId, list);
		exitEditMode();
	}

	/**
	 * 在地图上显示定位位置
	 */
	private void showMyLocation(BDLocation bdLocation) {

		// 获取经纬度
		float radius = bdLocation.getRadius();
		// Direction is fixed at 100 rather than read from the fix. onNewLocation calls this only
		// for the first fix, so later fixes do not update the indicator here.
		double direction = 100;
		// 设备方向与正北方向的顺时针夹角
		double latitude = bdLocation.getLatitude();
		double longitude = bdLocation.getLongitude();

		MyLocationData locData = new MyLocationData.Builder()
				.accuracy(radius).direction((float) direction)
				.latitude(latitude).longitude(longitude).build();
		baiduMap.setMyLocationData(locData);

		BitmapDescriptor bitmap = BitmapDescriptorFactory
				.fromResource(R.drawable.position_indicator);
		MyLocationConfiguration configuration = new MyLocationConfiguration(
				MyLocationConfiguration.LocationMode.NORMAL, true, bitmap);
		baiduMap.setMyLocationConfigeration(configuration);
	}

	/**
	 * Converts the visible corners from map coordinates to GPS with CoordinateUtil, then to
	 * level-12 pixel and tile coordinates. Message 0 is removed and re-sent with a 200 ms delay,
	 * so a burst of map moves leaves one pending message while the corners hold the latest bounds.
	 */
	void updateTileBounds(MapStatus mapStatus) {
		LatLngBounds bounds = mapStatus.bound;
		LatLng northeast = bounds.northeast;
		LatLng southwest = bounds.southwest;

		LatLng newNortheast = CoordinateUtil.baidu2Gps(northeast);
		LatLng newSouthwest = CoordinateUtil.baidu2Gps(southwest);

		// Level 12 is fixed regardless of the map zoom, so the tile grid stays the same as the
		// user zooms.
		Point northPoint = geo.tile.QuadKeyUtil.LatLongToPixelXY(
				newNortheast.latitude, newNortheast.longitude,
				12, null);
		Point southPoint = geo.tile.QuadKeyUtil.LatLongToPixelXY(
				newSouthwest.latitude, newSouthwest.longitude, 12,
				null);

		Point northTilePoint = geo.tile.QuadKeyUtil.PixelXYToTileXY(northPoint.x,
				northPoint.y, null);
		Point southTilePoint = geo.tile.QuadKeyUtil.PixelXYToTileXY(southPoint.x,
				southPoint.y, null);
		northEastTile = new TileKey(northTilePoint.x, northTilePoint.y, 12);
		southWestTile = new TileKey(southTilePoint.x, southTilePoint.y, 12);
		handler.removeMessages(0);
		handler.sendEmptyMessageDelayed(0, 200);
	}

	/**
	 * 选中或取消选中一个Marker
	 */
	void toggleMarkerSelection(Marker marker) {
		// In edit mode a tap flips the marker between checked and unchecked and tracks it in
		// selectedCameras; outside edit mode it opens the preview through onOverlayClick.
		if (editButton.isSelected()) {
			if (selectedCameras.containsKey(marker)) {
				// 已添加，取消选中
				if (uncheckedCameraIcon == null) {
					uncheckedCameraIcon = BitmapDescriptorFactory
							.fromResource(R.drawable.map_camera_unchecked);
				}
				marker.setIcon(uncheckedCameraIcon);
				selectedCameras.remove(marker);

				// The add button is disabled once the last tick is removed and enabled on the
				// first one; ticking A and B, then unticking both, ends disabled.
				if (selectedCameras.isEmpty()) {
					setAddButtonEnabled(false);
				}
			} else {
				// 未添加，选中
				CameraVideo cameraVideo = markerManager.getMarkerInfo(marker);
				if (checkedCameraIcon == null) {
					checkedCameraIcon = BitmapDescriptorFactory
							.fromResource(R.drawable.map_camera_checked);
				}
				marker.setIcon(checkedCameraIcon);
				selectedCameras.put(marker, cameraVideo);

				if (!addToButton.isEnabled()) {
					setAddButtonEnabled(true);
				}
			}
		} else {
			onOverlayClick(marker);
		}
	}

	/**
	 * 移动到选中的城市位置
	 */
	private void moveToCity(CityGeo cityGeo) {
		// A null geo leaves everything untouched.
		if (cityGeo == null) {
			return;
		}
		// Resets per-city state (tile loader, traffic flows, preview, edit selection) before
		// moving, and tells MainActivity the city changed.
		IspHttpClient.instance().uploadUserInfo();
		if (tileLoader != null) {
			tileLoader.clear();
		}
		trafficFlows.clear();
		hideRealPlay();
		exitEditMode();
		if (getActivity() instanceof MainActivity) {
			((MainActivity) getActivity()).cityChanged();
		}
		// 移动到城市中心区域
		String latitude = cityGeo.latitude;
		String longitude = cityGeo.longitude;
		// Unparseable coordinates are logged and the map stays put; otherwise it animates to the
		// centre at zoom 14.
		try {
			double mapLat = Double.valueOf(latitude);
			double mapLon = Double.valueOf(longitude);
			MapStatusUpdate mapStatusUpdate = MapStatusUpdateFactory
					.newLatLngZoom(new LatLng(mapLat, mapLon), 14);
			baiduMap.animateMapStatus(mapStatusUpdate);
		} catch (NumberFormatException e) {
			e.printStackTrace();
		}
	}

	private void selectCity(CityItem cityItem) {
		// Null input is ignored.
		if (cityItem == null) {
			return;
		}
		// 保存当前选中的城市
		CityManager.getInstance().setCurrentCity(cityItem);
		cityName = cityItem.getCityName();
		// Compared before currentCity is overwritten; only a different id sets needsCityLoad and
		// moves the map, and loadCity acts on the flag later, for example from onResume.
		if (currentCity == null || !currentCity.getId().equals(cityItem.getId())) {
			// 与原有城市不同
			needsCityLoad = true;
			moveToCity(ISPMobileApp.getIns().getCityCenter(cityName));
		}
		currentCity = cityItem;
	}

	/**
	 * Walks every tile in the rectangle between the corners and queues those not in tileCache;
	 * tile Y grows southward, so the north-east tile gives the smallest Y. Example: NE (3400,1600)
	 * and SW (3398,1603) cover X 3398..3400 and Y 1600..1603, which is 12 tiles. Nothing is queued
	 * while tileLoader is null.
	 */
	void requestTiles(TileKey northEast, TileKey southWest) {
		if (northEast == null || southWest == null) {
			return;
		}
		int maxTileX = northEast.tileX;
		int maxTileY = southWest.tileY;
		int minTileX = southWest.tileX;
		int minTileY = northEast.tileY;
		for (int mapTileX = minTileX; mapTileX <= maxTileX; mapTileX++) {
			for (int mapTileY = minTileY; mapTileY <= maxTileY; mapTileY++) {
				TileKey tileKey = new TileKey(mapTileX, mapTileY);
				if (!tileCache.containsKey(tileKey.quadKey)) {
					// 不在缓存中，开始请求数据
					if (tileLoader != null) {
						tileLoader.queueTileRequest(tileKey);
					}
				}
			}
		}
	}

	/**
	 * Rejects a name already used in routeList; otherwise saves a new route stamped with the
	 * current time and adds the ticked cameras to it, using the id the route carries after
	 * RouteDao.add.
	 */
	void createRoute(String name) {
		// 过滤路线名称
		if (isRouteNameTaken(name)) {
			// 不允许重复创建路线
			ToastUtil.show(R.string.duplicate_route);
		} else {
			// 创建自定义路线
			CustomRoute customRoute = new CustomRoute();
			customRoute.setName(name);
			customRoute.setCreateTime(System.currentTimeMillis());
			RouteDao.add(customRoute);

			collectSelectedCameras(customRoute.getId());
		}
	}

	/**
	 * Null or empty input sends nothing. The collection is copied into a list so it can be
	 * indexed, and all camera ids go out in one TrafficFlowRequest that has this fragment as its
	 * listener.
	 */
	void requestTrafficFlow(Collection<CameraVideo> cameraVideos) {
		if (cameraVideos == null || cameraVideos.isEmpty()) {
			return;
		}
		List<Integer> cameraIds = new ArrayList<Integer>();
		List<CameraVideo> cachedVideos = new ArrayList<CameraVideo>();
		cachedVideos.addAll(cameraVideos);
		for (int i = 0, count = cameraVideos.size(); i < count; i++) {
			CameraVideo cameraVideo = cachedVideos.get(i);
			cameraIds.add(cameraVideo.getCameraId());
		}
		if (!cameraIds.isEmpty()) {
			TrafficFlowRequest request = new TrafficFlowRequest(this);
			request.cameraIds = cameraIds;
			IspHttpClient.instance().requestTrafficFlow(request);
		}
	}

	private void setAddButtonEnabled(boolean enabled) {
		addToButton.setEnabled(enabled);
		if (enabled) {
			addToButton.setTextColor(getResources().getColor(R.color.white));
		} else {
			addToButton.setTextColor(getResources().getColor(
					R.color.text_normal));
		}
	}

	/**
	 * 初始化标题栏
	 */
	private void initTitleBar() {
		// The city title and search buttons belong to the host activity's layout, so they are
		// found on the activity, not rootView; their clicks go to onClick.
		FragmentActivity activity = getActivity();
		cityTitleView = (TextView) activity
				.findViewById(R.id.top_title_btn_city);
		searchButton = (ImageButton) activity
				.findViewById(R.id.top_title_btn_search);
		cityTitleView.setVisibility(View.VISIBLE);
		searchButton.setVisibility(View.VISIBLE);
		cityTitleView.setOnClickListener(this);
		searchButton.setOnClickListener(this);
	}

	/**
	 * Exact, case-sensitive match; routeList must already have been loaded by showRouteList.
	 */
	private boolean isRouteNameTaken(String name) {
		for (CustomRoute customRoute : routeList) {
			if (customRoute.getName().equals(name)) {
				return true;
			}
		}
		return false;
	}

	/**
	 * 隐藏控件
	 */
	private void hideZoomControls() {
		// Hides the first ZoomControls child of the map view, then removes the child at index 1;
		// the view must have at least two children at that point.
		int count = mapView.getChildCount();
		for (int i = 0; i < count; i++) {
			View child = mapView.getChildAt(i);
			if (child instanceof ZoomControls) {
				child.setVisibility(View.GONE);
				break;
			}
		}
		// 移除地图中索引为1的子视图
		mapView.removeViewAt(1);
	}

	/**
	 * 根据城市名称进行定位
	 */
	private void locateCity(String name) {
		// 根据定位信息自动定位城市
		List<CityItem> cityList = CityManager.getInstance().getCityList();
		// Without a city list it requests one, and onReceiveCityList calls back here once both the
		// list and a located city are available.
		if (cityList != null) {
			// 有可用的城市列表项
			int size = cityList.size();
			// Matches when either name contains the other; a located "Hangzhou City" matches a
			// list entry "Hangzhou". The first match becomes the current city and its config is
			// applied at once. A null name on either side throws, and that entry is skipped.
			for (int i = 0; i < size; i++) {
				CityItem cityItem = cityList.get(i);
				try {
					if (cityItem.getCityName().contains(name)
							|| name.contains(cityItem.getCityName())) {
						// 定位到的城市存在
						cityName = name;
						needsCityLoad = true;
						currentCity = cityItem;
						cityTitleView.setText(cityItem.getCityName());
						CityManager.getInstance().setCurrentCity(cityItem);
						applyCityConfig();
						break;
					}
				} catch (NullPointerException e) {
					e.printStackTrace();
				}
			}
			// No match opens the city chooser; a match forces a load.
			if (currentCity == null) {
				// 定位的城市不在城市列表中
				openCityList();
			} else {
				// 加载当前城市
				needsCityLoad = true;
				loadCity();
			}
		} else {
			requestCityList();
		}
	}

	private void refreshMarkers() {
		markerManager.removeAllMarkers();
		markerManager.clearMap();
	}

	/**
	 * 创建Marker管理器，管理Marker数据
	 */
	private void createMarkerManager() {
		markerManager = new MarkerManager(baiduMap);
	}

	/**
	 * Afterwards markerManager is null, which addCameraMarker checks before adding.
	 */
	private void releaseMarkerManager() {
		if (markerManager != null) {
			markerManager.clear();
			markerManager = null;
		}
	}

	/**
	 * 显示标注时的点击事件响应
	 */
	private void setMarkerListener() {
		baiduMap.setOnMarkerClickListener(new FragmentMarkerClickListener(this));
	}

	/**
	 * 更新当前天气数据到天气显示栏
	 */
	final void updateWeather() {
		// Shows the cached weather for the current city as one comma-separated line: city,
		// weather, temperature, low, high, then WD and WS, e.g.
		// "Hangzhou,Sunny,20°C,最低15°C,最高25°C,...". The banner fades in or out only when its
		// visibility actually changes; with no cached data the text is cleared.
		WeatherData data = weatherCache.get(currentCity.getId());
		if (data != null) {
			StringBuilder builder = new StringBuilder();
			builder.append(data.getCity()).append(",");
			builder.append(data.getWeather()).append(",");
			builder.append(data.getTemp()).append("°C").append(",");
			builder.append("最低").append(data.getL_tmp()).append("°C").append(",");
			builder.append("最高").append(data.getH_tmp()).append("°C").append(",");
			builder.append(data.getWD()).append(",");
			builder.append(data.getWS());
			weatherView.setText(builder.toString());
			builder.setLength(0);
			if (weatherView.getVisibility() == View.GONE) {
				Animation animation = AnimationUtils.loadAnimation(
						getActivity(), R.anim.fade_in_center);
				weatherView.setAnimation(animation);
				weatherView.setVisibility(View.VISIBLE);
			}
			weatherView.setSelected(true);
		} else {
			weatherView.setText(null);
			if (weatherView.getVisibility() == View.VISIBLE) {
				Animation animation = AnimationUtils.loadAnimation(
						getActivity(), R.anim.fade_out_center);
				weatherView.setAnimation(animation);
				weatherView.setVisibility(View.GONE);
			}
			weatherView.setSelected(false);
		}

	}

	/**
	 * 当前方向是否是横屏
	 */
	final boolean isLandscape() {
		return getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE;
	}

	/**
	 * 显示竖屏布局
	 */
	private void showPortraitLayout() {
		// Undoes showLandscapeLayout: the preview returns to its fixed height, and the map, zoom
		// and location buttons and main tab reappear.
		ViewGroup.LayoutParams layoutParams = realPlayView.getLayoutParams();
		layoutParams.height = getResources().getDimensionPixelSize(
				R.dimen.realplay_view_height);
		layoutParams.width = ViewGroup.LayoutParams.MATCH_PARENT;
		realPlayView.setLayoutParams(layoutParams);
		realPlayView.showPortraitView();

		mapView.setVisibility(View.VISIBLE);
		zoomInButton.setVisibility(View.VISIBLE);
		zoomOutButton.setVisibility(View.VISIBLE);
		locationButton.setVisibility(View.VISIBLE);
		ISPMobileApp.getIns().showMainTab();
	}

	/**
	 * 显示横屏布局
	 */
	private void showLandscapeLayout() {
		// The preview fills the screen while the map and its buttons are hidden.
		ViewGroup.LayoutParams layoutParams = realPlayView.getLayoutParams();
		layoutParams.height = ViewGroup.LayoutParams.MATCH_PARENT;
		layoutParams.width = ViewGroup.LayoutParams.MATCH_PARENT;
		realPlayView.setLayoutParams(layoutParams);
		realPlayView.showLandscapeView();

		mapView.setVisibility(View.GONE);
		zoomInButton.setVisibility(View.GONE);
		zoomOutButton.setVisibility(View.GONE);
		locationButton.setVisibility(View.GONE);
		ISPMobileApp.getIns().hideMainTab();

	}

	/**
	 * 当前Fragment是否已经被移除
	 */
	private boolean isInvalid() {
		// True once the fragment is detached or being removed; several async callbacks use it to
		// skip view work.
		return getActivity() == null || isRemoving();
	}

	/**
	 * 跳转到登录界面
	 */
	final void goWebLogin() {
		// Clears the stored Wx access token before opening WebLoginActivity.
		ISPMobileApp.getIns().setWxAccessToken(null);
		Intent open = new Intent();
		open.setClass(getActivity(), WebLoginActivity.class);
		startActivity(open);
	}

	/**
	 * 显示登录提示
	 */
	private void showLoginTips() {
		// A new dialog is built on each call; its clicks go to OkCancelClickListener.
		View view = LayoutInflater.from(getActivity()).inflate(
				R.layout.alert_dialog_layout, null);
		com.orhanobut.dialogplus.ViewHolder contentView = new com.orhanobut.dialogplus.ViewHolder(view);
		com.orhanobut.dialogplus.DialogPlus dialog = com.orhanobut.dialogplus.DialogPlus.newDialog(getActivity())
				.setContentHolder(contentView)
				.setBackgroundColorResourceId(android.R.color.transparent)
				.setGravity(Gravity.CENTER)
				.setOnClickListener(new OkCancelClickListener(this)).create();

		TextView textView = (TextView) view.findViewById(R.id.dialot_title);
		textView.setText(R.string.login_tips_dialog);
		Button okButton = (Button) view.findViewById(R.id.okBtn);
		okButton.setText(R.string.login_tips_goto_login);
		dialog.show();
	}

	/**
	 * 展示没有城市配置信息的提示效果
	 */
	private void showNoCityConfigDialog() {
		// Hides the waiting dialog first. The dialog cannot be cancelled; its buttons read exit
		// and change city and go to ExitConfirmClickListener.
		hideWaiting();
		if (cityConfigDialog == null) {
			View view = LayoutInflater.from(getActivity()).inflate(
					R.layout.alert_dialog_layout, null);
			com.orhanobut.dialogplus.ViewHolder contentView = new com.orhanobut.dialogplus.ViewHolder(view);
			cityConfigDialog = com.orhanobut.dialogplus.DialogPlus.newDialog(getActivity())
					.setContentHolder(contentView)
					.setBackgroundColorResourceId(android.R.color.transparent)
					.setGravity(Gravity.CENTER)
					.setOnClickListener(new ExitConfirmClickListener(this))
					.setCancelable(false).create();
			TextView textView = (TextView) view.findViewById(R.id.dialot_title);
			textView.setText(R.string.no_city_config_tip);
			Button cancelButton = (Button) view.findViewById(R.id.cancelBtn);
			cancelButton.setText(R.string.personal_exit);
			Button changeButton = (Button) view.findViewById(R.id.okBtn);
			changeButton.setText(R.string.change_city);
		}
		if (!cityConfigDialog.isShowing()) {
			cityConfigDialog.show();
		}
	}

	/**
	 * 显示没有城市列表的提示
	 */
	private void showNoCityListDialog() {
		// Same pattern as the config dialog, but only the exit button stays visible and clicks go
		// to FinishClickListener.
		hideWaiting();
		if (cityListDialog == null) {
			View view = LayoutInflater.from(getActivity()).inflate(
					R.layout.alert_dialog_layout, null);
			com.orhanobut.dialogplus.ViewHolder contentView = new com.orhanobut.dialogplus.ViewHolder(view);
			cityListDialog = com.orhanobut.dialogplus.DialogPlus.newDialog(getActivity())
					.setContentHolder(contentView)
					.setBackgroundColorResourceId(android.R.color.transparent)
					.setGravity(Gravity.CENTER)
					.setOnClickListener(new FinishClickListener(this))
					.setCancelable(false).create();
			TextView textView = (TextView) view.findViewById(R.id.dialot_title);
			textView.setText(R.string.no_city_list_tip);
			Button cancelButton = (Button) view.findViewById(R.id.cancelBtn);
			cancelButton.setText(R.string.personal_exit);
			Button changeButton = (Button) view.findViewById(R.id.okBtn);
			changeButton.setVisibility(View.GONE);
		}
		if (!cityListDialog.isShowing()) {
			cityListDialog.show();
		}
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		// The handler is created before initViews. The waiting dialog shown here stays until the
		// system-config result or an error dialog hides it. The tile loader is created, but only
		// applyCityConfig or onGetCitySysConfigPostExecute resume it.
		rootView = inflater.inflate(R.layout.fragment_map, null);
		handler = new MapHandler(this, Looper.getMainLooper());
		initViews();
		CityManager.getInstance().registerCityChooseListener(this);
		showWaiting();
		// 创建加载切片的线程
		if (tileLoader == null) {
			tileLoader = new TileLoader(this);
		}
		return rootView;
	}

	@Override
	public void onDestroy() {
		// exitEditMode calls refreshMarkerIcons, which needs markerManager, so it runs before
		// releaseMarkerManager; the markers are released before mapView is destroyed.
		if (tileLoader != null) {
			tileLoader.interrupt();
			tileLoader = null;
		}
		tileCache.clear();
		// Pending messages 0 to 2 are dropped so none fires after the map is gone.
		handler.removeMessages(0);
		handler.removeMessages(1);
		handler.removeMessages(2);
		baiduMap.setMyLocationEnabled(false);
		exitEditMode();
		realPlayView.stopPlay();
		releaseMarkerManager();
		mapView.onDestroy();
		mapView = null;

		cancelCityList();
		// Reset so a recreated view recentres on its first fix.
		firstLocation = true;
		if (normalCameraIcon != null) {
			normalCameraIcon.recycle();
			normalCameraIcon = null;
		}

		if (locationIcon != null) {
			locationIcon.recycle();
			locationIcon = null;
		}
		super.onDestroy();
	}

	/**
	 * 对话框 是否显示
	 */
	private boolean isDialogShowing() {
		// onResume uses this to skip location tracking and city loading while a blocking config or
		// city-list dialog is up.
		return (cityConfigDialog != null && cityConfigDialog.isShowing())
				|| (cityListDialog != null && cityListDialog.isShowing());
	}

	/**
	 * 进入编辑模式
	 */
	private void enterEditMode() {
		// 隐藏主界面的底部导航栏
		ISPMobileApp.getIns().hideMainTab();
		// The edit flag is set before refreshMarkerIcons, which reads it to paint every marker
		// unchecked; the add button stays disabled until the first tick.
		editButton.setSelected(true);
		setAddButtonEnabled(false);
		refreshMarkerIcons();
		Animation animation = AnimationUtils.loadAnimation(getActivity(),
				R.anim.slide_in_from_bottom);
		bottomLayout.setAnimation(animation);
		bottomLayout.setVisibility(View.VISIBLE);
	}

	/**
	 * 退出编辑模式
	 */
	private void exitEditMode() {
		// 显示主界面的底部导航栏
		ISPMobileApp.getIns().showMainTab();
		// Clearing the flag first lets refreshMarkerIcons restore the traffic colours; the
		// selection is cleared last.
		editButton.setSelected(false);
		refreshMarkerIcons();
		Animation animation = AnimationUtils.loadAnimation(getActivity(),
				R.anim.slide_out_to_bottom);
		bottomLayout.setAnimation(animation);
		bottomLayout.setVisibility(View.GONE);
		selectedCameras.clear();
	}

	/**
	 * 显示当前保存的路线
	 */
	private void showRouteList() {
		// Routes are reloaded each time, so isRouteNameTaken later checks against current data.
		routeList = RouteDao.getRouteList();
		RouteSelectDialog selectDialog = new RouteSelectDialog(getActivity());
		selectDialog.setListener(new CameraRouteListener(this));
		selectDialog.setRouteList(routeList);
		selectDialog.show();
	}

	/**
	 * 显示新建自定义路线对话框
	 */
	final void showCreateRouteDialog() {
		CreateRouteDialog createRouteDialog = new CreateRouteDialog();
		createRouteDialog.setInputListener(new SearchInputListener(this));
		createRouteDialog.show(getFragmentManager(), "CreateRouteDialog");
	}

	/**
	 * 打开城市列表
	 */
	final void openCityList() {
		// Skipped once the fragment is detached, since the intent needs the activity.
		if (isInvalid()) {
			// Fragment无效
			return;
		}
		Intent intent = new Intent(getActivity(), CityListActivity.class);
		startActivity(intent);
	}

	/**
	 * 打开搜索
	 */
	private void openSearch() {
		// Any preview is stopped after search is launched.
		Intent intent = new Intent(getActivity(), SearchActivity.class);
		startActivity(intent);
		hideRealPlay();
	}

	/**
	 * Animates one level in only while below maxZoom; at 20 with a max of 20 nothing happens.
	 */
	private void zoomIn() {
		float zoom = baiduMap.getMapStatus().zoom;
		if (zoom < maxZoom) {
			MapStatusUpdate scaleControlMapStatusUpdate = MapStatusUpdateFactory
					.zoomIn();
			baiduMap.animateMapStatus(scaleControlMapStatusUpdate);
		}
	}

	/**
	 * The same check as zoomIn, against minZoom.
	 */
	private void zoomOut() {
		float zoom = baiduMap.getMapStatus().zoom;
		if (zoom > minZoom) {
			MapStatusUpdate scaleControlMapStatusUpdate = MapStatusUpdateFactory
					.zoomOut();
			baiduMap.animateMapStatus(scaleControlMapStatusUpdate);
		}
	}

	/**
	 * 移动回当前的定位位置
	 */
	private void moveToMyLocation() {
		// Before the first fix this does nothing.
		if (currentLocation != null) {
			// 移动回我的位置
			LatLng currentLatLng = new LatLng(
					currentLocation.getLatitude(),
					currentLocation.getLongitude());
			moveMapTo(currentLatLng.latitude, currentLatLng.longitude);
		}
	}

	/**
	 * 直接在地图上添加一个新的摄像头标注。
	 */
	protected void addCameraMarker(CameraVideo cameraVideo) {
		// 检查是否已在地图上添加了该Marker
		if (markerManager != null && !markerManager.isAdded(cameraVideo)) {
			// Skipped when markerManager is gone or the camera already has a marker. Cameras with
			// an empty latitude or longitude get no marker, and unparseable text is logged. The
			// icon follows edit mode so new markers match the ones refreshMarkerIcons painted.
			try {
				String latText = cameraVideo.getLatitude();
				String lngText = cameraVideo.getLongitude();
				if (!TextUtils.isEmpty(lngText) && !TextUtils.isEmpty(latText)) {
					double longitude = Double.parseDouble(lngText);
					double latitude = Double.parseDouble(latText);
					LatLng latlng = new LatLng(latitude, longitude);
					BitmapDescriptor icon;
					if (editButton.isSelected()) {
						// 编辑状态
						if (uncheckedCameraIcon == null) {
							uncheckedCameraIcon = BitmapDescriptorFactory
									.fromResource(R.drawable.map_camera_unchecked);
						}
						icon = uncheckedCameraIcon;
					} else {
						// 非编辑状态
						if (normalCameraIcon == null) {
							normalCameraIcon = BitmapDescriptorFactory
									.fromResource(R.drawable.map_camera_normal);
						}
						icon = normalCameraIcon;
					}
					MarkerOptions options = new MarkerOptions().position(
							latlng).icon(icon);
					Marker marker = (Marker) baiduMap.addOverlay(options);
					markerManager
							.addMarker(marker, cameraVideo);
				}
			} catch (NumberFormatException e) {
				e.printStackTrace();
			}
		}
	}

	/**
	 * 在横屏和竖屏模式之间切换
	 */
	public void changeOrientation() {
		// Requests the opposite of the current orientation; the layout swap happens in
		// onConfigurationChanged.
		if (isLandscape()) {
			getActivity().setRequestedOrientation(
					ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
		} else {
			getActivity().setRequestedOrientation(
					ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
		}
	}

	/**
	 * 处理返回键：横屏时切回竖屏，编辑状态时退出编辑
	 */
	public boolean onBackPressed() {
		// Returns false only in portrait outside edit mode, leaving back to the host. In edit mode
		// the edit button's click goes through onClick, which leaves edit mode when logged in.
		boolean handled = true;
		if (isLandscape()) {
			changeOrientation();
		} else if (editButton.isSelected()) {
			editButton.performClick();
		} else {
			handled = false;
		}
		return handled;
	}

	@Override
	public void onClick(View view) {
		switch (view.getId()) {
		case R.id.top_title_btn_city:
			// 选择城市
			openCityList();
			break;
		// The search title button falls through to the search-field case.
		case R.id.top_title_btn_search:
			// 搜索
		case R.id.search_edit_disable:
			// 打开搜索界面
			openSearch();
			break;
		case R.id.btn_map_edit:
			// Edit mode needs a login; otherwise a prompt offers to go to the login screen.
			if (ISPMobileApp.getIns().getIsLogin()) {
				if (editButton.isSelected()) {
					exitEditMode();
				} else {
					enterEditMode();
				}
			} else {
				showLoginTips();
			}
			break;
		case R.id.btn_location:
			// 定位回到现在位置
			moveToMyLocation();
			break;
		case R.id.btn_zoom_in:
			zoomIn();
			break;
		case R.id.btn_zoom_out:
			zoomOut();
			break;
		case R.id.cancle:
			// 退出编辑模式
			exitEditMode();
			break;
		case R.id.addto:
			// 添加到自定义路线
			showRouteList();
			break;
		}
	}

	@Override
	public void onConfigurationChanged(Configuration newConfig) {
		super.onConfigurationChanged(newConfig);
		// Landscape sets full-screen and clears force-not-full-screen, and portrait does the
		// reverse, so exactly one of the two flags is set.
		if (isLandscape()) {
			getActivity().getWindow().addFlags(
					WindowManager.LayoutParams.FLAG_FULLSCREEN);
			getActivity().getWindow().clearFlags(
					WindowManager.LayoutParams.FLAG_FORCE_NOT_FULLSCREEN);
			showLandscapeLayout();
		} else {
			getActivity().getWindow().addFlags(
					WindowManager.LayoutParams.FLAG_FORCE_NOT_FULLSCREEN);
			getActivity().getWindow().clearFlags(
					WindowManager.LayoutParams.FLAG_FULLSCREEN);
			showPortraitLayout();
		}
	}

	@Override
	public void onChooseCity(CityItem cityItem) {
		// Ignored once the fragment is invalid.
		if (!isInvalid()) {
			selectCity(cityItem);
		}
	}

	@Override
	public void onGetCitySysConfigPreExecute() {
		showWaiting();
	}

	@Override
	public void onGetCitySysConfigPostExecute(SysUploadCfgDto result) {
		// Arrives after applyCityConfig found no cached config. Unlike applyCityConfig, an empty
		// traffic URL falls back to the message URL IspHttpClient already holds, and device and
		// user info are uploaded. A null result leaves tile loading where applyCityConfig left it
		// and shows the no-config dialog.
		if (isInvalid()) {
			return;
		}
		hideWaiting();
		if (result != null) {
			ISPMobileApp.getIns().setOneStarVal(result.getOneStarVal());
			Log.e(TAG, "set http url 2");

			// 车流量信息
			TrafficFlowDto trafficFlowDto = result.getTrafficFlowDto();
			if (trafficFlowDto != null && trafficFlowDto.getIsHasFlow()) {
				trafficFlowEnabled = true;
				trafficFlowInterval = trafficFlowDto.period;
				if (TextUtils.isEmpty(trafficFlowDto.getHttpUrl())) {
					// 车流量的http为空，使用报文url
					IspHttpClient.instance().setTrafficFlowUrl(
							IspHttpClient.instance().getHttpUrl());
				} else {
					IspHttpClient.instance().setTrafficFlowUrl(
							trafficFlowDto.getHttpUrl());
				}
			} else {
				trafficFlowEnabled = false;
				IspHttpClient.instance().setTrafficFlowUrl(null);
			}
			// 上报信息
			uploadDeviceInfo();
			if (tileLoader == null) {
				tileLoader = new TileLoader(this);
			}
			tileLoader.onResume();
		} else {
			showNoCityConfigDialog();
		}
	}

	@Override
	public void onHiddenChanged(boolean hidden) {
		super.onHiddenChanged(hidden);
		// Playback stops when the fragment is hidden; showing it again does not restart playback
		// here.
		if (hidden && realPlayView != null && realPlayView.isPlaying()) {
			realPlayView.stopPlay();
		}
	}

	@Override
	public void onNewLocation(BDLocation result) {
		// Only the first fix draws the location indicator, and every fix updates currentLocation
		// and locatedCity. Until a city is chosen each fix retries locateCity, and the map
		// recentres only on the first fix after creation.
		if (!isInvalid()) {
			if (currentLocation == null) {
				// 第一次定位
				showMyLocation(result);

			}
			currentLocation = result;
			locatedCity = result.getCity();
			if (TextUtils.isEmpty(cityName)) {
				// 城市名称为空
				locateCity(locatedCity);
			}
			if (firstLocation) {
				moveMapTo(result.getLatitude(), result.getLongitude());
				firstLocation = false;
			}
		}
	}

	/**
	 * 点击标注时选中该标注并显示实时预览
	 */
	public void onOverlayClick(Marker marker) {
		// Tapping the already selected marker does nothing. Otherwise the old selection gets back
		// the icon it had before it was selected, or the normal icon if none was recorded, and the
		// new marker's current icon is saved before the marker is raised and previewed.
		if (!marker.equals(selectedMarker)) {
			if (selectedMarker != null) {
				if (previousMarkerIcon != null) {
					selectedMarker.setIcon(previousMarkerIcon);
				} else {
					if (normalCameraIcon == null) {
						normalCameraIcon = BitmapDescriptorFactory
								.fromResource(R.drawable.map_camera_normal);
					}
					selectedMarker.setIcon(normalCameraIcon);
				}
			}
			// 记录之前的icon
			previousMarkerIcon = marker.getIcon();
			selectedMarker = marker;
			marker.setToTop();
			showRealPlay();
		}
	}

	@Override
	public void onPause() {
		super.onPause();
		// A true result from unregister stops the shared tracker and the location layer; onResume
		// mirrors this with register.
		realPlayView.stopPlay();
		if (LocationTracker.getIns().unregister(this)) {
			LocationTracker.getIns().stop();
			baiduMap.setMyLocationEnabled(false);
		}
		mapView.onPause();
		if (tileLoader != null) {
			tileLoader.onPause();
		}
	}

	@Override
	public void onPostExecute(Object obj) {
		// Only WeatherResult objects are handled. A success with data is cached under the key
		// CityManager matches to the reported city, and message 3 is posted in either case,
		// replacing a pending one.
		if (obj instanceof WeatherResult) {
			WeatherResult res = (WeatherResult) obj;
			if (res.getErrNum() == 0) {
				WeatherData data = res.getRetData();
				if (data != null) {
					String cityName = CityManager.getInstance()
							.getMatchedCityKey(data.getCity());
					if (cityName != null && !TextUtils.isEmpty(cityName)) {
						weatherCache.put(cityName, data);
					}
				}
			}
			handler.removeMessages(3);
			handler.sendEmptyMessage(3);
		}
	}

	@Override
	public void onPreExecute() {

	}

	@Override
	public void onReceiveCityList(List<CityItem> result) {
		// The task reference is cleared before the validity check, so requestCityList can run
		// again even if this result is dropped.
		cityListTask = null;
		if (isInvalid()) {
			// Fragment无效
			return;
		}
		if (result == null || result.isEmpty()) {
			// 没有可用的城市列表项
			showNoCityListDialog();
		} else {
			// 拥有可用的城市列表项
			if (TextUtils.isEmpty(locatedCity)) {
				// 还未定位，打开城市列表
				openCityList();
			} else {
				// 根据定位加载城市
				locateCity(locatedCity);

			}
		}
	}

	@Override
	public void onResume() {
		super.onResume();
		// While a config or city-list dialog is showing, only the map view resumes. Otherwise
		// location tracking starts and a known city has its config applied and is reloaded; with
		// no city yet, the waiting dialog shows and the title reads failed_to_locate.
		if (isDialogShowing()) {
			mapView.onResume();
		} else {
			if (LocationTracker.getIns().register(this)) {
				baiduMap.setMyLocationEnabled(true);
				LocationTracker.getIns().start();
			}
			if (currentCity != null) {
				applyCityConfig();
				cityTitleView.setText(currentCity.getCityName());
				loadCity();
			} else {
				showWaiting();
				cityTitleView.setText(R.string.failed_to_locate);
			}

			mapView.onResume();
		}
	}

	@Override
	public void onTileLoadCompleted(TileKey tileKey, List<CameraVideo> result) {
		// 已完成切片加载
		if (tileKey != null) {
			// Recording the quad key stops requestTiles from queuing this tile again until the
			// cache is cleared. Each camera is indexed by id and given a marker, and when traffic
			// flow is on the batch goes to ShowCamerasTask on the UI thread.
			tileCache.put(tileKey.quadKey, tileKey);
		}
		if (result != null && !result.isEmpty()) {
			for (CameraVideo video : result) {
				cameraVideos.put(video.getCameraId(), video);
				addCameraMarker(video);
			}
			if (trafficFlowEnabled) {
				getActivity().runOnUiThread(new ShowCamerasTask(this, result));
			}
		}
	}

	/**
	 * Failures are ignored, and no repeat message is scheduled from here.
	 */
	@Override
	public void onTrafficFlowFailed(int errCode) {

	}

	@Override
	public void onTrafficFlowRequestStart() {

	}

	@Override
	public void onTrafficFlowSuccess(List<TrafficFlow> trafficFlows,
			int errorCode, String phoneNo) {
		// The parameter shadows the field, hence this.trafficFlows. Entries merge by camera id,
		// with later ones overwriting earlier ones. When traffic flow is enabled, icons are
		// repainted and message 2 is rescheduled after trafficFlowInterval, replacing any pending
		// one; an empty reply schedules nothing.
		if (trafficFlows == null || trafficFlows.isEmpty()) {
			return;
		}
		for (TrafficFlow trafficFlow : trafficFlows) {
			this.trafficFlows.put(trafficFlow.cameraId, trafficFlow);
		}
		if (trafficFlowEnabled) {
			handler.removeMessages(2);
			refreshMarkerIcons();
			handler.sendEmptyMessageDelayed(2, trafficFlowInterval);
		}
	}
}
