/*
 * Shows the user's custom routes in a list and lets them create, rename, delete and open routes.
 * Routes come from RouteDao into a CustomRouteAdapter. A RouteDataObserver, registered in
 * onViewCreated and removed in onDestroy, reloads the whole list through refreshRouteList. Edit
 * mode is toggled by the title bar's edit button, the cancel button or onBackPressed; it swaps the
 * create button for a bar with select-all, rename and delete, and turns row taps into selection
 * toggles instead of opening RouteDetailActivity. Names typed into a CreateRouteDialog come back
 * through small listener classes that call addRoute or renameRoute.
 */
package com.dalsabex.ivms.isp.customroute;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ListView;

import com.dalsabex.ivms.isp.ISPMobileApp;
import com.dalsabex.ivms.isp.data.CustomRoute;
import com.dalsabex.ivms.isp.database.DataChangeNotifier;
import com.dalsabex.ivms.isp.database.dao.RouteDao;
import com.dalsabex.ivms.isp.login.WebLoginActivity;
import com.dalsabex.ivms.isp.util2.ToastUtil;
import com.dalsabex.ivms.isp.widget.CreateRouteDialog;
import com.hikvision.ivms.isp.R;

import java.util.List;

public class RouteListFragment extends Fragment implements View.OnClickListener {

    private Button deleteButton;
    private ImageView editButton;
    private View editLayout;
    private CustomRouteAdapter routeAdapter;
    private Button renameButton;
    private CreateRouteDialog createDialog;
    private CreateRouteDialog renameDialog;
    /**
     * True while the list is in edit mode. Row taps and onBackPressed read it, and only
     * toggleEditMode changes it.
     */
    private boolean editMode;
    private ListView routeListView;
    private Button createButton;
    private View routeLayout, loginLayout;

    /**
     * Created with the fragment so the same instance is passed to both register and unregister.
     */
    private DataChangeNotifier.DataChangeListener dataListener = new RouteDataObserver(this);
    private View selectAllLayout;

    /**
     * Renames exactly one selected route. If none are selected, or more than one, it shows a toast
     * and stops; for example, two checked routes give the count-over toast.
     */
    private void renameSelectedRoute() {
        final List<CustomRoute> selectedItems = routeAdapter.getSelectedItems();
        if (selectedItems == null || selectedItems.isEmpty()) {
            ToastUtil.show(R.string.no_route_to_modify);
            return;
        }
        if (selectedItems.size() > 1) {
            ToastUtil.show(R.string.route_count_over);
            return;
        }
        final CustomRoute route = selectedItems.get(0);
        // The first dialog is created lazily and bound to the route that is selected at that
        // moment.
        if (renameDialog == null) {
            renameDialog = new CreateRouteDialog();
            renameDialog.setTitleResId(R.string.rename_title);
            renameDialog.setRightBtnTextResId(R.string.ok);
            renameDialog.setInputListener(new RenameRouteListener(this, route));
            renameDialog.show(getFragmentManager(), "RenameDialog");
        } else if (!renameDialog.isAdded()) {
            getFragmentManager().beginTransaction().remove(renameDialog).commit();
            renameDialog = new CreateRouteDialog();
            renameDialog.setTitleResId(R.string.rename_title);
            renameDialog.setRightBtnTextResId(R.string.ok);
            renameDialog.setInputListener(new RenameRouteAltListener(this, route));
            renameDialog.show(getFragmentManager(), "RenameDialog");
        }
    }

    /**
     * Deletes in storage first, then removes the same items from the adapter, then re-evaluates
     * the buttons because the selection is now empty.
     */
    private void deleteSelectedRoutes() {
        final List<CustomRoute> selectedItems = routeAdapter.getSelectedItems();
        if (selectedItems == null || selectedItems.isEmpty()) {
            ToastUtil.show(R.string.no_route_to_del);
            return;
        }
        RouteDao.delete(selectedItems);
        routeAdapter.delete(selectedItems);
        refreshSelectionButtons();
        ToastUtil.show(R.string.delete_suc);
    }

    /**
     * The select-all view's own selected state acts as the toggle: if it was unchecked, every row
     * becomes selected; otherwise every row is cleared.
     */
    private void toggleSelectAll() {
        boolean selectAll = !selectAllLayout.isSelected();
        selectAllLayout.setSelected(selectAll);
        routeAdapter.setAllSelected(selectAll);
        refreshSelectionButtons();
    }

