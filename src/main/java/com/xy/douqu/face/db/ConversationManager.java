/*
 * Finds the newest unseen incoming text message and the newest unseen missed call, keeps whichever
 * is newer as the widget's "recent conversation", and then redraws the widget. Four stored
 * watermarks (last SMS id and date, last missed-call id and date) limit each query to rows newer
 * than the previous run. A number is turned into a display name by scanning the contacts already
 * held by ContactServer. The chosen name and text go into SetParamsManager under RECENT_NAME and
 * RECENT_MESSAGE, which WidgetUtil.updateWidget reads back.
 */
package com.xy.douqu.face.db;

import android.content.ContentResolver;
import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.provider.CallLog;

import com.xy.douqu.face.SetAndGetParams;
import com.xy.douqu.face.log.LogManager;
import com.xy.douqu.face.model.contacts.Contact;
import com.xy.douqu.face.model.contacts.Phone;
import com.xy.douqu.face.server.ContactServer;
import com.xy.douqu.face.setparams.SetParamsManager;
import com.xy.douqu.face.util.StringUtils;
import com.xy.douqu.face.util.WidgetUtil;

import java.util.ArrayList;
import java.util.List;

/**
 * 最近会话：收件箱最新短信和最新未接来电中较新的一条，供桌面小部件显示
 */
public class ConversationManager {
	private static final String TAG = "ConversationManager";
	/**
	 * Keys for the stored sender name and message text; WidgetUtil reads the same keys, so both
	 * sides must change together.
	 */
	public static final String RECENT_NAME = "recentName";
	public static final String RECENT_MESSAGE = "recentMessage";

	/**
	 * 读取上次之后的新短信和新未接来电，记下较新的一条，再刷新小部件
	 */
	public static synchronized void checkStatue(Context context) {
		try {
			ContentResolver cr = context.getContentResolver();
			String[] sms = null;
			long smsDate = -1;
			// A row must beat both the stored id and the stored date, and it is sorted newest
			// first, so the first row is the newest unseen message.
			Cursor cur = cr.query(Uri.parse("content://sms/inbox"), new String[] { "_id", "address", "body", "date" },
					"_id > ? AND date > ?", new String[] { SetAndGetParams.getMaxSmsId(context) + "", SetAndGetParams.getMaxSmsDate(context) + "" },
					"date DESC");
			if (cur != null) {
				if (cur.moveToFirst()) {
					smsDate = cur.getLong(3);
					sms = new String[] { cur.getString(1), cur.getString(2) };
					// Advancing both watermarks to this row means the next call skips it and every
					// older row.
					SetAndGetParams.setMaxSmsId(context, cur.getLong(0));
					SetAndGetParams.setMaxSmsDate(context, smsDate);
				}
				cur.close();
			}
			String[] call = null;
			long callDate = -1;
			// Same watermark scheme as the SMS query, limited to missed calls, with a separate
			// pair of stored id and date.
			cur = cr.query(CallLog.Calls.CONTENT_URI, new String[] { CallLog.Calls._ID, CallLog.Calls.NUMBER, CallLog.Calls.DATE },
					CallLog.Calls.TYPE + " = ? AND " + CallLog.Calls._ID + " > ? AND " + CallLog.Calls.DATE + " > ?",
					new String[] { CallLog.Calls.MISSED_TYPE + "", SetAndGetParams.getMaxMissCallId(context) + "", SetAndGetParams.getMaxCallDate(context) + "" },
					CallLog.Calls.DATE + " DESC");
			if (cur != null) {
				if (cur.moveToFirst()) {
					callDate = cur.getLong(2);
					// A missed call has no body, so this fixed label becomes the message text
					// shown on the widget.
					call = new String[] { cur.getString(1), "未接来电" };
					SetAndGetParams.setMaxMissCallId(context, cur.getLong(0));
					SetAndGetParams.setMaxCallDate(context, callDate);
				}
				cur.close();
			}
			// Both dates start at -1, so the side with no new row loses. A tie goes to the SMS:
			// with no new rows on either side, sms is null and nothing is stored.
			String[] latest = smsDate >= callDate ? sms : call;
			if (latest != null) {
				SetParamsManager.setParam(RECENT_NAME, getNameByNumber(latest[0]));
				SetParamsManager.setParam(RECENT_MESSAGE, latest[1]);
			}
		} catch (Exception e) {
			LogManager.e(TAG, "checkStatue: " + e.getMessage());
		}
		// Runs outside the try, so the widget is redrawn even when a query throws.
		WidgetUtil.updateWidget(context);
	}

	/** 号码对应的已加载联系人的名字，没有时就是号码 */
	static String getNameByNumber(String number) {
		// Stored phone numbers are compared with the normalized form, but the raw number is what
		// gets returned when no contact matches.
		String no86 = StringUtils.getPhoneNumberNo86(number);
		for (Contact contact : getLoadedContacts()) {
			List<Phone> phones = contact.getPhone();
			if (phones != null) {
				for (Phone phone : phones) {
					if (phone.getNumber() != null && phone.getNumber().equals(no86)) {
						return contact.getDisplayName();
					}
				}
			}
		}
		return number;
	}

	/** 已加载的全部联系人：已设和未设头像的 */
	public static List<Contact> getLoadedContacts() {
		// A fresh list on each call; contacts with an image come first, so they win when a number
		// appears in both groups.
		List<Contact> all = new ArrayList<Contact>();
		ContactServer server = ContactServer.getInstance();
		if (server.getHasImgContact() != null) {
			all.addAll(server.getHasImgContact());
		}
		if (server.getHasNotImgContact() != null) {
			all.addAll(server.getHasNotImgContact());
		}
		return all;
	}
}
