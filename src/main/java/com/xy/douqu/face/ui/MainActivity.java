/*
 * Main screen with a three-page ViewPager holding, by index, the multi-select face view (0), the
 * single face view (1) and the face package manager (2); it opens on page 1. Each page selection
 * clears the single view's data and loads the chosen page. The back key steps toward page 1 before
 * finishing. In the background, the panel config is downloaded when missing or older than a day,
 * with the result code posted through callback and handler, and an app update check runs at most
 * about once a day.
 */
package com.xy.douqu.face.ui;

import android.content.Intent;
import android.os.AsyncTask;
import android.os.Handler;
import android.os.Message;
import android.support.v4.view.ViewPager;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Toast;

import com.umeng.analytics.MobclickAgent;
import com.xy.douqu.face.Constant;
import com.xy.douqu.face.XyCallBack;
import com.xy.douqu.face.db.ConversationManager;
import com.xy.douqu.face.log.LogManager;
import com.xy.douqu.face.setparams.SetParamsManager;
import com.xy.douqu.face.skin.SkinResourceManager;
import com.xy.douqu.face.ui.main.FaceMainFrameView;
import com.xy.douqu.face.ui.muchset.MuchSetFaceView;
import com.xy.douqu.face.ui.pluginmanager.PluginManagerView;
import com.xy.douqu.face.util.FileUtils;
import com.xy.douqu.face.util.StringUtils;
import com.xy.douqu.face.util.ThreadPoolUtil;
import com.xy.douqu.face.util.XyUtil;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

