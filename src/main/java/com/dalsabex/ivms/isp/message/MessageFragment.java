/*
 * Shows a paged list of traffic messages. Above it sit a header of category shortcut buttons and a
 * filter bar with two tabs, area and category. The bar exists twice: headerExpandTab scrolls as a
 * list header, and stickyExpandTab, from the layout, takes its place once the list scrolls past
 * its first two rows. Twin filter views on the two bars share areaCode, categoryValue and the
 * selected indexes through their pick handlers. Filter picks and pull gestures call
 * requestTrafficMsg. Its onSuccess callback replaces the list for page 1 or appends later pages.
 * onHiddenChanged rebuilds the area list when the current city changes.
 */
package com.dalsabex.ivms.isp.message;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.util.SparseArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.ListView;
import android.widget.ProgressBar;

import com.handmark.pulltorefresh.library.MyPullToRefreshListView;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.dalsabex.ivms.isp.ISPMobileApp;
import com.dalsabex.ivms.isp.androidpn.PushNotifier;
import com.dalsabex.ivms.isp.config.AreaDto;
import com.dalsabex.ivms.isp.config.SysUploadCfgDto;
import com.dalsabex.ivms.isp.home.CityManager;
import com.dalsabex.ivms.isp.http.IspHttpClient;
import com.dalsabex.ivms.isp.http.bean.CityItem;
import com.dalsabex.ivms.isp.http.bean.Page;
import com.dalsabex.ivms.isp.http.bean.TrafficMessage;
import com.dalsabex.ivms.isp.http.callback.TrafficMessageListener;
import com.dalsabex.ivms.isp.http.request.TrafficMessageQuery;
import com.dalsabex.ivms.isp.util2.ToastUtil;
import com.dalsabex.ivms.isp.widget.expandtab.ExpandTabView;
import com.dalsabex.ivms.isp.widget.expandtab.SingleColFilterView;
import com.hikvision.ivms.isp.R;

import java.util.ArrayList;
import java.util.List;

/**
 * Serves as the list's scroll and pull-to-refresh listener, the HTTP result callback, and the
 * click handler for the header buttons.
 */
