/*
 * Stand-in for the phone's SMS provider (authority sms), on SQLite: content://sms (every message)
 * and content://sms/inbox (type 1). Every write notifies content://sms.
 */
package device;

import android.content.ContentProvider;
import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.net.Uri;

public class SmsProvider extends ContentProvider {

	public static final Uri CONTENT_URI = Uri.parse("content://sms");
	public static final Uri INBOX_URI = Uri.parse("content://sms/inbox");

	private SQLiteOpenHelper helper;

	@Override
	public boolean onCreate() {
		helper = new SQLiteOpenHelper(getContext(), "mmssms.db", null, 1) {
			@Override
			public void onCreate(SQLiteDatabase db) {
				db.execSQL("CREATE TABLE sms (_id INTEGER PRIMARY KEY AUTOINCREMENT, address TEXT, body TEXT,"
						+ " date INTEGER, read INTEGER NOT NULL DEFAULT 0, type INTEGER NOT NULL DEFAULT 1)");
			}

			@Override
			public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
			}
		};
		return true;
	}

	private static boolean isInbox(Uri uri) {
		if (INBOX_URI.equals(uri)) {
			return true;
		}
		if (CONTENT_URI.equals(uri)) {
			return false;
		}
		throw new IllegalArgumentException("Unknown URI " + uri);
	}

	/** The inbox is the messages of type 1: the selection gets that condition first. */
	private static String where(Uri uri, String selection) {
		return ContactsProvider.where(isInbox(uri) ? "type = ?" : null, selection);
	}

	private static String[] args(Uri uri, String[] selectionArgs) {
		return ContactsProvider.args(isInbox(uri) ? "1" : null, selectionArgs);
	}

	@Override
	public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder) {
		Cursor cursor = helper.getReadableDatabase().query("sms", projection, where(uri, selection),
				args(uri, selectionArgs), null, null, sortOrder);
		cursor.setNotificationUri(getContext().getContentResolver(), uri);
		return cursor;
	}

	@Override
	public Uri insert(Uri uri, ContentValues values) {
		values = new ContentValues(values);
		if (isInbox(uri)) {
			values.put("type", 1);
		}
		if (!values.containsKey("date")) {
			values.put("date", System.currentTimeMillis());
		}
		long id = helper.getWritableDatabase().insert("sms", null, values);
		if (id == -1) {
			return null;
		}
		getContext().getContentResolver().notifyChange(CONTENT_URI, null);
		return Uri.withAppendedPath(uri, String.valueOf(id));
	}

	@Override
	public int delete(Uri uri, String selection, String[] selectionArgs) {
		int count = helper.getWritableDatabase().delete("sms", where(uri, selection), args(uri, selectionArgs));
		getContext().getContentResolver().notifyChange(CONTENT_URI, null);
		return count;
	}

	@Override
	public int update(Uri uri, ContentValues values, String selection, String[] selectionArgs) {
		// The Android SMS provider accepts updates, such as marking a message read; here every
		// update throws.
		throw new UnsupportedOperationException("update " + uri);
	}

	@Override
	public String getType(Uri uri) {
		return null;
	}
}
