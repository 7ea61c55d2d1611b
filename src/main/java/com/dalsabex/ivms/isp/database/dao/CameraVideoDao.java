/*
 * Persists the cameras attached to user-defined routes through the shared DatabaseManager and its
 * route-camera table. add upserts each camera keyed by the pair route_id and camera_id, then sends
 * one DataChangeNotifier notification for the whole batch. delete removes rows by their own row id
 * and also notifies once. getCountByRouteId and getCustomRouteCamerasByRouteId read the same table
 * back by route_id, and the latter rebuilds CameraVideo objects column by column.
 */
package com.dalsabex.ivms.isp.database.dao;

import android.content.ContentValues;
import android.database.Cursor;

import com.dalsabex.ivms.isp.database.DataChangeNotifier;
import com.dalsabex.ivms.isp.database.DatabaseManager;
import com.dalsabex.ivms.isp.storage.CustomRouteCameraTable;
import com.dalsabex.ivms.isp.http.bean.CameraVideo;

import java.util.ArrayList;
import java.util.List;

public final class CameraVideoDao {

    /**
     * The cast throws ClassCastException if DatabaseManager's video-camera table is any other
     * type.
     */
    private static CustomRouteCameraTable getVideoTable() {
        return (CustomRouteCameraTable) DatabaseManager.getIns().getTableVideoCamera();
    }


    /**
     * Updates the camera row of the route if it exists, otherwise inserts it.
     */
    private static void saveRouteCamera(int routeId, CameraVideo cameraVideo) {
        CustomRouteCameraTable table = getVideoTable();
        // Together, route_id and camera_id identify a row, so one camera can sit in several routes
        // with one row each.
        Cursor cursor = DatabaseManager.getIns()
                .query(table, "route_id=? and camera_id=?", new String[]{String.valueOf(routeId),String.valueOf(cameraVideo.cameraId)}, null);
        // Every field is written on both the update and the insert path, so updating overwrites
        // all stored columns, favorite and distance included, with the object's current values.
        ContentValues contentValues = new ContentValues();
        contentValues.put("route_id", routeId);
        contentValues.put("camera_id", cameraVideo.cameraId);
        contentValues.put("cameraName", cameraVideo.cameraName);
        contentValues.put("region", cameraVideo.region);
        contentValues.put("classifys", cameraVideo.classifys);
        contentValues.put("attentionRate", cameraVideo.attentionRate);
        contentValues.put("favorite", cameraVideo.favorite);
        contentValues.put("ezviz_camera_id", cameraVideo.ezvizCameraId);
        contentValues.put("longitude", cameraVideo.longitude);
        contentValues.put("latitude", cameraVideo.latitude);
        contentValues.put("fornt_cover_url", cameraVideo.forntCoverUrl);
        contentValues.put("m3u8", cameraVideo.m3u8);
        contentValues.put("shareUrl", cameraVideo.shareUrl);
        contentValues.put("distance", cameraVideo.distance);
        // On a fresh cursor moveToNext lands on the first row, so this is true only when a
        // matching row exists. A null cursor falls through to an insert.
        if (cursor != null && cursor.moveToNext()) {
            DatabaseManager.getIns().update(table, contentValues, "route_id=? and camera_id=?",new String[]{String.valueOf(routeId),String.valueOf(cameraVideo.cameraId)});
        } else {
            DatabaseManager.getIns().add(table, contentValues);
        }
        if (cursor != null) {
            cursor.close();
            cursor = null;
        }
    }


    /**
     * Matches on the row id from getId, not on camera_id, so the objects passed in need the id
     * that getCustomRouteCamerasByRouteId fills from the table.
     */
    private static void deleteCamera(CameraVideo cameraVideo) {
        DatabaseManager.getIns().delete(getVideoTable(), "id =? ", new String[]{String.valueOf(cameraVideo.getId())});
    }


