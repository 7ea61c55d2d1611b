/*
 * Shows a paged list of either hot roads or park lots for the current city, chosen at launch by
 * the id of the button that opened it. Picking an area, distance or sort resets to page 1 and
 * calls loadData, which reads pages from RoadParkCache. When the cache holds nothing for the city,
 * loadData instead asks IspHttpClient for the full list, one server page at a time. The listener
 * callbacks collect each server page into hotRoadList or parkLotList and fill in region names.
 * When the last page arrives they store the whole list in the cache and show its first
 * attention-sorted page, with every list and progress update posted to the UI thread through
 * ThreadManager.
 */
package com.dalsabex.ivms.isp.search;

import android.content.Intent;
import android.os.Bundle;
import android.os.Parcelable;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.handmark.pulltorefresh.library.MyPullToRefreshListView;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.dalsabex.ivms.isp.base.BaseActivity;
import com.dalsabex.ivms.isp.config.AreaDto;
import com.dalsabex.ivms.isp.config.SysUploadCfgDto;
import com.dalsabex.ivms.isp.home.CityManager;
import com.dalsabex.ivms.isp.http.RoadParkCache;
import com.dalsabex.ivms.isp.http.IspHttpClient;
import com.dalsabex.ivms.isp.http.request.HotRoadPagedRequest;
import com.dalsabex.ivms.isp.http.request.ParkLotPagedRequest;
import com.dalsabex.ivms.isp.http.callback.HotRoadsListener;
import com.dalsabex.ivms.isp.http.callback.ParkLotsListener;
import com.dalsabex.ivms.isp.http.bean.CityItem;
import com.dalsabex.ivms.isp.http.bean.HotRoad;
import com.dalsabex.ivms.isp.http.bean.Page;
import com.dalsabex.ivms.isp.http.bean.ParkLot;
import com.dalsabex.ivms.isp.util.ThreadManager;
import com.dalsabex.ivms.isp.util2.DistanceLevel;
import com.dalsabex.ivms.isp.util2.SortType;
import com.dalsabex.ivms.isp.util2.ToastUtil;
import com.dalsabex.ivms.isp.widget.SeparatorButton;
import com.dalsabex.ivms.isp.widget.expandtab.ExpandTabView;
import com.dalsabex.ivms.isp.widget.filterview.AreaFilterView;
import com.dalsabex.ivms.isp.widget.filterview.SortTypeFilterView;
import com.hikvision.ivms.isp.R;

import java.util.ArrayList;
import java.util.List;

/**
 * 热门道路停车场查询
 *
 */
