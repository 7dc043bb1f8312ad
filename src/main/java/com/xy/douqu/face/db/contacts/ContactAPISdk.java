/*
 * Reads Android contact data through the ContentResolver in field cr and writes a contact's photo
 * and its photo-album website rows. Each map getter queries one kind of data row, for one contact
 * id or for all contacts when no id is given, and groups the rows into a map keyed by contact id.
 * queryContact and queryAllContact start eight ContactRunnable tasks on a thread pool, one per
 * data kind plus the contacts cursor. Each task delivers its result to a shared callback that
 * counts deliveries and, on the eighth, merges every map against the contacts cursor and hands
 * contact lists to the caller's callback. setCr must run before any of this.
 */
package com.xy.douqu.face.db.contacts;

import android.content.ContentProviderOperation;
import android.content.ContentProviderResult;
import android.content.ContentResolver;
import android.content.OperationApplicationException;
import android.database.Cursor;
import android.os.Build;
import android.os.RemoteException;
import android.provider.ContactsContract;
import android.util.Log;

import com.xy.douqu.face.Constant;
import com.xy.douqu.face.XyCallBack;
import com.xy.douqu.face.log.LogManager;
import com.xy.douqu.face.model.contacts.Contact;
import com.xy.douqu.face.model.contacts.NickName;
import com.xy.douqu.face.model.contacts.Organization;
import com.xy.douqu.face.model.contacts.Phone;
import com.xy.douqu.face.model.contacts.StructName;
import com.xy.douqu.face.model.contacts.Website;
import com.xy.douqu.face.util.StringUtils;
import com.xy.douqu.face.util.ThreadPoolUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.concurrent.atomic.AtomicInteger;

public class ContactAPISdk extends ContactAPI {

	/**
	 * Resolver used by every query and batch. The map getters return null while it is null.
	 * getRawContactId and getAccountNameMap catch any exception, so with cr unset they return an
	 * empty string or null instead.
	 */
	protected ContentResolver cr;

	@Override
	public ContentResolver getCr() {
		return cr;
	}

	@Override
	public void setCr(ContentResolver cr) {
		this.cr = cr;
	}

	public HashMap<String, Object> getHasImgContactsByPage(int page_index) {
		return null;
	}

	public HashMap<String, Object> getHasNotImgContactsByPage(int page_index) {
		return null;
	}

	@Override
	public boolean setContactImg(String contractId, byte[] photo,
			String website, int websitType) {
		// The photo is written first, and the album website is added only when the photo batch
		// returned results. A failed photo write therefore leaves websites untouched. A false
		// result can still mean the photo was replaced but the website insert failed.
		if (updateContactPhoto(contractId, photo)) {
			if (addXyPhotoWebsite(contractId, website, websitType)) {
				return true;
			}
		}
		return false;
	}

	@Override
	public boolean setContactImg(String contractId, byte[] photo) {
		return updateContactPhoto(contractId, photo);
	}

	@Override
	public boolean delContactImg(String contractId) {
		boolean result = false;
		// A null photo makes updatePhoto delete the Photo rows and insert a Photo row with a null
		// blob. Album websites are removed only after that batch succeeds, and the result stays
		// true whatever the website deletion does.
		if (updateContactPhoto(contractId, null)) {
			delContactXyPhotoWebSite(contractId);
			result = true;
		}
		return result;
	}

	@Override
	public int getContactTongHuaCount(String contractId) {
		return 0;
	}