    /**
     * The notification is sent once after the loop and is sent even for an empty list.
     */
    public static void add(int routeId, List<CameraVideo> videos) {
        for (CameraVideo e : videos) {
            saveRouteCamera(routeId, e);
        }
        DataChangeNotifier.getIns().notifyDataChanged();
    }

    /**
     * Like add, it notifies once after all rows are removed, including when the list is empty.
     */
    public static void delete(List<CameraVideo> videos) {
        for (CameraVideo e : videos) {
            deleteCamera(e);
        }
        DataChangeNotifier.getIns().notifyDataChanged();
    }


    public static int getCountByRouteId(int routeId) {
        int rst = 0;
        Cursor cursor = null;
        CustomRouteCameraTable table = getVideoTable();
        // count(*) always returns exactly one row, so a route with 4 cameras yields 4, and an
        // unknown route yields 0.
        cursor = DatabaseManager.getIns().rawQuery("select count(*) from " + table.tableName() + " where route_id =? ", new String[]{String.valueOf(routeId)});
        if (cursor != null && cursor.moveToFirst()) {
            rst = cursor.getInt(0);
            cursor.close();
            cursor = null;
        }
        return rst;
    }

    /**
     * 根据路线id获取该路线的摄像头列表
     */
    public static List<CameraVideo> getCustomRouteCamerasByRouteId(int routeId) {

        CustomRouteCameraTable table = getVideoTable();

        Cursor cursor = null;

        // Rows come back in ascending row-id order, which gives the list a fixed order between
        // calls.
        cursor = DatabaseManager.getIns().rawQuery("select * from " + table.tableName() + " where route_id =? order by id asc", new String[]{String.valueOf(routeId)});

        List<CameraVideo> rst = new ArrayList<>();

        // For an empty result moveToFirst fails and isAfterLast is true, so the loop is skipped
        // and an empty list is returned.
        cursor.moveToFirst();

        while (!cursor.isAfterLast()) {
            int id = cursor.getInt(cursor.getColumnIndex("id"));
            int camera_id = cursor.getInt(cursor.getColumnIndex("camera_id"));
            String cameraName = cursor.getString(cursor.getColumnIndex("cameraName"));
            String region = cursor.getString(cursor.getColumnIndex("region"));
            String classifys = cursor.getString(cursor.getColumnIndex("classifys"));
            int attentionRate = cursor.getInt(cursor.getColumnIndex("attentionRate"));
            int favorite = cursor.getInt(cursor.getColumnIndex("favorite"));
            String ezviz_camera_id = cursor.getString(cursor.getColumnIndex("ezviz_camera_id"));
            String longitude = cursor.getString(cursor.getColumnIndex("longitude"));
            String latitude = cursor.getString(cursor.getColumnIndex("latitude"));
            String fornt_cover_url = cursor.getString(cursor.getColumnIndex("fornt_cover_url"));
            String  m3u8 = cursor.getString(cursor.getColumnIndex("m3u8"));
            String  shareUrl = cursor.getString(cursor.getColumnIndex("shareUrl"));
            int  distance = cursor.getInt(cursor.getColumnIndex("distance"));
            CameraVideo cameraVideo = new CameraVideo();
            cameraVideo.id = id;
            // routeId is taken from the argument, not read from the row, and it matches the row
            // because of the where clause.
            cameraVideo.routeId = routeId;
            cameraVideo.cameraId = camera_id;
            cameraVideo.cameraName = cameraName;
            cameraVideo.region = region;
            cameraVideo.classifys = classifys;
            cameraVideo.attentionRate = attentionRate;
            cameraVideo.favorite = favorite;
            cameraVideo.ezvizCameraId = ezviz_camera_id;
            cameraVideo.longitude = longitude;
            cameraVideo.latitude = latitude;
            cameraVideo.forntCoverUrl = fornt_cover_url;
            cameraVideo.m3u8 = m3u8;
            cameraVideo.shareUrl = shareUrl;
            cameraVideo.distance = distance;
            rst.add(cameraVideo);
            cursor.moveToNext();
        }
        cursor.close();
        cursor = null;
        return rst;
    }



}
