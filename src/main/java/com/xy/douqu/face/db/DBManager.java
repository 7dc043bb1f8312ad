/*
 * A SQLite helper kept as one static instance, with static, class-synchronized wrappers for raw
 * SQL, query, insert, update and delete. init must run first: until then dbManager is null and
 * every wrapper fails with a NullPointerException. Because each wrapper is synchronized on the
 * class, all database calls run one at a time. Only query catches errors (it logs them and returns
 * null); the other wrappers let exceptions reach the caller.
 */
package com.xy.douqu.face.db;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.xy.douqu.face.log.LogManager;

/**
 * 应用的数据库：一个 SQLiteOpenHelper，其它表由调用者建
 */
public class DBManager extends SQLiteOpenHelper {

	private static final String DB_NAME = "duoqu_face.db";
	private static final int DB_VERSION = 1;
	private static DBManager dbManager = null;

	private DBManager(Context context) {
		super(context, DB_NAME, null, DB_VERSION);
	}

	public static synchronized void init(Context context) {
		// Holding the application context keeps the helper from pinning an Activity that passed
		// itself in.
		dbManager = new DBManager(context.getApplicationContext());
	}

	@Override
	public void onCreate(SQLiteDatabase db) {
		// 在线配置表，AppManager 读写
		db.execSQL("create table  if not exists tb_online_config (id INTEGER PRIMARY KEY,name TEXT,url TEXT,updateTime INTEGER)");
	}

	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
	}

	private static SQLiteDatabase getDb() {
		// The helper opens or creates the file on first use, and creation runs onCreate.
		return dbManager.getWritableDatabase();
	}

	public static synchronized void executeSql(String sql) {
		getDb().execSQL(sql);
	}

	/**
	 * 查询失败时返回 null
	 */
	public static synchronized XyCursor query(String table, String[] columns, String selection, String[] selectionArgs) {
		try {
			// With no grouping, having or ordering, rows come back in SQLite's natural order.
			Cursor cursor = getDb().query(table, columns, selection, selectionArgs, null, null, null);
			if (cursor != null) {
				return new XyCursor(cursor);
			}
		} catch (Exception e) {
			LogManager.e("DBManager", "query " + table + ": " + e.getMessage());
		}
		// Null means either an exception or a null cursor; callers must check for it before use.
		return null;
	}

	public static synchronized long insert(String table, String nullColumnHack, ContentValues values) {
		// SQLiteDatabase.insert returns the new row id, or -1 on failure.
		return getDb().insert(table, nullColumnHack, values);
	}

	public static synchronized int update(String table, ContentValues values, String whereClause, String[] whereArgs) {
		return getDb().update(table, values, whereClause, whereArgs);
	}

	public static synchronized int delete(String table, String whereClause, String[] whereArgs) {
		return getDb().delete(table, whereClause, whereArgs);
	}
}
