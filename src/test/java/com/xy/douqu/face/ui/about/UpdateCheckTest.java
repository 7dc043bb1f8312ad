/*
 * Drives the about screen under Robolectric and checks its version label, its link to the
 * recommended-apps screen and the update check. The first test points the update settings at a
 * local HTTP server that always answers version 1.0, so each click on the more button ends in an
 * up-to-date toast until the server is stopped and the network is removed. The other two tests
 * expect the default update address to offer 1.1: once after a manual click, and once from the
 * silent check that startMain runs, which posts a notification whose intent opens the same dialog.
 * Toasts and dialogs are read from Robolectric's shadows after polling with waitFor.
 */
package com.xy.douqu.face.ui.about;

import static com.xy.douqu.face.ui.OnPhone.view;
import static com.xy.douqu.face.ui.OnPhone.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.widget.TextView;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;
import com.umeng.update.UmengUpdateAgent;
import com.xy.douqu.face.ui.OnPhone;
import com.xy.douqu.face.ui.app.AppRecommendActivity;

import device.Phone;
import device.PhoneApplication;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.IOException;
import java.net.InetSocketAddress;
import java.util.concurrent.Callable;

/** About: the version, the recommended apps, and the update check, by hand and silent at start. */
@RunWith(RobolectricTestRunner.class)
@Config(application = PhoneApplication.class)
public class UpdateCheckTest {

	/**
	 * Preferences and system services are taken from this application context, so a change made
	 * here is seen by an activity built afterwards.
	 */
	private final Context app = RuntimeEnvironment.getApplication();

	/**
	 * setup runs the activity through create, start and resume, so its views and click handlers
	 * exist before a test touches them.
	 */
	private AboutActivity about() {
		return Robolectric.buildActivity(AboutActivity.class).setup().get();
	}

	/**
	 * Polls until the newest toast has exactly this text, then clears the recorded toasts. Without
	 * the reset, a second wait for the same text would pass at once on the old toast.
	 */
	private static void waitForToast(final String text) throws Exception {
		waitFor(text, new Callable<Boolean>() {
			public Boolean call() {
				return text.equals(ShadowToast.getTextOfLatestToast());
			}
		});
		ShadowToast.reset();
	}

	@Test
	public void aboutShowsTheVersionAndSaysWhenThereIsNoUpdate() throws Exception {
		// Port 0 lets the system pick a free port, which is read back from getAddress when the
		// update address is written.
		HttpServer same = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
		same.createContext("/", new HttpHandler() {
			public void handle(HttpExchange exchange) throws IOException {
				// Every request, whatever its path, gets this one-line body naming version 1.0, so
				// the check never finds anything newer.
				byte[] body = "version=1.0\n".getBytes("UTF-8");
				exchange.sendResponseHeaders(200, body.length);
				exchange.getResponseBody().write(body);
				exchange.close();
			}
		});
		same.start();
		// commit writes synchronously, and it runs before the activity is built, so the check
		// started by the button finds the local server.
		app.getSharedPreferences(UmengUpdateAgent.SETTINGS, 0).edit()
				.putString("url", "http://127.0.0.1:" + same.getAddress().getPort() + "/update.properties").commit();
		AboutActivity about = about();
		assertEquals("Ver1.0", ((TextView) view(about, "text_ver")).getText().toString());
		view(about, "button_app").performClick();
		assertEquals(AppRecommendActivity.class.getName(), shadowOf(about).getNextStartedActivity().getComponent().getClassName());

		// The toast changes on each of the first three clicks, and the fourth repeats the third,
		// so the message stops changing after three clicks.
		view(about, "button_more").performClick();
		waitForToast("已经是最新版本");
		view(about, "button_more").performClick();
		waitForToast("真的已经是最新版本了");
		view(about, "button_more").performClick();
		waitForToast("别点了，已经是最新版本了");
		view(about, "button_more").performClick();
		waitForToast("别点了，已经是最新版本了");
		// 更新服务不应答
		same.stop(0);
		// With the server stopped the check gets no answer, and the toast reads time out instead
		// of a version message.
		view(about, "button_more").performClick();
		waitForToast("time out");

		// With no active network the click fails at once, so the toast is read directly without
		// waitFor.
		shadowOf((ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
		view(about, "button_more").performClick();
		assertEquals("当前没有网络", ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void aNewerVersionIsOfferedAndOpensItsDownload() throws Exception {
		AboutActivity about = about();
		view(about, "button_more").performClick();
		waitFor("the update dialog", new Callable<Boolean>() {
			public Boolean call() {
				// 先显示的等待框也是 AlertDialog
				return ShadowDialog.getLatestDialog() instanceof AlertDialog && !(ShadowDialog.getLatestDialog() instanceof ProgressDialog);
			}
		});
		AlertDialog offer = (AlertDialog) ShadowDialog.getLatestDialog();
		ShadowAlertDialog shadow = (ShadowAlertDialog) shadowOf(offer);
		assertEquals("发现新版本", shadow.getTitle().toString());
		assertTrue(shadow.getMessage().toString().startsWith("最新版本：1.1\n"));
		// The positive button should start a view intent for the 1.1 package on the Phone server.
		// idleFor lets posted work run before the started intent is read.
		offer.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		OnPhone.idleFor(50);
		Intent open = shadowOf(about).getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW, open.getAction());
		assertEquals(Phone.serverUrl() + "/apk/face-1.1.apk", open.getDataString());
	}

	@Test
	public void theSilentCheckAtStartNotifiesAndTheNotificationOpensTheUpdateDialog() throws Exception {
		// The start-up check on the main screen finds the newer version without showing a dialog
		// and posts exactly one notification.
		OnPhone.startMain();
		final NotificationManager nm = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
		waitFor("the notification", new Callable<Boolean>() {
			public Boolean call() {
				return shadowOf(nm).size() == 1;
			}
		});
		Notification notification = shadowOf(nm).getAllNotifications().get(0);
		// Sending the notification's pending intent brings up the offer dialog, so the test polls
		// for the dialog afterwards.
		notification.contentIntent.send();
		waitFor("the update dialog", new Callable<Boolean>() {
			public Boolean call() {
				return ShadowDialog.getLatestDialog() instanceof AlertDialog;
			}
		});
		ShadowAlertDialog shadow = (ShadowAlertDialog) shadowOf((AlertDialog) ShadowDialog.getLatestDialog());
		assertEquals("发现新版本", shadow.getTitle().toString());
	}
}
