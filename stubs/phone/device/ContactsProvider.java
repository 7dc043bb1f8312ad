/*
 * Stand-in for the phone's contacts provider (authority com.android.contacts), on SQLite:
 * Contacts, RawContacts, Data and CommonDataKinds.Phone. Data rows carry contact_id through their
 * raw contact (the view view_data). Every write notifies ContactsContract.Contacts.CONTENT_URI.
 * Robolectric's SQLite knows the LOCALIZED collation, so the app's sort order runs as given.
 */
package device;

import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.UriMatcher;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.net.Uri;
import android.provider.ContactsContract;
import android.provider.ContactsContract.CommonDataKinds;
import android.text.TextUtils;

public class ContactsProvider extends ContentProvider {

	private static final int CONTACTS = 1;
	private static final int RAW_CONTACTS = 2;
	private static final int DATA = 3;
	private static final int PHONES = 4;
	/**
	 * Only these four paths match. Android's contacts provider also takes row URIs such as
	 * contacts/5, which throw here.
	 */
	private static final UriMatcher MATCHER = new UriMatcher(UriMatcher.NO_MATCH);
	static {
		MATCHER.addURI(ContactsContract.AUTHORITY, "contacts", CONTACTS);
		MATCHER.addURI(ContactsContract.AUTHORITY, "raw_contacts", RAW_CONTACTS);
		MATCHER.addURI(ContactsContract.AUTHORITY, "data", DATA);
		MATCHER.addURI(ContactsContract.AUTHORITY, "data/phones", PHONES);
	}

	private SQLiteOpenHelper helper;

