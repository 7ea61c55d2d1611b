/*
 * Keeps a viewing history in history.db with one row per camera id. Each row holds the camera
 * serialized to JSON, the last write time and a city id. insert looks the camera up first and then
 * either adds a row or rewrites the existing one through update. Each viewing therefore refreshes
 * modifyTime and moves the camera to the front of the newest-first queries. Any change of schema
 * version drops the table and recreates it, which discards the stored history.
 */
package com.dalsabex.ivms.isp.database;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.baidu.mapapi.model.LatLng;
import com.dalsabex.ivms.isp.http.bean.CameraVideo;
import com.dalsabex.ivms.isp.util.CoordinateUtil;

import java.util.Locale;

/** <em>浏览 记录 数据库 助手</em> */
public class HistoryDatabaseHelper extends SQLiteOpenHelper
{

    /**
     * The database file is history.db at version 5; the databaseName argument is not read.
     */
    public HistoryDatabaseHelper(Context context, String databaseName)
    {
        super(context, "history.db", null, 5);
    }

    public void delete(int id)
    {
        // Deletes by camera id, which is stored in the squareid column.
        getWritableDatabase().delete("history", "squareid=?", new String[] { String.valueOf(id) });
    }

    public long insert(CameraVideo video, String cityId)
    {
        int cameraId = video.getCameraId();
        Cursor cursor = queryById(cameraId);
        long id;

        // An empty cursor means the camera has no row yet; otherwise update rewrites that row. The
        // returned long is therefore the new row id on the insert branch but the count of changed
        // rows on the update branch, e.g. 1 for a single rewritten row.
        if (0 == cursor.getCount())
        {
            ContentValues values = new ContentValues();
            values.put("squareid", cameraId);
            values.put("value", toJson(video));
            values.put("modifyTime", System.currentTimeMillis());
            values.put("cityId", cityId);
            id = getWritableDatabase().insert("history", null, values);
        }
        else
        {
            id = update(video, cityId);
        }
        cursor.close();
        return id;
    }

    @Override
    public void onCreate(SQLiteDatabase db)
    {
        // squareid is the primary key, so each camera has at most one row; value holds the JSON
        // text.
        db.execSQL("CREATE TABLE IF NOT EXISTS " + "history" + " (" + "squareid"
                + " int primary key, value varchar(9216), modifyTime long, cityId int) ");
    }

    @Override
    public void onDowngrade(SQLiteDatabase db, int oldVersion, int newVersion)
    {
        db.execSQL("DROP TABLE IF EXISTS " + "history");
        onCreate(db);
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion)
    {
        db.execSQL("DROP TABLE IF EXISTS " + "history");
        onCreate(db);
    }

    public Cursor query()
    {
        // Returns cameras from all cities, newest first by modifyTime.
        return getReadableDatabase().query("history", new String[] { "squareid", "value", "modifyTime" }, null, null,
                null, null, "modifyTime desc");
    }

    public Cursor queryByCity(String cityId)
    {
        return getReadableDatabase().query("history", new String[] { "squareid", "value", "modifyTime" }, "cityId=? ",
                new String[] { cityId }, null, null, "modifyTime desc");
    }

    public Cursor queryById(int id)
    {
        return getReadableDatabase().query("history", new String[] { "squareid", "value" }, "squareid=? ",
                new String[] { String.valueOf(id) }, null, null, "modifyTime desc");
    }

    public Cursor queryByLimit(String cityId, int limit)
    {
        // Same newest-first order restricted to one city and capped, e.g. limit 5 returns that
        // city's five most recently viewed cameras.
        return getReadableDatabase().query("history", new String[] { "squareid", "value" }, "cityId=? ",
                new String[] { cityId }, null, null, "modifyTime desc", String.valueOf(limit));
    }

    public int update(CameraVideo video, String cityId)
    {
        ContentValues values = new ContentValues();
        values.put("squareid", video.getCameraId());
        values.put("value", toJson(video));
        values.put("modifyTime", System.currentTimeMillis());
        values.put("cityId", cityId);
        return getWritableDatabase().update("history", values, "squareid=?",
                new String[] { String.valueOf(video.getCameraId()) });
    }

    /**
     * The coordinates are kept in GPS, as the server sends them, since parsing the JSON back
     * converts them to Baidu ones again (CameraVideo's setters).
     */
    private static String toJson(CameraVideo video)
    {
        JSONObject json = (JSONObject) JSON.toJSON(video);
        try
        {
            LatLng gps = CoordinateUtil.baidu2Gps(
                    new LatLng(Double.valueOf(video.getLatitude()), Double.valueOf(video.getLongitude())));
            // Locale.US keeps a dot as the decimal separator whatever the device locale, and six
            // decimals round the value, e.g. 30.1234567 becomes "30.123457". If the coordinates
            // are missing or not numeric, the exception is logged and the JSON keeps those fields
            // as JSON.toJSON produced them.
            json.put("latitude", String.format(Locale.US, "%.6f", gps.latitude));
            json.put("longitude", String.format(Locale.US, "%.6f", gps.longitude));
        }
        catch (NumberFormatException | NullPointerException e)
        {
            e.printStackTrace();
        }
        return json.toJSONString();
    }
}
