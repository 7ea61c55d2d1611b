/*
 * Open helper for the local database that holds no schema of its own. It hands first-time creation
 * and version upgrades back to the DatabaseManager that built it, so the table list lives in one
 * place.
 */
package com.dalsabex.ivms.isp.database;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

class LocalDbOpenHelper extends SQLiteOpenHelper
{
    /**
     * Set once at construction; both callbacks delegate to it.
     */
    final DatabaseManager manager;

    LocalDbOpenHelper(DatabaseManager manager, Context context, String name, SQLiteDatabase.CursorFactory factory, int version)
    {
        super(context, name, factory, version);
        this.manager = manager;
    }

    @Override
    public void onCreate(SQLiteDatabase db)
    {
        manager.createTables(db);
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion)
    {
        manager.upgradeTables(db, oldVersion, newVersion);
    }
}