	@Override
	public boolean onCreate() {
		helper = new SQLiteOpenHelper(getContext(), "contacts2.db", null, 1) {
			@Override
			public void onCreate(SQLiteDatabase db) {
				db.execSQL("CREATE TABLE contacts (_id INTEGER PRIMARY KEY AUTOINCREMENT, display_name TEXT,"
						+ " starred INTEGER NOT NULL DEFAULT 0, sort_key TEXT)");
				db.execSQL("CREATE TABLE raw_contacts (_id INTEGER PRIMARY KEY AUTOINCREMENT, contact_id INTEGER, account_name TEXT)");
				StringBuilder data = new StringBuilder("CREATE TABLE data (_id INTEGER PRIMARY KEY AUTOINCREMENT,"
						+ " raw_contact_id INTEGER NOT NULL, mimetype TEXT NOT NULL");
				for (int i = 1; i <= 14; i++) {
					data.append(", data").append(i);
				}
				db.execSQL(data.append(", data15 BLOB)").toString());
				db.execSQL("CREATE VIEW view_data AS SELECT data.*, raw_contacts.contact_id AS contact_id"
						+ " FROM data JOIN raw_contacts ON data.raw_contact_id = raw_contacts._id");
			}

			@Override
			public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
			}
		};
		return true;
	}

	private static int match(Uri uri) {
		int code = MATCHER.match(uri);
		if (code == UriMatcher.NO_MATCH) {
			throw new IllegalArgumentException("Unknown URI " + uri);
		}
		return code;
	}

	/** Phone.CONTENT_URI is the data rows of the phone mimetype: the selection gets that condition first. */
	private static String where(int code, String selection) {
		return where(code == PHONES ? "mimetype = ?" : null, selection);
	}

	private static String[] args(int code, String[] selectionArgs) {
		return args(code == PHONES ? CommonDataKinds.Phone.CONTENT_ITEM_TYPE : null, selectionArgs);
	}

	/** The selection of a URI that stands for a part of a table: that part's condition (if any) first. */
	static String where(String condition, String selection) {
		String where = TextUtils.isEmpty(selection) ? "1" : "(" + selection + ")";
		return condition != null ? condition + " AND " + where : where;
	}

	/** The selection's arguments after the part's own one (if any). */
	static String[] args(String conditionArg, String[] selectionArgs) {
		if (conditionArg == null) {
			return selectionArgs;
		}
		int n = selectionArgs == null ? 0 : selectionArgs.length;
		String[] args = new String[n + 1];
		args[0] = conditionArg;
		if (n > 0) {
			System.arraycopy(selectionArgs, 0, args, 1, n);
		}
		return args;
	}

	@Override
	public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder) {
		int code = match(uri);
		// Data and phone rows come from view_data, which adds only contact_id. Android's provider
		// also gives contact columns such as display_name on these rows.
		String table = code == CONTACTS ? "contacts" : code == RAW_CONTACTS ? "raw_contacts" : "view_data";
		Cursor cursor = helper.getReadableDatabase().query(table, projection, where(code, selection),
				args(code, selectionArgs), null, null, sortOrder);
		cursor.setNotificationUri(getContext().getContentResolver(), uri);
		return cursor;
	}

	@Override
	public Uri insert(Uri uri, ContentValues values) {
		int code = match(uri);
		SQLiteDatabase db = helper.getWritableDatabase();
		values = new ContentValues(values);
		long id;
		if (code == CONTACTS) {
			id = db.insert("contacts", null, values);
		} else if (code == RAW_CONTACTS) {
			// A new raw contact without a contact gets its own one, as aggregation does for a new person
			Integer starred = values.getAsInteger(ContactsContract.RawContacts.STARRED);
			values.remove(ContactsContract.RawContacts.STARRED);
			if (!values.containsKey(ContactsContract.RawContacts.CONTACT_ID)) {
				ContentValues contact = new ContentValues();
				contact.put("starred", starred == null ? 0 : starred);
				values.put(ContactsContract.RawContacts.CONTACT_ID, db.insert("contacts", null, contact));
			}
			id = db.insert("raw_contacts", null, values);
		} else {
			if (code == PHONES) {
				values.put(ContactsContract.Data.MIMETYPE, CommonDataKinds.Phone.CONTENT_ITEM_TYPE);
			}
			id = db.insert("data", null, values);
			// the structured name gives the contact its display name and sort key
			if (id != -1 && CommonDataKinds.StructuredName.CONTENT_ITEM_TYPE.equals(values.getAsString(ContactsContract.Data.MIMETYPE))) {
				String name = values.getAsString(CommonDataKinds.StructuredName.DISPLAY_NAME);
				db.execSQL("UPDATE contacts SET display_name = ?, sort_key = ?"
						+ " WHERE _id = (SELECT contact_id FROM raw_contacts WHERE _id = ?)",
						new Object[] { name, name, values.getAsLong(ContactsContract.Data.RAW_CONTACT_ID) });
			}
		}
		if (id == -1) {
			return null;
		}
		notifyContacts();
		return Uri.withAppendedPath(uri, String.valueOf(id));
	}

	@Override
	public int delete(Uri uri, String selection, String[] selectionArgs) {
		int code = match(uri);
		SQLiteDatabase db = helper.getWritableDatabase();
		int count;
		if (code == CONTACTS) {
			// Deleting contacts here leaves their raw contacts and data rows, whereas Android's
			// provider removes a contact's raw contacts with it.
			count = db.delete("contacts", selection, selectionArgs);
		} else if (code == RAW_CONTACTS) {
			count = db.delete("raw_contacts", selection, selectionArgs);
		} else {
			// the selection may name contact_id, so it picks rows of the view
			count = db.delete("data", "_id IN (SELECT _id FROM view_data WHERE " + where(code, selection) + ")",
					args(code, selectionArgs));
		}
		notifyContacts();
		return count;
	}

	@Override
	public int update(Uri uri, ContentValues values, String selection, String[] selectionArgs) {
		int code = match(uri);
		SQLiteDatabase db = helper.getWritableDatabase();
		int count;
		if (code == CONTACTS) {
			count = db.update("contacts", values, selection, selectionArgs);
		} else if (code == RAW_CONTACTS) {
			count = db.update("raw_contacts", values, selection, selectionArgs);
		} else {
			count = db.update("data", values, "_id IN (SELECT _id FROM view_data WHERE " + where(code, selection) + ")",
					args(code, selectionArgs));
		}
		notifyContacts();
		return count;
	}

	private void notifyContacts() {
		getContext().getContentResolver().notifyChange(ContactsContract.Contacts.CONTENT_URI, null);
	}

	@Override
	public String getType(Uri uri) {
		return null;
	}
}
