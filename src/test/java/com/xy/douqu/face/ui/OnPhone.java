package com.xy.douqu.face.ui;

import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ContentResolver;
import android.database.Cursor;
import android.os.AsyncTask;
import android.os.Looper;
import android.os.SystemClock;
import android.provider.ContactsContract;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.xy.douqu.face.model.contacts.Contact;
import com.xy.douqu.face.db.ConversationManager;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;
import java.util.concurrent.ThreadPoolExecutor;

/**
 * What the app tests share: waiting on the app's background work, starting MainActivity on the
 * stand-in phone, finding views by name and reading the phone's contacts provider.
 */
public class OnPhone {

	/** Runs the main looper until the condition holds (background threads go on meanwhile). */
	public static void waitFor(String what, Callable<Boolean> condition) throws Exception {
		long deadline = System.currentTimeMillis() + 20000;
		while (!condition.call()) {
			if (System.currentTimeMillis() > deadline) {
				fail("timed out waiting for " + what);
			}
			shadowOf(Looper.getMainLooper()).idle();
			Thread.sleep(20);
		}
		shadowOf(Looper.getMainLooper()).idle();
	}

	/**
	 * Waits until the AsyncTasks started so far have run, their results included. The pool must be
	 * seen idle on two checks in a row: a worker that has just taken a task from the queue is for a
	 * moment neither queued nor active.
	 */
	public static void waitForTasks() throws Exception {
		final ThreadPoolExecutor pool = (ThreadPoolExecutor) AsyncTask.THREAD_POOL_EXECUTOR;
		final int[] idleChecks = { 0 };
		waitFor("background tasks", new Callable<Boolean>() {
			public Boolean call() {
				idleChecks[0] = pool.getActiveCount() == 0 && pool.getQueue().isEmpty() ? idleChecks[0] + 1 : 0;
				return idleChecks[0] >= 2;
			}
		});
	}

	public static void idleFor(long millis) throws Exception {
		long end = System.currentTimeMillis() + millis;
		while (System.currentTimeMillis() < end) {
			shadowOf(Looper.getMainLooper()).idle();
			Thread.sleep(20);
		}
	}

	public static void waitForContacts() throws Exception {
		waitFor("contacts", new Callable<Boolean>() {
			public Boolean call() {
				return MyApplication.initComplete;
			}
		});
	}

	/** MainActivity as the splash opens it, once the contacts are loaded. */
	public static MainActivity startMain() throws Exception {
		waitForContacts();
		MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
		idleFor(300);
		return main;
	}

	@SuppressWarnings("unchecked")
	public static <T extends View> T view(View root, String name) {
		return (T) root.findViewById(root.getResources().getIdentifier(name, "id", root.getContext().getPackageName()));
	}

	public static <T extends View> T view(Activity activity, String name) {
		return view(activity.getWindow().getDecorView(), name);
	}

	/** A press and release, for the views that act in their touch listeners. */
	public static void tap(View view) {
		long now = SystemClock.uptimeMillis();
		view.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, 1, 1, 0));
		view.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_UP, 1, 1, 0));
	}

	/** The child of a list or grid that shows the text. */
	public static View childWithText(ViewGroup list, String text) {
		for (int i = 0; i < list.getChildCount(); i++) {
			if (hasText(list.getChildAt(i), text)) {
				return list.getChildAt(i);
			}
		}
		return null;
	}

	private static boolean hasText(View view, String text) {
		if (view instanceof TextView) {
			return text.contentEquals(((TextView) view).getText());
		}
		if (view instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
				if (hasText(((ViewGroup) view).getChildAt(i), text)) {
					return true;
				}
			}
		}
		return false;
	}

	public static Contact contact(String name) {
		for (Contact contact : ConversationManager.getLoadedContacts()) {
			if (name.equals(contact.getDisplayName())) {
				return contact;
			}
		}
		throw new AssertionError("no contact " + name);
	}

	/** The contact's website rows in the phone's provider. */
	public static List<String> websites(String contactId) {
		List<String> urls = new ArrayList<String>();
		Cursor cur = data(contactId, ContactsContract.CommonDataKinds.Website.CONTENT_ITEM_TYPE);
		while (cur.moveToNext()) {
			urls.add(cur.getString(cur.getColumnIndex(ContactsContract.CommonDataKinds.Website.URL)));
		}
		cur.close();
		return urls;
	}

	/** The contact's photo in the phone's provider, null when it has none. */
	public static byte[] photo(String contactId) {
		Cursor cur = data(contactId, ContactsContract.CommonDataKinds.Photo.CONTENT_ITEM_TYPE);
		byte[] photo = null;
		while (cur.moveToNext()) {
			photo = cur.getBlob(cur.getColumnIndex(ContactsContract.CommonDataKinds.Photo.PHOTO));
		}
		cur.close();
		return photo;
	}

	private static Cursor data(String contactId, String mimetype) {
		ContentResolver cr = RuntimeEnvironment.getApplication().getContentResolver();
		return cr.query(ContactsContract.Data.CONTENT_URI, null, ContactsContract.Data.CONTACT_ID + " = ? AND "
				+ ContactsContract.Data.MIMETYPE + " = ?", new String[] { contactId, mimetype }, null);
	}
}