public class HotRoadsParkLotsActivity extends BaseActivity implements HotRoadsListener,
    ParkLotsListener {

  /**
   * True when the launching intent named the hot-road button; it fixes the mode, title, adapter
   * and filter views for the life of the activity.
   */
  private boolean hotRoadMode;
  private SeparatorButton areaButton, sortButton;
  MyPullToRefreshListView refreshListView;
  private ListView listView;
  ParkingResultAdapter adapter;
  ProgressBar progressBar;
  private Button refreshButton;
  /**
   * The current area filter starts null until the user picks one, and a null value is passed
   * straight into the cache queries.
   */
  AreaDto selectedArea;

  /**
   * Distance filter, also null until chosen; only the park-lot queries use it.
   */
  DistanceLevel distanceOption;

  SortType sortType;
  private ExpandTabView expandTabView;
  private AreaFilterView areaFilterView;
  private SortTypeFilterView sortFilterView;
  /**
   * Id of the current city, refreshed on every loadData call that finds a city and used as the
   * cache key when server results are stored.
   */
  private String cityId;
  /** 记录区域编码对应的区域名称 */
  private android.support.v4.util.ArrayMap<String, String> regionNameMap;

  /**
   * Buffers that gather every server page during a full download; each is cleared before the first
   * request and handed to the cache when the last page arrives.
   */
  private List<HotRoad> hotRoadList;
  private List<ParkLot> parkLotList;

  /**
   * Last page shown; reset to 1 whenever a filter changes or refresh is tapped, and advanced only
   * when an appended page has items.
   */
  int pageNo = 1;
  int pageSize = 20;

  /**
   * Ignores a repeat of the current option. Otherwise it stores the option, retitles tab 0 with
   * the fixed prefix plus the option's description, empties the adapter and reloads from page 1.
   * Distance and area share tab 0, so whichever was chosen last sets that title.
   */
  protected void onDistanceSelected(DistanceLevel option) {
    dismissFilterViews();
    if (!option.equals(this.distanceOption)) {
      this.distanceOption = option;
      String str = "\u9644\u8fd1-" + option.desc();
      expandTabView.setTitle(str, 0);
      adapter.clear();
      pageNo = 1;//默认第一页
      loadData(pageNo, pageSize);
    }
  }

  /**
   * Same flow as distance selection but for tab 1; choosing the sort already in effect leaves the
   * list untouched.
   */
  protected void onSortSelected(SortType sortType) {
    dismissFilterViews();
    if (!sortType.equals(this.sortType)) {
      this.sortType = sortType;
      expandTabView.setTitle(sortType.desc(), 1);
      adapter.clear();
      pageNo = 1;//默认第一页
      loadData(pageNo, pageSize);
    }
  }

  /**
   * Collapses any open filter tab, and does nothing while expandTabView is still null.
   */
  private void dismissFilterViews() {
    if (null != expandTabView) {
      expandTabView.onPressBack();
    }
  }

  /**
   * Compares by equals, so choosing an equal area again triggers no reload.
   */
  protected void onAreaSelected(AreaDto area) {
    dismissFilterViews();
    if (!area.equals(this.selectedArea)) {
      this.selectedArea = area;
      expandTabView.setTitle(area.name, 0);
      adapter.clear();
      pageNo = 1;//默认第一页
      loadData(pageNo, pageSize);
    }
  }

  @Override
  public void onClick(View v) {
    super.onClick(v);
    switch (v.getId()) {
      /**
       * 区域选择
       */
      case R.id.button0:
        showAreaDialog(v);
        break;
      /**
       * 排序
       */
      case R.id.button1:
        showSortDialog(v);
        break;
      /**
       * 刷新
       */
      case R.id.refresh_btn:
        // Hides the retry button shown after a failed request and restarts from page 1; with an
        // empty cache this starts the full server download again.
        refreshButton.setVisibility(View.GONE);
        pageNo = 1;//默认第一页
        loadData(pageNo, pageSize);
        break;
    }
  }

  @Override
  protected void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    setContentView(R.layout.activity_hot_roads_layout);
    applyStatusBarHeight(findViewById(R.id.linear_bar));
    readIntentFlags();
    initViews();
  }

  private void readIntentFlags() {
    // A missing extra yields 0, which does not match the hot-road id, so the activity falls back
    // to park-lot mode.
    hotRoadMode = ((R.id.hot_road_btn) == (getIntent().getIntExtra("clicked_btn_id", 0)));
  }

  private void initViews() {
    int titleRes = hotRoadMode ? R.string.hot_road : R.string.park_lot;
    this.<TextView>findViewById(R.id.top_title_tv).setText(titleRes);
    /*
     * 显示返回按钮
     */
    findViewById(R.id.top_title_btn_back).setVisibility(View.VISIBLE);
    /*
     * titlebar
     */
    areaButton = findViewById(R.id.button0);
    sortButton = findViewById(R.id.button1);
    refreshButton = findViewById(R.id.refresh_btn);
    areaButton.setOnClickListener(this);
    sortButton.setOnClickListener(this);
    refreshButton.setOnClickListener(this);
    /*
     * 内容区域
     */
    refreshListView = findViewById(R.id.hotRoadsParkLotsList);
    listView = refreshListView.getRefreshableView();
    adapter = new ParkingResultAdapter(this, hotRoadMode);
    listView.setAdapter(adapter);
    listView.setOnItemClickListener(new ParkLotItemClickListener(this));
    // Only pulling from the bottom is enabled, so the gesture serves purely as load-more.
    refreshListView.setMode(PullToRefreshBase.Mode.PULL_FROM_END);//上拉加载更多
    refreshListView.setOnRefreshListener(new LoadMoreListener(this));
    progressBar = findViewById(R.id.progressBar);
    
    initFilterViews();
    // Sort is set before the first loadData so that a cache hit on the first load is already
    // ordered by attention.
    sortType = SortType.ATTENTION;
    loadData(pageNo, pageSize);//加载第一页
  }

  /**
   * Tab order matters here: index 0 is the area view and index 1 the sort view, matching the
   * indices the selection handlers pass to setTitle.
   */
  private void initFilterViews() {
    expandTabView = findViewById(R.id.expandtab_view);
    areaFilterView = new AreaFilterView(this, hotRoadMode);
    sortFilterView = new SortTypeFilterView(this, hotRoadMode);
    areaFilterView.setListener(new SelectionForwardListener(this));
    sortFilterView.setListener(new SortForwardListener(this));
    
    ArrayList<View> views = new ArrayList<View>();
    views.add(areaFilterView);
    views.add(sortFilterView);
    ArrayList<String> titles = new ArrayList<String>();
    titles.add(areaFilterView.getShowText());
    titles.add(sortFilterView.getShowText());
    expandTabView.setValue(titles, views);
    expandTabView.setTitle(areaFilterView.getShowText(), 0);
    expandTabView.setTitle(sortFilterView.getShowText(), 1);
  }

  /**
   * 按当前筛选条件从缓存加载指定页，缓存为空时从服务器请求全部数据
   */
  void loadData(int pageStart, int pageSize) {
    // Without a current city nothing is loaded and no request is sent, so the list stays as it
    // was.
    CityItem city = CityManager.getInstance().getCurrentCity();
    if (city != null) {
      this.cityId = city.getId();
      // The code-to-name map is built from the city's configured areas and rebuilt only while it
      // is still null or empty. A config with no areas leaves it null, which turns fillRegionNames
      // into a no-op.
      if (this.regionNameMap == null || this.regionNameMap.isEmpty()) {
        SysUploadCfgDto config = CityManager.getInstance().getCitySysConfigByKey(cityId);
        if (config != null && config.areas != null && !config.areas.isEmpty()) {
          this.regionNameMap = new android.support.v4.util.ArrayMap<String, String>();
          for (AreaDto dto : config.areas) {
            this.regionNameMap.put(dto.code, dto.name);
          }
        }
      }

      if (!hotRoadMode) {
        List<ParkLot> tmp = RoadParkCache.getInstance().getParkLotList(cityId);
        // An empty cache means the city has no stored list. Page 1 starts a server fetch after
        // clearing the buffer, while later pages only report that there is nothing more.
        if (tmp == null || tmp.isEmpty()) {
          if (pageStart > 1) {// 加载第二或更多页且无数据
            this.appendHotRoads(null);
            ToastUtil.show(R.string.search_video_pull_no_more_hint);
          } else {// 加载第一页时，若数据为空则从服务器获取数据
            if (parkLotList == null) {
              parkLotList = new ArrayList<ParkLot>();
            }
            parkLotList.clear();
            ParkLotPagedRequest request = new ParkLotPagedRequest(this);
            IspHttpClient.instance().requestParkLotsList(request);
          }
        } else {
          // With a cached list, the cache returns the filtered page. Page 1 replaces the adapter
          // contents and later pages append. For example, pageNo 2 with a non-empty append becomes
          // 3, while an empty one stays at 2 and shows the no-more toast.
          List<ParkLot> toAdd = RoadParkCache.getInstance().getParkLotList(cityId, selectedArea,
              distanceOption, sortType, pageStart, pageSize);
          if (pageStart == 1) {// 显示第一页
            this.showParkLots(toAdd);
          } else { // 上拉加载更多页
            appendParkLots(toAdd);
            if (null != toAdd && !toAdd.isEmpty()) {
              pageNo++;
            } else {
              ToastUtil.show(R.string.search_video_pull_no_more_hint);
            }
          }
        }
      } else {
        List<HotRoad> tmp = RoadParkCache.getInstance().getHotRoadList(cityId);
        if (tmp == null || tmp.isEmpty()) {
          if (pageStart > 1) {// 加载第二或更多页且无数据
            this.appendHotRoads(null);
            ToastUtil.show(R.string.search_video_pull_no_more_hint);
          } else {// 加载第一页时，若数据为空则从服务器获取数据
            if (hotRoadList == null) {
              hotRoadList = new ArrayList<HotRoad>();
            }
            hotRoadList.clear();
            HotRoadPagedRequest request = new HotRoadPagedRequest(this);
            IspHttpClient.instance().requestHotRoadsList(request);
          }
        } else {
          // Hot roads are queried without a distance filter, unlike park lots.
          List<HotRoad> toAdd = RoadParkCache.getInstance().getHotRoadList(cityId, selectedArea,
              sortType, pageStart, pageSize);
          if (pageStart == 1) {
            this.showHotRoads(toAdd);
          } else {
            // 上拉加载更多
            appendHotRoads(toAdd);
            if (null != toAdd && !toAdd.isEmpty()) {
              pageNo++;
            } else {
              ToastUtil.show(R.string.search_video_pull_no_more_hint);
            }
          }
        }
      }
    }
  }

  /**
   * Turns a comma-separated list of region codes into a comma-separated list of names, skipping
   * codes the map lacks and leaving objects that already carry a name untouched. For example,
   * region "01,07" with only 01 mapped to North gives "North", since the substring cuts the
   * trailing comma. If no code maps, the name stays empty.
   */
  private void fillRegionNames(Parcelable obj) {
    if (this.regionNameMap == null) {
      return;
    }
    if (obj instanceof HotRoad) {
      HotRoad hotRoad = (HotRoad) obj;
      if (TextUtils.isEmpty(hotRoad.getRegionName())) {
        String region = hotRoad.getRegion();
        if (!TextUtils.isEmpty(region)) {
          StringBuilder sb = new StringBuilder();
          String[] parts = region.split(",");
          for (String str : parts) {
            String name = this.regionNameMap.get(str);
            if (name != null) {
              sb.append(name).append(",");
            }
          }
          if (sb.length() > 0) {
            hotRoad.setRegionName(sb.substring(0, sb.length() - 1));
          }
        }
      }
    } else if (obj instanceof ParkLot) {
      ParkLot parkLot = (ParkLot) obj;
      if (TextUtils.isEmpty(parkLot.getRegionName())) {
        String region = parkLot.getRegion();
        if (!TextUtils.isEmpty(region)) {
          StringBuilder sb = new StringBuilder();
          String[] parts = region.split(",");
          for (String str : parts) {
            String name = this.regionNameMap.get(str);
            if (name != null) {
              sb.append(name).append(",");
            }
          }
          if (sb.length() > 0) {
            parkLot.setRegionName(sb.substring(0, sb.length() - 1));
          }
        }
      }
    }
  }

  /**
   * Anchors the dialog just below the tapped button: y is the button's top on screen plus its
   * height, and width spans the whole display.
   */
  private void showAreaDialog(View v) {
    int location[] = new int[2];
    v.getLocationOnScreen(location);
    AreaPickerDialog dialog = new AreaPickerDialog();
    dialog.setListener(new SelectionStateListener(this));
    dialog.show(getSupportFragmentManager(), "NewAreaChooseDialog");
    Bundle args = new Bundle();
    args.putInt("y", location[1] + v.getHeight());
    args.putInt("width", getResources().getDisplayMetrics().widthPixels);
    dialog.setArguments(args);
  }

  private void showSortDialog(View v) {
    int location[] = new int[2];
    v.getLocationOnScreen(location);
    SortTypeDialogFragment dialog = new SortTypeDialogFragment();
    dialog.setListener(new SortStateListener(this));
    dialog.show(getSupportFragmentManager(), "SortTypeDialog");
    Bundle args = new Bundle();
    args.putInt("y", location[1] + v.getHeight());
    args.putInt("width", getResources().getDisplayMetrics().widthPixels);
    dialog.setArguments(args);
  }

  protected void openDetail(int position) {
    // The clicked position is one ahead of the adapter index, so position 1 opens adapter item 0;
    // the item is passed as a Parcelable together with the mode flag.
    Parcelable obj = (Parcelable) (this.adapter.getItem(position - 1));
    Intent intent = new Intent(this, SearchResultActivity.class);
    intent.putExtra("hotroad_parklot_obj", obj);
    intent.putExtra("is_hotroad", hotRoadMode);
    startActivity(intent);
  }

  @Override
  public void onBackPressed() {
    // Back first tries to collapse an open filter tab; the activity closes only when the tab view
    // is absent or onPressBack returns false.
    if (null == expandTabView || !expandTabView.onPressBack()) {
      super.onBackPressed();
    }
  }

  /**
   * This and the next three wrappers post the adapter update as a task on the UI thread, so
   * callers need not be on that thread themselves.
   */
  protected void showHotRoads(List<HotRoad> toDisplay) {
    ReplaceDataHideTask command = new ReplaceDataHideTask(this, toDisplay);
    ThreadManager.getIns().runOnUiThread(command);
  }

  protected void appendHotRoads(List<HotRoad> toDisplay) {
    AppendDataHideTask command = new AppendDataHideTask(this, toDisplay);
    ThreadManager.getIns().runOnUiThread(command);
  }

  protected void showParkLots(List<ParkLot> toDisplay) {
    ReplaceDataTask command = new ReplaceDataTask(this, toDisplay);
    ThreadManager.getIns().runOnUiThread(command);
  }

  protected void appendParkLots(List<ParkLot> toDisplay) {
    AppendDataTask command = new AppendDataTask(this, toDisplay);
    ThreadManager.getIns().runOnUiThread(command);
  }

  protected void showLoading() {
    ShowLoadingTask command = new ShowLoadingTask(this);
    ThreadManager.getIns().runOnUiThread(command);
  }

  protected void hideLoading() {
    HideLoadingTask command = new HideLoadingTask(this);
    ThreadManager.getIns().runOnUiThread(command);
  }

  @Override
  public void onHotRoadsRequestStart() {
    showLoading();
  }

  @Override
  public void onHotRoadsSuccess(Page pageinfo, List<HotRoad> list, int statusCode, String reason) {
    // Each response page is appended to hotRoadList, which loadData must have created before
    // sending the request; region names are filled in before the items are stored.
    if (null != list && !list.isEmpty()) {
      for (HotRoad hotRoad : list) {
        fillRegionNames(hotRoad);
      }
      hotRoadList.addAll(list);
    }
    // A null page descriptor is treated as the end of data, the same as reaching the last page.
    if (null == pageinfo) {// 数据加载已完毕
      if (!TextUtils.isEmpty(cityId)) {
        RoadParkCache.getInstance().addHotRoadList(cityId, hotRoadList);
      }
      /**
       * 显示加载的第一页
       */
      this.showHotRoads(RoadParkCache.getInstance().getHotRoadList(cityId, null, SortType.ATTENTION));
    } else {// 仍有数据需要加载
      // Requests the next page while the total exceeds what the pages fetched so far cover. With
      // total 45 and size 20, page 2 covers 40, so page 3 is requested. Page 3 covers 60, so the
      // download ends and the full list is cached with its first attention-sorted slice shown.
      if (pageinfo.total > (pageinfo.size * pageinfo.page)) {
        HotRoadPagedRequest request = new HotRoadPagedRequest(this);
        request.pageStart = pageinfo.page + 1;// 开始页
        IspHttpClient.instance().requestHotRoadsList(request);
      } else {// 数据加载完毕
        if (!TextUtils.isEmpty(cityId)) {
          RoadParkCache.getInstance().addHotRoadList(cityId, hotRoadList);
        }
        /**
         * 显示加载的第一页
         */
        this.showHotRoads(RoadParkCache.getInstance().getHotRoadList(cityId, null, SortType.ATTENTION));
      }
    }
  }

  @Override
  public void onHotRoadsFailed(int errorCode) {
    // Shows the retry button; tapping it clears the buffer and restarts the download from page 1
    // when the cache is still empty.
    refreshButton.setVisibility(View.VISIBLE);
    hideLoading();
  }

  @Override
  public void onParkLotsRequestStart() {
    showLoading();
  }

  @Override
  public void onParkLotsSuccess(Page pageinfo, List<ParkLot> list, int statusCode, String reason) {
    // Mirrors onHotRoadsSuccess for park lots, filling parkLotList and passing null area and
    // distance when selecting the first page to show.
    if (null != list && !list.isEmpty()) {
      for (ParkLot parkLot : list) {
        fillRegionNames(parkLot);
      }
      parkLotList.addAll(list);
    }
    if (null == pageinfo) {// 数据加载已完毕
      if (!TextUtils.isEmpty(cityId)) {
        RoadParkCache.getInstance().addParkLotList(cityId, parkLotList);//添加元数据到缓存中
      }
      /**
       * 显示加载的第一页
       */
      this.showParkLots(RoadParkCache.getInstance().getParkLotList(cityId, null, null, SortType.ATTENTION));//在显示之前获取并排序
    } else {// 仍有数据需要加载
      if (pageinfo.total > (pageinfo.size * pageinfo.page)) {
        ParkLotPagedRequest request = new ParkLotPagedRequest(this);
        request.pageStart = pageinfo.page + 1;// 开始页
        IspHttpClient.instance().requestParkLotsList(request);
      } else {// 数据加载完毕
        if (!TextUtils.isEmpty(cityId)) {
          RoadParkCache.getInstance().addParkLotList(cityId, parkLotList);
        }
        /**
         * 显示加载的第一页
         */
        this.showParkLots(RoadParkCache.getInstance().getParkLotList(cityId, null, null, SortType.ATTENTION));
      }
    }
  }

  @Override
  public void onParkLotsFailed(int errorCode) {
    refreshButton.setVisibility(View.VISIBLE);
    hideLoading();
  }
}
