/*
 * Lists traffic messages in a pull-to-refresh list that pages through them, with two drop-down
 * filters above it, one for area and one for category. onCreate builds the filters and the list,
 * then asks for page 1. Each request records whether it is a refresh (page 1) or an append. The
 * TrafficMessageListener callbacks use that flag either to replace the adapter's list or to add to
 * it, and they advance pageNumber only when a later page comes back with items. While the loading
 * bar is visible, new pull requests are turned away. onDestroy sets the views to null, and
 * callbacks that arrive after that are dropped.
 */
package com.dalsabex.ivms.isp.message;

import android.os.Bundle;
import android.util.SparseArray;
import android.view.View;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.handmark.pulltorefresh.library.MyPullToRefreshListView;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshBase.Mode;
import com.handmark.pulltorefresh.library.PullToRefreshBase.OnRefreshListener2;
import com.dalsabex.ivms.isp.ISPMobileApp;
import com.dalsabex.ivms.isp.androidpn.PushNotifier;
import com.dalsabex.ivms.isp.base.BaseActivity;
import com.dalsabex.ivms.isp.config.AreaDto;
import com.dalsabex.ivms.isp.config.SysUploadCfgDto;
import com.dalsabex.ivms.isp.home.CityManager;
import com.dalsabex.ivms.isp.http.IspHttpClient;
import com.dalsabex.ivms.isp.http.bean.CityItem;
import com.dalsabex.ivms.isp.http.bean.Page;
import com.dalsabex.ivms.isp.http.bean.TrafficMessage;
import com.dalsabex.ivms.isp.http.bean.TrafficMessage.Category;
import com.dalsabex.ivms.isp.http.callback.TrafficMessageListener;
import com.dalsabex.ivms.isp.http.request.TrafficMessageQuery;
import com.dalsabex.ivms.isp.util2.ToastUtil;
import com.dalsabex.ivms.isp.widget.expandtab.ExpandTabView;
import com.dalsabex.ivms.isp.widget.expandtab.SingleColFilterView;
import com.hikvision.ivms.isp.R;

import java.util.ArrayList;
import java.util.List;

