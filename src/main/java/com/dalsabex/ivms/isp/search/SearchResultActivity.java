/*
 * Shows camera search results in a list fragment and lets the user narrow them by area or
 * distance, category and sort order through three filter tabs and pop-up dialogs. One
 * CameraQueryParams object holds the whole query. onCreate seeds it from the current location and
 * the launching intent, each selection handler edits a few of its fields, and startSearch hands
 * the full object to the list fragment. An edit mode lets the user pick cameras and add them to a
 * route. The map button passes the loaded results to MapActivity through the application object.
 */
package com.dalsabex.ivms.isp.search;

import android.content.Intent;
import android.os.Bundle;
import android.os.Parcelable;
import android.support.v4.app.FragmentTransaction;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.baidu.location.BDLocation;
import com.baidu.mapapi.model.LatLng;
import com.dalsabex.ivms.isp.ISPMobileApp;
import com.dalsabex.ivms.isp.base.BaseActivity;
import com.dalsabex.ivms.isp.config.AreaDto;
import com.dalsabex.ivms.isp.config.ClassifyDto;
import com.dalsabex.ivms.isp.customroute.AddToRouteDialog;
import com.dalsabex.ivms.isp.data.CityGeo;
import com.dalsabex.ivms.isp.home.CameraListFragment;
import com.dalsabex.ivms.isp.home.CityManager;
import com.dalsabex.ivms.isp.http.IspHttpClient;
import com.dalsabex.ivms.isp.http.bean.CameraVideo;
import com.dalsabex.ivms.isp.http.bean.CityItem;
import com.dalsabex.ivms.isp.http.bean.HotRoad;
import com.dalsabex.ivms.isp.http.bean.ParkLot;
import com.dalsabex.ivms.isp.http.request.CameraQueryParams;
import com.dalsabex.ivms.isp.http.request.HotroadAttentionAddRequest;
import com.dalsabex.ivms.isp.http.request.ParkingLotAttentionAddRequest;
import com.dalsabex.ivms.isp.map.LocationTracker;
import com.dalsabex.ivms.isp.map.MapActivity;
import com.dalsabex.ivms.isp.util2.DistanceLevel;
import com.dalsabex.ivms.isp.util2.SortType;
import com.dalsabex.ivms.isp.util2.ToastUtil;
import com.dalsabex.ivms.isp.widget.SeparatorButton;
import com.dalsabex.ivms.isp.widget.expandtab.ExpandTabView;
import com.dalsabex.ivms.isp.widget.filterview.AreaFilterView;
import com.dalsabex.ivms.isp.widget.filterview.CategoryFilterView;
import com.dalsabex.ivms.isp.widget.filterview.SortTypeFilterView;
import com.hikvision.ivms.isp.R;

import java.util.ArrayList;

public class SearchResultActivity extends BaseActivity {


    private ExpandTabView expandTabView;

	private SortTypeFilterView sortFilter;
	private AreaFilterView areaFilter;
    private CategoryFilterView categoryFilter;

    private CameraListFragment listFragment;
	/**
	 * Shared query state. Each filter handler changes only its own fields and keeps the rest, so
	 * filters combine across successive searches.
	 */
	private CameraQueryParams searchRequest = new CameraQueryParams();

	private String cityName;
	private LatLng location;
	/**
	 * Flipped by toggleEditMode and forwarded to the list fragment. It is tracked separately from
	 * the visibility of the add/cancel bar.
	 */
	private boolean editMode = false;
	private TextView titleText;
	private ImageView mapButton;
	private SeparatorButton areaButton;
	private SeparatorButton categoryButton;
	private SeparatorButton sortButton;
	private SeparatorButton addToButton;
	private SeparatorButton cancelButton;
	private View addOrCancelLayout;
	private RelativeLayout selectAllLayout;
	private String keyword;

	

