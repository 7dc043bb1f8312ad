/*
 * Runs the splash screen and polls the shadow activity until it has started another activity. The
 * test then checks what startup left behind: the initComplete flag, the app folder on external
 * storage, and how the phone's contacts were split into those with a face and those without. The
 * second test pauses and stops the splash for two seconds before bringing it back, and only
 * requires that it still moves on.
 */
package com.xy.douqu.face.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;

import com.xy.douqu.face.Constant;
import com.xy.douqu.face.model.contacts.Contact;
import com.xy.douqu.face.server.ContactServer;

import device.PhoneApplication;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashSet;
import java.util.List;
import java.util.concurrent.Callable;

/** The start: on the stand-in phone the splash hands over to MainActivity with the phone's contacts loaded. */
@RunWith(RobolectricTestRunner.class)
@Config(application = PhoneApplication.class)
public class StartMainActivityTest {

	@Test
	public void splashOpensMainOnceThePhonesContactsAreLoaded() throws Exception {
		// setup() takes the splash through create, start and resume, which begins its startup
		// work.
		final ActivityController<StartMainActivity> splash = Robolectric.buildActivity(StartMainActivity.class).setup();
		OnPhone.waitFor("the splash to move on", new Callable<Boolean>() {
			public Boolean call() {
				return shadowOf(splash.get()).peekNextStartedActivity() != null;
			}
		});
		// getNextStartedActivity takes the intent off the shadow's list, which
		// peekNextStartedActivity only looks at.
		Intent next = shadowOf(splash.get()).getNextStartedActivity();
		assertNotNull("the splash never moved on", next);
		assertEquals(MainActivity.class.getName(), next.getComponent().getClassName());
		assertTrue(MyApplication.initComplete);
		// 外部存储上的应用目录：不让媒体扫描，本地主题已复制
		assertTrue(new File(Constant.SDCARD_PATH, ".nomedia").exists());
		assertTrue(new File(Constant.SDCARD_PATH, "zhuxian/description.xml").exists());
		// The splash finishes itself once it has handed over.
		assertTrue(splash.get().isFinishing());

		// contacts.txt: the app-set face and the two photos set by another app have a face;
		// the SIM contact (移动客服) and the one without a number (Maria Garcia) are left out
		assertEquals(new HashSet<String>(Arrays.asList("周明(老公)", "孙燕", "David Lee")),
				new HashSet<String>(names(ContactServer.getInstance().getHasImgContact())));
		assertEquals(new HashSet<String>(Arrays.asList("王丽", "张伟同学", "亲爱的宝贝", "陈经理", "妈妈", "二叔", "John Smith", "Yuki Tanaka")),
				new HashSet<String>(names(ContactServer.getInstance().getHasNotImgContact())));

		// Building MainActivity from the splash's own intent checks that this intent is enough to
		// bring up the main screen.
		MainActivity main = Robolectric.buildActivity(MainActivity.class, next).setup().get();
		assertNotNull(OnPhone.view(main, "viewPager"));
	}

	@Test
	public void aSplashLeftAndReturnedToStillMovesOn() throws Exception {
		final ActivityController<StartMainActivity> splash = Robolectric.buildActivity(StartMainActivity.class).setup();
		// Pausing and stopping is what leaving the screen does to the activity.
		splash.pause().stop();
		// 离开得比点点的一拍久，也过了最短的停留
		OnPhone.idleFor(2000);
		splash.restart().resume();
		OnPhone.waitFor("the splash to move on", new Callable<Boolean>() {
			public Boolean call() {
				return shadowOf(splash.get()).peekNextStartedActivity() != null;
			}
		});
	}

	/**
	 * Display names in list order, for the set comparisons above.
	 */
	private static List<String> names(List<Contact> contacts) {
		List<String> names = new ArrayList<String>();
		for (Contact contact : contacts) {
			names.add(contact.getDisplayName());
		}
		return names;
	}
}
