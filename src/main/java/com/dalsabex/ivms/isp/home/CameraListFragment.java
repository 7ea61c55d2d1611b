/*
 * Shows a pageable list of cameras: it runs a CameraSearchTask with the current CameraQueryParams
 * and receives the results in onSearchPostExecute. There it fills in distances from a set current
 * location, drops cameras beyond the query range, then either replaces the adapter rows (first
 * page) or appends them. After a non-null result it asks IspHttpClient for traffic flow of the
 * listed camera ids and merges the reply into the adapter in onTrafficFlowSuccess.
 * PullRefreshListener shares searchParams, currentPage, isFirstPage and mode with it, and sets
 * isFirstPage before calling doSearch. The adapter and views exist only after onCreateView, so
 * setEditable, selectAll and getSelectedItems depend on it having run.
 */
package com.dalsabex.ivms.isp.home;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.text.TextUtils;
import android.util.SparseArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.ProgressBar;

import com.baidu.mapapi.model.LatLng;
import com.baidu.mapapi.utils.DistanceUtil;
import com.handmark.pulltorefresh.library.MyPullToRefreshListView;
import com.handmark.pulltorefresh.library.PullToRefreshBase.Mode;
import com.handmark.pulltorefresh.library.PullToRefreshBase.State;
import com.dalsabex.ivms.isp.ISPMobileApp;
import com.dalsabex.ivms.isp.http.IspHttpClient;
import com.dalsabex.ivms.isp.http.bean.CameraVideo;
import com.dalsabex.ivms.isp.http.bean.TrafficFlow;
import com.dalsabex.ivms.isp.http.callback.TrafficFlowListener;
import com.dalsabex.ivms.isp.http.request.CameraQueryParams;
import com.dalsabex.ivms.isp.http.request.TrafficFlowRequest;
import com.dalsabex.ivms.isp.search.SearchResultActivity;
import com.dalsabex.ivms.isp.task.CameraSearchTask;
import com.dalsabex.ivms.isp.util2.ToastUtil;
import com.dalsabex.ivms.isp.video.realplay.RealPlayActivity;
import com.hikvision.ivms.isp.R;

import java.util.ArrayList;
import java.util.List;

/**
 * 摄像头列表
 */
public final class CameraListFragment extends Fragment implements CameraSearchTask.CameraSearchCallback, TrafficFlowListener {

    private ListView listView;
    
    private CameraVideoAdapter adapter;
    
    /**
     * Package-private, like progressBar, searchParams, mode, currentPage and isFirstPage, because
     * PullRefreshListener reads and writes them directly.
     */
    MyPullToRefreshListView pullToRefreshListView;
    
    ProgressBar progressBar;
    
    /** 当前的查询条件 */
    CameraQueryParams searchParams;
    
    /** 当前位置 */
    private LatLng currentLocation;

    /** 布局方式 */
    int mode = -1;
    
    /** 当前页码 */
    int currentPage = 1;
    
    /**
     * doSearch and onFilterChanged force every search to this size, so any page size in
     * caller-supplied params is overwritten.
     */
    private int pageSize = 20;
    
    /** 下拉刷新是否作为搜索首页的标志 */
    boolean isFirstPage = true;
    
    /**
     * Mirrors the adapter's edit flag set in setEditable; when true, an item click toggles
     * selection instead of opening playback.
     */
    private boolean editable = false;
    
    /** 根据Intent中的摄像头名称搜索 */
    private void searchByCameraName() {
    	 Intent intent = getActivity().getIntent();
    	if( null != intent){
    		 String name = intent.getStringExtra("CameraName");
    		 // A missing "CameraName" extra means no search at all; a present but empty name
    		 // searches with an empty keyword.
    		 if(name != null ){
    			 intent.getStringExtra("ThirdComment");
    			     CameraQueryParams params = new CameraQueryParams();
    			    if (TextUtils.isEmpty(name)) {
    					params.setKeyword("");
    				}else{
    					 params.setKeyword(name);
    				} 
    					// Blank location and range mean onSearchPostExecute applies no range cut,
    					// since an empty range skips removal; the sort flags are sent as view "1",
    					// name "0" and range "0".
    					params.setLongitude("");
    					params.setLatitude("");
    					params.setRange("");
    					params.setViewSort("1");
    					params.setCameraNameSort("0");
    					params.setRangeSort("0");
    					params.setPageSize(pageSize);
    					// currentPage is still 1 on a fresh fragment, so this requests the first
    					// page.
    					params.setPageStart(currentPage);
    					doSearch(params);
    		 }
    	}
    	
	}
    
