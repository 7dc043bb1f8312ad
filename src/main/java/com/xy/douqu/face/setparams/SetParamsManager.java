/*
 * Keeps named settings as text rows in one key/value table through DBManager, and offers typed
 * getters that parse the stored text. Each getter looks up the row for a key. If there is no row,
 * it falls back to the "xyinfo" SharedPreferences and copies what it finds (or the default) into
 * the table, so later reads are served from the table. Errors are printed and swallowed, so
 * callers get the default, or 0 from setParam.
 */
package com.xy.douqu.face.setparams;

import android.content.ContentValues;
import android.content.Context;
import android.content.SharedPreferences;

import com.xy.douqu.face.Constant;
import com.xy.douqu.face.db.DBManager;
import com.xy.douqu.face.db.XyCursor;
import com.xy.douqu.face.ui.MyApplication;
import com.xy.douqu.face.util.StringUtils;

public class SetParamsManager {

	public static final String TABLE_NAME = "tb_params";
	public static final String PARAMS_KEY = "params_key";
	public static final String PARAMS_VALUE = "params_value";
	/**
	 * The key is the primary key, so each key has at most one row; setParam relies on this to
	 * update or insert.
	 */
	public final static String CREATE_TABLE = "create table  if not exists "
			+ TABLE_NAME + " (" + PARAMS_KEY
			+ " TEXT PRIMARY KEY," + PARAMS_VALUE + " TEXT)";

	public final static String DROP_TABLE = " DROP TABLE IF EXISTS "
			+ TABLE_NAME;


	// 是否使用插件
	public static void putUsePluginString(String values) {
		setParam(Constant.USEPLUGIN, values );
	}

	public static String getUsePluginString() {
		// Returns "default" when neither the table nor the preferences hold a non-empty value.
		return getStringParam(Constant.USEPLUGIN, "default", MyApplication.getApplication());
	}



	/**
	 * Returns the insert result only; updating an existing row, or any exception, returns 0.
	 */
	public static long setParam(String paramsKey, String paramsValue) {
		long result = 0;
		try {
			ContentValues values = new ContentValues();
			values.put(PARAMS_KEY, paramsKey);
			values.put(PARAMS_VALUE, paramsValue);
			String UpdateSql = PARAMS_KEY + "=?";
			int num = DBManager.update(TABLE_NAME, values, UpdateSql,
					new String[] { paramsKey });
			// No row was changed, so the key is new and a row is inserted.
			if (num <= 0) {
				// do insert
				result = DBManager.insert(TABLE_NAME, null,values);
			}
		} catch (Exception ee) {
			ee.printStackTrace();
		}
		return result;
	}

	public static boolean getBooleanParam(String name, boolean defValue,
			Context context) {
		XyCursor cursor = null;
		String condition = PARAMS_KEY + "=?";
		boolean result = defValue;
		try {
			cursor = DBManager.query(TABLE_NAME, new String[] { PARAMS_VALUE },
					condition, new String[] { name });
			// An existing row with a null or empty value keeps defValue and does not consult the
			// preferences; only a missing row does.
			if (cursor != null && cursor.moveToNext()) {
				int index = cursor.getColumnIndex(PARAMS_VALUE);
				String value = cursor.getString(index);
				if(!StringUtils.isNull(value)){
					// Boolean.valueOf gives true only for "true" in any case; any other text gives
					// false, not defValue.
					result = Boolean.valueOf(value);
				}
			}else{
				//取不到从sharepref取
				if(context != null){
					SharedPreferences info = context.getSharedPreferences(
							"xyinfo", Context.MODE_PRIVATE);
					result = info.getBoolean(name, defValue);
					// The value is written even when the preferences lack the key, so a later call
					// with a different defValue still reads this stored one.
					setParam(name, ""+result);
				}
			}

		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			// Closed in finally so the cursor is released on every path, including exceptions.
			if (cursor != null) {
				cursor.close();
			}
		}
		return result;
	}

	public static long getLongParam(String name, long defValue, Context context) {
		XyCursor cursor = null;
		String condition = PARAMS_KEY + "=?";
		long result = defValue;
		String value = null;
		try {
			cursor = DBManager.query(TABLE_NAME, new String[] { PARAMS_VALUE },
					condition, new String[] { name });
			if (cursor != null && cursor.moveToNext()) {
				int index = cursor.getColumnIndex(PARAMS_VALUE);
				value = cursor.getString(index);
				if(!StringUtils.isNull(value)){
					// Non-numeric text makes Long.valueOf throw; the catch below leaves result at
					// defValue.
					result = Long.valueOf(value);
				}
			}else{
				//取不到从sharepref取
				if(context != null){
					SharedPreferences info = context.getSharedPreferences(
							"xyinfo", Context.MODE_PRIVATE);
					result = info.getLong(name, defValue);
					setParam(name, ""+result);
				}
			}

		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			if (cursor != null) {
				cursor.close();
			}
		}
		return result;
	}

	public static String getStringParam(String name, String defValue,
			Context context) {

		XyCursor cursor = null;
		String condition = PARAMS_KEY + "=?";
		String result = defValue;
		try {
			cursor = DBManager.query(TABLE_NAME, new String[] { PARAMS_VALUE },
					condition, new String[] { name });
			if (cursor != null && cursor.moveToNext()) {
				int index = cursor.getColumnIndex(PARAMS_VALUE);
				result = cursor.getString(index);
				if (StringUtils.isNull(result)) {
					result = defValue;
				}

			}else{
				//取不到从sharepref取
				if(context != null){
					SharedPreferences info = context.getSharedPreferences(
							"xyinfo", Context.MODE_PRIVATE);
					result = info.getString(name, defValue);
					// If the preferences lack the key, defValue itself is stored for this key.
					setParam(name, result);
				}
			}

		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			if (cursor != null) {
				cursor.close();
			}
		}

		return result;
	}

}