    @Override
	protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_search_result);
        applyStatusBarHeight(findViewById(R.id.linear_bar));

        findViewById(R.id.top_title_btn_back).setVisibility(View.VISIBLE);
        titleText = ((TextView)findViewById(R.id.top_title_tv));
        titleText.setText(getString(R.string.search_result_title));
       
        mapButton = (ImageView) findViewById(R.id.top_title_btn_map);
        mapButton.setOnClickListener(this);
        hideMapBtn();
        
        cancelButton = (SeparatorButton) findViewById(R.id.cancelBtn);
        addToButton = (SeparatorButton) findViewById(R.id.addToBtn);
        cancelButton.setOnClickListener(this);
        addToButton.setOnClickListener(this);
        
        addOrCancelLayout = findViewById(R.id.addOrCancelLayout);
        
        areaButton = ((SeparatorButton) findViewById(R.id.button0));
        categoryButton = (SeparatorButton) findViewById(R.id.button1);
        sortButton = (SeparatorButton) findViewById(R.id.button2);
        areaButton.setOnClickListener(this);
        categoryButton.setOnClickListener(this);
        sortButton.setOnClickListener(this);
        
        selectAllLayout = (RelativeLayout) findViewById(R.id.selectAllLayout);
        selectAllLayout.setOnClickListener(this);
                
        // The order matters. location must be known before handleIntent copies it into the
        // request, and the list fragment must exist before handleIntent calls startSearch, which
        // does nothing while listFragment is null. initFilterTabs runs last and creates
        // expandTabView, which hideFilterTabs checks for null.
        initLocation();
        showListFragment();
        handleIntent();
        initFilterTabs();
    }


    @Override
    protected void onDestroy() {
    	// Clears the result lists that openMap left on the application object, so they do not
    	// outlive this screen.
    	ISPMobileApp.getIns().setDataOnMap(null);
    	ISPMobileApp.getIns().setFlowData(null);
    	super.onDestroy();
    }

    /**
     * Passes the current request and location to the list fragment and shows its progress bar.
     * With no fragment yet, the call is silently skipped.
     */
    public void startSearch() {
        if (listFragment != null) {
            listFragment.setCurrentLocation(location);
            listFragment.onFilterChanged(searchRequest);
            listFragment.showProgressBar();
        }
    }
    
    /**
     * Prefers the device fix from LocationTracker and otherwise falls back to the centre of the
     * current city. cityName becomes an empty string when no city is selected. location stays null
     * if neither source yields coordinates.
     */
    private void initLocation() {
    	BDLocation myLocation = LocationTracker.getIns().getMyLocation();
    	if (myLocation != null) {
    		location = new LatLng(myLocation.getLatitude(), myLocation.getLongitude());
    	}
    	CityItem cityItem = CityManager.getInstance().getCurrentCity();
    	cityName = cityItem == null ? "" : cityItem.getCityName();
    	if (location == null) {
    	    try {
                CityGeo cityCenter = ISPMobileApp.getIns().getCityCenter(cityName);
                if (cityCenter != null) {
                    location = new LatLng(Double.valueOf(cityCenter.latitude), Double.valueOf(cityCenter.longitude));
                }
            } catch (NumberFormatException e) {
                e.printStackTrace();
            }
    	}
    }

    /**
     * Seeds searchRequest from the launching intent and starts the first search. The title takes
     * the hot road or parking lot name first, then the keyword, then the default set in onCreate.
     * With no intent, nothing is seeded and no search starts.
     */
    private void handleIntent() {
    	Intent intent = getIntent();
    	String uuid = "";
    	String name = "";
    	if (intent != null) {
        	keyword = intent.getStringExtra("keyword");
        	Parcelable extra = intent.getParcelableExtra("hotroad_parklot_obj");
    		// A hot road or parking lot passed in is also sent to IspHttpClient as an attention
    		// request, and its uuid narrows the query. An extra of any other type is ignored,
    		// which leaves uuid empty.
    		if (extra != null) {
                if (extra instanceof HotRoad) {
                    HotRoad road = (HotRoad) extra;
                    uuid = road.getUuid();
                    name = road.getName();
                    HotroadAttentionAddRequest attentionRequest = new HotroadAttentionAddRequest(uuid);
                    IspHttpClient.instance().addHotRoadAttention(attentionRequest);
                    searchRequest.setHotRoad(true);
                }
                else if (extra instanceof ParkLot) {
                    ParkLot parklot = (ParkLot) extra;
                    uuid = parklot.getUuid();
                    name = parklot.getName();
                    ParkingLotAttentionAddRequest attentionRequest = new ParkingLotAttentionAddRequest(uuid);
                    IspHttpClient.instance().addParkLotAttention(attentionRequest);
                    searchRequest.setHotRoad(false);
                }
    		}
    		if (TextUtils.isEmpty(keyword)) {
    			searchRequest.setKeyword("");
    		}
    		else {
    			searchRequest.setKeyword(keyword);
    			titleText.setText(keyword);
    		}
    		if (!TextUtils.isEmpty(name)) {
    			titleText.setText(name);
    		}
    		searchRequest.setUuid(uuid);
    		if (location != null) {
    			searchRequest.setLongitude(String.valueOf(location.longitude));
    			searchRequest.setLatitude(String.valueOf(location.latitude));
    		}
    		// The default ordering matches the ATTENTION title that initFilterTabs shows on the
    		// sort tab: view sort is on, name and range sort are off.
    		searchRequest.setViewSort("1");
    		searchRequest.setCameraNameSort("0");
    		searchRequest.setRangeSort("0");
    		startSearch();
    	}
    }
    
    
    /**
     * Creates the fragment only if none exists yet, then swaps it into the container. This must
     * run before the first startSearch.
     */
    private void showListFragment() {
		FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
		if (listFragment == null) {
		    listFragment = CameraListFragment.newInstance(2);
		}
		transaction.replace(R.id.container, listFragment);
		transaction.commit();
	}



	@Override
    public void onClick(View view) {
        super.onClick(view);
        // The base class handles the click first. The cancel button and the list edit button share
        // one case, and both toggle edit mode.
        switch (view.getId()) {
            case R.id.top_title_btn_map:
                openMap();
                break;
            case R.id.button0:
                showAreaDialog(view);
                break;
            case R.id.button1:
                showCategoryDialog(view);
                break;
            case R.id.button2:
                showSortDialog(view);
                break;
            case R.id.selectAllLayout:
            	toggleSelectAll();
            	break;
        	case R.id.top_title_btn_list_edit:
        	case R.id.cancelBtn:
        		toggleEditMode();
        		break;
        	case R.id.addToBtn:
        		addSelectedToRoute();
        		break;
            default:
                break;
        }
    }


	private void toggleSelectAll() {
		// The layout's selected state is the source of truth. The list fragment receives the
		// flipped value.
		boolean isSelected = selectAllLayout.isSelected();
		selectAllLayout.setSelected(!isSelected);
		listFragment.selectAll(!isSelected);
	}

	
	final void toggleEditMode() {
		editMode = !editMode;
		// The bar and the select-all row are toggled from their current visibility, not from
		// editMode.
		if (addOrCancelLayout.getVisibility() == View.GONE) {
			addOrCancelLayout.setVisibility(View.VISIBLE);
			selectAllLayout.setVisibility(View.VISIBLE);
		}
		else {
			addOrCancelLayout.setVisibility(View.GONE);
			selectAllLayout.setVisibility(View.GONE);
		}
		onEditModeChanged();
		listFragment.setEditable(editMode);
	}
	

	private void onEditModeChanged() {	
		
	}
	
	
	private void addSelectedToRoute() {
		ArrayList<CameraVideo> selectedItems = listFragment.getSelectedItems();
		// A null or empty selection only shows a toast. Otherwise the selected cameras go to
		// AddToRouteDialog as a parcelable list argument, with RouteAddResultListener set as its
		// listener.
		if (selectedItems != null && !selectedItems.isEmpty()) {
			AddToRouteDialog dialog = new AddToRouteDialog();
			Bundle args = new Bundle();
			args.putParcelableArrayList("selected_square_videos", selectedItems);
			dialog.setArguments(args);
			dialog.show(getSupportFragmentManager(), "SelectOrCreateRouteDialog");
			dialog.setListener(new RouteAddResultListener(this));
		}
		else {
			ToastUtil.show(R.string.no_cameras_selected);
		}
	}


    /** 顶部分类标题列表 */
    protected void onClassifySelected(ClassifyDto classify) {
        hideFilterTabs();
        expandTabView.setTitle(classify.name, 1);
        // Choosing the ALL entry clears the classify filter with an empty string, and any other
        // choice filters by its code. The tab panel is collapsed before the new search starts.
        String classifyStr = ClassifyDto.ALL.equals(classify) ? "" : classify.code;
        searchRequest.setClassify(classifyStr);
        startSearch();
    }

    /** 顶部区域标题列表 */
    protected void onAreaSelected(AreaDto area) {
        hideFilterTabs();
        // Area and distance share tab 0 and exclude each other. Picking an area sets the region
        // and clears range, while onDistanceSelected does the reverse. ALL_CITY maps to an empty
        // region.
        String region = AreaDto.ALL_CITY.equals(area) ? "" : area.code;
        expandTabView.setTitle(area.name, 0);
        searchRequest.setRegion(region);
        searchRequest.setRange("");
        startSearch();
    }
    
    /** 顶部排序标题列表 */
    protected void onSortSelected(SortType sortType) {
    	hideFilterTabs();
    	expandTabView.setTitle(sortType.desc(), 2);
    	// Exactly one of the three sort flags ends up as "1". For any other value the flags keep
    	// their previous settings, but a search still runs.
    	switch (sortType) {
        case ATTENTION:
            searchRequest.setViewSort("1");
            searchRequest.setRangeSort("0");
            searchRequest.setCameraNameSort("0");
            break;
        case NEAREST:
            searchRequest.setViewSort("0");
            searchRequest.setRangeSort("1");
            searchRequest.setCameraNameSort("0");
            break;
        case NAME:
            searchRequest.setViewSort("0");
            searchRequest.setRangeSort("0");
            searchRequest.setCameraNameSort("1");
            break;
        default:
        	break;
    	}
    	startSearch();
    }


    /**
     * The order in which views are added fixes the indices used with setTitle: 0 is area, 1 is
     * category, 2 is sort. The initial titles match the request defaults of no region, no classify
     * and attention sort.
     */
    private void initFilterTabs() {
        expandTabView = (ExpandTabView) findViewById(R.id.expandtab_view);
        areaFilter = new AreaFilterView(this);
        categoryFilter = new CategoryFilterView(this);
        sortFilter = new SortTypeFilterView(this);
        areaFilter.setListener(new SearchAreaFilterListener(this));
        categoryFilter.setListener(new SearchCategoryFilterListener(this));
        sortFilter.setListener(new SearchSortTypeForwardListener(this));
        ArrayList<View> views = new ArrayList<View>();
        views.add(areaFilter);
        views.add(categoryFilter);
        views.add(sortFilter);
        ArrayList<String> names = new ArrayList<String>();
        names.add("全城");
        names.add("全部");
        names.add(SortType.ATTENTION.desc());
        expandTabView.setValue(names, views);
        expandTabView.setTitle("全城", 0);
        expandTabView.setTitle("全部", 1);
        expandTabView.setTitle(SortType.ATTENTION.desc(), 2);
    }


    protected void onDistanceSelected(DistanceLevel distance) {
    	hideFilterTabs();
        expandTabView.setTitle("附近" + "-" + distance.desc(), 0);
        searchRequest.setRegion("");
        // Range is the level's distance times 1000, truncated to an int, so a distance of 1.5
        // becomes "1500". The region is cleared because area and distance exclude each other.
        searchRequest.setRange(String.valueOf((int)(distance.distance() * 1000.0f)));
        startSearch();
    }

    
	@Override
	public void onBackPressed() {
		// When the tab view reports that it handled the press, the activity stays open. Otherwise
		// the default back handling runs.
		if (expandTabView != null && expandTabView.onPressBack()) {
			return;
		}
		super.onBackPressed();
	}
    
	/**
	 * Reuses the tab view's back-press handling to collapse any open filter panel, and ignores its
	 * result.
	 */
	private void hideFilterTabs() {
        if (expandTabView != null) {
            expandTabView.onPressBack();
        }
    }


    private void showAreaDialog(View view) {
        // This local array hides the location field and receives the button's screen coordinates.
        int[] location = new int[2];
       
        view.getLocationOnScreen(location);
        AreaPickerDialog areaDlg = new AreaPickerDialog();
        areaDlg.setListener(new SearchAreaSelectListener(this));
        areaDlg.show(getSupportFragmentManager(), "NewAreaChooseDialog");
        Bundle args = new Bundle();
        // The dialog is placed just below the tapped button. For example, with the button's top at
        // 200 and a height of 48, y is 248. The width is the full screen width.
        args.putInt("y", location[1] + view.getHeight());
        args.putInt("width", getResources().getDisplayMetrics().widthPixels);
        areaDlg.setArguments(args);
    }
    
    

    private void showCategoryDialog(View view) {
        int[] location = new int[2];

        view.getLocationOnScreen(location);
        CategoryDialogFragment categoryDialog = new CategoryDialogFragment();
        categoryDialog.setListener(new SearchCategorySelectListener(this));
        categoryDialog.show(getSupportFragmentManager(), "CategoryListDialog");
        Bundle args = new Bundle();
        // Positioned the same way as the area dialog, below the tapped button and across the full
        // screen width.
        args.putInt("y", location[1] + view.getHeight());
        args.putInt("width", getResources().getDisplayMetrics().widthPixels);
        categoryDialog.setArguments(args);
    }


    private void showSortDialog(View view) {
    	int[] location = new int[2];
    	
    	view.getLocationOnScreen(location);
    	SortTypeDialogFragment sortDialog = new SortTypeDialogFragment();
    	// Uses SearchSortTypeDelegateListener, a different class from the
    	// SearchSortTypeForwardListener attached to the sort tab view.
    	sortDialog.setListener(new SearchSortTypeDelegateListener(this));
    	sortDialog.show(getSupportFragmentManager(), "SortTypeDialog");
    	Bundle args = new Bundle();
    	args.putInt("y", location[1] + view.getHeight());
    	args.putInt("width", getResources().getDisplayMetrics().widthPixels);
    	sortDialog.setArguments(args);
    }


    /**
     * 打开地图页面
     */
    private void openMap() {
    	// Hands the list fragment's current data to MapActivity through the application object,
    	// which onDestroy clears again. The intent carries the keyword, the request's uuid under
    	// the same key this activity reads for its launching object, and the hot road flag.
    	ISPMobileApp.getIns().setDataOnMap(listFragment.getData());
    	ISPMobileApp.getIns().setFlowData(listFragment.getFlowData());
    	Intent intent = new Intent(this, MapActivity.class);
    	intent.putExtra("keyword", keyword);
    	intent.putExtra("hotroad_parklot_obj", searchRequest.getUuid());
    	intent.putExtra("is_hotroad", searchRequest.isHotRoad());
        startActivity(intent);
    }

    /**
     * onCreate hides the map button, and it stays hidden until something calls showMapBtn.
     */
    public void showMapBtn() {
        this.mapButton.setVisibility(View.VISIBLE);
    }

    public void hideMapBtn() {
        this.mapButton.setVisibility(View.GONE);
    }


}
