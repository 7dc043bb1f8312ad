/*
 * Checks the recommended-apps screen in two cases. With the list address removed from the online
 * parameters, it shows a bundled list of two entries. With the address present, it first shows the
 * bundled list and then swaps in a three-entry list downloaded from the Phone server once that
 * path is released. In both cases, tapping a row asks for confirmation, and the positive button
 * starts a view intent for the app's package. isLocal tells which of the two lists the adapter
 * holds.
 */
package com.xy.douqu.face.ui.app;

import static com.xy.douqu.face.ui.OnPhone.childWithText;
import static com.xy.douqu.face.ui.OnPhone.view;
import static com.xy.douqu.face.ui.OnPhone.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;

import com.umeng.analytics.MobclickAgent;
import com.xy.douqu.face.Constant;
import com.xy.douqu.face.db.AppManager;
import com.xy.douqu.face.ui.OnPhone;

import device.Phone;
import device.PhoneApplication;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.util.concurrent.Callable;

/** Recommended apps: the bundled list, the list downloaded from the online address, the download prompt. */
@RunWith(RobolectricTestRunner.class)
@Config(application = PhoneApplication.class)
public class AppRecommendActivityTest {

	private final Context app = RuntimeEnvironment.getApplication();

	@Test
	public void withoutAnAddressTheBundledListIsShownAndAnAppOpensItsDownload() throws Exception {
		// The key is removed before the activity is built, so there is no online address and only
		// the bundled list can load.
		app.getSharedPreferences(MobclickAgent.ONLINE_PARAMS, 0).edit().remove("jingpin_app_url").commit();
		ActivityController<AppRecommendActivity> controller = Robolectric.buildActivity(AppRecommendActivity.class).setup();
		AppRecommendActivity apps = controller.get();
		// Idling lets the list load and the icons decode before the rows are inspected.
		OnPhone.idleFor(100);
		ListView list = view(apps, "app_list");
		assertTrue(apps.isLocal);
		assertEquals(2, list.getAdapter().getCount());
		View row = childWithText(list, "趣味短信");
		assertNotNull(((ImageView) view(row, "icon")).getDrawable());

		list.performItemClick(row, 0, 0);
		AlertDialog ask = (AlertDialog) ShadowDialog.getLatestDialog();
		assertEquals("是否确定下载应用", ((ShadowAlertDialog) shadowOf(ask)).getMessage().toString());
		// Confirming the download prompt starts the download as a view intent. idleFor lets it be
		// recorded before getNextStartedActivity reads it.
		ask.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		OnPhone.idleFor(50);
		Intent open = shadowOf(apps).getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW, open.getAction());
		assertEquals("http://www.example.com/apk/duoqu_sms.apk", open.getDataString());

		// Once the network is gone, the screen hides the list and shows the info view when it
		// comes back through pause and resume, so resume checks connectivity again.
		shadowOf((ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
		controller.pause().resume();
		assertEquals(View.GONE, list.getVisibility());
		assertEquals(View.VISIBLE, view(apps, "info").getVisibility());
	}

	@Test
	public void aListDownloadedWhileTheScreenIsOpenIsShownWithItsIcons() throws Exception {
		// Holding this path keeps the server from answering the list request. The bundled list is
		// therefore seen first, and the swap can be observed after release.
		Phone.server().hold("/mk_app.xml");
		AppRecommendActivity apps = Robolectric.buildActivity(AppRecommendActivity.class).setup().get();
		final ListView list = view(apps, "app_list");
		OnPhone.idleFor(100);
		assertNotNull(childWithText(list, "趣味短信"));
		Phone.server().release("/mk_app.xml");
		waitFor("the downloaded list", new Callable<Boolean>() {
			public Boolean call() {
				return childWithText(list, "短信助手") != null;
			}
		});
		// After the swap the adapter holds the downloaded list. The list file is kept under the
		// app's file path, and its address is recorded in the app config.
		assertFalse(apps.isLocal);
		assertEquals(3, list.getAdapter().getCount());
		assertTrue(new File(Constant.FILE_PATH + "mk_app.xml").exists());
		assertEquals(Phone.serverUrl() + "/mk_app.xml", AppManager.queryAppconfig().getUrl());
		final ImageView icon = view(childWithText(list, "短信助手"), "icon");
		// Icons for downloaded rows arrive later than their text and are stored in the apps
		// folder, so the drawable is polled for.
		waitFor("the icon", new Callable<Boolean>() {
			public Boolean call() {
				return icon.getDrawable() != null;
			}
		});
		assertTrue(new File(Constant.FILE_PATH + "apps").list().length > 0);

		View row = childWithText(list, "主题盒子");
		// getPositionForView gives the row's adapter position in the three-entry list, rather than
		// assuming a fixed index.
		list.performItemClick(row, list.getPositionForView(row), 0);
		((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		OnPhone.idleFor(50);
		assertEquals(Phone.serverUrl() + "/apk/theme_box.apk", shadowOf(apps).getNextStartedActivity().getDataString());
	}
}
