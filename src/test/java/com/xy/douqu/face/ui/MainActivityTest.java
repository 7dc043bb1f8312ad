/*
 * Tests MainActivity's fetch of the theme config file, done at most once a day, and the two steps
 * of the back key. The fetch test wraps the activity's own callback so each result code is
 * recorded and still passed on.
 */
package com.xy.douqu.face.ui;

import static com.xy.douqu.face.ui.OnPhone.view;
import static com.xy.douqu.face.ui.OnPhone.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.support.v4.view.ViewPager;
import android.view.KeyEvent;

import com.xy.douqu.face.Constant;
import com.xy.douqu.face.XyCallBack;

import device.Phone;
import device.PhoneApplication;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;

@RunWith(RobolectricTestRunner.class)
@Config(application = PhoneApplication.class)
public class MainActivityTest {

	@Test
	public void themeListIsFetchedAtMostOnceADay() throws Exception {
		final MainActivity main = OnPhone.startMain();
		final File config = new File(Constant.FILE_PATH + Constant.faceZipConfig);
		// Starting the activity runs the first fetch, which writes the config file.
		waitFor("the first fetch", new Callable<Boolean>() {
			public Boolean call() {
				return config.exists();
			}
		});
		final List<Object> answers = new ArrayList<Object>();
		XyCallBack record = new XyCallBack() {
			public void execute(Object... obj) {
				answers.add(obj[0]);
				main.callback.execute(obj);
			}
		};
		// Right after the startup fetch the stored time is recent. checkConfig therefore fetches
		// nothing, and the callback stays silent for 300 ms.
		main.checkConfig(record);
		OnPhone.idleFor(300);
		assertTrue(answers.isEmpty());

		// One minute past the one-day limit: 24 * 3600 * 1000 = 86,400,000 ms, plus 60,000 ms.
		long dayAndMinuteAgo = System.currentTimeMillis() - 24 * 3600 * 1000L - 60000;
		Constant.setFaceConfigUpdateTime(main, dayAndMinuteAgo);
		main.checkConfig(record);
		waitFor("the second fetch", new Callable<Boolean>() {
			public Boolean call() {
				return answers.size() == 1;
			}
		});
		// 0 marks a successful fetch, which also moves the stored update time forward.
		assertEquals(0, answers.get(0));
		assertTrue(Constant.getFaceConfigUpdateTime(main) > dayAndMinuteAgo);

		// With the server stopped the fetch fails. The result is code -1 and an error toast, and
		// the file from the earlier fetch is kept.
		Phone.stopServer();
		Constant.setFaceConfigUpdateTime(main, dayAndMinuteAgo);
		main.checkConfig(record);
		waitFor("the failed fetch", new Callable<Boolean>() {
			public Boolean call() {
				return answers.size() == 2;
			}
		});
		assertEquals(-1, answers.get(1));
		assertEquals("配置文件下载失败，请检查网络设置", ShadowToast.getTextOfLatestToast());
		assertTrue(config.exists());
	}

	@Test
	public void backReturnsToPageOneThenLeaves() throws Exception {
		MainActivity main = OnPhone.startMain();
		ViewPager pager = view(main, "viewPager");
		// Page 1 is the start page. Back from another page returns there and onKeyDown returns
		// false without finishing. Back on page 1 finishes the activity.
		assertEquals(1, pager.getCurrentItem());
		pager.setCurrentItem(2);
		assertFalse(main.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK)));
		assertEquals(1, pager.getCurrentItem());
		assertFalse(main.isFinishing());
		main.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		assertTrue(main.isFinishing());
	}
}
