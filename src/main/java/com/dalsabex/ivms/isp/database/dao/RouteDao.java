/*
 * Manages user-defined routes per city in CustomRouteTable. Rows take city_name from CityManager's
 * current city, and routes are found by name within that city to learn the route_id the database
 * assigned. init seeds three default routes per city, skipping names already present, and
 * saveRoute skips the DataChangeNotifier call during that seeding. getRouteList attaches to each
 * route its camera count from CameraVideoDao.
 */
package com.dalsabex.ivms.isp.database.dao;

import android.content.ContentValues;
import android.database.Cursor;

import com.dalsabex.ivms.isp.data.CustomRoute;
import com.dalsabex.ivms.isp.database.DataChangeNotifier;
import com.dalsabex.ivms.isp.database.DatabaseManager;
import com.dalsabex.ivms.isp.storage.CustomRouteTable;
import com.dalsabex.ivms.isp.home.CityManager;
import com.dalsabex.ivms.isp.http.bean.CityItem;

import java.util.ArrayList;
import java.util.List;

public final class RouteDao {

    private static CustomRouteTable getRouteTable() {

        return (CustomRouteTable) DatabaseManager.getIns().getTableRoute();
    }

    /**
     * Returns the route_id of the first row with this name in the current city, 0 when there is
     * none, and -1 when no city is selected; init treats 0 as "not yet created".
     */
    private static int findRouteIdByName(String routeName) {
        int rst = 0;
        final CityItem city = getCurrentCity();
        if (city == null) {
            return -1;
        }
        Cursor cursor = null;
        CustomRouteTable table = getRouteTable();
        cursor = DatabaseManager.getIns().query(table, "route_name =? and city_name =? ", new String[]{routeName, city.getCityName()}, null);
        if (cursor != null && cursor.moveToFirst()) {
            rst = cursor.getInt(cursor.getColumnIndex("route_id"));
        }
        if (cursor != null) {
            cursor.close();
            cursor = null;
        }
        return rst;
    }

    private static CityItem getCurrentCity() {
        return CityManager.getInstance().getCurrentCity();
    }


    /**
     * Saves the route for the current city; listeners are not notified while the default routes are created.
     */
    private static void saveRoute(final CustomRoute customRoute, boolean init) {
        // Without a current city nothing is saved and the route keeps its old id.
        final CityItem city = getCurrentCity();
        if (city == null) {
            return;
        }
        CustomRouteTable table = getRouteTable();
        ContentValues contentValues = new ContentValues();
        contentValues.put("route_name", customRoute.getName());
        contentValues.put("create_time", customRoute.getCreateTime());
        contentValues.put("city_name", city.getCityName());
        // route_id is not supplied, so the database assigns it, and the next line reads it back by
        // name to store it on the object.
        DatabaseManager.getIns().add(table, contentValues);
        customRoute.setId(findRouteIdByName(customRoute.getName()));
        // init passes true, so seeding the default routes sends no change notification; add passes
        // false.
        if (!init)
            DataChangeNotifier.getIns().notifyDataChanged();
    }

    /**
     * Removes only route rows by route_id and sends no change notification.
     */
    private static void deleteRoute(CustomRoute customRoute) {
        DatabaseManager.getIns().delete(getRouteTable(), "route_id =? ", new String[]{String.valueOf(customRoute.getId())});
    }

    /**
     * city_name is written from the object rather than from the current city, unlike saveRoute.
     */
    public static void update(CustomRoute customRoute) {
        ContentValues contentValues = new ContentValues();
        contentValues.put("route_id", customRoute.getId());
        contentValues.put("route_name", customRoute.getName());
        contentValues.put("create_time", customRoute.getCreateTime());
        contentValues.put("city_name", customRoute.getCityName());

        DatabaseManager.getIns().update(getRouteTable(), contentValues, "route_id =? ", new String[]{String.valueOf(customRoute.getId())});
    }

    public static void add(CustomRoute customRoute) {
        final boolean init = false;
        saveRoute(customRoute, init);
    }


    /**
     * Deletes each route one by one; an empty list does nothing.
     */
    public static void delete(List<CustomRoute> routes) {
        for (CustomRoute e : routes) {
            deleteRoute(e);
        }
    }

    /**
     * 获取自定义路线列表
     */
    public static List<CustomRoute> getRouteList() {

        // Returns null when no city is selected or the cursor is null, and an empty list when the
        // city has no routes.
        List<CustomRoute> rst = null;
        final CityItem city = getCurrentCity();
        if (city == null) {
            return rst;
        }
        final CustomRouteTable table = getRouteTable();
        Cursor cursor = DatabaseManager.getIns().query(table, "city_name =? ", new String[]{city.getCityName()}, null);
        if (cursor == null) {
            return rst;
        }

        rst = new ArrayList<>();

        cursor.moveToFirst();

        while (!cursor.isAfterLast()) {
            int id = cursor.getInt(cursor.getColumnIndex("route_id"));
            String name = cursor.getString(cursor.getColumnIndex("route_name"));
            long createTime = cursor.getLong(cursor.getColumnIndex("create_time"));
            String cityNamel = cursor.getString(cursor.getColumnIndex("city_name"));

            CustomRoute customRoute = new CustomRoute();
            customRoute.setId(id);
            customRoute.setName(name);
            customRoute.setCreateTime(createTime);
            customRoute.setCityName(cityNamel);

            // This runs one extra count query per route to fill the camera count.
            customRoute.setCameraCount(CameraVideoDao.getCountByRouteId(id));
            rst.add(customRoute);
            cursor.moveToNext();
        }
        cursor.close();
        cursor = null;
        return rst;
    }


    /**
     * Running init again for the same city inserts nothing.
     */
    public static void init() {
        final CityItem city = getCurrentCity();
        if (city == null) {
            return;
        }

        final   String[] defaultRouteNames = {"回家", "上班", "看风景"};
        for (int i = 0; i < defaultRouteNames.length; i++) {
            // A name is seeded only when the lookup returns 0; if the first of the three already
            // exists, only the other two are inserted.
            if (findRouteIdByName(defaultRouteNames[i]) == 0) {
                final CustomRoute customRoute = new CustomRoute();
                customRoute.setName(defaultRouteNames[i]);
                customRoute.setCreateTime(System.currentTimeMillis());
                customRoute.setCityName(city.getCityName());
                final boolean init = true;
                saveRoute(customRoute, init);
            }
        }

    }
}
