/*
 * Tests ContactServer's static name helpers and the lists kept by its shared instance: contacts
 * with a face, without one, and with a photo set by another app. The instance already holds the
 * app's loaded contacts, so list tests measure from the size they find first (base), not from
 * zero.
 */
package com.xy.douqu.face.server;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.database.Cursor;
import android.net.Uri;
import android.provider.ContactsContract;

import com.xy.douqu.face.XyCallBack;
import com.xy.douqu.face.model.contacts.Contact;
import com.xy.douqu.face.model.contacts.Website;
import com.xy.douqu.face.ui.OnPhone;

import device.ContactsProvider;
import device.PhoneApplication;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.Callable;
import java.util.concurrent.atomic.AtomicBoolean;

@RunWith(RobolectricTestRunner.class)
@Config(application = PhoneApplication.class)
public class ContactServerTest {

	private final ContactServer server = ContactServer.getInstance();

	/** The app's own contact load at start would replace the lists under the test. */
	@Before
	public void waitForTheAppsLoad() throws Exception {
		OnPhone.waitForContacts();
	}

	/**
	 * With no urls, setWebsites is not called. Passing one null instead gives a list whose only
	 * website has a null url.
	 */
	private static Contact contact(String id, String... urls) {
		Contact contact = new Contact();
		contact.setId(id);
		if (urls.length > 0) {
			List<Website> webs = new ArrayList<Website>();
			for (String url : urls) {
				Website web = new Website();
				web.setUrl(url);
				webs.add(web);
			}
			contact.setWebsites(webs);
		}
		return contact;
	}

	@Test
	public void photoNameAndSignComeFromThisAppsWebsiteOnly() {
		// The text after this app's prefix or the photos.example host splits at @ into photo name
		// and sign, and a blank sign is kept as " ".
		assertArrayEquals(new String[] { "chengshu_boy", "lover" }, ContactServer.getPhotoNameByUrl("duoquphoto/chengshu_boy@lover"));
		assertArrayEquals(new String[] { "boy_1", " " }, ContactServer.getPhotoNameByUrl("http://photos.example/boy_1@ "));
		// Any other url, and null, give null, which marks a photo as not set by this app.
		assertNull(ContactServer.getPhotoNameByUrl("http://other.example/me"));
		assertNull(ContactServer.getPhotoNameByUrl(null));
	}

	@Test
	public void sexAndRoleAreGuessedFromTheName() {
		assertTrue(ContactServer.isGirl("李丽"));
		assertFalse(ContactServer.isGirl("Tom"));
		assertFalse(ContactServer.isGirl(null));
		// A keyword in the name picks the role: 同学 gives tongxue, 老婆 lover, 经理 shangwu, 叔 qinqi.
		assertEquals("tongxue", ContactServer.getRole("张同学"));
		assertEquals("lover", ContactServer.getRole("老婆"));
		assertEquals("shangwu", ContactServer.getRole("刘经理"));
		assertEquals("qinqi", ContactServer.getRole("二叔"));
		// 同学排在亲戚前面
		assertEquals("tongxue", ContactServer.getRole("表哥同学"));
		// Names without a keyword give null, and so does the empty string.
		assertNull(ContactServer.getRole("Tom"));
		assertNull(ContactServer.getRole(""));
	}

	@Test
	public void contactsWithoutAFaceArePagedFromTheGivenOffset() {
		List<Contact> before = server.getHasNotImgContact();
		int base = before == null ? 0 : before.size();
		for (int i = 0; i < 25; i++) {
			server.addHasNotImgContact(contact("page" + i));
		}
		// Returns up to count contacts starting at offset. From base+20 only 5 of the 25 are left,
		// starting with page20. A full page gives 10, and an offset at the end gives null, not an
		// empty list.
		List<Contact> page = server.getHasNotImgContactsByCurSize(base + 20, 10);
		assertEquals(5, page.size());
		assertEquals("page20", page.get(0).getId());
		assertEquals(10, server.getHasNotImgContactsByCurSize(base, 10).size());
		assertNull(server.getHasNotImgContactsByCurSize(base + 25, 10));
	}

	@Test
	public void photosNotSetByThisAppAreThirdPartyAndCanBeTakenOverOnce() {
		Contact mine = contact("1", "duoquphoto/baiyangren_boy@ ");
		Contact official = contact("2", "http://photos.example/chengshu_girl@lover");
		Contact other = contact("3", "http://other.example/me");
		Contact bare = contact("4");
		Contact blank = contact("5", (String) null);
		// mine and official carry this app's photo urls and are left out. Contact blank, whose
		// only website has a null url, is also left out. Only other (a foreign url) and bare (no
		// websites) count as third-party.
		server.initThirdContact(Arrays.asList(mine, official, other, bare, blank));
		assertEquals(Arrays.asList(other, bare), server.getThirdImgContact());

		List<Contact> before = server.getHasNotImgContact();
		int base = before == null ? 0 : before.size();
		// The move appends the two third-party contacts to the no-face list and empties the
		// third-party list, so a second move finds nothing and returns false.
		assertTrue(server.moveThirdTohasNotImgContact());
		assertEquals(base + 2, server.getHasNotImgContact().size());
		assertFalse(server.moveThirdTohasNotImgContact());

		// An empty input leaves the third-party list null, not empty.
		server.initThirdContact(new ArrayList<Contact>());
		assertNull(server.getThirdImgContact());
	}

	/** The phone's contacts without the permission to read them. */
	public static class RefusingProvider extends ContactsProvider {
		@Override
		public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder) {
			// Every query throws, as on a phone where reading contacts is not permitted.
			throw new SecurityException("no permission to read contacts");
		}
	}

	@Test
	public void aLoadThePhoneRefusesStillEnds() throws Exception {
		// Registers the refusing provider under the contacts authority for this test only.
		Robolectric.setupContentProvider(RefusingProvider.class, ContactsContract.AUTHORITY);
		final AtomicBoolean ended = new AtomicBoolean();
		// The callback must still run when the query throws, and the with-face list then stays
		// null.
		server.initContact(RuntimeEnvironment.getApplication(), new XyCallBack() {
			public void execute(Object... obj) {
				ended.set(true);
			}
		});
		OnPhone.waitFor("the load to end", new Callable<Boolean>() {
			public Boolean call() {
				return ended.get();
			}
		});
		assertNull(server.getHasImgContact());
	}
}
