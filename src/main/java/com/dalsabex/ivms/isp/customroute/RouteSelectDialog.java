/*
 * Plain dialog that shows stored routes in a grid docked at the bottom of the activity, marks one
 * as selected, and lets the user pick a route or ask to create one. Callers set the route list and
 * selected route before the dialog is first shown, because onCreate copies them into the adapter
 * and sizes the window from the route count. A grid click or the create button goes through the
 * separate listener classes, which call the RouteSelectDialogListener when one is set and then
 * dismiss.
 */
package com.dalsabex.ivms.isp.customroute;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.graphics.Point;
import android.os.Bundle;
import android.util.TypedValue;
import android.view.Display;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.TextView;

import com.dalsabex.ivms.isp.data.CustomRoute;
import com.dalsabex.ivms.isp.util2.ViewUtil;
import com.hikvision.ivms.isp.R;

import java.util.List;

public class RouteSelectDialog extends Dialog {

    public interface RouteSelectDialogListener {
        void onCreate();
        void onSelect(int position);
    }

    /**
     * Grid adapter that picks each cell's icon from the route name and shows a selected tag on a
     * matching cell.
     */
    private static final class RouteSelectAdapter extends ArrayAdapter<CustomRoute> {
        private LayoutInflater inflater;
        private CustomRoute selectedRoute;
        private int layoutResId;

        public RouteSelectAdapter(Context context, int layoutId) {
            super(context, layoutId);
            inflater = LayoutInflater.from(context);
            layoutResId = layoutId;
        }

        /**
         * Matches the name against three localized string resources; any other name gets the
         * generic custom icon.
         */
        private int getRouteIconRes(CustomRoute route) {
            final String routeName = route.getName();
            final String goHome = getContext().getString(R.string.go_home);
            final String working = getContext().getString(R.string.working);
            final String seeScenery = getContext().getString(R.string.see_scenery);
            int iconRes = -1;
            if (goHome.equals(routeName)) {
                iconRes = R.drawable.ic_route_home;
            } else if (working.equals(routeName)) {
                iconRes = R.drawable.ic_route_work;
            } else if (seeScenery.equals(routeName)) {
                iconRes = R.drawable.ic_route_scenery;
            } else {
                iconRes = R.drawable.ic_route_custom01;
            }
            return iconRes;
        }

        /**
         * Binds only when the adapter was built with route_item_layout; a row from any other
         * layout is returned unbound.
         */
        private void bindRouteView(int position, View view) {
            if (layoutResId == R.layout.route_item_layout) {
                ImageView icon = ViewUtil.get(view, R.id.iv_route);
                TextView name = ViewUtil.get(view, R.id.route_name);
                ImageView tagSelected = ViewUtil.get(view, R.id.select_tag);
                CustomRoute route = getItem(position);
                name.setText(route.getName());
                icon.setImageResource(getRouteIconRes(route));
                // The tag is shown only for the first cell, and only when its name equals the
                // selected route's name.
                if (selectedRoute != null && route.getName().equals(selectedRoute.getName()) && position == 0) {
                    tagSelected.setVisibility(View.VISIBLE);
                } else {
                    tagSelected.setVisibility(View.GONE);
                }
            }
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            if (convertView == null) {
                convertView = inflater.inflate(layoutResId, null);
            }
            bindRouteView(position, convertView);
            return convertView;
        }

        public void setSelectedRoute(CustomRoute route) {
            selectedRoute = route;
        }
    }

    private static final String TAG = RouteSelectDialog.class.getSimpleName();
    private Activity activity;
    private GridView routeGrid;
    private Button createButton;
    private RouteSelectAdapter routeAdapter;
    /**
     * Package-visible so the click listener classes can reach it.
     */
    RouteSelectDialogListener listener;
    private List<CustomRoute> routes;
    private CustomRoute selectedRoute;
    /**
     * Count from the last non-empty setRouteList; stays 0 otherwise, which takes the
     * reduced-height branch in onCreate.
     */
    private int routeCount = 0;

    public RouteSelectDialog(Activity activity) {
        super(activity);
        this.activity = activity;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.new_select_or_create_route_dialog);
        routeGrid = (GridView) findViewById(R.id.routesGridView);
        // 新建button
        createButton = (Button) findViewById(R.id.createBtn);

        // 设置新建button
        createButton.setOnClickListener(new RouteSelectCreateClickListener(this));

        // 初始化GridView
        routeAdapter = new RouteSelectAdapter(getContext(), R.layout.route_item_layout);
        routeGrid.setAdapter(routeAdapter);
        // Routes set after onCreate has run are not added to this adapter.
        if (routes != null) {
            routeAdapter.addAll(routes);
        }
        routeAdapter.setSelectedRoute(selectedRoute);
        routeGrid.setOnItemClickListener(new RouteSelectItemClickListener(this));
        setCanceledOnTouchOutside(true);
        Display display = activity.getWindowManager().getDefaultDisplay();
        Window dialogWindow = getWindow();
        dialogWindow.setBackgroundDrawableResource(android.R.color.transparent);
        dialogWindow.setGravity(Gravity.BOTTOM);
        WindowManager.LayoutParams lp = dialogWindow.getAttributes();
        Point size = new Point();
        display.getSize(size);
        lp.width = size.x;
        final float designProp = 40.0f;
        // Converts 40 dp to pixels and adds it to 15/24 of the screen width; e.g. width 1080 at
        // density 3 gives 675 + 120 = 795 px.
        final float padTop = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, designProp, getContext().getResources().getDisplayMetrics());
        lp.height = lp.width * 15 / 24 + (int) padTop;
        // With three routes or fewer the height drops to 64 percent, so 795 becomes 64*795/100 =
        // 508 after integer division.
        if (routeCount <= 3) {
            lp.height = 64 * lp.height / 100;
        }
        dialogWindow.setAttributes(lp);
        dialogWindow.setWindowAnimations(R.style.mystyle);
    }

    /**
     * Only valid after onCreate, since createButton is assigned there.
     */
    public void setButtonText(int resId) {
        createButton.setText(resId);
    }

    public void setListener(RouteSelectDialogListener listener) {
        this.listener = listener;
    }

    /**
     * Null or empty lists are ignored, leaving any earlier list and count in place; the list is
     * kept by reference.
     */
    public void setRouteList(List<CustomRoute> list) {
        if (list != null && !list.isEmpty()) {
            routeCount = list.size();
            routes = list;
        }
    }

    public void setSelectedRoute(CustomRoute selectedRoute) {
        this.selectedRoute = selectedRoute;
    }
}