	/**
	 * Returns the _ID of the first raw contact whose CONTACT_ID matches, or an empty string when
	 * nothing matches or the query throws. A contact aggregated from several raw contacts yields
	 * only the row the provider lists first, so photo and website writes land on that one raw
	 * contact.
	 */
	public String getRawContactId(String contactId) {

		String rawContactId = "";
		Cursor cur;
		try {
			cur = cr.query(
					ContactsContract.RawContacts.CONTENT_URI,
					new String[] { ContactsContract.RawContacts._ID },
					ContactsContract.RawContacts.CONTACT_ID + "=?",
					new String[] { String.valueOf(contactId) },
					null);
			if (cur.moveToFirst()) {
				int index_raw_id = cur
						.getColumnIndex(ContactsContract.RawContacts._ID);
				rawContactId = cur.getString(index_raw_id);
			}
			if (cur != null) {
				cur.close();
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return rawContactId;
	}

	/**
	 * Inverse lookup of getRawContactId: the aggregate CONTACT_ID of one raw contact, or an empty
	 * string when none matches or the query throws. The finally block closes the cursor on both
	 * paths.
	 */
	public String getContactId(String RawcontactId) {
		Cursor cur = null;
		String contactId = "";
		try {
			cur = cr.query(
					ContactsContract.RawContacts.CONTENT_URI,
					new String[] { ContactsContract.RawContacts.CONTACT_ID },
					ContactsContract.RawContacts._ID + "=?",
					new String[] { String.valueOf(RawcontactId) },
					null);
			if (cur.moveToFirst()) {
				int index_contact_id = cur.getColumnIndex(ContactsContract.RawContacts.CONTACT_ID);
				contactId = cur.getString(index_contact_id);
			}

		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			if (cur != null) {
				cur.close();
			}
		}
		return contactId;
	}

	// 获取联系人的头像相册信息
	public ArrayList<Website> getContactWebsite(String contract_id) {

		// Builds the full per-contact map and picks out this id's list. Clearing the map
		// afterwards only drops its entries, so the returned list stays intact.
		ArrayList<Website> allWebsite = null;
		HashMap<String, ArrayList<Website>> result = getContactWebsiteMap(contract_id);
		if (result != null) {
			allWebsite = result.get(contract_id);
			result.clear();
		}
		return allWebsite;
	}

	/**
	 * Maps contact id to its photo-album website rows, meaning rows whose URL starts with either
	 * of the two prefixes below. Returns null when cr is null, the query fails or no row matches.
	 */
	public HashMap<String, ArrayList<Website>> getContactWebsiteMap(
			String contract_id) {
		if (cr == null) {
			return null;
		}
		HashMap<String, ArrayList<Website>> result = null;

		String where = null;
		String[] params = null;
		// Both LIKE patterns end in "%", so a row matches when its URL starts with either prefix.
		// Without an id the MIME and URL filter alone is applied across all contacts.
		if (!StringUtils.isNull(contract_id)) {
			where = ContactsContract.Data.CONTACT_ID + " = ? AND "
					+ ContactsContract.Data.MIMETYPE
					+ " = ? AND ("
					+ ContactsContract.CommonDataKinds.Website.URL
					+ " like ? OR "
					+ ContactsContract.CommonDataKinds.Website.URL + " like ? )";
			params = new String[] { contract_id,
					ContactsContract.CommonDataKinds.Website.CONTENT_ITEM_TYPE,
					Constant.PHOTOURL + "%",
					Constant.PHOTOURL1 + "%" };
		} else {
			where = ContactsContract.Data.MIMETYPE + " = ? AND ("
					+ ContactsContract.CommonDataKinds.Website.URL
					+ " like ? OR "
					+ ContactsContract.CommonDataKinds.Website.URL + " like ?)";
			params = new String[] {
					ContactsContract.CommonDataKinds.Website.CONTENT_ITEM_TYPE,
					Constant.PHOTOURL + "%",
					Constant.PHOTOURL1 + "%" };
		}

		Cursor websiteCur = null;
		try {
			websiteCur = cr.query(ContactsContract.Data.CONTENT_URI, new String[] {
					ContactsContract.CommonDataKinds.Website.CONTACT_ID,
					ContactsContract.CommonDataKinds.Website.URL,
					ContactsContract.CommonDataKinds.Website.TYPE,
					ContactsContract.CommonDataKinds.Website.LABEL,
					ContactsContract.CommonDataKinds.Website._ID },
					where, params, null);
		} catch (Exception e) {
			e.printStackTrace();
		}
		// A query exception is swallowed, leaving websiteCur null. The method then returns null,
		// the same as when no row matches.
		if ((websiteCur != null) && (websiteCur.moveToFirst())) {
			result = new HashMap<String, ArrayList<Website>>();
			do {
				String id = websiteCur
						.getString(websiteCur
								.getColumnIndex(ContactsContract.CommonDataKinds.Website.CONTACT_ID));
				String url = websiteCur
						.getString(websiteCur
								.getColumnIndex(ContactsContract.CommonDataKinds.Website.URL));
				String label = websiteCur
						.getString(websiteCur
								.getColumnIndex(ContactsContract.CommonDataKinds.Website.LABEL));
				String type = websiteCur
						.getString(websiteCur
								.getColumnIndex(ContactsContract.CommonDataKinds.Website.TYPE));
				String dataId = websiteCur
						.getString(websiteCur
								.getColumnIndex(ContactsContract.CommonDataKinds.Website._ID));
				Website website = new Website();
				// Rows stored under PHOTOURL1 come back rewritten to start with PHOTOURL, so
				// callers see a single prefix. replaceFirst treats its first argument as a regular
				// expression and replaces only the first match.
				if (url != null)
					url = url.replaceFirst(Constant.PHOTOURL1,
							Constant.PHOTOURL);
				website.setUrl(url);
				website.setType(type);
				website.setLabel(label);
				website.setDataId(dataId);
				// Rows are grouped by contact id, and each Website keeps the row _ID as its dataId
				// so delContactXyPhotoWebSite can delete exactly that row later.
				ArrayList<Website> allWebsite = result.get(id);
				if (allWebsite == null) {
					allWebsite = new ArrayList<Website>();
					result.put(id, allWebsite);
				}
				allWebsite.add(website);
			} while (websiteCur.moveToNext());
		}
		if (websiteCur != null)
			websiteCur.close();

		return result;
	}

	/**
	 * Maps contact id to its Organization rows, in the order the provider returns them. The
	 * projection is null, so every Data column is fetched. Null comes back when cr is null,
	 * nothing matches or an exception occurs; the finally block closes the cursor in every case.
	 */
	public HashMap<String, List<Organization>> getContactOrgMap(String id) {
		if (cr == null) {
			return null;
		}
		HashMap<String, List<Organization>> result = null;
		Cursor orgCur = null;
		try {
			String where = null;
			String[] params = null;
			if (!StringUtils.isNull(id)) {
				where = ContactsContract.Data.CONTACT_ID + " = ? AND "
						+ ContactsContract.Data.MIMETYPE + " = ?";
				params = new String[] { id,
						ContactsContract.CommonDataKinds.Organization.CONTENT_ITEM_TYPE };
			} else {
				where = ContactsContract.Data.MIMETYPE + " = ? ";
				params = new String[] { ContactsContract.CommonDataKinds.Organization.CONTENT_ITEM_TYPE };
			}

			// All ten organization fields are read per row by column name. The merge in
			// queryContact uses only the first Organization of each list.
			orgCur = cr.query(ContactsContract.Data.CONTENT_URI, null, where, params, null);
			if ((orgCur != null) && (orgCur.moveToFirst())) {
				result = new HashMap<String, List<Organization>>();
				do {
					Organization org = new Organization();
					long orgId = orgCur
							.getLong(orgCur
									.getColumnIndex(ContactsContract.CommonDataKinds.Organization._ID));
					String c_id = orgCur
							.getString(orgCur
									.getColumnIndex(ContactsContract.CommonDataKinds.Organization.CONTACT_ID));
					String title = orgCur.getString(orgCur
							.getColumnIndex(ContactsContract.CommonDataKinds.Organization.TITLE));
					String company = orgCur
							.getString(orgCur
									.getColumnIndex(ContactsContract.CommonDataKinds.Organization.COMPANY));
					String type = orgCur
							.getString(orgCur
									.getColumnIndex(ContactsContract.CommonDataKinds.Organization.TYPE));
					String label = orgCur
							.getString(orgCur
									.getColumnIndex(ContactsContract.CommonDataKinds.Organization.LABEL));
					String department = orgCur
							.getString(orgCur
									.getColumnIndex(ContactsContract.CommonDataKinds.Organization.DEPARTMENT));
					String jobDescription = orgCur
							.getString(orgCur
									.getColumnIndex(ContactsContract.CommonDataKinds.Organization.JOB_DESCRIPTION));
					String symbol = orgCur
							.getString(orgCur
									.getColumnIndex(ContactsContract.CommonDataKinds.Organization.SYMBOL));
					String phoneticName = orgCur
							.getString(orgCur
									.getColumnIndex(ContactsContract.CommonDataKinds.Organization.PHONETIC_NAME));
					String officeLocation = orgCur
							.getString(orgCur
									.getColumnIndex(ContactsContract.CommonDataKinds.Organization.OFFICE_LOCATION));
					org.setOrgId(orgId);
					org.setCompany(company);
					org.setTitle(title);
					org.setType(type);
					org.setLabel(label);
					org.setDepartment(department);
					org.setJobDescription(jobDescription);
					org.setSymbol(symbol);
					org.setPhoneticName(phoneticName);
					org.setOfficeLocation(officeLocation);
					List<Organization> orgList = result.get(c_id);
					if (orgList == null) {
						orgList = new ArrayList<Organization>();
						result.put(c_id, orgList);
					}
					orgList.add(org);

				} while (orgCur.moveToNext());
			}

		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			if (orgCur != null) {
				orgCur.close();
			}
		}
		return result;

	}

	/**
	 * Maps contact id to phone rows from the Phone content URI, which holds only phone data rows,
	 * so no MIME clause is needed. Unlike the other getters, a successful query with no rows gives
	 * an empty map rather than null. A null cr or a failed query gives null.
	 */
	public HashMap<String, ArrayList<Phone>> getPhoneNumbersMap(String id) {
		if (cr == null) {
			return null;
		}
		HashMap<String, ArrayList<Phone>> result = null;
		ArrayList<Phone> list = null;
		String where = null;
		String[] params = null;
		LogManager.i("tes6", "加载联系人手机号 ");
		// start is reset after the query returns, so the logged first figure covers only the row
		// loop, while alltime also includes the query.
		long start = System.currentTimeMillis();
		long st = start;
		if (!StringUtils.isNull(id)) {
			where = ContactsContract.CommonDataKinds.Phone.CONTACT_ID + " = ?";
			params = new String[] { id };
		}
		Cursor pCur = null;
		try {
			pCur = cr.query(ContactsContract.CommonDataKinds.Phone.CONTENT_URI,
					null, where, params, null);
		} catch (Exception e) {
			e.printStackTrace();
		}
		if (pCur == null) {
			return result;
		}
		long end = System.currentTimeMillis();
		start = end;
		if (pCur != null) {
			result = new HashMap<String, ArrayList<Phone>>();
			// Column indexes are looked up once before the loop instead of per row as in the other
			// getters.
			int c_idIndex = pCur
					.getColumnIndex(ContactsContract.CommonDataKinds.Phone.CONTACT_ID);
			int numberIndex = pCur
					.getColumnIndex(ContactsContract.CommonDataKinds.Phone.NUMBER);
			int typeIndex = pCur
					.getColumnIndex(ContactsContract.CommonDataKinds.Phone.TYPE);
			int labelIndex = pCur
					.getColumnIndex(ContactsContract.CommonDataKinds.Phone.LABEL);
			int dataIdIndex = pCur
					.getColumnIndex(ContactsContract.CommonDataKinds.Phone._ID);
			while (pCur.moveToNext()) {
				String c_id = pCur.getString(c_idIndex);
				String phoneNumber = pCur.getString(numberIndex);
				// The number is stored after StringUtils.getPhoneNumberNo86, and the type column
				// is passed as a string.
				Phone phone = new Phone(StringUtils.getPhoneNumberNo86(phoneNumber),
						pCur.getString(typeIndex));
				String label = pCur.getString(labelIndex);
				String dataId = pCur.getString(dataIdIndex);
				phone.setLabel(label);
				phone.setDataId(dataId);
				list = result.get(c_id);
				if (list == null) {
					list = new ArrayList<Phone>();
					result.put(c_id, list);
				}
				list.add(phone);

			}
			pCur.close();
			end = System.currentTimeMillis();
			LogManager.i("tes6", "联系人手机号耗时: " + (end - start) + " alltime: " + (end - st));
		}
		return result;
	}

	/**
	 * Maps contact id to photo blob. With an id given, the query is narrowed to that contact's
	 * first raw contact. A failed query gives null.
	 */
	public HashMap<String, byte[]> getContactPhotoMap(String contract_id) {
		if (cr == null) {
			return null;
		}
		HashMap<String, byte[]> result = null;
		String rawContactId = "";
		String where = null;
		String[] params = null;
		if (!StringUtils.isNull(contract_id)) {
			// The id is first turned into a raw contact id. If none is found, the selection uses
			// an empty raw id, matches nothing, and the method returns null.
			rawContactId = getRawContactId(contract_id);
			where = ContactsContract.Data.RAW_CONTACT_ID + " = ? AND "
					+ ContactsContract.Data.MIMETYPE + " = ?";
			params = new String[] { rawContactId,
					ContactsContract.CommonDataKinds.Photo.CONTENT_ITEM_TYPE };
		} else {
			where = ContactsContract.Data.MIMETYPE + " = ? ";
			params = new String[] { ContactsContract.CommonDataKinds.Photo.CONTENT_ITEM_TYPE };
		}
		Cursor photoCur = null;
		try {
			photoCur = cr.query(ContactsContract.Data.CONTENT_URI,
					new String[] { ContactsContract.CommonDataKinds.Photo.CONTACT_ID,
							ContactsContract.CommonDataKinds.Photo.PHOTO }, where, params,
					null);
		} catch (Exception e) {
			e.printStackTrace();
		}
		// One blob per contact. In the all-contacts query, a contact with photo rows on several
		// raw contacts keeps whichever row the cursor returns last, since put overwrites.
		if ((photoCur != null) && (photoCur.moveToFirst())) {
			result = new HashMap<String, byte[]>();
			do {
				String c_id = photoCur
						.getString(photoCur
								.getColumnIndex(ContactsContract.CommonDataKinds.Photo.CONTACT_ID));
				byte[] photo = photoCur
						.getBlob(photoCur
								.getColumnIndex(ContactsContract.CommonDataKinds.Photo.PHOTO));
				result.put(c_id, photo);
			} while (photoCur.moveToNext());
		}
		if (photoCur != null) {
			photoCur.close();
		}
		return result;
	}

	/**
	 * Maps contact id to its nickname rows. An empty id means all contacts, and null is returned
	 * when cr is null, the query fails or nothing matches.
	 */
	public HashMap<String, List<NickName>> getContactNickNameMap(
			String contract_id) {
		if (cr == null) {
			return null;
		}
		HashMap<String, List<NickName>> result = null;
		String where = null;
		String[] params = null;
		if (!StringUtils.isNull(contract_id)) {
			where = ContactsContract.Data.CONTACT_ID + " = ? AND "
					+ ContactsContract.Data.MIMETYPE
					+ " = ?";
			params = new String[] {
					contract_id,
					ContactsContract.CommonDataKinds.Nickname.CONTENT_ITEM_TYPE };
		} else {
			where = ContactsContract.Data.MIMETYPE
					+ " = ? ";
			params = new String[] { ContactsContract.CommonDataKinds.Nickname.CONTENT_ITEM_TYPE };
		}

		Cursor nickNameCur = null;
		try {
			nickNameCur = cr.query(
					ContactsContract.Data.CONTENT_URI,
					new String[] {
							ContactsContract.CommonDataKinds.Nickname.CONTACT_ID,
							ContactsContract.CommonDataKinds.Nickname._ID,
							ContactsContract.CommonDataKinds.Nickname.NAME,
							ContactsContract.CommonDataKinds.Nickname.TYPE,
							ContactsContract.CommonDataKinds.Nickname.LABEL }, where, params, null);
		} catch (Exception e) {
			e.printStackTrace();
		}
		// Rows are grouped by CONTACT_ID. Each NickName keeps the data row _ID as its id along
		// with name, type and label.
		if ((nickNameCur != null) && (nickNameCur.moveToFirst())) {
			result = new HashMap<String, List<NickName>>();
			do {
				String nickId = nickNameCur
						.getString(nickNameCur
								.getColumnIndex(ContactsContract.CommonDataKinds.Nickname._ID));
				String id = nickNameCur
						.getString(nickNameCur
								.getColumnIndex(ContactsContract.CommonDataKinds.Nickname.CONTACT_ID));
				String name = nickNameCur
						.getString(nickNameCur
								.getColumnIndex(ContactsContract.CommonDataKinds.Nickname.NAME));
				String type = nickNameCur
						.getString(nickNameCur
								.getColumnIndex(ContactsContract.CommonDataKinds.Nickname.TYPE));
				String label = nickNameCur
						.getString(nickNameCur
								.getColumnIndex(ContactsContract.CommonDataKinds.Nickname.LABEL));

				NickName nick = new NickName();
				nick.setId(nickId);
				nick.setLabel(label);
				nick.setName(name);
				nick.setType(type);

				List<NickName> nicknames = result.get(id);
				if (nicknames == null) {
					nicknames = new ArrayList<NickName>();
					result.put(id, nicknames);
				}
				nicknames.add(nick);
			} while (nickNameCur.moveToNext());

		}
		if (nickNameCur != null) {
			nickNameCur.close();
		}
		return result;
	}

	/**
	 * Maps contact id to structured-name rows. The return inside try still runs the finally block,
	 * so the cursor is closed before the map reaches the caller. Any exception ends at the
	 * trailing return of null.
	 */
	public HashMap<String, List<StructName>> getContactStructNameMap(
			String contract_id) {
		Cursor structNameCur = null;
		try {
			if (cr == null) {
				return null;
			}
			HashMap<String, List<StructName>> result = null;

			String where = null;
			String[] params = null;
			if (!StringUtils.isNull(contract_id)) {
				where = ContactsContract.Data.CONTACT_ID + " = ? AND "
						+ ContactsContract.Data.MIMETYPE + " = ?";
				params = new String[] { contract_id,
						ContactsContract.CommonDataKinds.StructuredName.CONTENT_ITEM_TYPE };
			} else {
				where = ContactsContract.Data.MIMETYPE + " = ? ";
				params = new String[] { ContactsContract.CommonDataKinds.StructuredName.CONTENT_ITEM_TYPE };
			}

			structNameCur = cr
					.query(ContactsContract.Data.CONTENT_URI,
							new String[] {
									ContactsContract.CommonDataKinds.StructuredName.CONTACT_ID,
									ContactsContract.CommonDataKinds.StructuredName.DISPLAY_NAME,
									ContactsContract.CommonDataKinds.StructuredName.FAMILY_NAME,
									ContactsContract.CommonDataKinds.StructuredName.GIVEN_NAME,
									ContactsContract.CommonDataKinds.StructuredName.MIDDLE_NAME,
									ContactsContract.CommonDataKinds.StructuredName.PHONETIC_FAMILY_NAME,
									ContactsContract.CommonDataKinds.StructuredName.PHONETIC_GIVEN_NAME,
									ContactsContract.CommonDataKinds.StructuredName.PHONETIC_MIDDLE_NAME,
									ContactsContract.CommonDataKinds.StructuredName.PREFIX,
									ContactsContract.CommonDataKinds.StructuredName.SUFFIX },
							where, params, null);
			// The merge code reads only the display name of the first StructName per contact; the
			// other nine fields are kept for other callers.
			if ((structNameCur != null) && (structNameCur.moveToFirst())) {
				result = new HashMap<String, List<StructName>>();
				do {
					String id = structNameCur
							.getString(structNameCur
									.getColumnIndex(ContactsContract.CommonDataKinds.StructuredName.CONTACT_ID));
					String disName = structNameCur
							.getString(structNameCur
									.getColumnIndex(ContactsContract.CommonDataKinds.StructuredName.DISPLAY_NAME));
					String famName = structNameCur
							.getString(structNameCur
									.getColumnIndex(ContactsContract.CommonDataKinds.StructuredName.FAMILY_NAME));
					String givName = structNameCur
							.getString(structNameCur
									.getColumnIndex(ContactsContract.CommonDataKinds.StructuredName.GIVEN_NAME));
					String midName = structNameCur
							.getString(structNameCur
									.getColumnIndex(ContactsContract.CommonDataKinds.StructuredName.MIDDLE_NAME));
					String phFamName = structNameCur
							.getString(structNameCur
									.getColumnIndex(ContactsContract.CommonDataKinds.StructuredName.PHONETIC_FAMILY_NAME));
					String phGivName = structNameCur
							.getString(structNameCur
									.getColumnIndex(ContactsContract.CommonDataKinds.StructuredName.PHONETIC_GIVEN_NAME));
					String phMidName = structNameCur
							.getString(structNameCur
									.getColumnIndex(ContactsContract.CommonDataKinds.StructuredName.PHONETIC_MIDDLE_NAME));
					String prefix = structNameCur
							.getString(structNameCur
									.getColumnIndex(ContactsContract.CommonDataKinds.StructuredName.PREFIX));
					String suffix = structNameCur
							.getString(structNameCur
									.getColumnIndex(ContactsContract.CommonDataKinds.StructuredName.SUFFIX));
					StructName struct = new StructName();
					struct.setDisplayName(disName);
					struct.setFamilyName(famName);
					struct.setGivenName(givName);
					struct.setMiddleName(midName);
					struct.setPhoneticFamilyName(phFamName);
					struct.setPhoneticGiveName(phGivName);
					struct.setPhoneticMiddleName(phMidName);
					struct.setPrefix(prefix);
					struct.setSuffix(suffix);
					List<StructName> structNames = result.get(id);
					if (structNames == null) {
						structNames = new ArrayList<StructName>();
						result.put(id, structNames);
					}
					structNames.add(struct);
				} while (structNameCur.moveToNext());
			}
			return result;
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			if (structNameCur != null) {
				structNameCur.close();
			}
		}

		return null;
	}

	/**
	 * Maps contact id to the account name of its raw contacts, lower-cased. A blank account name
	 * becomes "phone". When a contact has raw contacts in several accounts, the last row read
	 * wins. For example, rows (7, "Google") then (7, null) leave 7 mapped to "phone".
	 */
	public HashMap<String, String> getAccountNameMap(String contractId) {
		long start = System.currentTimeMillis();
		List<String> contactList = null;
		HashMap<String, String> resultHashMap = null;
		Cursor cur = null;
		try {
			if (StringUtils.isNull(contractId)) {
				cur = cr.query(ContactsContract.RawContacts.CONTENT_URI,
						new String[] { ContactsContract.RawContacts.ACCOUNT_NAME,ContactsContract.RawContacts.CONTACT_ID},
						null,
						null, null);
			} else {
				cur = cr.query(ContactsContract.RawContacts.CONTENT_URI,
						new String[] { ContactsContract.RawContacts.ACCOUNT_NAME,ContactsContract.RawContacts.CONTACT_ID },
						ContactsContract.RawContacts.CONTACT_ID + "=?",
						new String[] { String.valueOf(contractId) }, null);
			}
			contactList = new ArrayList<String>();
			// With no raw contact rows the map is never created and the method returns null.
			if (cur.moveToFirst()) {
				resultHashMap = new HashMap<String, String>();
				int index_id = cur.getColumnIndex(ContactsContract.RawContacts.CONTACT_ID);
				int index_account_name = cur.getColumnIndex(ContactsContract.RawContacts.ACCOUNT_NAME);
				do {
					String accountName = cur.getString(index_account_name);
					String contactId = cur.getString(index_id);
					if (!StringUtils.isNull(accountName)) {
						contactList.add(accountName);
						resultHashMap.put(contactId,accountName.toLowerCase());
					}else {
						contactList.add("phone");
						resultHashMap.put(contactId,"phone");
					}
				} while (cur.moveToNext());// 游标下移
				new HashSet<String>(contactList);

				contactList.clear();
			}

		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			if (cur != null) {
				cur.close();
			}
		}

		long end = System.currentTimeMillis();
		LogManager.i("tes6", "获取联系人账号耗时: " + (end - start));
		return resultHashMap;
	}

	/**
	 * Resolves the raw contact, then sends the photo delete and insert as one batch. Success means
	 * applyBatch returned a non-empty result array; with two operations it holds two results when
	 * it returns normally. An empty raw id returns false before any write, and any exception is
	 * logged and gives false.
	 */
	public boolean updateContactPhoto(String contactId, byte[] photo) {
		boolean result = false;
		String rawContactID = null;
		try {
			rawContactID = getRawContactId(contactId);
			if (StringUtils.isNull(rawContactID)) {
				return result;
			}
			ArrayList<ContentProviderOperation> ops = new ArrayList<ContentProviderOperation>();
			updatePhoto(rawContactID, photo, ops);
			ContentProviderResult[] results = cr.applyBatch(
					ContactsContract.AUTHORITY, ops);
			if (results != null && results.length > 0) {
				result = true;
			} else {
				Log.i("contactServer", rawContactID + " :rawContactID "
						+ contactId + " contactId "
						+ "updateContactPhoto count 0 ");

			}
		} catch (Exception e) {
			result = false;
			e.printStackTrace();
			Log.e("contactServer", rawContactID + " :rawContactID " + contactId
					+ " contactId " + e.getMessage());
		}
		return result;
	}

	/**
	 * The delete is queued before the insert, so the raw contact ends with exactly one Photo row.
	 * Long.valueOf throws on a non-numeric id, and updateContactPhoto's catch turns that into
	 * false.
	 */
	private void updatePhoto(String rawContactId, byte[] photo,
			ArrayList<ContentProviderOperation> ops) {
		deletePhoto(rawContactId, ops);
		savePhoto(Long.valueOf(rawContactId), photo, ops);
	}

	private void savePhoto(long rawContactId, byte[] photo,
			ArrayList<ContentProviderOperation> ops) {
		// Data.DATA15 is the column that CommonDataKinds.Photo.PHOTO aliases, so the blob lands
		// where getContactPhotoMap reads it.
		ops.add(ContentProviderOperation
				.newInsert(ContactsContract.Data.CONTENT_URI)
				.withValue(ContactsContract.Data.RAW_CONTACT_ID, rawContactId)
				.withValue(ContactsContract.Data.MIMETYPE,
						ContactsContract.CommonDataKinds.Photo.CONTENT_ITEM_TYPE)
				.withValue(ContactsContract.Data.DATA15, photo).build());

	}

	private void deletePhoto(String rawContactId,
			ArrayList<ContentProviderOperation> ops) {
		// Removes every Photo row on the raw contact, not just one.
		ops.add(ContentProviderOperation
				.newDelete(ContactsContract.Data.CONTENT_URI)
				.withSelection(
						ContactsContract.Data.RAW_CONTACT_ID + "=? AND "
								+ ContactsContract.Data.MIMETYPE + "=?",
						new String[] {
								rawContactId,
								ContactsContract.CommonDataKinds.Photo.CONTENT_ITEM_TYPE })
				.build());
	}

	/**
	 * Deletes this contact's album website rows one at a time, matching on contact id, Website
	 * MIME type and the row _ID kept as dataId. Exceptions from cr.delete are not caught here.
	 */
	public void delContactXyPhotoWebSite(String contactId) {
		ArrayList<Website> list = getContactWebsite(contactId);
		if (list != null) {
			int size = list.size();
			for (int i = 0; i < size; i++) {
				Website tempWebsite = list.get(i);
				if (tempWebsite != null
						&& !StringUtils.isNull(tempWebsite.getUrl())) {

					// URLs from getContactWebsite already start with PHOTOURL after the rewrite,
					// so this containment check holds for every row the query returned.
					if (tempWebsite.getUrl().indexOf(
							Constant.PHOTOURL) != -1
							|| (tempWebsite.getUrl().indexOf(
									Constant.PHOTOURL1) != -1)) {
						Log.i("test7","tempWebSite = "+tempWebsite.getUrl());
						cr.delete(
								ContactsContract.Data.CONTENT_URI,
								ContactsContract.Data.CONTACT_ID
										+ "=? and "
										+ ContactsContract.Data.MIMETYPE
										+ "=? and "
										+ ContactsContract.CommonDataKinds.Website._ID
										+ "=?",
								new String[] {
										contactId,
										ContactsContract.CommonDataKinds.Website.CONTENT_ITEM_TYPE,
										tempWebsite.getDataId() });
					}

				}
			}
		}

	}

	/**
	 * Replaces the contact's album entry with a single new Website row on the raw contact from
	 * getRawContactId. It returns true whenever applyBatch does not throw, whatever it returns.
	 * Only RemoteException and OperationApplicationException are caught here; other exceptions,
	 * including any thrown by the delete step, pass to the caller.
	 */
	public boolean addXyPhotoWebsite(String contactId, String website, int type) {
		try {
			String rawContactId = getRawContactId(contactId);
			
			// 先删除该联系人的相册
			delContactXyPhotoWebSite(contactId);
			ArrayList<ContentProviderOperation> ops = new ArrayList<ContentProviderOperation>();
			ops.add(ContentProviderOperation
					.newInsert(ContactsContract.Data.CONTENT_URI)
					.withValue(ContactsContract.Data.RAW_CONTACT_ID,
							rawContactId)
					.withValue(
							ContactsContract.CommonDataKinds.Website.MIMETYPE,
							ContactsContract.CommonDataKinds.Website.CONTENT_ITEM_TYPE)
					.withValue(ContactsContract.CommonDataKinds.Website.URL,
							website).withValue(
							ContactsContract.CommonDataKinds.Website.TYPE, type)
					.build());
			cr.applyBatch(ContactsContract.AUTHORITY, ops);
			return true;
		} catch (RemoteException e) {
			e.printStackTrace();
		} catch (OperationApplicationException e) {
			e.printStackTrace();
		}
		return false;
	}

	/**
	 * Loads every contact kind in parallel and calls callback with two lists: contacts that have a
	 * photo or album website, and contacts that have neither. Each list holds only contacts that
	 * have at least one phone and whose account StringUtils.isInSim rejects. On an exception
	 * during the merge, callback receives a null argument array.
	 */
	@Override
	public void queryContact(final XyCallBack callback) {
		long start = System.currentTimeMillis();
		
		final XyCallBack myCallback = new XyCallBack() {

			// State filled in by the eight pool tasks, one field per delivery type. Each task
			// writes its field before incrementing resultCount. The atomic increment orders that
			// write before the final increment, so the thread reaching eight sees every field.
			HashMap<String, List<StructName>> structNameMap = null;
			HashMap<String, List<NickName>> nickNameMap = null;
			HashMap<String, String> accountNameMap = null;
			HashMap<String, byte[]> photoMap = null;
			HashMap<String, List<Website>> webSiteMap = null;
			HashMap<String, List<Organization>> orgMap = null;
			HashMap<String, ArrayList<Phone>> phoneMap = null;
			Cursor cur = null;
			AtomicInteger resultCount = new AtomicInteger(0);

			@Override
			public void execute(Object... obj) {
				// Deliveries must be exactly (type, value), and malformed ones are not counted. A
				// value that is null, such as a getter returning null, still counts, so the merge
				// runs and those maps stay null.
				if (obj == null) {
					return;
				} else if (obj.length != 2) {
					return;
				}
				int type = (Integer) obj[0];
				// 获取一个值之后检查是否已经获取的数目,整合数据
				switch (type) {
				case 0:
					photoMap = (HashMap<String, byte[]>) obj[1];
					break;
				case 1:
					orgMap = (HashMap<String, List<Organization>>) obj[1];
					break;
				case 2:
					nickNameMap = (HashMap<String, List<NickName>>) obj[1];
					break;
				case 3:
					accountNameMap = (HashMap<String, String>) obj[1];
					break;
				case 4:
					cur = (Cursor) obj[1];
					break;
				case 5:
					webSiteMap = (HashMap<String, List<Website>>) obj[1];
					break;
				case 6:
					structNameMap = (HashMap<String, List<StructName>>) obj[1];
					break;
				case 7:
					phoneMap = (HashMap<String, ArrayList<Phone>>) obj[1];
					break;

				default:
					break;
				}
				int cnt = resultCount.incrementAndGet();
				LogManager.i("test2", "cnt: " + cnt);
				// 如果获取的数目和数据的数目一致,汇总数据并计算
				if (cnt == 8) {
					long end = System.currentTimeMillis();
					LogManager.i("tes6", "excute run: " + (end - start));
					// The merge runs on the pool thread that made the eighth delivery, so callback
					// is invoked off the caller's thread.
					run();
				}
			}

			private void run() {
					ArrayList<Contact> hasImgcontacts = null;
					ArrayList<Contact> hasNotImgcontacts = null;
					int index_ID = 0;
					int index_DisplayName = 0;
					int index_starred = 0;
					try {
						index_ID = cur.getColumnIndex(ContactsContract.Contacts._ID);
						index_DisplayName = cur.getColumnIndex(ContactsContract.Contacts.DISPLAY_NAME);
						index_starred = cur.getColumnIndex(ContactsContract.Contacts.STARRED);
						if (cur != null) {
							hasImgcontacts = new ArrayList<Contact>();
							hasNotImgcontacts = new ArrayList<Contact>();
							// The contacts cursor arrives unread, so moveToNext starts at its
							// first row.
							while (cur.moveToNext()) {
								String id = cur.getString(index_ID);

								String accountNameTemp = accountNameMap.get(id);
								ArrayList<Phone> phoneList = null;
								if (phoneMap != null) {
									phoneList = phoneMap.get(id);
								}
								// A contact is skipped when it has no phone entry or
								// StringUtils.isInSim accepts its account name. For example,
								// contact 20 with no phone rows never reaches either list.
								if (phoneList == null || phoneList.isEmpty() || StringUtils.isInSim(accountNameTemp)) {
									continue;
								}
								Contact c = new Contact();
								c.setAccountName(accountNameTemp);
								c.setId(id);

								// The Contacts display name is a fallback; the first structured
								// name's display name replaces it when present, even when that
								// name is null.
								c.setDisplayName(cur.getString(index_DisplayName));
								int starred = cur.getInt(index_starred);
								c.setStarred(starred);

								if (structNameMap != null) {
									List<StructName> nameList = structNameMap.get(id);
									if (nameList != null && !nameList.isEmpty()) {
										StructName name = nameList.get(0);
										if (name != null) {
											c.setDisplayName(name.getDisplayName());
										}

									}

								}

								if (orgMap != null) {
									List<Organization> orgList = orgMap.get(id);
									if (orgList != null && !orgList.isEmpty()) {
										Organization org = orgList.get(0);
										c.setOrganization(org);
									}

								}
								if (nickNameMap != null) {
									List<NickName> nickList = nickNameMap.get(id);
									if (nickList != null && !nickList.isEmpty()) {
										c.setNickNames(nickList);
									}
								}
								if (webSiteMap != null) {
									List<Website> webList = webSiteMap.get(id);
									if (webList != null && !webList.isEmpty()) {
										c.setWebsites(webList);
									}
								}
								if (photoMap != null) {
									byte[] photo = photoMap.get(id);
									if (photo != null && photo.length > 0) {
										c.setPhoto(photo);
									}
								}
								if (phoneMap != null) {
									List<Phone> phones = phoneMap.get(id);
									if (phones != null && !phones.isEmpty()) {
										c.setPhone(phones);
									}
								}
								// Classification: at least one album website or a non-empty photo
								// blob means the contact goes to hasImgcontacts. For example,
								// contact 12 with a photo and no websites goes there, while
								// contact 15 with phones but neither goes to hasNotImgcontacts.
								if ((c.getWebsites() != null && !c.getWebsites().isEmpty()) || (c.getPhoto() != null && c.getPhoto().length != 0)) {
									hasImgcontacts.add(c);
								} else {
									hasNotImgcontacts.add(c);
								}

							}
						}

						if (callback != null) {
							// Only after every row is processed does the caller receive both
							// lists, in the order (has image, no image).
							callback.execute(hasImgcontacts,
									hasNotImgcontacts);
						}

					} catch (Exception e) {
						e.printStackTrace();
						if (callback != null) {
							callback.execute(null);
						}
					} finally {
						// Clears every map and closes the cursor whether or not the merge
						// succeeded. Setting resultCount to null makes each callback good for one
						// round of eight deliveries only.
						if (structNameMap != null) {
							structNameMap.clear();
						}
						if (accountNameMap != null) {
							accountNameMap.clear();
						}
						if (orgMap != null) {
							orgMap.clear();
						}
						if (nickNameMap != null) {
							nickNameMap.clear();
						}
						if (photoMap != null) {
							photoMap.clear();
						}
						if (webSiteMap != null) {
							webSiteMap.clear();
						}
						if (phoneMap != null) {
							phoneMap.clear();
						}
						
						if (cur != null) {
							cur.close();
						}
						cur = null;
						resultCount = null;
					}

			}
		};
		// Starts one task per type 0 to 7, matching the eight cases of the callback's switch and
		// the count of eight it waits for.
		for (int i = 0; i <= 7; i++) {
			ThreadPoolUtil
					.executeRunnable(new ContactRunnable(myCallback, i));
		}

	}

	/**
	 * Same parallel load and merge as queryContact, but every kept contact goes into allcontacts
	 * and those with an image also go into hasImgcontacts. Both lists share the same Contact
	 * objects. Starred state and phone lists are not copied onto the contacts here.
	 */
	@Override
	public void queryAllContact(final XyCallBack callback) {
		long start = System.currentTimeMillis();
		final XyCallBack myCallback = new XyCallBack() {

			HashMap<String, List<StructName>> structNameMap = null;
			HashMap<String, List<NickName>> nickNameMap = null;
			HashMap<String, String> accountNameMap = null;
			HashMap<String, byte[]> photoMap = null;
			HashMap<String, List<Website>> webSiteMap = null;
			HashMap<String, List<Organization>> orgMap = null;
			HashMap<String, ArrayList<Phone>> phoneMap = null;
			Cursor cur = null;
			AtomicInteger resultCount = new AtomicInteger(0);

			@Override
			public void execute(Object... obj) {
				if (obj == null) {
					return;
				} else if (obj.length != 2) {
					return;
				}
				int type = (Integer) obj[0];
				// 获取一个值之后检查是否已经获取的数目,整合数据
				switch (type) {
				case 0:
					photoMap = (HashMap<String, byte[]>) obj[1];
					break;
				case 1:
					orgMap = (HashMap<String, List<Organization>>) obj[1];
					break;
				case 2:
					nickNameMap = (HashMap<String, List<NickName>>) obj[1];
					break;
				case 3:
					accountNameMap = (HashMap<String, String>) obj[1];
					break;
				case 4:
					cur = (Cursor) obj[1];
					break;
				case 5:
					webSiteMap = (HashMap<String, List<Website>>) obj[1];
					break;
				case 6:
					structNameMap = (HashMap<String, List<StructName>>) obj[1];
					break;
				case 7:
					phoneMap = (HashMap<String, ArrayList<Phone>>) obj[1];
					break;

				default:
					break;
				}
				int cnt = resultCount.incrementAndGet();
				LogManager.i("test2", "cnt: " + cnt);
				// Same trigger as queryContact: the eighth counted delivery starts the merge on
				// that pool thread.
				if (cnt == 8) {
					long end = System.currentTimeMillis();
					LogManager.i("tes6", "excute run: " + (end - start));
					run();
				}
			}

			private void run() {
					ArrayList<Contact> hasImgcontacts = null;
					ArrayList<Contact> allcontacts = null;
					int index_ID = 0;
					int index_DisplayName = 0;
					try {
						index_ID = cur.getColumnIndex(ContactsContract.Contacts._ID);
						index_DisplayName = cur.getColumnIndex(ContactsContract.Contacts.DISPLAY_NAME);
						if (cur != null) {
							allcontacts = new ArrayList<Contact>();
							hasImgcontacts = new ArrayList<Contact>();
							while (cur.moveToNext()) {
								String id = cur.getString(index_ID);
								String accountNameTemp = accountNameMap.get(id);
								ArrayList<Phone> phoneList = null;
								if (phoneMap != null) {
									phoneList = phoneMap.get(id);
								}
								// Same filter as queryContact: a contact needs a phone entry and
								// an account that StringUtils.isInSim rejects.
								if (phoneList == null || phoneList.isEmpty() || StringUtils.isInSim(accountNameTemp)) {
									continue;
								}
								Contact c = new Contact();
								c.setAccountName(accountNameTemp);
								c.setId(id);
								c.setDisplayName(cur.getString(index_DisplayName));
								if (structNameMap != null) {
									List<StructName> nameList = structNameMap.get(id);
									if (nameList != null && !nameList.isEmpty()) {
										StructName name = nameList.get(0);
										if (name != null) {
											c.setDisplayName(name.getDisplayName());
										}
									}
								}
								if (orgMap != null) {
									List<Organization> orgList = orgMap.get(id);
									if (orgList != null && !orgList.isEmpty()) {
										Organization org = orgList.get(0);
										c.setOrganization(org);
									}

								}
								if (nickNameMap != null) {
									List<NickName> nickList = nickNameMap.get(id);
									if (nickList != null && !nickList.isEmpty()) {
										c.setNickNames(nickList);
									}
								}
								if (webSiteMap != null) {
									List<Website> webList = webSiteMap.get(id);
									if (webList != null && !webList.isEmpty()) {
										c.setWebsites(webList);
									}
								}
								if (photoMap != null) {
									byte[] photo = photoMap.get(id);
									if (photo != null && photo.length > 0) {
										c.setPhoto(photo);
									}
								}
								// Added before classification, so allcontacts holds every kept
								// contact in cursor order, which is sort_key order on newer API
								// levels.
								allcontacts.add(c);
								if ((c.getWebsites() != null && !c.getWebsites().isEmpty()) || (c.getPhoto() != null && c.getPhoto().length != 0)) {
									hasImgcontacts.add(c);
								}

							}
						}
						if (callback != null) {
							// Argument order differs from queryContact: image contacts first, then
							// the full list.
							callback.execute(hasImgcontacts, allcontacts);
						}

					} catch (Exception e) {
						e.printStackTrace();
						if (callback != null) {
							callback.execute(null);
						}
					} finally {
					    // Clearing the maps removes only their entries. Nickname and website lists
					    // already attached to Contact objects stay intact for the caller.
					    if (structNameMap != null) {
                            structNameMap.clear();
                        }
                        if (accountNameMap != null) {
                            accountNameMap.clear();
                        }
                        if (orgMap != null) {
                            orgMap.clear();
                        }
                        if (nickNameMap != null) {
                            nickNameMap.clear();
                        }
                        if (photoMap != null) {
                            photoMap.clear();
                        }
                        if (webSiteMap != null) {
                            webSiteMap.clear();
                        }
                        if (phoneMap != null) {
                            phoneMap.clear();
                        }
                        
						if (cur != null) {
							cur.close();
						}
						cur = null;
						resultCount = null;
					}
			}
		};

		for (int i = 0; i <= 7; i++) {
			ThreadPoolUtil
					.executeRunnable(new ContactRunnable(myCallback, i));
		}
	}

	/**
	 * Task for one delivery type. It runs the matching query for all contacts and passes (type,
	 * result) to the shared callback, so each of the eight tasks triggers exactly one execute
	 * call.
	 */
	class ContactRunnable implements Runnable {
		private XyCallBack callback;
		private int type;

		public ContactRunnable(XyCallBack callback, int type) {
			this.callback = callback;
			this.type = type;
		}

		@Override
		public void run() {
			switch (type) {
			case 0:
				// Each map getter gets a null id, meaning no contact filter.
				callback.execute(type, getContactPhotoMap(null));
				break;
			case 1:
				callback.execute(type, getContactOrgMap(null));
				break;
			case 2:
				callback.execute(type, getContactNickNameMap(null));
				break;
			case 3:
				callback.execute(type, getAccountNameMap(null));
				break;
			case 4:
				LogManager.i("test",
						"ContactsContract.Contacts.CONTENT_URI: "
								+ ContactsContract.Contacts.CONTENT_URI);
				// The contacts cursor is opened here and handed over open. The merge's finally
				// block closes it after reading.
				Cursor cur = null;
				try {
					// Build.VERSION.SDK is a string parsed here. Above ECLAIR_MR1 (API 7), rows
					// are ordered by sort_key with localized collation; otherwise the provider's
					// default order applies.
					if (Integer.valueOf(Build.VERSION.SDK) > Build.VERSION_CODES.ECLAIR_MR1) {
						cur = cr.query(ContactsContract.Contacts.CONTENT_URI,
								null, null, null,"sort_key COLLATE LOCALIZED ASC");
					}else{
						cur = cr.query(ContactsContract.Contacts.CONTENT_URI,
								null, null, null, null);
					}
					
				} catch (Exception e) {
					e.printStackTrace();
				}
				// The cursor is delivered even when the query threw and left it null, so the count
				// still reaches eight and the merge still runs.
				callback.execute(type, cur);
				break;
			case 5:
				callback.execute(type, getContactWebsiteMap(null));
				break;
			case 6:
				callback.execute(type, getContactStructNameMap(null));
				break;
			case 7:
				callback.execute(type, getPhoneNumbersMap(null));
				break;

			default:
				break;
			}
		}
	}

}
