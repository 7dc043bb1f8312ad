/*
 * Tests page two of the main screen, the theme grid, built from the local themes and an online
 * list served by the Phone server. openPage waits for the downloaded list file and for three grid
 * entries. choose taps a theme and confirms it, and waitForRedraw waits for the toast that counts
 * redrawn contact photos, then clears the toasts. photoBackground samples the red channel of a
 * contact's provider photo near its corner, a value that changes with the theme. The last test
 * drives ZipPackageDownloader directly against a server that stalls partway through the body, to
 * check a cancel.
 */
package com.xy.douqu.face.ui.pluginmanager;

import static com.xy.douqu.face.ui.OnPhone.contact;
import static com.xy.douqu.face.ui.OnPhone.photo;
import static com.xy.douqu.face.ui.OnPhone.view;
import static com.xy.douqu.face.ui.OnPhone.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.support.v4.view.ViewPager;
import android.widget.GridView;
import android.widget.TextView;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;
import com.umeng.analytics.MobclickAgent;
import com.xy.douqu.face.Constant;
import com.xy.douqu.face.XyCallBack;
import com.xy.douqu.face.plugin.ParseOnlinePluginXml;
import com.xy.douqu.face.plugin.PluginBean;
import com.xy.douqu.face.plugin.PluginBeanOnLine;
import com.xy.douqu.face.setparams.SetParamsManager;
import com.xy.douqu.face.ui.MainActivity;
import com.xy.douqu.face.ui.MyApplication;
import com.xy.douqu.face.ui.OnPhone;
import com.xy.douqu.face.util.ZipPackageDownloader;

import device.Phone;
import device.PhoneApplication;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.IOException;
import java.net.InetSocketAddress;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.Callable;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.CountDownLatch;

/** Page 2: local themes, online themes from the download server, switching redraws the faces. */
@RunWith(RobolectricTestRunner.class)
@Config(application = PhoneApplication.class)
public class ThemeCenterTest {

	private MainActivity main;
	private GridView grid;

	/**
	 * The online list file must exist before the page is shown. Three grid entries means the two
	 * local themes plus one online theme.
	 */
	private void openPage() throws Exception {
		main = OnPhone.startMain();
		waitFor("the online theme list", new Callable<Boolean>() {
			public Boolean call() {
				return new File(Constant.FILE_PATH + Constant.faceZipConfig).exists();
			}
		});
		((ViewPager) view(main, "viewPager")).setCurrentItem(2);
		grid = view(main, "plugin_grid");
		waitFor("the themes", new Callable<Boolean>() {
			public Boolean call() {
				return grid.getAdapter().getCount() == 3;
			}
		});
	}

	private PluginBean theme(int position) {
		return (PluginBean) grid.getAdapter().getItem(position);
	}

