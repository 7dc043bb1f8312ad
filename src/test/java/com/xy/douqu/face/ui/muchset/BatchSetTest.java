/*
 * Tests page zero of the main screen: a list of contacts without a face, shown five at a time,
 * each row with a guessed face and sign. openPage and waitForRows bring up the page and block
 * until every row has a face name. save presses ok and waits until the button is enabled again and
 * a toast has appeared. The tests check the saved website entries and photos, the next screenful
 * after a save, and the prompt when leaving a page with changes. They also cover a save racing a
 * clear of all faces, a save that fails for a deleted contact, and taking over photos set by other
 * apps.
 */
package com.xy.douqu.face.ui.muchset;

import static com.xy.douqu.face.ui.OnPhone.contact;
import static com.xy.douqu.face.ui.OnPhone.photo;
import static com.xy.douqu.face.ui.OnPhone.view;
import static com.xy.douqu.face.ui.OnPhone.waitFor;
import static com.xy.douqu.face.ui.OnPhone.websites;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.provider.ContactsContract;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.ListView;

import com.xy.douqu.face.model.contacts.Contact;
import com.xy.douqu.face.server.ContactServer;
import com.xy.douqu.face.ui.MainActivity;
import com.xy.douqu.face.ui.OnPhone;

import device.PhoneApplication;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowPausedAsyncTask;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;
import java.util.concurrent.Executor;

/** Page 0: a screenful of contacts without a face, each given a guessed face, saved a page at a time. */
@RunWith(RobolectricTestRunner.class)
@Config(application = PhoneApplication.class)
public class BatchSetTest {

	/**
	 * Set by openPage and used by every helper below, so openPage must run first in each test.
	 */
	private MainActivity main;
	private MuchSetFaceAdapter adapter;

	/** Page 0 with its first screenful, every row's face guessed. */
	private void openPage() throws Exception {
		main = OnPhone.startMain();
		((ViewPager) view(main, "viewPager")).setCurrentItem(0);
		ListView list = view(main, "contact_list");
		// The list carries header or footer views, so its adapter is a wrapper, and the page's
		// adapter is taken from inside it.
		adapter = (MuchSetFaceAdapter) ((android.widget.HeaderViewListAdapter) list.getAdapter()).getWrappedAdapter();
		waitForRows();
	}

	private void waitForRows() throws Exception {
		// Pending background tasks run first, so the rows can load and their faces be guessed
		// before polling.
		OnPhone.waitForTasks();
		waitFor("the rows' faces", new Callable<Boolean>() {
			public Boolean call() {
				// An empty adapter would pass the loop below, so it counts as not ready.
				if (adapter.getCount() == 0) {
					return false;
				}
				for (int i = 0; i < adapter.getCount(); i++) {
					if (adapter.getItem(i).getPhotoName() == null) {
						return false;
					}
				}
				return true;
			}
		});
	}

	/**
	 * Copies the rows, so the page shown now can still be compared after the adapter moves on to
	 * the next page.
	 */
	private List<Contact> rows() {
		List<Contact> rows = new ArrayList<Contact>();
		for (int i = 0; i < adapter.getCount(); i++) {
			rows.add(adapter.getItem(i));
		}
		return rows;
	}

	private void save() throws Exception {
		view(main, "ok").performClick();
		waitFor("the save", new Callable<Boolean>() {
			public Boolean call() {
				// ok is disabled while the save runs, so the wait needs both the button enabled
				// again and a toast present.
				return view(main, "ok").isEnabled() && ShadowToast.getTextOfLatestToast() != null;
			}
		});
		waitForRows();
	}

	@Test
	public void okSavesThePageAndShowsTheNext() throws Exception {
		openPage();
		List<Contact> page = rows();
		assertEquals(5, page.size());
		Contact uncle = contact("二叔");
		assertTrue(page.contains(uncle));
		assertEquals("qinqi", uncle.getSignName());
		assertEquals(0, uncle.getSex());

		save();
		// Five of eight are saved, leaving three, which is also the next page's row count checked
		// below.
		assertEquals("成功设置5个，还有3个", ShadowToast.getTextOfLatestToast());
		for (Contact contact : page) {
			// A contact without a sign is written with a single space after the @, so the expected
			// entry is built the same way.
			assertEquals(contact.getDisplayName(), "duoquphoto/" + contact.getPhotoName() + "@" + (contact.getSignName() == null ? " " : contact.getSignName()),
					websites(contact.getId()).get(0));
			assertNotNull(photo(contact.getId()));
			assertFalse(rows().contains(contact));
		}
		assertEquals(3, adapter.getCount());
	}