    /**
     * 开始搜索
     * @param params
     */
     void doSearch(CameraQueryParams params) {
        // Stores the params so pull-to-refresh can resubmit them later; the page start is left as
        // the caller set it.
        this.searchParams = params;
        this.searchParams.setPageSize(pageSize);
        // This fragment is passed as the CameraSearchCallback for the task.
        new CameraSearchTask(this).execute(searchParams);
    }
    
    /**
     * 根据摄像头请求其车流量数据
     * @param result
     * @return void
     */
    private void requestTrafficFlow(final List<CameraVideo> result) {
    	if(result == null || result.isEmpty()) {
    		return;
    	}
    	
    	// Ids are collected in result order and duplicates are kept; the reply reaches
    	// onTrafficFlowSuccess because this fragment is passed as the TrafficFlowListener.
    	ArrayList<Integer> cameraIds = new ArrayList<Integer>();
    	int size = result.size();
    	for(int i = 0; i < size; i++) {
    		CameraVideo ca = result.get(i);
    		cameraIds.add(ca.getCameraId());
    	}
    	
    	if(!cameraIds.isEmpty()) {
    		TrafficFlowRequest request = new TrafficFlowRequest(this);
    		request.cameraIds = cameraIds;
    		
    		IspHttpClient.instance().requestTrafficFlow(request);
    	}
    }
    
    /** activity是否正在结束 */
    private boolean isActivityFinishing() {
        // True when detached (no activity) as well as when the activity is finishing, so UI
        // callbacks can bail out after the screen is gone.
        return getActivity() == null || getActivity().isFinishing();
    }
    
    /**
     * 地图按钮隐藏
     * */
    private void hideMapButton(){
    	    FragmentActivity activity = getActivity();
    	     // The map button exists only on SearchResultActivity; under any other host this does
    	     // nothing.
    	     if(activity!=null && activity instanceof SearchResultActivity){
    	      ((SearchResultActivity) activity).hideMapBtn();
    	     }
    }
    
    /**
     * 地图按钮显示
     * */
    private void showMapButton(){
    	   FragmentActivity activity = getActivity();
	          if(activity!=null && activity instanceof SearchResultActivity){
	      ((SearchResultActivity)activity).showMapBtn();
      }
    }
    
    /**
     * 创建CameraListFragment
     * @param mode 摄像头列表的布局方式
     * @return
     */
    public static CameraListFragment newInstance(int mode) {
        CameraListFragment cameraListFragment = new CameraListFragment();
        // mode is assigned directly rather than through arguments, and onCreateView reads it to
        // choose the pull directions.
        cameraListFragment.mode = mode;
        
        return cameraListFragment;
    }
    
    /**
     * 摄像头 条目点击事件
     * @param parent
     * @param position
     * @return void
     */
    protected void onListItemClick(AdapterView<?> parent, int position) {
    	//如果是编辑状态，则选中或者取消选中
    	if(editable) {
    		// The selection index is the click position minus one, while playback below looks up
    		// the item at the raw position through the ListView's own adapter.
    		adapter.changeSelectionState(position - 1);
    	}
    	//否则直接播放
    	else {
    		Object item = listView.getAdapter().getItem(position);
            // Rows that are not CameraVideo are ignored.
            if (item instanceof CameraVideo) {
                FragmentActivity activity = getActivity();
                CameraVideo cameraVideo = (CameraVideo)item;
                
                Intent intent = new Intent();
                intent.putExtra("data", cameraVideo);
                intent.setClass(activity, RealPlayActivity.class);
                startActivity(intent);
            }
    	}
    }
    
    /**
     * 添加数据
     * @param cameras
     * void
     */
    public void addData(List<CameraVideo> cameras) {
        // The progress bar is hidden even when there is nothing to add.
        hideProgressBar();
        
        // Null input, or a call before onCreateView created the adapter, adds nothing.
        if(cameras != null && adapter != null) {
        	adapter.addData(cameras);
        }
    }
    
