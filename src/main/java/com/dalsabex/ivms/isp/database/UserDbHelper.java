/*
 * Keeps login records in a local SQLite table, storing the MD5Util digest of the password instead
 * of the password itself. SQLiteOpenHelper calls onCreate on first open and onUpgrade when the
 * stored schema version is older, and onUpgrade rebuilds the table from scratch. insert checks for
 * an existing unionid first and then either adds a row or hands off to update, so callers get one
 * upsert entry point.
 */
package com.dalsabex.ivms.isp.database;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.videogo.util.MD5Util;

public class UserDbHelper extends SQLiteOpenHelper{

	private static final String DB_NAME = "users.db";
	private static final String DB_TABLE_NAME = "user";
	
	public UserDbHelper(Context context) {
		// Schema version 3; raising it runs onUpgrade, which drops every stored row.
		super(context, DB_NAME, null, 3);
	}
	
	@Override
	public void onCreate(SQLiteDatabase db) {
		StringBuilder sBuilder = new StringBuilder();
		// Only id is constrained; unionid has no UNIQUE clause, so one row per unionid holds only
		// as long as writes go through insert's lookup.
		sBuilder.append("CREATE TABLE IF NOT EXISTS ")
		.append(DB_TABLE_NAME).append(" (")
		.append("id").append(" integer primary key autoincrement, ")
		.append("username").append(" varchar(40), ")
		.append("password").append(" varchar(128), ")
		.append("unionid").append(" varchar(40), ")
		.append("access_token").append(" text, ")
		.append("openid").append(" varchar(40) ")
		.append(");");
		db.execSQL(sBuilder.toString());
	}
	
	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
		StringBuilder sbBuilder = new StringBuilder();
		// The drop must come before onCreate, because CREATE TABLE IF NOT EXISTS would otherwise
		// keep the old table and its old columns.
		sbBuilder.append("DROP TABLE IF EXISTS ").append(DB_TABLE_NAME);
		db.execSQL(sbBuilder.toString());
		onCreate(db);
	}
	
	/**
	 * Returns the new rowid, or -1 if SQLiteDatabase.insert fails, when no row has this unionid;
	 * when rows match it returns update's count of changed rows instead, e.g. 1 for one existing
	 * record.
	 */
	public long insert(String username, String password, String unionid,
			String accessToken, String openid) {
		long iRet = -1L;
		
		Cursor cursor = queryByUnionid(unionid);
		if(cursor.getCount() == 0){
			ContentValues cValues = new ContentValues();
			cValues.put("username", username);
			cValues.put("password", MD5Util.md5Crypto(password));
			cValues.put("unionid", unionid);
			cValues.put("access_token", accessToken);
			cValues.put("openid", openid);
			
			SQLiteDatabase db = getWritableDatabase();
			iRet = db.insert(DB_TABLE_NAME, null, cValues);
		}else{
			iRet = update(username, password, unionid, accessToken, openid);
		}
		// The lookup cursor stays open through either branch and is closed here.
		cursor.close();
		
		return iRet;
	}
	
	public Cursor query(){
		return getReadableDatabase().query(DB_TABLE_NAME, null, null, null, null, null, null);
	}
	
	public Cursor queryByLimit(int limit){
		// the limit argument must hold only the number; SQLite adds the LIMIT keyword itself
		return getReadableDatabase().query(DB_TABLE_NAME, null, null, null, null, null, null, String.valueOf(limit));
	}
	
	public Cursor queryByUnionid(String unionid){
		return getReadableDatabase().query(DB_TABLE_NAME, null, "unionid=?", new String[]{unionid}, null, null, null);
	}
	
	/**
	 * Matches rows by unionid and rewrites every column, unionid included with its same value;
	 * returns the number of rows changed, 0 when none match.
	 */
	public int update(String username, String password, String unionid,
			String accessToken, String openid){
		ContentValues cValues = new ContentValues();
		cValues.put("username", username);
		// Hashed the same way as in insert, so the column holds digests on both write paths.
		cValues.put("password", MD5Util.md5Crypto(password));
		cValues.put("unionid", unionid);
		cValues.put("access_token", accessToken);
		cValues.put("openid", openid);
		
		return getWritableDatabase().update(DB_TABLE_NAME, cValues, "unionid=?", new String[]{unionid});
	}
}
