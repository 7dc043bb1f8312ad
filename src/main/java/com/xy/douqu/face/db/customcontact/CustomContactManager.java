/*
 * Keeps user-defined contacts in a local table with one contact_id, display name and single phone
 * number per row, through static DBManager calls. The write methods return what DBManager returns,
 * or -1 when it throws. The read methods build Contact objects that each hold a one-element Phone
 * list, and they close the cursor in finally. Exceptions are printed and not rethrown, so callers
 * see -1, null, an empty map or 0 in their place.
 */
package com.xy.douqu.face.db.customcontact;

import android.content.ContentValues;

import com.xy.douqu.face.db.DBManager;
import com.xy.douqu.face.db.XyCursor;
import com.xy.douqu.face.model.contacts.Contact;
import com.xy.douqu.face.model.contacts.Phone;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * @classname  CustomContactManager
 * @description 自定义通讯录管理类
 *
 */
public class CustomContactManager {
	/**表名*/
	public static final String TABLE_NAME = "tb_custom_contact";
	/**表字段*/
	public static final String ID = "id";
	/**
	 * Column names used in every query below; they must match the names in CREATE_TABLE.
	 */
	public static final String CONTACT_ID = "contact_id";
	public static final String DISPLAYNAME = "displayName";
	public static final String PHONENUMBER = "phoneNumber";
	
	/**建表语句*/
	public static final String CREATE_TABLE = "create table  if not exists tb_custom_contact (id INTEGER PRIMARY KEY, contact_id TEXT,displayName TEXT,phoneNumber TEXT)";

	/**新增*/
	public static long addCustomContact(String contact_id, String displayName, String phoneNumber) {
		// Stays -1 only if insert throws; otherwise DBManager's own return value is passed back
		// unchanged.
		long result = -1L;
		ContentValues values = new ContentValues();
		values.put(CONTACT_ID, contact_id);
		values.put(DISPLAYNAME, displayName);
		values.put(PHONENUMBER, phoneNumber);
		try {
			result = DBManager.insert(TABLE_NAME, null, values);
		} catch (Exception e) {
			e.printStackTrace();
		}
		return result;
	}
	
	/**更新*/
	public static long updateCustomContact(String contact_id, String displayName, String phoneNumber) {
		long result = -1L;
		ContentValues values = new ContentValues();
		values.put(CONTACT_ID, contact_id);
		values.put(DISPLAYNAME, displayName);
		values.put(PHONENUMBER, phoneNumber);
		try {
			// Matches rows by contact_id, so every row with that id gets the new name and number;
			// contact_id is rewritten with the same value.
			result = DBManager.update(TABLE_NAME, values, CONTACT_ID + "=?", new String[]{contact_id});
		} catch (Exception e) {
			e.printStackTrace();
		}
		return result;
	}
	
	/**删除*/
	public static long deleteCustomContact(String contact_id) {
		long result = -1L;
		try {
			// Removes all rows whose contact_id matches, including duplicates left by repeated
			// inserts.
			result = DBManager.delete(TABLE_NAME, CONTACT_ID + "=?", new String[] { contact_id });
		} catch (Exception e) {
			e.printStackTrace();
		}
		return result;
	}
	
	/**根据contact_id查询*/
	public static Contact queryCustomContactById(String contact_id) {
		// Stays null when no row matches or the query throws, which callers must handle.
		Contact contact = null;
		XyCursor cursor = null;
		try {
			cursor = DBManager.query(TABLE_NAME,
					new String[] { DISPLAYNAME, PHONENUMBER }, CONTACT_ID + "=?",
					new String[] { contact_id });
			if (cursor != null && cursor.getCount() > 0) {
				int displayNameIndex = cursor.getColumnIndex(DISPLAYNAME);
				int phoneNumberIndex = cursor.getColumnIndex(PHONENUMBER);
				while (cursor.moveToNext()) {
					contact = new Contact();
	                // The id comes from the argument because only name and number are selected.
	                contact.setId(contact_id);
	                contact.setDisplayName(cursor.getString(displayNameIndex));
	                List<Phone> phones = new ArrayList<Phone>();
	                Phone phone = new Phone(cursor.getString(phoneNumberIndex));
	                phones.add(phone);
	                contact.setPhone(phones);
	                // Only the first matching row is used, even if duplicate rows exist for this
	                // contact_id.
	                break;
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			if (cursor != null) {
				cursor.close();
			}
		}
		return contact;
	}
	
	/**查询*/
	public static HashMap<String, Contact> queryCustomContact() {
		// Keyed by contact_id; an empty table gives an empty map, not null.
		HashMap<String, Contact> contactsMap = new HashMap<String, Contact>();
		XyCursor cursor = null;
		try {
			cursor = DBManager.query(TABLE_NAME,
					new String[] { CONTACT_ID, DISPLAYNAME, PHONENUMBER }, null,
					null);
			if (cursor != null && cursor.getCount() > 0) {
				int contact_idIndex = cursor.getColumnIndex(CONTACT_ID);
				int displayNameIndex = cursor.getColumnIndex(DISPLAYNAME);
				int phoneNumberIndex = cursor.getColumnIndex(PHONENUMBER);
				while (cursor.moveToNext()) {
					Contact contact = new Contact();
					String contact_id = cursor.getString(contact_idIndex);
					contact.setId(contact_id);
                    contact.setDisplayName(cursor.getString(displayNameIndex));
                    List<Phone> phones = new ArrayList<Phone>();
                    Phone phone = new Phone(cursor.getString(phoneNumberIndex));
                    phones.add(phone);
                    contact.setPhone(phones);
                    // When several rows share a contact_id, the row read last replaces the earlier
                    // ones in the map.
                    contactsMap.put(contact_id, contact);
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			if (cursor != null) {
				cursor.close();
			}
		}
		return contactsMap;
	}
	
	/**查询数量*/
	public static int getCustomContactCount() {
		int count = 0;
		XyCursor cursor = null;
		try {
			cursor = DBManager.query(TABLE_NAME,
					new String[] { CONTACT_ID, DISPLAYNAME, PHONENUMBER }, null,
					null);
			if (cursor != null) {
				// The count is the number of rows returned by a full-table query, so duplicate
				// contact_ids are counted separately.
				count = cursor.getCount();
			}
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			if (cursor != null) {
				cursor.close();
			}
		}
		return count;
	}
}
