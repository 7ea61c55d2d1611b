/*
 * Singleton front for the app's local SQLite file isp_local_data.db, holding four table schemas:
 * search history, custom routes, route cameras and drafts. The open helper calls back into
 * createTables on first open and into upgradeTables when the stored version is older than 9, so
 * the schema array here defines the whole database. add, delete, update and query use a schema
 * only for its table name, and they open the writable or readable database on each call.
 */
package com.dalsabex.ivms.isp.database;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.dalsabex.ivms.isp.ISPMobileApp;
import com.dalsabex.ivms.isp.storage.CustomRouteCameraTable;
import com.dalsabex.ivms.isp.storage.CustomRouteTable;
import com.dalsabex.ivms.isp.storage.DraftTable;
import com.dalsabex.ivms.isp.storage.SearchHistoryTable;
import com.dalsabex.ivms.isp.storage.TableSchema;

public final class DatabaseManager
{
    private static DatabaseManager instance = new DatabaseManager();

    private TableSchema tableHistory = new SearchHistoryTable();
    private TableSchema tableRoute = new CustomRouteTable();
    private TableSchema tableVideoCamera = new CustomRouteCameraTable();
    private TableSchema tableDraft = new DraftTable();

    /**
     * Fixes the order in which tables are created and dropped; each schema supplies its own CREATE
     * and DROP SQL.
     */
    private TableSchema[] tables = new TableSchema[] { tableHistory, tableRoute, tableVideoCamera, tableDraft };

    private SQLiteOpenHelper helper;

    private DatabaseManager()
    {
        // Built on the application instance, so the helper outlives any single screen. Raising the
        // version number 9 empties every table on the next open, through upgradeTables.
        helper = new LocalDbOpenHelper(this, ISPMobileApp.getIns(), "isp_local_data.db", null, 9);
    }

    final void createTables(SQLiteDatabase db)
    {
        // All CREATE statements run in one transaction, so they are committed together.
        db.beginTransaction();
        for (int i = 0; i < tables.length; i++)
        {
            db.execSQL(tables[i].sqlClause4CreateTable());
        }
        db.setTransactionSuccessful();
        db.endTransaction();
    }

    final void upgradeTables(SQLiteDatabase db, int oldVersion, int newVersion)
    {
        // An upgrade drops every table and recreates it empty, whatever the old and new versions
        // are, so stored rows are not carried over.
        dropTables(db);
        createTables(db);
    }

    private void dropTables(SQLiteDatabase db)
    {
        db.beginTransaction();
        for (int i = 0; i < tables.length; i++)
        {
            db.execSQL(tables[i].sqlClause4DropTable());
        }
        db.setTransactionSuccessful();
        db.endTransaction();
    }

    public static DatabaseManager getIns()
    {
        return instance;
    }

    public void add(TableSchema tableSchema, ContentValues values)
    {
        helper.getWritableDatabase().insert(tableSchema.tableName(), null, values);
    }

    public void close()
    {
        if (helper != null)
        {
            helper.close();
        }
    }

    public void delete(TableSchema tableSchema, String whereClauses, String[] args)
    {
        helper.getWritableDatabase().delete(tableSchema.tableName(), whereClauses, args);
    }

    public TableSchema getTableDraft()
    {
        return tableDraft;
    }

    public TableSchema getTableHistory()
    {
        return tableHistory;
    }

    public TableSchema getTableRoute()
    {
        return tableRoute;
    }

    public TableSchema getTableVideoCamera()
    {
        return tableVideoCamera;
    }

    public Cursor query(TableSchema tableSchema, String whereClauses, String[] arg, String sortOrder)
    {
        // A null column list selects every column; the caller closes the returned cursor.
        return helper.getReadableDatabase().query(
                tableSchema.tableName(),
                null,
                whereClauses,
                arg,
                null,
                null,
                sortOrder);
    }

    public Cursor rawQuery(String sql, String[] selectionArgs)
    {
        return helper.getReadableDatabase().rawQuery(sql, selectionArgs);
    }

    public void update(
        TableSchema tableSchema,
        ContentValues values,
        String whereClauses,
        String[] args)
    {
        helper.getWritableDatabase().update(tableSchema.tableName(), values, whereClauses, args);
    }
}
