/*
 * Stores traffic-report drafts in DraftTable, scoped by the logged-in account and the city
 * currently chosen in CityManager. add stamps the creation time and the current city name, while
 * getCount and getDraftList see only drafts that match both the current user name and the current
 * city, newest first. Each write tells DraftListenerManager what happened, and it does so after
 * the database call.
 */
package com.dalsabex.ivms.isp.database.dao;

import android.content.ContentValues;
import android.database.Cursor;
import android.text.TextUtils;

import com.dalsabex.ivms.isp.ISPMobileApp;
import com.dalsabex.ivms.isp.data.Draft;
import com.dalsabex.ivms.isp.database.DatabaseManager;
import com.dalsabex.ivms.isp.storage.DraftTable;
import com.dalsabex.ivms.isp.home.CityManager;
import com.dalsabex.ivms.isp.http.bean.CityItem;
import com.dalsabex.ivms.isp.trafficreport.DraftListenerManager;

import java.util.ArrayList;
import java.util.List;

public final class DraftDao {

    /**
     * The cast throws ClassCastException if DatabaseManager returns a table of another type.
     */
    private static DraftTable getDraftTable() {
        return (DraftTable) DatabaseManager.getIns().getTableDraft();
    }


    private static CityItem getCurrentCity() {
        return CityManager.getInstance().getCurrentCity();
    }

    /**
     * 增加草稿
     */
    public static boolean add(Draft draft) {
        // Returns false without writing when no city is selected; otherwise it returns true once
        // the row has been passed to DatabaseManager.add.
        boolean rst = false;
        CityItem city = getCurrentCity();
        if (city == null) {
            return rst;
        }
        ContentValues contentValues = new ContentValues();
        // The account comes from the draft object, while the reads filter by ISPMobileApp's user
        // name, so a draft is listed only when the two are equal.
        contentValues.put("login_account", draft.getLoginAccount());
        contentValues.put("text_desc", draft.getTextDesc());
        contentValues.put("image_paths", draft.getImagePaths());
        contentValues.put("address", draft.getAddress());
        // Coordinates are put here as numbers but as strings in update; getDraftList reads them
        // with getString and Double.valueOf, so either stored form parses.
        contentValues.put("lat", draft.getLat());
        contentValues.put("lng", draft.getLng());
        // Creation time in epoch milliseconds; getDraftList sorts on it, newest first.
        contentValues.put("created_time", System.currentTimeMillis());
        contentValues.put("city_name", city.getCityName());
        DatabaseManager.getIns().add(getDraftTable(), contentValues);
        DraftListenerManager.getIns().notifyDraftAdded();
        rst = true;
        return rst;
    }

    /**
     * 删除草稿
     */
    public static boolean delete(Draft draft) {
        // The deleted notification is sent whether or not a row with this id existed.
        DatabaseManager.getIns().delete(getDraftTable(), "id=?", new String[]{String.valueOf(draft.getId())});
        DraftListenerManager.getIns().notifyDraftsDeleted();
        return true;
    }

    /**
     * 删除所有草稿
     */
    public static boolean deleteAll() {
        // A null where clause removes drafts of every account and city, not only those the reads
        // can see.
        DatabaseManager.getIns().delete(getDraftTable(), null, null);
        DraftListenerManager.getIns().notifyDraftsDeleted();
        return true;
    }

    /**
     * Returns 0 when no user name or no city is set; for example, a user with 2 drafts in the
     * current city gets 2, and drafts saved under another city are not counted.
     */
    public static int getCount() {
        int count = 0;
        final String currentUserName = ISPMobileApp.getIns().getUserName();
        if (TextUtils.isEmpty(currentUserName)) {
            return count;
        }
        final CityItem city = getCurrentCity();
        if (city == null) {
            return count;
        }
        DraftTable table = getDraftTable();
        Cursor cursor = DatabaseManager.getIns().rawQuery("select count(*) from " + table.tableName() + " where login_account =? and city_name =? ", new String[]{currentUserName, city.getCityName()});
        if (cursor != null && cursor.moveToFirst()) {
            count = cursor.getInt(0);
            cursor.close();
            cursor = null;
        }
        return count;
    }

    /**
     * 获取草稿列表
     */
    public static List<Draft> getDraftList() {
        // Returns null, not an empty list, when there is no user, no city or no cursor; it returns
        // an empty list when nothing matches.
        List<Draft> draftList = null;

        final String currentUserName = ISPMobileApp.getIns().getUserName();
        if (TextUtils.isEmpty(currentUserName)) {
            return draftList;
        }
        final CityItem city = getCurrentCity();
        if (city == null) {
            return draftList;
        }

        final String cityName = city.getCityName();

        Cursor cursor = DatabaseManager.getIns().query(getDraftTable(), "login_account=? and city_name=?", new String[]{currentUserName, cityName}, "created_time desc");
        if (cursor == null) {
            return draftList;
        }

        draftList = new ArrayList<>();

        cursor.moveToFirst();

        while (!cursor.isAfterLast()) {
            final int id = cursor.getInt(cursor.getColumnIndex("id"));
            final String textDesc = cursor.getString(cursor.getColumnIndex("text_desc"));
            final String imagePaths = cursor.getString(cursor.getColumnIndex("image_paths"));
            final String address = cursor.getString(cursor.getColumnIndex("address"));
            final double lat =  Double.valueOf(cursor.getString(cursor.getColumnIndex("lat")));
            final double lng = Double.valueOf(cursor.getString(cursor.getColumnIndex("lng")));

            final long createdTime = cursor.getLong(cursor.getColumnIndex("created_time"));

            final Draft draft = new Draft();
            draft.setId(id);
            // Account and city are set from the filter values instead of being read from the row,
            // and the where clause guarantees they are equal.
            draft.setLoginAccount(currentUserName);
            draft.setTextDesc(textDesc);
            draft.setImagePaths(imagePaths);
            draft.setAddress(address);
            draft.setLat(lat);
            draft.setLng(lng);
            draft.setCreatedTime(createdTime);
            draft.setCityName(cityName);
            draftList.add(draft);
            cursor.moveToNext();
        }
        cursor.close();
        cursor = null;
        return draftList;
    }

    public static boolean update(Draft draft) {
        boolean rst = false;

        ContentValues contentValues = new ContentValues();

        // The id is written back with its own value, which is also the where argument, so the row
        // keeps its key.
        contentValues.put("id", draft.getId());

        contentValues.put("login_account", draft.getLoginAccount());
        contentValues.put("text_desc", draft.getTextDesc());
        contentValues.put("image_paths", draft.getImagePaths());
        contentValues.put("address", draft.getAddress());
        contentValues.put("lat", String.valueOf(draft.getLat()));
        contentValues.put("lng", String.valueOf(draft.getLng()));
        // created_time comes from the object, so the draft keeps its place in the newest-first
        // order unless the caller changes it.
        contentValues.put("created_time", draft.getCreatedTime());
        contentValues.put("city_name", draft.getCityName());

        DatabaseManager.getIns().update(getDraftTable(), contentValues, "id=?", new String[] {String.valueOf(draft.getId()) });
        DraftListenerManager.getIns().notifyDraftUpdated();
        rst = true;

        return rst;
    }


}