public class MessageListActivity extends BaseActivity implements
		OnRefreshListener2<ListView>, TrafficMessageListener {

	/**
	 * The area filter is the first entry in filterViews and the type filter is the second, so
	 * indexOfFilterView returns 0 for area and 1 for type.
	 */
	SingleColFilterView areaFilterView;
	SingleColFilterView typeFilterView;
	ExpandTabView expandTabView;
	TrafficMessageAdapter msgAdapter;

	ProgressBar loadingProgress;
	private ListView listView;
	private MyPullToRefreshListView pullToRefreshList;

	/** 区域列表 */
	List<AreaDto> areaList;
	/** 类型列表 */
	List<Category> msgTypes;

	/**
	 * Positions within areaList and msgTypes. The "全部" entry sits at position 0 of each list.
	 */
	int selectedAreaIndex;
	int selectedTypeIndex;

	private CityItem currentCity;
	private ArrayList<View> filterViews = new ArrayList<View>();

	SparseArray<TrafficMessage> messageCache = new SparseArray<TrafficMessage>();
	List<TrafficMessage> msgList = new ArrayList<TrafficMessage>();
	/**
	 * The last page that loaded successfully. It is reset to 1 on a refresh and raised by one on
	 * each non-empty append, so a pull-up asks for pageNumber + 1.
	 */
	private int pageNumber = 1;

	/** 区域查询条件 */
	String keyword = null;

	/** 类型查询条件，见TrafficMessage.Category */
	int msgType = -1;

	/**
	 * Set by requestTrafficMsg just before each request, and read by onSuccess to choose between
	 * replacing the list and appending to it.
	 */
	private boolean isRefresh = true;

	/**
	 * Tab titles and filter views are passed in the same order, so tab 0 opens the area list and
	 * tab 1 opens the type list.
	 */
	private void setFilterTitles(String typeName) {
		filterViews.clear();
		filterViews.add(areaFilterView);
		filterViews.add(typeFilterView);

		ArrayList<String> titles = new ArrayList<String>();
		titles.add("区域");
		titles.add(typeName);

		expandTabView.setValue(titles, filterViews);
		expandTabView.setTitle("区域", 0);
		expandTabView.setTitle(typeName, 1);
	}

	/**
	 * Matches by reference, not by equals, and returns -1 for a view that is not one of the two
	 * filters.
	 */
	final int indexOfFilterView(View selContView) {
		for (int i = 0; i < filterViews.size(); i++) {
			if (filterViews.get(i) == selContView) {
				return i;
			}
		}
		return -1;
	}

	private void initArguments() {
		currentCity = CityManager.getInstance().getCurrentCity();
		// The category chosen by the caller. -1 is used when the extra is missing, and initFilters
		// turns this value into the selected tab position.
		msgType = getIntent().getIntExtra("selected_msg_type", -1);
	}

	private void initTitleBar() {
		findViewById(R.id.top_title_btn_back).setVisibility(View.VISIBLE);
		TextView title = (TextView) findViewById(R.id.top_title_tv);
		title.setText(R.string.tab_message);
	}

	private void initListView() {
		pullToRefreshList = (MyPullToRefreshListView) findViewById(R.id.msg_listview);
		listView = pullToRefreshList.getRefreshableView();
		loadingProgress = (ProgressBar) findViewById(R.id.loadingBar);

		pullToRefreshList.setDividerDrawable(null);
		// BOTH turns on pull-down refresh and pull-up paging. onSuccess narrows this to
		// PULL_FROM_START once a short page shows there are no more pages.
		pullToRefreshList.setMode(Mode.BOTH);
		pullToRefreshList.setOnRefreshListener(this);
		pullToRefreshList
				.getLoadingLayoutProxy(false, true)
				.setReleaseLabel(
						getResources().getString(
								R.string.search_msg_pull_hint));

		msgAdapter = new TrafficMessageAdapter(this);
		msgAdapter.setMsgList(msgList);
		listView.setAdapter(msgAdapter);
		listView.setOnItemClickListener(new MessageListItemClickListener(this));

		// The bar stays visible until the first response arrives, and the pull handlers treat it
		// as the sign that a request is in progress.
		loadingProgress.setVisibility(View.VISIBLE);
	}

	private void initFilters() {
		// Without a current city, no filters are built and expandTabView stays null. onBackPressed
		// allows for this.
		if (null == currentCity) {
			return;
		}
		if (null == areaList) {
			areaList = new ArrayList<AreaDto>();
		}
		areaList.clear();

		// 初始化区域列表
		SysUploadCfgDto citySysConfig = CityManager.getInstance()
				.getCitySysConfigByKey(currentCity.getId());
		if (null != citySysConfig) {
			areaList.addAll(citySysConfig.areas);
		}
		// The synthetic "全部" entry with an empty code is put at index 0, so filter position i
		// still matches areaList.get(i). For example, with three configured areas the filter shows
		// four rows.
		AreaDto areaAll = new AreaDto();
		areaAll.code = "";
		areaAll.name = "全部";
		areaList.add(0, areaAll);

		int areaLen = areaList.size();
		String[] urls = new String[areaLen];
		for (int i = 0; i < areaLen; i++) {
			AreaDto dto = areaList.get(i);
			urls[i] = dto.name;
		}

		// 初始化分类列表
		msgTypes = new ArrayList<Category>();
		msgTypes.add(Category.ALL);
		msgTypes.add(Category.ROAD_INFO);
		msgTypes.add(Category.TRAFFIC_EVENT);
		msgTypes.add(Category.TRAFFIC_LIMIT);
		msgTypes.add(Category.CONSTRUCTION);
		msgTypes.add(Category.WEATHER);
		msgTypes.add(Category.OTHER);

		// The icons run in the same order as msgTypes, seven of each, so icon i belongs to
		// category i.
		int[] icons = new int[] { R.drawable.expendview00,
				R.drawable.expendview_msg_road_info,
				R.drawable.expendview_msg_traffic_event,
				R.drawable.expendview_msg_traffic_limit,
				R.drawable.expendview_msg_construction,
				R.drawable.expendview_msg_weather,
				R.drawable.expendview_msg_other, };

		int typeCount = msgTypes.size();
		String[] typeNames = new String[typeCount];
		for (int i = 0; i < typeCount; i++) {
			Category item = msgTypes.get(i);
			typeNames[i] = item.getName();
			// If no category matches msgType, selectedTypeIndex keeps its earlier value, which is
			// 0 (all) on the first call.
			if (msgType == item.getValue()) {
				selectedTypeIndex = i;
			}
		}

		if (null != expandTabView) {
			if (null != areaFilterView) {
				areaFilterView.updateData(urls);
			}
			if (null != typeFilterView) {
				typeFilterView.updateData(typeNames);
			}
		} else {
			expandTabView = (ExpandTabView) findViewById(R.id.expandtab_view);

			areaFilterView = new SingleColFilterView(this, urls);
			typeFilterView = new SingleColFilterView(this, typeNames, icons);

			// Position 0 shows the generic "分类" label. Any other position shows that category's
			// own name on the tab.
			if (0 == selectedTypeIndex) {
				setFilterTitles("分类");
			} else {
				setFilterTitles(typeNames[selectedTypeIndex]);
			}

			bindFilterListeners();

			areaFilterView.setSelectedPosition(0);
			typeFilterView.setSelectedPosition(selectedTypeIndex);
		}
	}

	private void bindFilterListeners() {
		areaFilterView.setOnItemSelectListener(new MessageListAreaFilterListener(this));
		typeFilterView.setOnItemSelectListener(new MessageListCategoryFilterListener(this));
	}

	/**
	 * Adding to the list is posted to the UI thread, so callers on other threads can call this.
	 */
	public void addToMsgList(List<TrafficMessage> moreRoadMsgs) {
		runOnUiThread(new AppendActivityMessagesTask(this, moreRoadMsgs));
	}

	@Override
	public void onBackPressed() {
		boolean isPressedBack = false;
		if (null != expandTabView) {
			isPressedBack = expandTabView.onPressBack();
		}
		if (!isPressedBack) {
			super.onBackPressed();
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_msg_list);
		applyStatusBarHeight(findViewById(R.id.linear_bar));
		// The order matters: initFilters reads currentCity from initArguments, and
		// requestTrafficMsg may use pullToRefreshList and listView, which only exist after
		// initListView.
		initArguments();
		initTitleBar();
		initFilters();
		initListView();
		requestTrafficMsg(pageNumber);
	}

	@Override
	protected void onDestroy() {
		if (null != messageCache) {
			messageCache.clear();
			messageCache = null;
		}
		if (null != msgList) {
			msgList.clear();
			msgList = null;
		}
		if (null != filterViews) {
			filterViews.clear();
			filterViews = null;
		}
		if (null != msgTypes) {
			msgTypes.clear();
			msgTypes = null;
		}
		if (null != areaList) {
			areaList.clear();
			areaList = null;
		}
		if (null != expandTabView) {
			expandTabView.removeAllViews();
			expandTabView = null;
		}
		if (null != areaFilterView) {
			areaFilterView.removeAllViews();
			areaFilterView = null;
		}
		if (null != typeFilterView) {
			typeFilterView.removeAllViews();
			typeFilterView = null;
		}
		if (null != pullToRefreshList) {
			pullToRefreshList.removeAllViews();
			pullToRefreshList = null;
		}
		if (null != listView) {
			listView.setAdapter(null);
			listView = null;
		}
		currentCity = null;
		loadingProgress = null;
		msgAdapter = null;
		super.onDestroy();
	}

	@Override
	public void onFailed(int code) {
		// A null list means onDestroy has already run, so a late response is ignored.
		if (isFinishing() || null == pullToRefreshList) {
			return;
		}
		pullToRefreshList.onRefreshComplete();
		loadingProgress.setVisibility(View.GONE);
		ToastUtil.show(R.string.net_error_text);
	}

	@Override
	protected void onPause() {
		super.onPause();
		VideoPlayer.recylePlayer();
	}

	@Override
	public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
		// A request that is still running keeps the loading bar visible. The pull gesture is
		// closed at once so that two requests do not overlap.
		if (loadingProgress.getVisibility() == View.GONE) {
			requestTrafficMsg(1);
		} else {
			pullToRefreshList.onRefreshComplete();
		}
	}

	@Override
	public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
		if (loadingProgress.getVisibility() == View.GONE) {
			// Asks for the page after the last one that loaded. For example, if pages 1 and 2 are
			// shown, this requests page 3.
			requestTrafficMsg(pageNumber + 1);
		} else {
			pullToRefreshList.onRefreshComplete();
		}
	}

	@Override
	public void onRequestStart() {
	}

	/**
	 * The msgList parameter hides the field of the same name. Throughout this method it refers to
	 * the page just received.
	 */
	@Override
	public void onSuccess(Page page, List<TrafficMessage> msgList,
			int totalRecords, String type) {
		if (isFinishing() || null == pullToRefreshList) {
			return;
		}
		pullToRefreshList.onRefreshComplete();
		loadingProgress.setVisibility(View.GONE);

		// A full page leaves paging on. For example, with a page size of 20, getting 20 items
		// keeps BOTH, while 12 items allows pull-down only. If page is null, any non-null list
		// keeps paging on.
		if (msgList != null && (page == null || msgList.size() >= page.getSize())) {
			pullToRefreshList.setMode(Mode.BOTH);
		} else {
			pullToRefreshList.setMode(Mode.PULL_FROM_START);
		}

		if (isRefresh) {
			pageNumber = 1;
			setMsgList(msgList);
		} else {
			if (msgList != null && !msgList.isEmpty()) {
				// The counter moves only when items arrive, so an empty later page can be asked
				// for again.
				pageNumber++;
				addToMsgList(msgList);
			} else {
				ToastUtil.show(R.string.search_msg_pull_no_more_hint);
			}
		}
	}

	/**
	 * Messages are marked as read in both branches. A reload happens only once the list view
	 * exists.
	 */
	public void refreshMsg() {
		if (null == pullToRefreshList) {
			ISPMobileApp.getIns().sendMsgReaded();
		} else {
			pullToRefreshList.setRefreshing();
			requestTrafficMsg(1);
			ISPMobileApp.getIns().sendMsgReaded();
		}
	}

	public boolean requestTrafficMsg(int pageNumber) {
		// The pageNumber parameter hides the field. Only page 1 counts as a refresh, whatever the
		// field holds.
		isRefresh = (pageNumber == 1);

		// 清除通知栏里的消息
		PushNotifier.clearAllNotification(this);

		TrafficMessageQuery msgQuery = new TrafficMessageQuery(this);
		msgQuery.pageStart = pageNumber;
		msgQuery.region = keyword;
		msgQuery.type = msgType;
		boolean success = IspHttpClient.instance().requestTrafficMsg(msgQuery);

		// The request could not be sent, so no callback will come. The loading bar and the pull
		// gesture are reset here instead.
		if (!success) {
			pullToRefreshList.onRefreshComplete();
			loadingProgress.setVisibility(View.GONE);
			listView.setSelection(0);
		}
		return success;
	}

	/**
	 * Replacing the list is also posted to the UI thread, in the same way as addToMsgList.
	 */
	public void setMsgList(List<TrafficMessage> moreRoadMsgs) {
		runOnUiThread(new ReplaceActivityMessagesTask(this, moreRoadMsgs));
	}

}
