/*
 * Bottom-positioned dialog that adds a set of camera videos, passed in its arguments, to a stored
 * route the user picks from a list, or passes them on to a route-creation dialog. onViewCreated
 * fills the list from RouteDao and reads the videos. A row click comes back through
 * AddToRouteItemClickListener into onRouteItemSelected, which stores the videos under that route's
 * id with CameraVideoDao, shows a toast, tells the AddRouteCallback and dismisses. The create
 * button instead dismisses this dialog and opens CreateRouteDialog with the same videos and
 * callback, so setListener must be called before either action for the caller to hear the result.
 */
package com.dalsabex.ivms.isp.customroute;

import android.app.Dialog;
import android.content.res.Resources;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ListView;
import android.widget.TextView;

import com.dalsabex.ivms.isp.base.BaseDialogFragment;
import com.dalsabex.ivms.isp.data.CustomRoute;
import com.dalsabex.ivms.isp.database.dao.CameraVideoDao;
import com.dalsabex.ivms.isp.database.dao.RouteDao;
import com.dalsabex.ivms.isp.http.bean.CameraVideo;
import com.dalsabex.ivms.isp.util2.ToastUtil;
import com.dalsabex.ivms.isp.util2.ViewUtil;
import com.dalsabex.ivms.isp.widget.CreateRouteDialog;
import com.hikvision.ivms.isp.R;

import java.util.ArrayList;
import java.util.List;

public class AddToRouteDialog extends BaseDialogFragment implements View.OnClickListener {

    /**
     * List adapter over its own copy of the routes; row ids are simply the positions.
     */
    private static final class AddToRouteListAdapter extends BaseAdapter {

        private ArrayList<CustomRoute> routes;
        private LayoutInflater inflater;

        public AddToRouteListAdapter(LayoutInflater inflater) {
            this.inflater = inflater;
            routes = new ArrayList<>();
        }

        @Override
        public int getCount() {
            return routes.size();
        }

        @Override
        public Object getItem(int position) {
            return routes.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup container) {
            // Reuses the recycled row view when one is given and inflates only when none is; the
            // row is inflated without a parent.
            if (convertView == null) {
                convertView = inflater.inflate(R.layout.local_route_list_item, null);
            }
            final TextView routeName = ViewUtil.get(convertView, R.id.textRouteName);
            final CustomRoute route = (CustomRoute) getItem(position);
            final String name = route.getName();
            routeName.setText(name);
            return convertView;
        }

        /**
         * A null or empty list is ignored, so the adapter keeps the routes it last showed instead
         * of clearing them.
         */
        public void setDataList(List<CustomRoute> dataList) {
            if (dataList != null && !dataList.isEmpty()) {
                routes.clear();
                routes.addAll(dataList);
                notifyDataSetChanged();
            }
        }
    }

    private AddToRouteListAdapter routeListAdapter;
    private ArrayList<CameraVideo> selectedVideos;
    private AddRouteCallback listener;

    /**
     * Reads the videos under the same key that showCreateRouteDialog later forwards, so arguments
     * must be set before the dialog is shown.
     */
    private void loadSelectedVideos() {
        final Bundle args = getArguments();
        final ArrayList<CameraVideo> selectedVideos = args.getParcelableArrayList("selected_square_videos");
        this.selectedVideos = selectedVideos;
    }

    private void showCreateRouteDialog() {
        // Dismisses this dialog first so only the creation dialog stays open; the listener is
        // handed over after show so its success reaches the same callback.
        dismiss();
        final CreateRouteDialog dialog = new CreateRouteDialog();
        final Bundle args = new Bundle();
        args.putParcelableArrayList("selected_square_videos", selectedVideos);
        dialog.setArguments(args);
        dialog.show(getFragmentManager(), "CreateRouteDialog");
        dialog.setAddToRouteListener(listener);
    }

    /**
     * Called by AddToRouteItemClickListener with the clicked row; copies the selected videos into
     * a fresh list, stores them under the route id, then reports success and closes.
     */
    protected void onRouteItemSelected(int position) {
        final CustomRoute route = (CustomRoute) routeListAdapter.getItem(position);
        final ArrayList<CameraVideo> data = new ArrayList<>();
        for (final CameraVideo video : selectedVideos) {
            data.add(video);
        }
        CameraVideoDao.add(route.getId(), data);
        ToastUtil.show(R.string.add_to_route_suc);
        if (listener != null) {
            listener.onAddSuccess();
        }
        dismiss();
    }

    public void loadRouteList() {
        final List<CustomRoute> routeList = RouteDao.getRouteList();
        routeListAdapter.setDataList(routeList);
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            default:
                break;
            case R.id.createBtn:
                showCreateRouteDialog();
                break;
        }
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        final Dialog dlg = super.onCreateDialog(savedInstanceState);
        final Window window = dlg.getWindow();
        window.setWindowAnimations(R.style.push_bottom);
        final Resources resources = dlg.getContext().getResources();
        final DisplayMetrics displayMetrics = resources.getDisplayMetrics();
        final WindowManager.LayoutParams layoutParams = window.getAttributes();
        int screenWidth = displayMetrics.widthPixels;
        int screenHeight = displayMetrics.heightPixels;
        // Sizes the window from the screen: on 1080x1920 the dialog is 1080*7/8 = 945 wide and
        // 1920*3/16 = 360 tall, and with TOP gravity y = 1920 - 360 = 1560 puts its bottom edge on
        // the bottom of the screen.
        int dlgWidth = screenWidth * 7 / 8;
        int dlgHeight = screenHeight * 3 / 16;
        layoutParams.width = dlgWidth;
        layoutParams.height = dlgHeight;
        layoutParams.x = 0;
        layoutParams.y = screenHeight - dlgHeight;
        layoutParams.gravity = Gravity.TOP | Gravity.CENTER_HORIZONTAL;
        // Dims the activity behind the dialog to 60 percent.
        window.addFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);
        layoutParams.dimAmount = 0.6f;
        window.setAttributes(layoutParams);
        return dlg;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        getDialog().getWindow().setBackgroundDrawableResource(R.drawable.bg_route_create_dialog_shape);
        final View view = inflater.inflate(R.layout.select_or_create_route_layout, null);
        final ListView localRouteList = (ListView) view.findViewById(R.id.localRouteList);
        routeListAdapter = new AddToRouteListAdapter(inflater);
        localRouteList.setAdapter(routeListAdapter);
        // Row clicks go through a separate listener class that calls back into
        // onRouteItemSelected.
        localRouteList.setOnItemClickListener(new AddToRouteItemClickListener(this));
        final Button createButton = (Button) view.findViewById(R.id.createBtn);
        createButton.setOnClickListener(this);
        return view;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // The route list is loaded before the videos; both are needed before a row click, which
        // iterates selectedVideos.
        loadRouteList();
        loadSelectedVideos();
    }

    public void setListener(AddRouteCallback listener) {
        this.listener = listener;
    }
}
