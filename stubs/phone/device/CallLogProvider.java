/*
 * Stand-in for the phone's call log provider (authority call_log), on SQLite: CallLog.Calls
 * (_id, number, name, date, type, new). Every write notifies CallLog.Calls.CONTENT_URI.
 */
package device;

import android.content.ContentProvider;
import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.net.Uri;
import android.provider.CallLog;

public class CallLogProvider extends ContentProvider {

	private SQLiteOpenHelper helper;

	@Override
	public boolean onCreate() {
		helper = new SQLiteOpenHelper(getContext(), "calllog.db", null, 1) {
			@Override
			public void onCreate(SQLiteDatabase db) {
				db.execSQL("CREATE TABLE calls (_id INTEGER PRIMARY KEY AUTOINCREMENT, number TEXT, name TEXT,"
						+ " date INTEGER, type INTEGER, new INTEGER NOT NULL DEFAULT 1)");
			}

			@Override
			public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
			}
		};
		return true;
	}

	/**
	 * Only the exact Calls.CONTENT_URI is accepted. A row URI such as calls/5, which Android's
	 * call log provider takes, throws here.
	 */
	private static void check(Uri uri) {
		if (!CallLog.Calls.CONTENT_URI.equals(uri)) {
			throw new IllegalArgumentException("Unknown URI " + uri);
		}
	}

	@Override
	public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder) {
		check(uri);
		Cursor cursor = helper.getReadableDatabase().query("calls", projection, selection, selectionArgs, null, null, sortOrder);
		cursor.setNotificationUri(getContext().getContentResolver(), uri);
		return cursor;
	}

	@Override
	public Uri insert(Uri uri, ContentValues values) {
		check(uri);
		long id = helper.getWritableDatabase().insert("calls", null, values);
		if (id == -1) {
			return null;
		}
		getContext().getContentResolver().notifyChange(CallLog.Calls.CONTENT_URI, null);
		return Uri.withAppendedPath(uri, String.valueOf(id));
	}

	@Override
	public int delete(Uri uri, String selection, String[] selectionArgs) {
		check(uri);
		int count = helper.getWritableDatabase().delete("calls", selection, selectionArgs);
		getContext().getContentResolver().notifyChange(CallLog.Calls.CONTENT_URI, null);
		return count;
	}

	@Override
	public int update(Uri uri, ContentValues values, String selection, String[] selectionArgs) {
		// Every update throws here, while Android's call log provider updates rows.
		throw new UnsupportedOperationException("update " + uri);
	}

	@Override
	public String getType(Uri uri) {
		return null;
	}
}
