/*
 * A thin wrapper that passes each call straight to an Android Cursor. The caller must close it
 * when done.
 */
package com.xy.douqu.face.db;

import android.database.Cursor;

/**
 * DBManager.query 的结果，包装 android 的 Cursor
 */
public class XyCursor {
	/**
	 * Starts before the first row, so reading is a loop on moveToNext.
	 */
	private Cursor cursor;

	public XyCursor(Cursor cursor) {
		this.cursor = cursor;
	}

	public int getCount() {
		return cursor.getCount();
	}

	public boolean moveToNext() {
		return cursor.moveToNext();
	}

	public int getColumnIndex(String columnName) {
		// Returns -1 when the column is absent.
		return cursor.getColumnIndex(columnName);
	}

	public String getString(int columnIndex) {
		return cursor.getString(columnIndex);
	}

	public int getInt(int columnIndex) {
		return cursor.getInt(columnIndex);
	}

	public long getLong(int columnIndex) {
		return cursor.getLong(columnIndex);
	}

	public void close() {
		cursor.close();
	}
}