    /**
     * Entering edit mode hides the main tab, swaps the create button for the edit bar and starts
     * with select-all unchecked; leaving restores them without clearing row selections. The
     * adapter's editable flag is set last so the rows' check boxes match.
     */
    private void toggleEditMode() {
        editMode = !editMode;
        if (editMode) {
            ISPMobileApp.getIns().hideMainTab();
            final Animation fadeIn = AnimationUtils.loadAnimation(getActivity(),
                    R.anim.slide_in_bottom);
            final Animation fadeOut = AnimationUtils.loadAnimation(getActivity(),
                    R.anim.slide_out_bottom);
            createButton.setAnimation(fadeOut);
            editButton.setAnimation(fadeIn);
            createButton.setVisibility(View.GONE);
            editLayout.setVisibility(View.VISIBLE);
            selectAllLayout.setVisibility(View.VISIBLE);
            selectAllLayout.setSelected(false);
            refreshSelectionButtons();
        } else {
            ISPMobileApp.getIns().showMainTab();
            final Animation fadeIn = AnimationUtils.loadAnimation(getActivity(),
                    R.anim.slide_in_bottom);
            final Animation fadeOut = AnimationUtils.loadAnimation(getActivity(),
                    R.anim.slide_out_bottom);
            createButton.setAnimation(fadeIn);
            editButton.setAnimation(fadeOut);
            createButton.setVisibility(View.VISIBLE);
            editLayout.setVisibility(View.GONE);
            selectAllLayout.setVisibility(View.GONE);
        }
        editButton.setSelected(editMode);
        routeAdapter.setEditable(editMode);
    }

    /**
     * Same pattern as the rename dialog: a dialog that is showing is not shown again, and a
     * dismissed one is removed and replaced with a fresh instance.
     */
    private synchronized void showCreateRouteDialog() {
        if (createDialog == null) {
            createDialog = new CreateRouteDialog();
            createDialog.setInputListener(new CreateRouteListener(this));
            createDialog.show(getFragmentManager(), "CreateRouteDialog");
        } else if (!createDialog.isAdded()) {
            getFragmentManager().beginTransaction().remove(createDialog).commit();
            createDialog = new CreateRouteDialog();
            createDialog.setInputListener(new CreateRouteAltListener(this));
            createDialog.show(getFragmentManager(), "CreateRouteDialog");
        }
    }

    /**
     * Rename needs exactly one selection and delete needs at least one. With 0 selected both are
     * disabled, with 1 both are enabled, and with 2 or more only delete is enabled; each button's
     * text colour follows its state.
     */
    private void refreshSelectionButtons() {
        final int count = routeAdapter.getSelectedItems().size();
        if (count <= 0) {
            renameButton.setEnabled(false);
            deleteButton.setEnabled(false);
            renameButton.setTextColor(getResources().getColor(R.color.text_normal));
            deleteButton.setTextColor(getResources().getColor(R.color.text_normal));
        } else if (count == 1) {
            renameButton.setEnabled(true);
            deleteButton.setEnabled(true);
            renameButton.setTextColor(getResources().getColor(R.color.button_text_blue));
            deleteButton.setTextColor(getResources().getColor(R.color.white));
        } else {
            renameButton.setEnabled(false);
            deleteButton.setEnabled(true);

            renameButton.setTextColor(getResources().getColor(R.color.text_normal));
            deleteButton.setTextColor(getResources().getColor(R.color.white));
        }
        // Checked only when every row is selected, for example 3 of 3. With an empty list it stays
        // unchecked.
        selectAllLayout.setSelected(count > 0 && count == routeAdapter.getCount());
    }

    /**
     * Passes the route at the tapped position as the custom_route extra. Nothing happens when the
     * fragment is no longer attached to an activity.
     */
    private void openRouteDetail(int position) {
        Activity activity = getActivity();
        if (activity != null) {
            Intent intent = new Intent(activity, RouteDetailActivity.class);
            intent.putExtra("custom_route", routeAdapter.getItem(position));
            activity.startActivity(intent);
        }
    }

    /**
     * Clears the token held through setWxAccessToken before opening WebLoginActivity.
     */
    private void goToLogin() {
        ISPMobileApp app = ISPMobileApp.getIns();
        app.setWxAccessToken(null);
        Intent intent = new Intent();
        intent.setClass(getActivity(), WebLoginActivity.class);
        startActivity(intent);
    }

    /**
     * Fills the list the first time with add. Later reloads go through refreshRouteList, which
     * replaces the data with setData instead.
     */
    private void loadRoutes() {
        final List<CustomRoute> customRouteList = RouteDao.getRouteList();
        routeAdapter.add(customRouteList);
    }

    /**
     * Called back by the rename listeners. The route shown in the list is changed in place, so a
     * redraw is enough, and the change is stored. toggleEditMode then leaves edit mode, which is
     * the only place renaming can start.
     */
    final void renameRoute(final CustomRoute route, final String newName) {
        route.setName(newName);
        RouteDao.update(route);
        routeAdapter.notifyDataSetChanged();
        toggleEditMode();
        ToastUtil.show(R.string.modified_tip);
    }

    /**
     * Rejects a name the adapter already holds with a toast; otherwise stores a new route stamped
     * with the current time. The adapter is not changed here, so scrollToBottom uses the adapter's
     * count as it stands at this moment.
     */
    void addRoute(final String name) {
        if (routeAdapter.isRouteExists(name)) {
            ToastUtil.show(R.string.duplicate_route);
            return;
        }
        CustomRoute route = new CustomRoute();
        route.setName(name);
        route.setCreateTime(System.currentTimeMillis());
        RouteDao.add(route);
        scrollToBottom();
    }