	@Test
	public void nextAsksToSaveChangedRowsAndSavesOnlyThose() throws Exception {
		openPage();
		List<Contact> page = rows();
		ListView list = view(main, "contact_list");
		Contact changed = page.get(1);
		short sex = changed.getSex();
		view(list.getChildAt(1), "img_xb").performClick();
		// img_xb flips sex between 0 and 1, so 1 - sex is the other value.
		assertEquals(1 - sex, changed.getSex());

		// Leaving a page that has one changed row asks whether to save that one contact.
		view(main, "next").performClick();
		AlertDialog ask = (AlertDialog) ShadowDialog.getLatestDialog();
		assertEquals("您为1个联系人设置了图像。是否保存?", org.robolectric.Shadows.shadowOf(ask).getMessage().toString());
		ask.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		waitFor("the save", new Callable<Boolean>() {
			public Boolean call() {
				return "成功设置1个，还有7个".equals(ShadowToast.getTextOfLatestToast());
			}
		});
		waitForRows();
		assertTrue(websites(changed.getId()).get(0).startsWith("duoquphoto/" + changed.getPhotoName() + "@"));
		// Unchanged rows are not saved, so the first row still has no website entry.
		assertTrue(websites(page.get(0).getId()).isEmpty());
		// 下一页从本页之后接着取
		List<Contact> next = rows();
		// Seven contacts remain, but the four unsaved rows of this page are skipped, leaving
		// three.
		assertEquals(3, next.size());
		for (Contact contact : page) {
			assertFalse(next.contains(contact));
		}
	}

	@Test
	public void facesClearedDuringASaveLeaveThePageShownToBeSaved() throws Exception {
		openPage();
		view(main, "next").performClick();
		waitForRows();
		List<Contact> shown = rows();
		final List<Runnable> tasks = new ArrayList<Runnable>();
		// AsyncTasks are queued instead of run, so the test picks their order: index 0 is the save
		// from ok, and index 1 is the reload after the clear.
		ShadowPausedAsyncTask.overrideExecutor(new Executor() {
			public void execute(Runnable task) {
				tasks.add(task);
			}
		});
		view(main, "ok").performClick();
		ContactServer.getInstance().clearImages(main);
		OnPhone.idleFor(50);
		// 清除后重新取的第一页先到，保存随后才跑
		tasks.get(1).run();
		OnPhone.idleFor(50);
		tasks.get(0).run();
		for (Contact contact : shown) {
			// Each contact shown when ok was pressed ends up with a website entry, even though the
			// clear ran before the save.
			assertFalse(contact.getDisplayName(), websites(contact.getId()).isEmpty());
		}
	}

	@Test
	public void aFailedSaveStaysBeforeTheNextPage() throws Exception {
		openPage();
		Contact gone = rows().get(0);
		// Deleting the raw contact makes its save fail.
		RuntimeEnvironment.getApplication().getContentResolver().delete(ContactsContract.RawContacts.CONTENT_URI,
				ContactsContract.RawContacts.CONTACT_ID + " = ?", new String[] { gone.getId() });
		save();
		// Four contacts are saved and four are left. The failed contact stays at the head of the
		// no-face list, yet it is not among the three rows of the next page.
		assertEquals("成功设置4个，还有4个", ShadowToast.getTextOfLatestToast());
		assertEquals(gone, ContactServer.getInstance().getHasNotImgContact().get(0));
		assertEquals(3, adapter.getCount());
		assertFalse(rows().contains(gone));
	}

	@Test
	public void photosOfOtherAppsAreTakenOverOnceAndContactsReload() throws Exception {
		openPage();
		View left = view(main, "left_button");
		// left_button takes over photos set by other apps, adding those contacts to the no-face
		// list. That makes ten, while a contact carrying this app's face stays out.
		left.performClick();
		waitForRows();
		List<Contact> noFace = ContactServer.getInstance().getHasNotImgContact();
		assertEquals(10, noFace.size());
		assertTrue(noFace.contains(contact("孙燕")));
		assertTrue(noFace.contains(contact("David Lee")));
		assertFalse(noFace.contains(contact("周明(老公)")));

		// A second press finds nothing left to take over, says so in a toast, and hides the
		// button.
		left.performClick();
		assertEquals("没有其他应用设置的头像", ShadowToast.getTextOfLatestToast());
		assertEquals(View.GONE, left.getVisibility());

		// right_button reloads the contacts, and the no-face list grows to eleven.
		view(main, "right_button").performClick();
		waitFor("the reload", new Callable<Boolean>() {
			public Boolean call() {
				return ContactServer.getInstance().getHasNotImgContact().size() == 11;
			}
		});
		waitForRows();
		// After the reload a fresh first page of five rows is shown.
		assertEquals(5, adapter.getCount());
	}

	@Test
	public void afterAContactsChangeEachPhotoOfAnotherAppIsTakenOverOnce() throws Exception {
		openPage();
		// Deleting a contact triggers a reload. The test waits until loading is done and the
		// no-face list holds seven.
		RuntimeEnvironment.getApplication().getContentResolver().delete(ContactsContract.RawContacts.CONTENT_URI,
				ContactsContract.RawContacts.CONTACT_ID + " = ?", new String[] { contact("Yuki Tanaka").getId() });
		waitFor("the reload", new Callable<Boolean>() {
			public Boolean call() {
				return ContactServer.getInstance().isLoaded && ContactServer.getInstance().getHasNotImgContact().size() == 7;
			}
		});
		view(main, "left_button").performClick();
		waitForRows();
		List<Contact> noFace = ContactServer.getInstance().getHasNotImgContact();
		assertEquals(9, noFace.size());
		// indexOf equal to lastIndexOf means the taken-over contact appears only once in the list.
		assertEquals(noFace.indexOf(contact("孙燕")), noFace.lastIndexOf(contact("孙燕")));
	}
}