public class MainActivity extends BaseActivity implements
		android.support.v4.view.ViewPager.OnPageChangeListener {

	public static MainActivity mainActivity = null;

	ViewPager viewPager = null;
	List<View> listViews = new ArrayList<View>();

	PluginManagerView pluginManagerView = null;
	FaceMainFrameView faceMainFrameView = null;
	MuchSetFaceView muchSetFaceView = null;
	MyPagerAdapter myPagerAdapter = null;

	/**
	 * Runs on a pool thread after a config download; it hands the integer result to handler so the
	 * work in handleMessage happens on the main thread.
	 */
	XyCallBack callback = new XyCallBack() {

		@Override
		public void execute(Object... obj) {

			handler.sendEmptyMessage((Integer) obj[0]);
		}
	};

	Handler handler = new Handler() {
		public void handleMessage(Message msg) {
			// Code -1 shows a failure toast and 0 refreshes the theme center; any other code is
			// ignored.
			switch (msg.what) {
			case -1:
				LogManager.i("downloadXMl", "error");

				Toast.makeText(MainActivity.this, "配置文件下载失败，请检查网络设置",
						Toast.LENGTH_LONG).show();
				break;
			case 0:
				LogManager.i("downloadXMl", "refresh");
				MainActivity.this.refresh();
				break;
			}
		};
	};

	@Override
	public void initAfter() {

		super.initAfter();
		ConversationManager.checkStatue(this);
		// Set before initUi and asyncLoadData, so static access sees this instance while pages
		// load.
		mainActivity = this;

		initUi();

		asyncLoadData();

	}

	@Override
	public String getLayoutName() {

		return "face_main_frame";
	}

	private void initUi() {

		initViewPager();

	}

	private void initViewPager() {

		viewPager = (ViewPager) findViewById(SkinResourceManager.getIdentifier(
				this, "viewPager", "id"));
		View muchSetFace = SkinResourceManager.createViewFromResource(this,
				"much_set_face", null, false);// 多选被选人
		View setFace = SkinResourceManager.createViewFromResource(this,
				"set_face", null, false);// 单选
		View managerFaces = SkinResourceManager.createViewFromResource(this,
				"faceplugin_manager", null, false);// 表情包管理

		pluginManagerView = new PluginManagerView(managerFaces, this);
		faceMainFrameView = new FaceMainFrameView(setFace, this, viewPager);
		muchSetFaceView = new MuchSetFaceView(muchSetFace, this);

		faceMainFrameView.loadFirst();
		muchSetFaceView.loadFirst();

		listViews.add(muchSetFace);
		listViews.add(setFace);
		listViews.add(managerFaces);

		// Without a pager, the three views are still built and preloaded but never shown.
		if (viewPager != null) {
			myPagerAdapter = new MyPagerAdapter(listViews);
			viewPager.setAdapter(myPagerAdapter);

			// Page 1 is the single face view, the same page the back key returns to.
			viewPager.setCurrentItem(1);
			viewPager.setOnPageChangeListener(this);
		}
	}

	@Override
	public void onPageScrollStateChanged(int state) {

	}

	@Override
	public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

	}

	@Override
	public void onPageSelected(int page) {
		LogManager.d("contactServer", "onPageSelected: " + page);
		// Cleared on every selection, including page 1, which then reloads it.
		faceMainFrameView.clearData();

		switch (page) {
		case 0:
			muchSetFaceView.loadData();
			break;
		case 1:
			faceMainFrameView.loadData();
			break;
		case 2:
			// The config check can post a refresh that reloads the server data for this page
			// again.
			checkConfig(callback);
			pluginManagerView.loadData();
			if (Constant.isSDCardExits()) {
				pluginManagerView.loadServerData();
			}
			break;
		default:
			break;
		}

	}

	public void backView() {
		// Moves one page to the left, except page 0, which moves to 1: page 2 goes to 1, page 1 to
		// 0, page 0 to 1.
		final int curPage = viewPager.getCurrentItem();
		int toPage = 0;
		if (curPage > 0) {
			toPage = curPage - 1;
		} else
			toPage = curPage + 1;

		if (toPage == 1) {
			LogManager.i("face", "faceMainFrameView.loadData()");
			faceMainFrameView.clearData();
			faceMainFrameView.loadData();
		}
		viewPager.setCurrentItem(toPage);

	}

	protected void onActivityResult(int requestCode, int resultCode,
			android.content.Intent data) {
		if (data != null) {
			data.getStringExtra("contactId");
			data.getStringExtra("photoName");
			data.getStringExtra("signName");
			data.getShortExtra("sex", (short) 0);
			// Request codes from the multi-select page go to muchSetFaceView; single and update
			// codes both go to faceMainFrameView. A null data intent is ignored.
			switch (requestCode) {
			case Constant.CHONSEIMG_FROMMUCH:// 从多选界面过来的
				muchSetFaceView.setContactPhotoFromDialog(data);
				break;
			case Constant.CHONSEIMG_FROMSIGNLE:
				faceMainFrameView.setContactPhotoFromDialog(data);
				break;
			case Constant.CHONSEIMG_FROMUPDATE:
				faceMainFrameView.setContactPhotoFromDialog(data);
				break;

			default:
				break;
			}
		}
	};

	@Override
	protected void onDestroy() {
		super.onDestroy();
		faceMainFrameView.unregisterReceiver();
		muchSetFaceView.unregisterReceiver();
	}

	
	private void asyncLoadData(){
		AsyncTask<Object, String, String> task = new AsyncTask<Object, String, String>(){
			
			@Override
			protected String doInBackground(Object... params) {

				// Called off the main thread; checkConfig only does file and time checks here and
				// hands the download itself to the thread pool.
				checkConfig(callback);
				updateConfig();
				return null;
			}
			
			@Override
			protected void onPostExecute(String result) {
				super.onPostExecute(result);
			}
		};
		
		task.execute();
	}
	
	

	/**
	 * 下载面板配置文件
	 */
	protected void checkConfig(final XyCallBack callback) {
		File file = new File(Constant.FILE_PATH + Constant.faceZipConfig);
		// 1000*60*60*24 is 86400000 ms, one day; a present file stamped less than a day ago is
		// kept.
		if (file.exists()
				&& System.currentTimeMillis() < Constant
						.getFaceConfigUpdateTime(this) + (1000 * 60 * 60 * 24)) {

		} else {

			final String url = MobclickAgent.getConfigParams(this,
					"onlineface");
			LogManager.i("downloadXMl", "url:" + url);
			if (StringUtils.isNull(url)) {
				return;
			}
			ThreadPoolUtil.executeRunnable(new Runnable() {
				@Override
				public void run() {
					int result = FileUtils.downFile(url, Constant.FILE_PATH,
							Constant.faceZipConfig);
					// The time is stamped whatever downFile returns, so a check within the next
					// day skips the download even after a failure.
					Constant.setFaceConfigUpdateTime(MainActivity.this,
							System.currentTimeMillis());
					callback.execute(result);
				}
			});
		}
	}

	private void updateConfig() {
		LogManager.e("test", "updateConfig \t1");

		if (XyUtil.checkNetWork(this) == -1) {
			LogManager.e("test", "updateConfig \t没有网络。");
			return;
		}

		// Read as a long; 0 means no check was ever recorded.
		long time = SetParamsManager
				.getLongParam("updateTime", 0, this);

		boolean isNeedUpdate = false;
		if (time == 0) {
			isNeedUpdate = true;
		} else {
			// 距上次检查超过一天才再次检查更新
			if ((System.currentTimeMillis() - time) / 24 > (1000 * 60 * 60)) {
				isNeedUpdate = true;
			} else
				isNeedUpdate = false;
		}

		if (isNeedUpdate) {
			XyUtil.updateApplication(this, null, -1);
			SetParamsManager.setParam("updateTime",
					System.currentTimeMillis() + "");
		}
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if (KeyEvent.KEYCODE_BACK == keyCode) {
			final int curPage = viewPager.getCurrentItem();
			// Off page 1, back only returns to page 1, and the event is not passed to the base
			// class.
			if (curPage != 1) {
				viewPager.setCurrentItem(1);
				return false;
			} else {
				// On page 1, contacts with images are synced before finish, and the event then
				// still goes to super.onKeyDown.
				Constant.isNeedLoad = false;
				faceMainFrameView.syncContactHasImg();
				finish();
			}
		}

		if (KeyEvent.KEYCODE_HOME == keyCode) {
			try {
				Constant.isNeedLoad = false;
				Intent i = new Intent(Intent.ACTION_MAIN);
				i.addCategory(Intent.CATEGORY_HOME);
				startActivity(i);
			} catch (Exception e) {
				e.printStackTrace();
				MobclickAgent.reportError(this,
						"duoquface forwardHome : " + e.getMessage());
			}
		}
		return super.onKeyDown(keyCode, event);
	}

	
	/**
	 * A new theme list has arrived: a theme center on screen reads it again, as opening that page
	 * does. Otherwise opening the page reads it.
	 */
	public void refresh(){
		if (viewPager.getCurrentItem() == 2 && Constant.isSDCardExits()) {
			pluginManagerView.loadServerData();
		}
	}

}
