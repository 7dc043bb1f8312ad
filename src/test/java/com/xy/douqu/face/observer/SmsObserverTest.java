/*
 * Writes into the phone's SMS, call log and contacts providers through the ContentResolver, then
 * polls with OnPhone.waitFor until the app's observers have changed the home-screen widget or
 * reloaded the contacts. Each test first waits for the app's initial contact load so that load
 * cannot overwrite what it checks.
 */
package com.xy.douqu.face.observer;

import static com.xy.douqu.face.ui.OnPhone.waitFor;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.appwidget.AppWidgetManager;
import android.content.ContentResolver;
import android.content.ContentValues;
import android.provider.CallLog;
import android.provider.ContactsContract;
import android.widget.TextView;

import com.xy.douqu.face.db.ConversationManager;
import com.xy.douqu.face.receiver.ContactWidgetProvider;
import com.xy.douqu.face.server.ContactServer;
import com.xy.douqu.face.ui.OnPhone;
import com.zenbemex.R;

import device.PhoneApplication;
import device.SmsProvider;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowAppWidgetManager;

import java.util.concurrent.Callable;

/** Changes in the phone's providers reach the app: SMS and missed calls the widget's line, contacts a reload. */
@RunWith(RobolectricTestRunner.class)
@Config(application = PhoneApplication.class)
public class SmsObserverTest {

	private final ContentResolver cr = RuntimeEnvironment.getApplication().getContentResolver();

	/**
	 * Builds ContentValues from alternating key and value arguments. Each value is stored as its
	 * toString, so dates and flags go in as strings. An odd argument count throws
	 * ArrayIndexOutOfBoundsException.
	 */
	private static ContentValues values(Object... pairs) {
		ContentValues values = new ContentValues();
		for (int i = 0; i < pairs.length; i += 2) {
			values.put((String) pairs[i], pairs[i + 1].toString());
		}
		return values;
	}

	@Test
	public void aNewSmsOrMissedCallBecomesTheWidgetsLine() throws Exception {
		OnPhone.waitForContacts();
		final ShadowAppWidgetManager widgets = shadowOf(AppWidgetManager.getInstance(RuntimeEnvironment.getApplication()));
		// A widget of ContactWidgetProvider with the layout R.layout.top, whose show_name and
		// show_message views the polls read.
		final int widget = widgets.createWidget(ContactWidgetProvider.class, R.layout.top);
		long now = System.currentTimeMillis();
		// The number +86 13800000006 must resolve to the contact 二叔, so the widget shows the name
		// and not the number. read 0 and type 1 make this an unread inbox message.
		cr.insert(SmsProvider.INBOX_URI, values("address", "+86 13800000006", "body", "晚上吃饭", "date", now, "read", 0, "type", 1));
		waitForLine(widgets, widget, "二叔", "晚上吃饭");

		// A missed call dated 1000 ms after the SMS is the newer event, so it replaces the SMS.
		// With no matching contact, the raw number is shown next to 未接来电.
		cr.insert(CallLog.Calls.CONTENT_URI, values(CallLog.Calls.NUMBER, "13912345678", CallLog.Calls.DATE, now + 1000,
				CallLog.Calls.TYPE, CallLog.Calls.MISSED_TYPE, CallLog.Calls.NEW, 1));
		waitForLine(widgets, widget, "13912345678", "未接来电");

		// 比上次读过的旧的短信不再显示
		cr.insert(SmsProvider.INBOX_URI, values("address", "13800000005", "body", "旧短信", "date", now - 1000, "read", 0, "type", 1));
		// Runs the status check directly so the result does not depend on when the observer fires.
		// The line must stay on the missed call, because this SMS is dated 1000 ms before the
		// first one.
		ConversationManager.checkStatue(RuntimeEnvironment.getApplication());
		waitForLine(widgets, widget, "13912345678", "未接来电");
	}

	/**
	 * Reads both text views from the widget's current view on every poll, and succeeds only when
	 * the name and the message match at the same time.
	 */
	private static void waitForLine(final ShadowAppWidgetManager widgets, final int widget, final String name, final String message) throws Exception {
		waitFor(name + ": " + message, new Callable<Boolean>() {
			public Boolean call() {
				TextView shownName = (TextView) widgets.getViewFor(widget).findViewById(R.id.show_name);
				TextView shownMessage = (TextView) widgets.getViewFor(widget).findViewById(R.id.show_message);
				return name.contentEquals(shownName.getText()) && message.contentEquals(shownMessage.getText());
			}
		});
	}

	@Test
	public void aContactsChangeReloadsTheContacts() throws Exception {
		OnPhone.waitForContacts();
		ContentValues raw = values(ContactsContract.RawContacts.ACCOUNT_NAME, "phone");
		// The new raw contact's id is the last path segment of the returned URI, and it ties the
		// name row and the number row to that raw contact.
		long rawId = Long.parseLong(cr.insert(ContactsContract.RawContacts.CONTENT_URI, raw).getLastPathSegment());
		cr.insert(ContactsContract.Data.CONTENT_URI, values(ContactsContract.Data.RAW_CONTACT_ID, rawId,
				ContactsContract.Data.MIMETYPE, ContactsContract.CommonDataKinds.StructuredName.CONTENT_ITEM_TYPE,
				ContactsContract.CommonDataKinds.StructuredName.DISPLAY_NAME, "新朋友"));
		cr.insert(ContactsContract.Data.CONTENT_URI, values(ContactsContract.Data.RAW_CONTACT_ID, rawId,
				ContactsContract.Data.MIMETYPE, ContactsContract.CommonDataKinds.Phone.CONTENT_ITEM_TYPE,
				ContactsContract.CommonDataKinds.Phone.NUMBER, "13700000000"));
		waitFor("the reload", new Callable<Boolean>() {
			public Boolean call() {
				// isLoaded keeps the list from being read in the middle of a reload. 9 is the
				// eight contacts without a face found at startup plus 新朋友.
				return ContactServer.getInstance().isLoaded && ContactServer.getInstance().getHasNotImgContact().size() == 9;
			}
		});
		assertEquals("新朋友", OnPhone.contact("新朋友").getDisplayName());
	}
}
