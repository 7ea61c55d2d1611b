/*
 * Screen for one custom route, read from the "custom_route" intent extra. It swaps a list,
 * video-grid or map fragment into one container according to mode. On creation it loads the
 * route's cameras from local storage and, if there are any, asks the server about them. onSuccess
 * then drops and deletes the local cameras that the server did not return, and only after that is
 * the fragment shown. The top-bar edit and drag-sort toggles exclude each other, and both hide the
 * mode button while active. The data-change listener is registered in initData and unregistered in
 * onDestroy.
 */
package com.dalsabex.ivms.isp.customroute;

import android.content.pm.ActivityInfo;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.text.TextUtils;
import android.util.Log;
import android.util.SparseArray;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.dalsabex.ivms.isp.ISPMobileApp;
import com.dalsabex.ivms.isp.base.BaseActivity;
import com.dalsabex.ivms.isp.data.CustomRoute;
import com.dalsabex.ivms.isp.database.DataChangeNotifier;
import com.dalsabex.ivms.isp.database.dao.CameraVideoDao;
import com.dalsabex.ivms.isp.home.CityManager;
import com.dalsabex.ivms.isp.http.IspHttpClient;
import com.dalsabex.ivms.isp.http.bean.CameraVideo;
import com.dalsabex.ivms.isp.http.callback.CameraVideoListener;
import com.dalsabex.ivms.isp.http.request.CameraFindRequest;
import com.dalsabex.ivms.isp.map.CameraMapFragment;
import com.dalsabex.ivms.isp.util2.ToastUtil;
import com.hikvision.ivms.isp.R;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public class RouteDetailActivity extends BaseActivity implements CameraVideoListener {

    private ImageView modeButton;
    private ImageView sortButton;
    private ImageView editButton;
    private RelativeLayout selectAllLayout;
    private LinearLayout editLayout;
    private Button deleteButton;

    /**
     * Loaded by loadRouteCameras and pruned in onSuccess. Each fragment switch copies this list
     * into the fragment's arguments.
     */
    private List<CameraVideo> cameras;

    /**
     * Starts in LIST, so the first fragment shown is the editable list.
     */
    private ViewMode mode = ViewMode.LIST;
    private CustomRoute customRoute;
    private Fragment currentFragment = null;
    private RouteVideoFragment routeVideoFragment;
    private CustomRouteVideoFragment videoFragment;
    private CameraMapFragment mapFragment;
    private SparseArray<CameraVideo> cameraById;

    private DataChangeNotifier.DataChangeListener listener = new RouteDetailDataChangeListener(this);

    private RouteVideoFragment.RouteSelectionStateListener selectionStateListener = new RouteDetailSelectionListener(this);

    /**
     * Stores the new mode and immediately replaces the visible fragment to match it.
     */
    void setMode(ViewMode mode) {
        this.mode = mode;
        showCurrentFragment();
    }

    private boolean isCameraMissing(CameraVideo crc, List<CameraVideo> cameras) {
        // Stays true when the list is empty or when crc's EzvizCameraId is null or empty, because
        // every iteration then skips the comparison.
        boolean missing = true;

        for (CameraVideo c : cameras) {
            String id = crc.getEzvizCameraId();
            if (TextUtils.isEmpty(id)) {
                continue;
            }

            if (id.equals(c.getEzvizCameraId())) {
                missing = false;
                break;
            }
        }

        return missing;
    }



    /**
     * The dialog is anchored at the button's bottom-right corner. For example, a button at screen
     * (600, 40) that is 80 wide and 60 high gives x=680 and y=100. The screen size is passed along
     * too.
     */
    private void showModeDialog(View v) {
        toggleModeButton();
        int[] location = new int[2];
        v.getLocationOnScreen(location);

        RouteSortDialog dialog = new RouteSortDialog();
        Bundle args = new Bundle();
        args.putInt("x", location[0] + v.getWidth());
        args.putInt("anchorWidth", v.getWidth());
        args.putInt("y", location[1] + v.getHeight());
        args.putInt("width", getResources().getDisplayMetrics().widthPixels);
        args.putInt("height", getResources().getDisplayMetrics().heightPixels);
        dialog.setArguments(args);
        dialog.setListener(new RouteDetailSortDialogListener(this));
        dialog.setCurrentMode(this.mode);
        dialog.show(getSupportFragmentManager(), "ModeChangeDialog");
    }

    private void initData() {
        DataChangeNotifier.getIns().register(listener);
        loadRouteCameras();

        // With no cameras, the fragment is shown at once and no request is made. Otherwise showing
        // waits for the server callback, which calls finishLoading.
        if (cameras == null || cameras.isEmpty()) {
            showCurrentFragment();
        } else {
            requestCameraPics();
        }
    }

    private void requestCameraPics() {
        if (cameras == null || cameras.isEmpty()) {
            finishLoading();
            return;
        }

        if (cameraById == null) {
            cameraById = new SparseArray<CameraVideo>();
        }
        List<Integer> cameraIds = new ArrayList<Integer>();
        // Each camera's id goes into the request list and is also indexed in cameraById.
        for (CameraVideo v : cameras) {
            cameraIds.add(v.getCameraId());
            cameraById.put(v.getCameraId(), v);
        }

        if (!cameraIds.isEmpty()) {
            CameraFindRequest request = new CameraFindRequest(this);
            request.cameraIds = cameraIds;
            IspHttpClient.instance().requestCameraPic(request);
        } else {
            CameraVideoDao.delete(cameras);
            cameras.clear();
            finishLoading();
        }
    }

    private void finishLoading() {
        showCurrentFragment();
        hideWaitingDialog();
    }

    final void refreshList() {
        if (routeVideoFragment != null)
            routeVideoFragment.updateListData(cameras);
    }

    final void loadRouteCameras() {
        // Without a current city the field is not loaded and stays as it was, which is null on
        // first use. customRoute must be non-null here.
        if (CityManager.getInstance().getCurrentCity() != null) {
            cameras = CameraVideoDao.getCustomRouteCamerasByRouteId(customRoute.getId());
        }
    }

    final void updateDeleteButton(){
        if (routeVideoFragment != null) {
            ArrayList<CameraVideo> cameras = routeVideoFragment.getSelectedItems();
            // With nothing selected, the delete button is disabled and select-all is cleared.
            // Otherwise select-all is lit only when every row is selected; for example, 3 of 5
            // selected leaves it off.
            if (cameras == null || cameras.isEmpty()) {
                selectAllLayout.setSelected(false);
                deleteButton.setEnabled(false);
                deleteButton.setTextColor(getResources().getColor(R.color.text_normal));
            } else {
                deleteButton.setEnabled(true);
                deleteButton.setTextColor(getResources().getColor(R.color.white));
                selectAllLayout.setSelected(cameras.size() == routeVideoFragment.getTotalCount());
            }
        }
    }

    private void showCurrentFragment() {
        FragmentManager manager = getSupportFragmentManager();
        switch (mode) {
            case LIST:
                showListFragment();
                break;
            case VIDEO:
                showVideoFragment();
                break;
            case MAP:
                showMapFragment();
                break;
            default:
                break;
        }

        // Edit and sort apply only to the list, so both buttons are hidden in the video and map
        // modes.
        if (mode == ViewMode.LIST) {
            editButton.setVisibility(View.VISIBLE);
            sortButton.setVisibility(View.VISIBLE);
        } else {
            editButton.setVisibility(View.GONE);
            sortButton.setVisibility(View.GONE);
        }

        if (currentFragment != null) {
            // The fragment receives a fresh copy of the camera list on every switch, so removals
            // inside a fragment do not change this activity's list.
            if (cameras != null) {
                Bundle bundle = new Bundle();
                bundle.putParcelableArrayList("crc_list", new ArrayList<CameraVideo>(cameras));
                bundle.putParcelable("custom_route", customRoute);
                currentFragment.setArguments(bundle);
            }
            // commitAllowingStateLoss lets this run from a network callback even after the state
            // has been saved, at the cost of the transaction possibly being lost if state is
            // restored.
            manager.beginTransaction().replace(R.id.fragment_container, currentFragment).commitAllowingStateLoss();
        }
    }

    private void showMapFragment() {

        if (mapFragment == null)
            mapFragment = new CameraMapFragment();

        // Before the map is shown, the list fragment's flow data is handed to the application
        // object.
        if (routeVideoFragment != null) {
            ISPMobileApp.getIns().setFlowData(routeVideoFragment.getFlowData());
        }

        currentFragment = mapFragment;

    }

    private void showVideoFragment() {
        if (videoFragment == null)
            videoFragment = new CustomRouteVideoFragment();
        currentFragment = videoFragment;
    }

    private void showListFragment() {
        if(routeVideoFragment == null)
            routeVideoFragment=new RouteVideoFragment();
        currentFragment = routeVideoFragment;

        // The selection listener is set again every time the list is shown, so the delete bar
        // follows the list's selection.
        routeVideoFragment.setSelectionStateChangeListener(selectionStateListener);
    }

    private void toggleSort() {

        // Leaves edit mode before switching drag-sort, so the two never run at the same time.
        if (editButton.isSelected())
            toggleEditBar();

        toggleDragSort();

    }

    private void toggleEditMode() {
        // Leaves drag-sort before switching edit mode. The add button is then visible only while
        // not editing.
        if (sortButton.isSelected())
            toggleDragSort();

        toggleEditBar();
        if (routeVideoFragment != null)
            routeVideoFragment.setAddBtnVisible(!editButton.isSelected());

    }

    private void toggleDragSort() {
        // old is the state before the toggle. Enabling sort makes the list sortable, hides the add
        // button and shows a drag tip; disabling it reverses these.
        boolean old = sortButton.isSelected();
        sortButton.setSelected(!old);

        if (routeVideoFragment != null) {
            routeVideoFragment.setSortable(!old);
            routeVideoFragment.setAddBtnVisible(old);
        }

        // 排序时隐藏模式按钮
        modeButton.setVisibility(old ? View.VISIBLE : View.GONE);

        if (!old)
            ToastUtil.show(R.string.drag_tip);
    }

    private void toggleSelectAll() {
        boolean old = selectAllLayout.isSelected();
        selectAllLayout.setSelected(!old);

        if (routeVideoFragment != null)
            routeVideoFragment.selectAll(!old);
    }

    /**
     * Leaves whichever of edit or sort is active and restores the add button.
     */
    private void cancelEdit() {

        if (editButton.isSelected())
            toggleEditBar();

        if (sortButton.isSelected())
            toggleDragSort();

        if (routeVideoFragment != null) {
            routeVideoFragment.setAddBtnVisible(true);
        }

    }

    private void deleteSelected() {

        if (routeVideoFragment != null) {
            ArrayList<CameraVideo> cameras = routeVideoFragment.getSelectedItems();
            if (cameras == null || cameras.isEmpty()) {
                ToastUtil.show(R.string.no_cameras_selected);
                return;
            }

            // Computed before deleting, because deletion lowers getTotalCount.
            boolean all = cameras.size() == routeVideoFragment.getTotalCount();

            // Removes the cameras from storage first and then from the list fragment.
            CameraVideoDao.delete(cameras);
            routeVideoFragment.delete(cameras);

            // Once every camera is gone, edit mode is closed and the add button comes back.
            if (all) {
                toggleEditBar();
                routeVideoFragment.setAddBtnVisible(true);
            }

            ToastUtil.show(R.string.delete_suc);
        }
    }

    final void toggleModeButton() {
        boolean old = modeButton.isSelected();
        modeButton.setSelected(!old);
    }

    private void toggleEditBar() {
        // The edit button flips in every mode. The list's editable state and the bottom bar change
        // only when the list fragment is current.
        toggleEditButton();
        if ((currentFragment != null) && (currentFragment instanceof RouteVideoFragment) && (null != routeVideoFragment)) {
            routeVideoFragment = (RouteVideoFragment) currentFragment;
            routeVideoFragment.changeEditable();
            // The bar's visibility decides the direction: a hidden bar slides in, and a visible
            // one slides out.
            if (selectAllLayout.getVisibility() == View.GONE) {
                Animation animation = AnimationUtils.loadAnimation(this, R.anim.slide_in_bottom);
                editLayout.setAnimation(animation);
                selectAllLayout.setVisibility(View.VISIBLE);
                editLayout.setVisibility(View.VISIBLE);
            } else {
                Animation animation = AnimationUtils.loadAnimation(this, R.anim.slide_out_bottom);
                editLayout.setAnimation(animation);
                selectAllLayout.setVisibility(View.GONE);
                editLayout.setVisibility(View.GONE);
            }

            updateDeleteButton();
        }
    }

    private void toggleEditButton() {
        boolean old = editButton.isSelected();
        editButton.setSelected(!old);
        // The mode button is hidden while editing and shown again when editing ends.
        modeButton.setVisibility(old ? View.VISIBLE : View.GONE);
    }

    @Override
    public void onBackPressed() {
        boolean consumed = false;
        // The map fragment gets the first chance to consume back. The activity handles back only
        // if the map does not.
        if (currentFragment instanceof CameraMapFragment) {
            CameraMapFragment v = (CameraMapFragment) currentFragment;
            consumed = v.onBackPressed();
        }

        if (!consumed) {
            super.onBackPressed();
        }

    }

    @Override
    public void onClick(View v) {
        super.onClick(v);

        switch (v.getId()) {
            case R.id.top_title_btn_model:
                showModeDialog(v);
                break;

            case R.id.top_title_btn_list_edit:
                toggleEditMode();
                break;

            case R.id.top_title_btn_sort:
                toggleSort();
                break;

            case R.id.selectAllLayout:
                toggleSelectAll();
                break;

            case R.id.cancelBtn:
                cancelEdit();
                break;

            case R.id.deleteBtn:
                deleteSelected();
                break;

            default:
                break;
        }

    }

    /**
     * initData runs last because showCurrentFragment uses the button views found here.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        setContentView(R.layout.activity_route_detail);
        applyStatusBarHeight(findViewById(R.id.linear_bar));
        customRoute = getIntent().getParcelableExtra("custom_route");

        // top bar
        editButton = (ImageView) findViewById(R.id.top_title_btn_list_edit);
        sortButton = (ImageView) findViewById(R.id.top_title_btn_sort);
        modeButton = (ImageView) findViewById(R.id.top_title_btn_model);
        TextView titleText = (TextView) findViewById(R.id.top_title_tv);
        if (customRoute != null) {
            titleText.setText(customRoute.getName());
        }

        findViewById(R.id.top_title_btn_back).setVisibility(View.VISIBLE);
        editButton.setVisibility(View.VISIBLE);
        sortButton.setVisibility(View.VISIBLE);
        modeButton.setVisibility(View.VISIBLE);

        editButton.setOnClickListener(this);
        sortButton.setOnClickListener(this);
        modeButton.setOnClickListener(this);

        // bottom bar
        selectAllLayout = (RelativeLayout) findViewById(R.id.selectAllLayout);
        selectAllLayout.setOnClickListener(this);

        editLayout = (LinearLayout) findViewById(R.id.editLayout);

        Button cancelButton = (Button) findViewById(R.id.cancelBtn);
        cancelButton.setOnClickListener(this);

        deleteButton = (Button) findViewById(R.id.deleteBtn);
        deleteButton.setOnClickListener(this);

        initData();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        DataChangeNotifier.getIns().unregister(listener);
    }

    @Override
    public void onRequestStart() {

    }

    @Override
    public void onFailed(int errorCode) {
        // Even on failure, the fragment is shown with the unpruned local cameras, unless the
        // activity is finishing.
        if (!isFinishing()) {
            finishLoading();
        }
    }

    @Override
    public void onSuccess(List<CameraVideo> cameras, int code, String message) {
        if (!isFinishing()) {

            // Removes each local camera whose EzvizCameraId is absent from the server result. For
            // example, local A, B, C with server A, C drops B from the list and deletes it from
            // storage.
            if (this.cameras != null && !this.cameras.isEmpty()) {
                String tag = "RouteDetailActivity";
                List<CameraVideo> out = new ArrayList<CameraVideo>();
                Iterator<CameraVideo> iterator = this.cameras.iterator();

                while (iterator.hasNext()) {
                    CameraVideo cam = iterator.next();

                    boolean missing = isCameraMissing(cam, cameras);

                    if (missing) {
                        try {
                            // If cloning fails, the camera is still removed from the list but is
                            // not deleted from storage.
                            out.add(cam.clone());
                        } catch (CloneNotSupportedException e) {
                            Log.e(tag, e.toString());
                        }

                        // Removing through the iterator avoids ConcurrentModificationException
                        // while looping over the same list.
                        iterator.remove();
                    }
                }

                CameraVideoDao.delete(out);
            }

            finishLoading();
        }
    }
}
