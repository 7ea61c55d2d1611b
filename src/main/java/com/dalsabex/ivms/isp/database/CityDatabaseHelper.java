/*
 * Serves city coordinates from a prebuilt SQLite file shipped in the app assets as citycenter.db.
 * Callers first run createDataBase, which copies the asset into the app's database folder when no
 * openable file is there yet. They then run openDataBase, which opens that copy read-only and
 * keeps the handle in a field. The query methods read table_citygeo through that handle and return
 * null when it was never opened. onCreate and onUpgrade are empty because the schema arrives with
 * the asset file.
 */
package com.dalsabex.ivms.isp.database;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteException;
import android.database.sqlite.SQLiteOpenHelper;
import android.text.TextUtils;

import com.dalsabex.ivms.isp.data.CityGeo;

import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

/** <em>城市 数据库 助手</em> */
public class CityDatabaseHelper extends SQLiteOpenHelper
{
    private SQLiteDatabase database;
    private Context context;

    /**
     * Absolute path of citycenter.db in the app's database directory; both constructors point it
     * at that file.
     */
    private String databasePath = "";

    public CityDatabaseHelper(Context context)
    {
        super(context, "citycenter.db", null, 1);
        this.context = context;
        this.databasePath = this.context.getDatabasePath("citycenter.db").getAbsolutePath();
    }

    public CityDatabaseHelper(Context context, String name, SQLiteDatabase.CursorFactory factory, int version)
    {
        super(context, name, factory, version);
        this.context = context;
        this.databasePath = this.context.getDatabasePath("citycenter.db").getAbsolutePath();
    }

    /**
     * Tests for the file by opening it read-only. An open failure is logged and counted as absent,
     * and a successful handle is closed at once so that only the boolean survives.
     */
    private boolean isDatabaseExists()
    {
        SQLiteDatabase checkDb = null;
        try
        {
            checkDb = SQLiteDatabase.openDatabase(this.databasePath, null, SQLiteDatabase.OPEN_READONLY);
        }
        catch (SQLiteException e)
        {
            e.printStackTrace();
        }
        if (checkDb != null)
        {
            checkDb.close();
        }
        return checkDb == null ? false : true;
    }

    private void copyDatabaseFromAssets() throws IOException
    {
        InputStream is = null;
        OutputStream os = null;
        try
        {
            is = this.context.getAssets().open("citycenter.db");
            os = new FileOutputStream(this.databasePath);
            byte[] buffer = new byte[1024];
            int length;
            // Copies in 1024-byte chunks until read returns -1 at end of stream.
            while ((length = is.read(buffer)) > 0)
            {
                os.write(buffer, 0, length);
            }
            os.flush();
            os.close();
            is.close();
        }
        finally
        {
            try
            {
                if (is != null)
                {
                    is.close();
                }
                if (os != null)
                {
                    os.close();
                }
            }
            catch (IOException e)
            {
                e.printStackTrace();
            }
        }
    }

    @Override
    public synchronized void close()
    {
        if (this.database != null)
        {
            this.database.close();
        }
        super.close();
        this.database = null;
        this.context = null;
    }

    public void createDataBase() throws IOException
    {
        boolean isDatabaseExists = isDatabaseExists();
        if (!isDatabaseExists)
        {
            // getReadableDatabase runs before the copy so that the database directory and file
            // exist for FileOutputStream to write into. The copy then overwrites that file with
            // the asset's bytes.
            this.getReadableDatabase();
            copyDatabaseFromAssets();
        }
    }

    @Override
    public void onCreate(SQLiteDatabase db)
    {
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion)
    {
    }

    public void openDataBase()
    {
        // Opened read-only, so this handle can query but cannot write.
        this.database = SQLiteDatabase.openDatabase(this.databasePath, null, SQLiteDatabase.OPEN_READONLY);
    }

    /** 查询全城市 */
    public Cursor query()
    {
        Cursor cursor = null;
        if (this.database != null)
        {
            // Returns name, latitude, longitude and zoom for every row in no set order; the caller
            // owns the cursor and closes it.
            cursor = this.database.query("table_citygeo", new String[] { "name", "latitude", "longitude", "zoom" },
                    null, null, null, null, null);
        }
        return cursor;
    }

    public Cursor queryByLimit(int limit)
    {
        Cursor cursor = null;
        if (this.database != null)
        {
            // The limit is passed to SQLite as a LIMIT string, e.g. 10 becomes "10" and caps the
            // result at ten rows.
            cursor = this.database.query("table_citygeo", new String[] { "name", "latitude", "longitude", "zoom" },
                    null, null, null, null, null, String.valueOf(limit));
        }
        return cursor;
    }

    /** 查询某一城市的经纬度信息 */
    public CityGeo queryByName(String cityName)
    {
        if (this.database == null || TextUtils.isEmpty(cityName))
        {
            return null;
        }

        // For a name ending in 市, only the part before that character is matched against the name
        // column.
        if (cityName.endsWith("市"))
        {
            cityName = cityName.substring(0, cityName.length() - 1);
        }

        CityGeo cityGeo = null;
        Cursor cursor =
                this.database.query("table_citygeo", new String[] { "name", "latitude", "longitude", "zoom" },
                        "name=?", new String[] { cityName }, null, null, null);
        if (cursor != null)
        {
            // Only the first matching row is read. No match or a null cursor yields null, and the
            // cursor is closed on both branches.
            if (cursor.moveToNext())
            {
                String name = cursor.getString(cursor.getColumnIndex("name"));
                String latitude = cursor.getString(cursor.getColumnIndex("latitude"));
                String longitude = cursor.getString(cursor.getColumnIndex("longitude"));
                int zoom = cursor.getInt(cursor.getColumnIndex("zoom"));
                cityGeo = new CityGeo();
                cityGeo.cityName = name;
                cityGeo.latitude = latitude;
                cityGeo.longitude = longitude;
                cityGeo.zoom = zoom;
                cursor.close();
            }
            else
            {
                cursor.close();
            }
        }
        return cityGeo;
    }
}