    private void scrollToBottom() {
        // Selects the last row, which scrolls the list to its end.
        routeListView.setSelection(routeAdapter.getCount() - 1);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        View viewLayout = inflater.inflate(R.layout.custom_route_list_layout, null);
        // The edit button lives in the activity's title bar, not in this layout. It is found
        // through getActivity, and this fragment shows or hides it as its own visibility and the
        // login state change.
        editButton = (ImageView) getActivity().findViewById(R.id.top_title_btn_list_edit);
        editButton.setOnClickListener(this);

        routeLayout = viewLayout.findViewById(R.id.custom_route_layout);
        createButton = (Button) viewLayout.findViewById(R.id.createBtn);
        createButton.setOnClickListener(this);

        // 初始化listview的界面
        routeListView = (ListView) viewLayout.findViewById(R.id.routeListView);
        routeAdapter = new CustomRouteAdapter(getActivity());
        routeListView.setAdapter(routeAdapter);
        routeListView.setOnItemClickListener(new RouteItemClickListener(this));

        // 初始化编辑的界面
        editLayout = viewLayout.findViewById(R.id.editLayout);
        selectAllLayout = viewLayout.findViewById(R.id.selectAllLayout);
        selectAllLayout.setOnClickListener(this);
        Button cancelButton = (Button) viewLayout.findViewById(R.id.cancelBtn);
        renameButton = (Button) viewLayout.findViewById(R.id.renameBtn);
        deleteButton = (Button) viewLayout.findViewById(R.id.deleteBtn);
        cancelButton.setOnClickListener(this);
        renameButton.setOnClickListener(this);
        deleteButton.setOnClickListener(this);

        // Both the whole login prompt and its button lead to goToLogin.
        loginLayout = viewLayout.findViewById(R.id.login_or_register_layout);
        loginLayout.setOnClickListener(this);
        viewLayout.findViewById(R.id.login_or_register_btn).setOnClickListener(this);
        return viewLayout;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Unregisters the listener registered in onViewCreated so the notifier stops calling into
        // a destroyed fragment.
        DataChangeNotifier.getIns().unregister(dataListener);
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        // Hiding removes the shared title-bar edit button. Showing again picks the route list or
        // the login prompt from the current login state.
        if (hidden) {
            editButton.setVisibility(View.GONE);
        } else {
            boolean isLogin = ISPMobileApp.getIns().getIsLogin();
            if (isLogin) {
                loginLayout.setVisibility(View.GONE);
                routeLayout.setVisibility(View.VISIBLE);
                editButton.setVisibility(View.VISIBLE);
            } else {
                loginLayout.setVisibility(View.VISIBLE);
                routeLayout.setVisibility(View.GONE);
                editButton.setVisibility(View.GONE);
            }
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // Repeats the onHiddenChanged check so the view matches the login state again when the
        // fragment resumes, for example after returning from WebLoginActivity.
        if (isHidden()) {
            editButton.setVisibility(View.GONE);
        } else {
            boolean isLogin = ISPMobileApp.getIns().getIsLogin();
            if (isLogin) {
                loginLayout.setVisibility(View.GONE);
                routeLayout.setVisibility(View.VISIBLE);
                editButton.setVisibility(View.VISIBLE);
            } else {
                loginLayout.setVisibility(View.VISIBLE);
                routeLayout.setVisibility(View.GONE);
                editButton.setVisibility(View.GONE);
            }
        }
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Registers for data changes, then fills the list once.
        DataChangeNotifier.getIns().register(dataListener);
        loadRoutes();
    }

    /**
     * Reloads every route from RouteDao and replaces the adapter's data; RouteDataObserver calls
     * this on each change.
     */
    protected void refreshRouteList() {
        final List<CustomRoute> customRouteList = RouteDao.getRouteList();
        routeAdapter.setData(customRouteList);
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        switch (id) {
            // The title-bar edit button and the cancel button share one toggle.
            case R.id.top_title_btn_list_edit:
            case R.id.cancelBtn:
                toggleEditMode();
                break;
            case R.id.renameBtn:
                renameSelectedRoute();
                break;
            case R.id.deleteBtn:
                deleteSelectedRoutes();
                break;
            case R.id.selectAllLayout:
                toggleSelectAll();
                break;
            case R.id.createBtn:
                showCreateRouteDialog();
                break;
            case R.id.login_or_register_layout:
            case R.id.login_or_register_btn:
                goToLogin();
                break;
        }
    }

    /**
     * Not a Fragment callback, so the host must call it. Returns true when the back press was used
     * to leave edit mode, and false when the host should handle it.
     */
    public boolean onBackPressed() {
        if (editMode) {
            toggleEditMode();
            return true;
        }
        return false;
    }

    /**
     * Called by RouteItemClickListener. In edit mode a tap toggles that row's selection and
     * refreshes the buttons; otherwise it opens the route detail.
     */
    void onRouteClicked(final int position) {
        if (editMode) {
            routeAdapter.changeSelectionState(position);
            refreshSelectionButtons();
        } else {
            openRouteDetail(position);
        }
    }
}