    /**
     * 获取当前位置
     * @return
     * LatLng
     */
    public LatLng getCurrentLocation() {
        return currentLocation;
    }
    
    /**
     * 获取数据
     * @return
     */
    public List<CameraVideo> getData() {
        // Null before onCreateView has created the adapter.
        return adapter == null ? null : adapter.getData();
    }
    
    public SparseArray<TrafficFlow> getFlowData() {
    	return adapter == null ? null : adapter.getFlowData();
    }
    
    /**
     * 获取选中的摄像头列表
     * @return
     * ArrayList<CameraVideo>
     */
    public ArrayList<CameraVideo> getSelectedItems() {
    	// Unlike getData, this assumes the adapter already exists.
    	return adapter.getSelectedItems();
    }
    
    /**
     * 隐藏进度条
     */
    public void hideProgressBar() {
        if (!isActivityFinishing() && progressBar != null) {
            progressBar.setVisibility(View.GONE);
        }
    }
    
    /**
     * 创建界面
     */
    @Override
    public View onCreateView(LayoutInflater inflater,
            ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.video_list_layout, null);
        
        //初始化listview
        pullToRefreshListView = (MyPullToRefreshListView)view.findViewById(R.id.pull_refresh_listview);
        // Adapter, dividers and item clicks are set on this inner ListView, not on the
        // pull-to-refresh wrapper.
        listView = (ListView)pullToRefreshListView.getRefreshableView();
        listView.setHeaderDividersEnabled(false);
        //初始化progressbar
        progressBar = (ProgressBar)view.findViewById(R.id.progressBar);
        
        //设置adapter
        adapter = new CameraVideoAdapter(getActivity());
        listView.setAdapter(adapter);
        listView.setFooterDividersEnabled(false);
        listView.setHeaderDividersEnabled(false);
        //根据布局方式决定下拉刷新方式
        if (mode == 2) {
        	// Mode 2 allows both pull directions, mode 0 only pulling from the start, and every
        	// other value, including the default -1, disables pulling.
        	this.pullToRefreshListView.setMode(Mode.BOTH);
        } else if (mode == 0) {
        	pullToRefreshListView.setMode(Mode.PULL_FROM_START);
        } else {
        	pullToRefreshListView.setMode(Mode.DISABLED);
        }
        
        //设置下拉刷新释放的提示文字
        pullToRefreshListView.getLoadingLayoutProxy(false, true).setReleaseLabel(getResources().getString(R.string.search_msg_pull_hint));//release
        