	/** Taps the theme and confirms the dialog it asks. */
	private void choose(int position) {
		grid.performItemClick(grid.getChildAt(position), position, position);
		((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
	}

	private void waitForRedraw() throws Exception {
		waitFor("the faces redrawn", new Callable<Boolean>() {
			public Boolean call() {
				// Only the suffix is checked, because the toast begins with the number of contacts
				// redrawn.
				String toast = ShadowToast.getTextOfLatestToast();
				return toast != null && toast.endsWith("个联系人的头像已更新");
			}
		});
		ShadowToast.reset();
	}

	/** Red of the top-left pixel of the phone's photo of the contact: the theme's background. */
	private static int photoBackground(String name) {
		byte[] photo = photo(contact(name).getId());
		Bitmap bitmap = BitmapFactory.decodeByteArray(photo, 0, photo.length);
		// Samples pixel (2, 2), just inside the image's top-left edge.
		return Color.red(bitmap.getPixel(2, 2));
	}

	@Test
	public void localThemesAreListedAndSwitchingRedrawsTheFacesThisAppSet() throws Exception {
		openPage();
		assertEquals("默认", theme(0).getName());
		assertEquals("诛仙", theme(1).getName());
		// 在线列表里与本地同名的诛仙不再列出
		assertEquals("剑灵", theme(2).getName());
		assertFalse(theme(2).isLocalBean());
		final File preview = new File(ParseOnlinePluginXml.getSimleImageFileName(theme(2)));
		waitFor("the online preview", new Callable<Boolean>() {
			public Boolean call() {
				return preview.exists();
			}
		});
		// The third argument is a delta, so any red within 8 of 0xff passes.
		assertEquals(0xff, photoBackground("周明(老公)"), 8);

		choose(1);
		waitForRedraw();
		// Switching stores the chosen theme both in the application and in the saved parameters.
		assertEquals("zhuxian", MyApplication.getUsePlugin());
		assertEquals("zhuxian", SetParamsManager.getUsePluginString());
		assertEquals(0xcd, photoBackground("周明(老公)"), 8);
	}

	@Test
	public void aThemeListArrivingWhileThePageIsOpenIsShown() throws Exception {
		// 在线参数来得晚：启动时还没有主题列表的地址
		SharedPreferences params = RuntimeEnvironment.getApplication().getSharedPreferences(MobclickAgent.ONLINE_PARAMS, Context.MODE_PRIVATE);
		// The address is saved so it can be put back after start. The start-up fetch finds no
		// address, and the page has to fetch the list later.
		String address = params.getString("onlineface", null);
		params.edit().remove("onlineface").commit();
		main = OnPhone.startMain();
		params.edit().putString("onlineface", address).commit();
		// Holding the list path delays the answer, so the grid at first shows only the two local
		// themes.
		Phone.server().hold("/faceZipConfig.xml");
		((ViewPager) view(main, "viewPager")).setCurrentItem(2);
		grid = view(main, "plugin_grid");
		OnPhone.idleFor(300);
		assertEquals(2, grid.getAdapter().getCount());
		Phone.server().release("/faceZipConfig.xml");
		waitFor("the online theme", new Callable<Boolean>() {
			public Boolean call() {
				return grid.getAdapter().getCount() == 3;
			}
		});
	}

	@Test
	public void anOnlineThemeIsDownloadedUnpackedAndUsed() throws Exception {
		openPage();
		final PluginBeanOnLine jianling = (PluginBeanOnLine) theme(2);
		assertEquals("未下载", jianling.getDownloadDes());
		// Holding the zip keeps the download in progress long enough for the cell to show its
		// downloading state.
		Phone.server().hold("/zip/jianling.zip");
		choose(2);
		OnPhone.idleFor(100);
		assertEquals("下载中...", ((TextView) view(grid.getChildAt(2), "plugin_state")).getText().toString());
		Phone.server().release("/zip/jianling.zip");
		// The description file inside the theme folder shows that the zip was unpacked.
		final File description = new File(ParseOnlinePluginXml.getFloderDir(jianling) + "description.xml");
		waitFor("the theme unpacked", new Callable<Boolean>() {
			public Boolean call() {
				// 最后写下的状态
				return description.exists() && !SetParamsManager.getBooleanParam("download_zip", true, null);
			}
		});
		// After completion the downloader has left the downloading map, the finish flag is set,
		// the start flag is cleared, and the temporary zip is gone.
		assertTrue(Constant.downloadingMap.isEmpty());
		assertEquals(1, ParseOnlinePluginXml.queryIsFinishDownload("剑灵"));
		assertEquals(0, ParseOnlinePluginXml.queryIsStartDownload("剑灵"));
		assertFalse(new File(ParseOnlinePluginXml.getTempZipFolder(), "jianling.zip").exists());

		// A downloaded theme is chosen like a local one. isLoadWebZip and the theme folder used as
		// the plugin show that it came from the download.
		choose(2);
		waitForRedraw();
		assertTrue(Constant.isLoadWebZip);
		assertEquals(ParseOnlinePluginXml.getFloderDir(jianling), MyApplication.getUsePlugin());
		assertEquals(0xe3, photoBackground("周明(老公)"), 8);
	}

	@Test
	public void aCancelledDownloadLeavesNoTheme() throws Exception {
		// The latch holds back the server's second kilobyte until the test has cancelled.
		final CountDownLatch release = new CountDownLatch(1);
		HttpServer slow = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
		slow.createContext("/", new HttpHandler() {
			public void handle(HttpExchange exchange) throws IOException {
				// A length of 0 makes the server send a chunked body of unknown length, so the
				// client cannot finish before the rest arrives.
				exchange.sendResponseHeaders(200, 0);
				exchange.getResponseBody().write(new byte[1024]);
				exchange.getResponseBody().flush();
				try {
					release.await();
				} catch (InterruptedException e) {
				}
				exchange.getResponseBody().write(new byte[1024]);
				exchange.close();
			}
		});
		slow.start();
		PluginBeanOnLine bean = new PluginBeanOnLine();
		bean.setName("慢");
		bean.setResPath("slow");
		bean.setZipDownloadUrl("http://127.0.0.1:" + slow.getAddress().getPort() + "/slow.zip");
		// A copy-on-write list, so values added by the callback are seen by the polling below.
		final List<Object> results = new CopyOnWriteArrayList<Object>();
		ZipPackageDownloader downloader = new ZipPackageDownloader(RuntimeEnvironment.getApplication(), bean, true, "慢", new XyCallBack() {
			public void execute(Object... obj) {
				results.add(obj[0]);
			}
		});
		downloader.start();
		// start registers the downloader in the map under its name and marks the download as
		// started before it returns.
		assertTrue(Constant.downloadingMap.get("慢") == downloader);
		assertEquals(1, ParseOnlinePluginXml.queryIsStartDownload("慢"));

		// The cancel comes before the latch opens, so the second kilobyte arrives only after the
		// cancel and the download ends as cancelled.
		downloader.cancleDownload();
		release.countDown();
		waitFor("the download to stop", new Callable<Boolean>() {
			public Boolean call() {
				return results.size() == 2;
			}
		});
		slow.stop(0);
		// 开始时一次，结束时一次
		assertEquals(Arrays.asList(1, -1), results);
		// A cancel leaves no map entry, no theme folder, no temporary zip, and neither a start
		// flag nor a finish flag.
		assertFalse(Constant.downloadingMap.containsKey("慢"));
		assertFalse(new File(ParseOnlinePluginXml.getFloder(bean)).exists());
		assertFalse(new File(ParseOnlinePluginXml.getTempZipFolder(), "slow.zip").exists());
		assertEquals(0, ParseOnlinePluginXml.queryIsStartDownload("慢"));
		assertEquals(0, ParseOnlinePluginXml.queryIsFinishDownload("慢"));
	}
}