@SuppressLint("NewApi")
public class MessageFragment extends Fragment implements AbsListView.OnScrollListener,
		PullToRefreshBase.OnRefreshListener2<ListView>, TrafficMessageListener, View.OnClickListener {
	/**
	 * These are the titles of a tab with no specific choice. The pick handlers write the same
	 * literals back when position 0 is chosen.
	 */
	private static final String DEFAULT_AREA_TAB_TITLE = "区域";
	private static final String DEFAULT_CATEGORY_TAB_TITLE = "分类";

	/**
	 * fillTabTitles fills both lists in tab order, area at 0 and category at 1. indexOfFilterView
	 * reads that order to map a filter view to its tab index.
	 */
	private ArrayList<View> headerFilterViews = new ArrayList<View>();
	private ArrayList<View> stickyFilterViews = new ArrayList<View>();
	private ExpandTabView.ExpandTabListener stickyDismissListener;

	View rootView;
	ExpandTabView headerExpandTab; // 非粘性顶部栏
	ExpandTabView stickyExpandTab; // 粘性顶部栏
	SingleColFilterView areaFilter; // 每种过滤器的自定义View
	SingleColFilterView categoryFilter;
	SingleColFilterView subAreaFilter;
	SingleColFilterView subCategoryFilter;
	private MyPullToRefreshListView refreshListView;
	ProgressBar loadingBar;
	ListView listView;
	MessageListAdapter adapter;
	List<AreaDto> areas;
	List<TrafficMessage.Category> categories;
	private CityItem currentCity;
	SparseArray<TrafficMessage> messageCache = new SparseArray<TrafficMessage>();
	List<TrafficMessage> messages = new ArrayList<TrafficMessage>();
	/**
	 * areaIndex and categoryIndex are the selected positions in areas and categories. Both start
	 * at 0, the All entry, and the pick handlers compare against them to skip reloading the same
	 * filter.
	 */
	int areaIndex;
	int categoryIndex;
	/**
	 * areaCode stays null until an area is picked and goes back to null on a city change. Picking
	 * "全部" sets it to the empty code of that entry.
	 */
	String areaCode = null;
	private String keyword = "";
	/**
	 * pageNumber is the last page loaded. A pull-up asks for pageNumber + 1, and the number only
	 * advances in onSuccess after a non-empty append.
	 */
	private int pageNumber = 1;
	int categoryValue = -1;

	/**
	 * Set by requestTrafficMsg; true means the pending reply is for page 1, so onSuccess replaces
	 * the list instead of appending.
	 */
	private boolean refreshing = true;

	private View createHeaderView() {
		View header = getActivity().getLayoutInflater().inflate(R.layout.message_type_header_layout, null);
		header.findViewById(R.id.btn_msg_type_traffic_info).setOnClickListener(this);
		header.findViewById(R.id.btn_msg_type_traffic_event).setOnClickListener(this);
		header.findViewById(R.id.btn_msg_type_traffic_limit).setOnClickListener(this);
		header.findViewById(R.id.btn_msg_type_traffic_construction).setOnClickListener(this);
		header.findViewById(R.id.btn_msg_type_weather_warn).setOnClickListener(this);
		header.findViewById(R.id.btn_msg_type_other).setOnClickListener(this);
		return header;
	}

	/**
	 * Does nothing without a current city. Otherwise it builds areas as "全部" followed by the
	 * city's configured areas, for example three configured areas give four names with "全部" at
	 * index 0. It also builds the seven fixed categories. The first call creates and wires the
	 * four filter views; later calls only load the new names into the existing views.
	 */
	private void setupFilters(View headerView) {
		if (currentCity == null) {
			return;
		} else {
			if (areas == null) {
				areas = new ArrayList<AreaDto>();
			}
			SysUploadCfgDto cfg = CityManager.getInstance().getCitySysConfigByKey(currentCity.getId());
			areas.clear();
			// With no config for the city, the list holds only the All entry.
			if (cfg != null) {
				areas.addAll(cfg.areas);
			}
			AreaDto allArea = new AreaDto();
			allArea.code = "";
			allArea.name = "全部";
			areas.add(0, allArea);
			final int areaSize = areas.size();
			String[] areaNames = new String[areaSize];
			for (int i = 0; i < areaSize; i++) {
				areaNames[i] = areas.get(i).name;
			}

			categories = new ArrayList<TrafficMessage.Category>();
			categories.add(TrafficMessage.Category.ALL);
			categories.add(TrafficMessage.Category.ROAD_INFO);
			categories.add(TrafficMessage.Category.TRAFFIC_EVENT);
			categories.add(TrafficMessage.Category.TRAFFIC_LIMIT);
			categories.add(TrafficMessage.Category.CONSTRUCTION);
			categories.add(TrafficMessage.Category.WEATHER);
			categories.add(TrafficMessage.Category.OTHER);
			// The icons follow the same order as categories, one per entry.
			int[] categoryIcons = new int[] { R.drawable.expendview00, R.drawable.expendview_msg_road_info,
					R.drawable.expendview_msg_traffic_event, R.drawable.expendview_msg_traffic_limit,
					R.drawable.expendview_msg_construction, R.drawable.expendview_msg_weather,
					R.drawable.expendview_msg_other };

			int categorySize = categories.size();
			String[] categoryNames = new String[categorySize];
			for (int i = 0; i < categorySize; i++) {
				categoryNames[i] = categories.get(i).getName();
			}
			// onDestroyView nulls both bars, so a recreated view takes this build branch again.
			if (headerExpandTab == null && stickyExpandTab == null) {
				headerExpandTab = new ExpandTabView(getContext());
				headerExpandTab.setCanExpand(false);
				// headerView is rootView here, because both callers pass rootView, so the sticky
				// bar comes from the fragment layout.
				stickyExpandTab = (ExpandTabView) headerView.findViewById(R.id.expandtab_view2);
				// Taps on the scrolling bar go to TabItemClickListener, which opens the matching
				// tab on the sticky bar.
				headerExpandTab.setOnButtonClickListener(new TabItemClickListener(this));
				// A bar built after initListView (no city then) joins the list here.
				if (listView != null) {
					listView.addHeaderView(headerExpandTab);
					adapter.setFilterBarView(headerExpandTab);
				}
				if (stickyDismissListener == null) {
					stickyDismissListener = new TabDismissListener(this);
				}
				stickyExpandTab.setOnButtonClickListener(stickyDismissListener);

				// areaFilter and categoryFilter belong to the header bar, and subAreaFilter and
				// subCategoryFilter to the sticky bar. Each pick handler also updates its twin.
				areaFilter = new SingleColFilterView(getActivity(), areaNames);
				categoryFilter = new SingleColFilterView(getActivity(), categoryNames, categoryIcons);

				subAreaFilter = new SingleColFilterView(getActivity(), areaNames);
				subCategoryFilter = new SingleColFilterView(getActivity(), categoryNames, categoryIcons);
				fillTabTitles();
				bindFilterListeners();
				areaFilter.setSelectedPosition(0);
				categoryFilter.setSelectedPosition(0);
				subAreaFilter.setSelectedPosition(0);
				subCategoryFilter.setSelectedPosition(0);
			} else {
				// After a city change only the names change. The selection stays as it was, so
				// onHiddenChanged resets the area choice itself.
				if (areaFilter != null) {
					areaFilter.updateData(areaNames);
				}
				if (categoryFilter != null) {
					categoryFilter.updateData(categoryNames);
				}
				if (subAreaFilter != null) {
					subAreaFilter.updateData(areaNames);
				}
				if (subCategoryFilter != null) {
					subCategoryFilter.updateData(categoryNames);
				}
			}

		}
	}

	/**
	 * Rows 0 and 1 are the button header and the scrolling filter bar. Once the first visible row
	 * reaches 2, the scrolling bar has left the screen and the sticky bar is shown. For example, a
	 * first visible row of 1 shows the header bar, and 2 shows the sticky bar. INVISIBLE keeps
	 * each bar's layout space.
	 */
	void updateTabVisibility(AbsListView view) {
		if (headerExpandTab == null || stickyExpandTab == null) {
			return;
		}
		int offsetIndex = 2;
		if (view.getFirstVisiblePosition() < offsetIndex) {
			headerExpandTab.setVisibility(View.VISIBLE);
			stickyExpandTab.setVisibility(View.INVISIBLE);
		} else {
			headerExpandTab.setVisibility(View.INVISIBLE);
			stickyExpandTab.setVisibility(View.VISIBLE);
		}
	}

	private void openMessageList(TrafficMessage.Category category) {
		Intent intent = new Intent();
		intent.setClass(getActivity(), MessageListActivity.class);
		intent.putExtra("selected_msg_type", category.getValue());
		intent.putExtra("selected_msg_type_name", category.getName());
		startActivity(intent);
	}

	/**
	 * Compares by reference, searching the header list first and then the sticky list, and returns
	 * -1 for a view in neither. Both lists hold area then category, so twin views get the same
	 * index.
	 */
	final int indexOfFilterView(View view) {
		for (int i = 0; i < headerFilterViews.size(); i++) {
			if (headerFilterViews.get(i) == view) {
				return i;
			}
		}
		for (int i = 0; i < stickyFilterViews.size(); i++) {
			if (stickyFilterViews.get(i) == view) {
				return i;
			}
		}
		return -1;
	}

	/**
	 * setupFilters runs before the list exists, so the scrolling bar is added as a header here. If
	 * there was no city yet, setupFilters adds it later instead. The button header must come
	 * before the bar, because the offset of 2 in updateTabVisibility depends on that order.
	 */
	private void initListView() {
		View header = createHeaderView();
		setupFilters(rootView);
		refreshListView = (MyPullToRefreshListView) rootView.findViewById(R.id.msg_listview);
		loadingBar = (ProgressBar) rootView.findViewById(R.id.loadingBar);
		listView = (ListView) refreshListView.getRefreshableView();
		listView.setOnScrollListener(this);

		refreshListView.setDividerDrawable(null);

		refreshListView.setPullToRefreshOverScrollEnabled(true);
		refreshListView.setScrollingWhileRefreshingEnabled(true);
		// BOTH allows a pull down (reload) and a pull up (next page). onSuccess narrows this to
		// PULL_FROM_START after a short page.
		refreshListView.setMode(PullToRefreshBase.Mode.BOTH);
		refreshListView.setOnRefreshListener(this);
		refreshListView.getLoadingLayoutProxy(false, true)
				.setReleaseLabel(getResources().getString(R.string.search_msg_pull_hint));
		listView.addHeaderView(header);
		if (headerExpandTab != null) {
			listView.addHeaderView(headerExpandTab);
		}

		adapter = new MessageListAdapter(getActivity());
		adapter.setHeaderView(header);
		adapter.setFilterBarView(headerExpandTab);
		adapter.setMsgList(messages);
		listView.setAdapter(adapter);
		listView.setOnItemClickListener(new MessageItemClickListener(this));
		// The bar stays up until the first request from onCreateView completes. The pull handlers
		// treat a visible bar as a request in flight.
		loadingBar.setVisibility(View.VISIBLE);
	}

	/**
	 * Registers the filter views for both bars in the same tab order with the same default titles.
	 * This order fixes the indexes that indexOfFilterView and TabItemClickListener rely on.
	 */
	private void fillTabTitles() {
		headerFilterViews.clear();
		headerFilterViews.add(areaFilter);
		headerFilterViews.add(categoryFilter);

		stickyFilterViews.clear();
		stickyFilterViews.add(subAreaFilter);
		stickyFilterViews.add(subCategoryFilter);

		ArrayList<String> mTextArray = new ArrayList<String>();
		mTextArray.add(DEFAULT_AREA_TAB_TITLE);
		mTextArray.add(DEFAULT_CATEGORY_TAB_TITLE);
		headerExpandTab.setValue(mTextArray, headerFilterViews);
		headerExpandTab.setTitle(DEFAULT_AREA_TAB_TITLE, 0);
		headerExpandTab.setTitle(DEFAULT_CATEGORY_TAB_TITLE, 1);

		stickyExpandTab.setValue(mTextArray, stickyFilterViews);
		stickyExpandTab.setTitle(DEFAULT_AREA_TAB_TITLE, 0);
		stickyExpandTab.setTitle(DEFAULT_CATEGORY_TAB_TITLE, 1);
	}

	/**
	 * The header-bar handlers also call updateTabVisibility; the sticky-bar handlers do not.
	 */
	private void bindFilterListeners() {
		areaFilter.setOnItemSelectListener(new AreaFilterListener(this));
		categoryFilter.setOnItemSelectListener(new CategoryFilterListener(this));
		subAreaFilter.setOnItemSelectListener(new SubAreaFilterListener(this));
		subCategoryFilter.setOnItemSelectListener(new SubCategoryFilterListener(this));
	}

	public void addToMsgList(final List<TrafficMessage> messages) {
		getActivity().runOnUiThread(new AppendMessagesTask(this, messages));
	}

	/**
	 * Returns true if either bar handled the press. Because of the short-circuit, the sticky bar
	 * is asked only when the header bar returns false.
	 */
	public boolean onBackPressed() {
		return (headerExpandTab != null && headerExpandTab.onPressBack())
				|| (stickyExpandTab != null && stickyExpandTab.onPressBack());
	}

	@Override
	public void onClick(View view) {
		// Each shortcut button opens the list for its category; any other view id opens
		// Category.ALL.
		switch (view.getId()) {
		case R.id.btn_msg_type_traffic_info:
			openMessageList(TrafficMessage.Category.ROAD_INFO);
			break;
		case R.id.btn_msg_type_traffic_event:
			openMessageList(TrafficMessage.Category.TRAFFIC_EVENT);
			break;
		case R.id.btn_msg_type_traffic_limit:
			openMessageList(TrafficMessage.Category.TRAFFIC_LIMIT);
			break;
		case R.id.btn_msg_type_traffic_construction:
			openMessageList(TrafficMessage.Category.CONSTRUCTION);
			break;
		case R.id.btn_msg_type_weather_warn:
			openMessageList(TrafficMessage.Category.WEATHER);
			break;
		case R.id.btn_msg_type_other:
			openMessageList(TrafficMessage.Category.OTHER);
			break;

		default:
			openMessageList(TrafficMessage.Category.ALL);
			break;
		}
	}

	/**
	 * Reads the current city first so that setupFilters, called from initListView, can build the
	 * filters. It recreates the collections that onDestroyView nulled, then requests page 1.
	 */
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		currentCity = CityManager.getInstance().getCurrentCity();
		rootView = inflater.inflate(R.layout.fragment_message, container, false);
		if (messageCache == null) {
			messageCache = new SparseArray<TrafficMessage>();
		}
		if (messages == null) {
			messages = new ArrayList<TrafficMessage>();
		}
		if (headerFilterViews == null) {
			headerFilterViews = new ArrayList<View>();
		}
		initListView();
		requestTrafficMsg(1);
		return rootView;
	}

	/**
	 * Releases the views, lists and bars. Nulling both bars makes the next setupFilters rebuild
	 * them, and a null refreshListView makes late onSuccess and onFailed calls return early.
	 */
	@Override
	public void onDestroyView() {
		if (messageCache != null) {
			messageCache.clear();
			messageCache = null;
		}
		if (messages != null) {
			messages.clear();
			messages = null;
		}
		if (headerFilterViews != null) {
			headerFilterViews.clear();
			headerFilterViews = null;
		}
		if (categories != null) {
			categories.clear();
			categories = null;
		}
		if (areas != null) {
			areas.clear();
			areas = null;
		}
		if (headerExpandTab != null) {
			headerExpandTab.removeAllViews();
			headerExpandTab = null;
		}
		if (areaFilter != null) {
			areaFilter.removeAllViews();
			areaFilter = null;
		}
		if (categoryFilter != null) {
			categoryFilter.removeAllViews();
			categoryFilter = null;
		}
		if (stickyExpandTab != null) {
			stickyExpandTab.removeAllViews();
			stickyExpandTab = null;
		}
		if (subAreaFilter != null) {
			subAreaFilter.removeAllViews();
			subAreaFilter = null;
		}
		if (subCategoryFilter != null) {
			subCategoryFilter.removeAllViews();
			subCategoryFilter = null;
		}
		if (refreshListView != null) {
			refreshListView.removeAllViews();
			refreshListView = null;
		}
		if (listView != null) {
			listView.setAdapter(null);
			listView = null;
		}
		currentCity = null;
		loadingBar = null;
		adapter = null;
		super.onDestroyView();
	}

	/**
	 * Ignored once the activity is finishing or the view is gone. The list and pageNumber stay as
	 * they were; only the refresh state and the loading bar are wound back.
	 */
	@Override
	public void onFailed(int reason) {
		Activity activity = getActivity();
		if (activity == null || activity.isFinishing() || refreshListView == null) {
			return;
		}
		refreshListView.onRefreshComplete();
		loadingBar.setVisibility(View.GONE);
		ToastUtil.show(R.string.net_error_text);
	}

	/**
	 * When the fragment is shown again there are three cases. If no city was known, it fetches one
	 * and builds the filters. If the city id changed, it rebuilds the areas, resets the area tab
	 * to All and reloads page 1. If the city is the same, it does nothing. The category choice is
	 * kept across a city change.
	 */
	@Override
	public void onHiddenChanged(boolean hidden) {
		super.onHiddenChanged(hidden);
		if (hidden) {
			VideoPlayer.recylePlayer();
		} else {
			if (currentCity == null) {
				currentCity = CityManager.getInstance().getCurrentCity();
				setupFilters(rootView);
			} else {
				CityItem newCity = CityManager.getInstance().getCurrentCity();
				if (newCity != null && !newCity.getId().equals(currentCity.getId())) {
					currentCity = newCity;
					areaCode = null;
					areaIndex = 0;
					setupFilters(rootView);
					// Title index 0 is the area tab, following the order set in fillTabTitles.
					if (areaFilter != null && subAreaFilter != null) {
						areaFilter.setSelectedPosition(0);
						subAreaFilter.setSelectedPosition(0);
						headerExpandTab.setTitle(DEFAULT_AREA_TAB_TITLE, 0);
						stickyExpandTab.setTitle(DEFAULT_AREA_TAB_TITLE, 0);
					}
					if (refreshListView != null) {
						requestTrafficMsg(1);
					}
				}
			}
			// 标签栏尚未创建时重新建立过滤器
			if (headerExpandTab == null) {
				setupFilters(rootView);
			}
		}
	}

	@Override
	public void onPause() {
		super.onPause();
		// 页面切换切换时,视频播放暂停
		VideoPlayer.recylePlayer();
	}

	/**
	 * A visible loading bar means a request is in flight. The gesture is then ended at once rather
	 * than starting a second request.
	 */
	@Override
	public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
		if (loadingBar.getVisibility() == View.GONE) {
			requestTrafficMsg(1);
		} else {
			refreshListView.onRefreshComplete();
		}
	}

	@Override
	public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
		if (loadingBar.getVisibility() == View.GONE) {
			requestTrafficMsg(pageNumber + 1);
		} else {
			refreshListView.onRefreshComplete();
		}
	}

	@Override
	public void onRequestStart() {
	}

	@Override
	public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {

		updateTabVisibility(view);

	}

	@Override
	public void onScrollStateChanged(AbsListView view, int scrollState) {
	}

	/**
	 * A full page, or a reply with no page info, keeps pull-up enabled; a null list or a short
	 * page allows only pull-down. For example, with a page size of 20, a reply of 12 messages
	 * switches the mode to PULL_FROM_START. The messages parameter hides the field of the same
	 * name.
	 */
	@Override
	public void onSuccess(Page page, List<TrafficMessage> messages, int messageTotal, String preTime) {
		Activity activity = getActivity();
		if (activity == null || activity.isFinishing() || refreshListView == null) {
			return;
		}
		refreshListView.onRefreshComplete();
		loadingBar.setVisibility(View.GONE);
		if (messages != null && (page == null || messages.size() >= page.getSize())) {
			refreshListView.setMode(PullToRefreshBase.Mode.BOTH);
		} else {
			refreshListView.setMode(PullToRefreshBase.Mode.PULL_FROM_START);
		}
		// For a page 1 reply the list is replaced even when the result is empty, and pageNumber
		// goes back to 1.
		if (refreshing) {
			pageNumber = 1;
			setMsgList(messages);
		} else {
			if (messages != null && !messages.isEmpty()) {
				pageNumber++;
				addToMsgList(messages);
			} else {
				// 用户往上拉动时,此时分页请求已发出,但无数据,更新Toast提示用户
				ToastUtil.show(R.string.search_msg_pull_no_more_hint);
			}
		}

	}

	/**
	 * If the view does not exist yet, it only calls sendMsgReaded. Otherwise it shows the refresh
	 * indicator and reloads page 1 before calling it.
	 */
	public void refreshMsg() {
		if (refreshListView == null) {
			ISPMobileApp.getIns().sendMsgReaded();
			return;
		}
		refreshListView.setRefreshing();
		requestTrafficMsg(1);
		ISPMobileApp.getIns().sendMsgReaded();
	}

	/**
	 * @param pageNum
	 *            页码
	 * @return 请求发起
	 */
	public boolean requestTrafficMsg(int pageNum) {
		// refreshing is set before sending so that onSuccess knows whether to replace or append.
		// The query carries keyword (always "" in this class), the page, areaCode and
		// categoryValue. If the client does not accept the request, the refresh and loading UI are
		// wound back and the list returns to the top.
		refreshing = (pageNum == 1);
		PushNotifier.clearAllNotification(getActivity());
		TrafficMessageQuery query = new TrafficMessageQuery(this);
		query.keyword = keyword;
		query.pageStart = pageNum;
		query.region = areaCode; // 总是设置为当前区域
		query.type = categoryValue;
		boolean requested = IspHttpClient.instance().requestTrafficMsg(query);
		if (!requested) {
			refreshListView.onRefreshComplete();
			loadingBar.setVisibility(View.GONE);
			listView.setSelection(0);
		}
		return requested;
	}

	/**
	 * Replacement runs through ReplaceMessagesTask on the UI thread, just as addToMsgList does
	 * with AppendMessagesTask.
	 */
	public void setMsgList(final List<TrafficMessage> messages) {
		getActivity().runOnUiThread(new ReplaceMessagesTask(this, messages));
	}
}