        //设置监听器
        pullToRefreshListView.setOnRefreshListener(new PullRefreshListener(this));
        // Both listeners hold this fragment and call back into its package-private state.
        listView.setOnItemClickListener(new ItemClickListener(this));
        //开始搜索
        searchByCameraName();
        return view;
    }
    
   
    @Override
    public void onDestroy() {
        super.onDestroy();
        
        // Clears the camera data that the application singleton holds for the map when this list
        // is destroyed.
        ISPMobileApp.getIns().setDataOnMap(null);
    }
    
    /**
     * 因为筛选条件改变后 查询
     * @param params
     * @return void
     */
    public void onFilterChanged(CameraQueryParams params) {
        // Resets paging so the result replaces the list instead of being appended.
        isFirstPage = true;
        currentPage = 1;

        searchParams = params;
        
        searchParams.setPageSize(pageSize);
        searchParams.setPageStart(currentPage);
        new CameraSearchTask(this).execute(searchParams);
        
        //回滚到顶部
        if(listView != null) {
        	// Scrolls to the top so the new first page is visible.
        	listView.setSelection(0);
        }
    }

	@Override
	public void onSearchPostExecute(List<CameraVideo> result) {
		// Results that arrive after the screen is closing are dropped without touching the views.
		if (isActivityFinishing()) {
			return;
		}
		
		hideProgressBar();
		if (result == null) {
			// A null result is treated as a network failure; the pull header is still reset at the
			// end.
			ToastUtil.show(R.string.net_error_text);
		} else {
			// 计算距离，过滤超出范围的摄像头
			if(currentLocation != null && !result.isEmpty()) {
				String latitude;
				
				int size = result.size();
				// Iterates backwards so that removing index i leaves the lower indices still to be
				// visited unchanged.
				for(int i = size - 1; i >= 0; i--) {
					CameraVideo cv = result.get(i);
					latitude = cv.latitude;
					String longitude = cv.longitude;
					// Cameras without coordinates keep their distance value and are never
					// range-filtered.
					if(TextUtils.isEmpty(latitude) || TextUtils.isEmpty(longitude)) {
						continue;
					}
					try {
						
						// Example: a camera at a distance of 812.7 is stored as 812; with range
						// "500" it is removed, with an empty range it stays.
						cv.distance = (int) DistanceUtil.getDistance(new LatLng(Double.valueOf(latitude), 
								Double.valueOf(longitude)), currentLocation);
						
						String range = searchParams == null ? null : searchParams.getRange();
						if(!TextUtils.isEmpty(range) && cv.distance > Integer.parseInt(range)) {
							result.remove(i);
							continue;
						}
					} catch(NumberFormatException e) {
						// A non-numeric coordinate or range marks the camera with distance -1 and
						// keeps it in the list.
						e.printStackTrace();
						cv.distance = -1;
					}
				}
			}

			// isFirstPage is set by onFilterChanged or PullRefreshListener before each search.
			if (isFirstPage) {
				currentPage = 1;
				setData(result);
			} else {
				if (result.size() > 0) {
					// currentPage advances only when an extra page has rows, so pulling up after
					// the last page asks for the same page again.
					currentPage++;
					addData(result);
				} else {
					ToastUtil.show(R.string.search_video_pull_no_more_hint);
				}
			}
			
			//请求车流量数据
			if(!TextUtils.isEmpty(IspHttpClient.instance().getTrafficFlowUrl())) {
				// Traffic flow is requested only when a traffic URL is configured, and only for
				// the cameras that survived the range cut.
				requestTrafficFlow(result);
			}
		}
		
		// Ends the pull animation for every outcome except the early return above.
		pullToRefreshListView.onRefreshComplete();
	}
	
	@Override
	public void onSearchPreExecute() {
		if (pullToRefreshListView == null
				|| !pullToRefreshListView.getState().equals(State.REFRESHING)) {
			
			// Outside a pull refresh this only hides the map button, since setData(null) leaves
			// the adapter's rows untouched.
			setData(null);
		}
	}
	

	@Override
	public void onTrafficFlowFailed(int err) {
		
	}

	@Override
	public void onTrafficFlowRequestStart() {
		
	}

	@Override
	public void onTrafficFlowSuccess(List<TrafficFlow> traffics, int pageStart, String pageSize) {
		// Ignores replies once detached or while the fragment is being removed, and ignores empty
		// replies.
		if(getActivity() == null || isRemoving() || traffics == null || traffics.isEmpty()) {
			return;
		}
		
		SparseArray<TrafficFlow> data = new SparseArray<TrafficFlow>();
		for(TrafficFlow tf : traffics) {
			// Keys are camera ids; a later entry with a repeated id replaces the earlier one.
			data.append(tf.cameraId, tf);
		}
		
		// Merges into the adapter's flow data, then redraws the rows so they show the new figures.
		adapter.addFlowDataList(data);
		adapter.notifyDataSetChanged();
	}

    /**
     * 是否选中所有条目
     * @param selected 
     */
    public void selectAll(boolean selected) {
        adapter.selectAll(selected);	
    }

    public void setCurrentLocation(LatLng currentLocation) {
        this.currentLocation = currentLocation;
    }
    
    /**
     * 改变状态
     * @param datas
     */
    public void setData(List<CameraVideo> datas) {
    	// A null list, or a call before the adapter exists, hides the map button and keeps the
    	// current rows; an empty list still replaces the rows but hides the button.
    	if(datas != null && adapter != null) {
    		if(datas.isEmpty()){
        		hideMapButton();
        	}else{
        		showMapButton();
        	}
    		adapter.setData(datas);
    	}else{
    		hideMapButton();
    	}
    }
    
    /**
     * 设置是否为编辑状态
     * @param editable
     * @return void
     */
    public void setEditable(boolean editable) {
    	// Throws if called before onCreateView, because the adapter is created there.
    	this.adapter.setEditable(editable);
    	this.editable = editable;
    }
    
    /**
     * 显示进度条
     */
    public void showProgressBar() {
        if (!isActivityFinishing() && progressBar != null) {
            progressBar.setVisibility(View.VISIBLE);
        }
    }
}
