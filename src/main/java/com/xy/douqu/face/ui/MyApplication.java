/*
 * Holds process-wide state for the face app. onCreate stores the instance in the static
 * application field, which the static plugin methods use. It then prepares database tables, paths
 * and local packages, picks the active expression package through initUsePlugin, sets up the skin
 * context and contacts, and flags initComplete once contacts finish loading. The active package
 * name sits in usePlugin, and its description.xml fills itemMap with an action count per face,
 * which getItemCount and getRandomSexPhotoName read. Packages come from the assets or, when
 * isLoadWebZip is set and an SD card is present, from a downloaded folder on disk.
 */
package com.xy.douqu.face.ui;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.os.AsyncTask;

import com.zenbemex.R;
import com.xy.douqu.face.Constant;
import com.xy.douqu.face.db.DBManager;
import com.xy.douqu.face.db.contacts.ContactAPI;
import com.xy.douqu.face.db.customcontact.CustomContactManager;
import com.xy.douqu.face.log.LogManager;
import com.xy.douqu.face.observer.SmsObserver;
import com.xy.douqu.face.plugin.ParseOnlinePluginXml;
import com.xy.douqu.face.plugin.ParsePluginXml;
import com.xy.douqu.face.plugin.PluginBeanOnLine;
import com.xy.douqu.face.server.ContactServer;
import com.xy.douqu.face.setparams.SetParamsManager;
import com.xy.douqu.face.skin.SkinResourceManager;
import com.xy.douqu.face.ui.choseface.ChoseFaceActivity;
import com.xy.douqu.face.util.FileUtils;
import com.xy.douqu.face.util.StringUtils;
import com.xy.douqu.face.util.ThreadPoolUtil;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.util.HashMap;
import java.util.Random;

public class MyApplication extends Application {

	/*
	 *  取点好的表情包用于生成表情
	 */
	private static String usePlugin;
	public static MyApplication application=null;
	/**
	 * Maps a face key to its number of actions, filled from the active package's description.xml;
	 * writers replace its contents under a lock on the map.
	 */
	private static HashMap<String, Integer> itemMap = new HashMap<String, Integer>();
	/**
	 * Set from a pool thread once ContactServer reports contacts loaded.
	 */
	public static boolean initComplete=false;

	public static String getUsePlugin() {
		// Only checked while downloaded packages are on and an SD card is present: an existing
		// folder keeps the name, otherwise the name is probed in the assets, and an IOException
		// there turns it to default.
		if(Constant.isLoadWebZip && Constant.isSDCardExits()){
			File file = new File(usePlugin);
			
			if(file.exists()){
				Constant.isLoadWebZip=true;
			}else{
				try {
					
					application.getAssets().list(usePlugin);
				} catch (IOException e) {
					e.printStackTrace();
					usePlugin="default";
					
				}
			}
		}
		return usePlugin;
	}

	public static void setUsePlugin(String usePlugin) {
		MyApplication.usePlugin = usePlugin;
		try {
			// Asset packages keep their description at name/description.xml inside the assets.
			InputStream is = application.getAssets().open(
					usePlugin + "/description.xml");
			synchronized (itemMap) {
				itemMap.clear();
				itemMap.putAll(ParsePluginXml.getItemMap(is));
			}
		} catch (IOException e) {
			e.printStackTrace();
			itemMap.clear();
			Constant.isLoadWebZip=false;
			SetParamsManager.setParam("db_is_loadWebZip", "false");
			SetParamsManager.putUsePluginString("default");
		}
	}
	public static void setWebUsePlugin(PluginBeanOnLine bean) {
		usePlugin = ParseOnlinePluginXml.getFloderDir(bean);
		String desXML = ParseOnlinePluginXml.getFloderDir(bean) + "description.xml";
		InputStream is = FileUtils.getInputStreamFromFile(desXML);
		if(is!=null){
			synchronized (itemMap) {
				itemMap.clear();
				itemMap.putAll(ParsePluginXml.getItemMap(is));
			}
		}else{
			usePlugin="default";
			Constant.isLoadWebZip=false;
			SetParamsManager.setParam("db_is_loadWebZip", "false");
			SetParamsManager.putUsePluginString(usePlugin);
		}
	}

	public static void setWebUsePlugin(String usePlugin) {
		
		MyApplication.usePlugin = usePlugin;
		// usePlugin is joined to description.xml without a separator, so the path passed in must
		// already end with one.
		String desXML = usePlugin + "description.xml";
		InputStream is = FileUtils.getInputStreamFromFile(desXML);
		if(is!=null){
			synchronized (itemMap) {
				itemMap.clear();
				itemMap.putAll(ParsePluginXml.getItemMap(is));
			}
		}else{
			Constant.isLoadWebZip=false;
			SetParamsManager.setParam("db_is_loadWebZip", "false");
			SetParamsManager.putUsePluginString("default");
		}
	}

	public static MyApplication getApplication() {

		return application;
	}

	@Override
	public void onCreate() {
		
		super.onCreate();
		
		// Assigned first, because the static plugin methods called below read assets and settings
		// through it.
		application = this;
		// Any exception in this setup is swallowed, and initUsePlugin and the rest still run.
		try{
			// 初始化DBManager
			DBManager.init(this);
			// 初始化参数表
			DBManager
					.executeSql(SetParamsManager.CREATE_TABLE);
			DBManager
					.executeSql(PluginBeanOnLine.CREATE_TABLE);
			// 初始化联系人自定义通讯录
			DBManager.executeSql(CustomContactManager.CREATE_TABLE);
			Constant.initFilePath(this);
			Constant.initSDCARDFilePath(this);
			Constant.creatNoMediaFile();
			Constant.initIsLoadWebZip(this);//是否下载了表情包  并设置好状态
			Constant.initIsStartDownlaod();//初始下载状态
			SmsObserver.initObserver();
			
			copyAssetsFiles();
		}catch(Exception e){
		}
		
		initUsePlugin();
		Constant.intiDisplayScreen(this);
		SkinResourceManager.setSkinContext(this, getPackageName());
		
		// 设置通讯录
		ContactAPI contactApi = ContactAPI.getAPI();
		if (contactApi != null)
			contactApi.setCr(getContentResolver());
		
		ContactServer.getInstance().initContact(this, null);

		// Polls every 50 ms with no time limit; initComplete stays false until contacts are
		// loaded.
		ThreadPoolUtil.executeRunnable(new Runnable() {
			
			@Override
			public void run() {
				// 等待联系人加载完成
				while (!ContactServer.getInstance().isLoaded) {
					try {
						Thread.sleep(50);
					} catch (InterruptedException e) {
						e.printStackTrace();
					}
				}
				initComplete=true;
			}
		});
			

	}

	private void copyAssetsFiles() {
		AsyncTask<Object, String, String> asyncTask = new AsyncTask<Object, String, String>(){
			@Override
			protected String doInBackground(Object... params) {
				// Local packages are only prepared when an SD card is present, and the work runs
				// off the main thread.
				if(Constant.isSDCardExits()){
					Constant.initLocalPackage(application);
				}
				return null;
			};
		};
		
		asyncTask.execute();
	}

	/*
	 * 计算每页表情加载个数
	 */
	public void intPageSize() {
		int faceCellWidth = (int) (SkinResourceManager.getDimension(
				getApplication(), "face_grid_col_width"));
		int faceCellCellSpaceWidth = (int) SkinResourceManager.getDimension(
				getApplication(), "face_grid_col_space_w");
		int screenWidth = getApplication().getResources().getDisplayMetrics().widthPixels;
		// Example: a 720 px wide screen with 100 px cells and 20 px spacing fits 720/120 = 6
		// columns.
		int cols = screenWidth / (faceCellCellSpaceWidth + faceCellWidth);

		int faceCellHeight = (int) (SkinResourceManager.getDimension(
				getApplication(), "face_grid_row_height"));
		int faceCellCellSpaceHeigth = (int) SkinResourceManager.getDimension(
				getApplication(), "face_grid_row_space_w");
		int screenHeight = getApplication().getResources().getDisplayMetrics().heightPixels;

		int row = (screenHeight) / (faceCellHeight + faceCellCellSpaceHeigth);
		// Rows are doubled: a 1280 px high screen with 120 px cells and 8 px spacing gives 10
		// rows, 20 after doubling, so PAGESIZE is 20*6 = 120.
		row = row * 2;

		Constant.PAGESIZE = row * cols;
	}

	/**
	 * The chosen contact and face come back through onActivityResult of the calling activity with
	 * the given requestCode; type is always 1 from here.
	 */
	public static void showChoseImgDialog(Activity activity, String contactId,
			int requestCode, String photoName, String signName, short sex) {
		Intent it = new Intent(activity, ChoseFaceActivity.class);
		it.putExtra("type", 1);
		it.putExtra("photoName", photoName);
		it.putExtra("signName", signName);
		it.putExtra("sex", sex);
		it.putExtra("contactId", contactId);
		activity.startActivityForResult(it, requestCode);
	}

	public static void initUsePlugin() {
		// A saved Constant.USEPLUGIN setting wins outright; otherwise the stored package string is
		// checked as a folder on disk, then as an asset folder.
		usePlugin = SetParamsManager.getStringParam(Constant.USEPLUGIN, "", MyApplication.getApplication());
		if(StringUtils.isNull(usePlugin)){
			usePlugin = SetParamsManager.getUsePluginString();
			LogManager.i("usePlugin", "usePlugin:"+usePlugin);
			if(StringUtils.isNull(usePlugin)){
				usePlugin = "default";
			}else{
				File file = new File(usePlugin);
				// An existing folder on disk turns downloads on and persists that choice.
				if(file.exists()){
					Constant.isLoadWebZip=true;
					SetParamsManager.setParam("db_is_loadWebZip", "true");
					SetParamsManager.putUsePluginString(usePlugin);
				}else{
					try {
						
						String[] children = application.getAssets().list(usePlugin);
						// A non-empty asset folder keeps its name but marks downloads off; a null
						// or empty listing, or an IOException, falls back to default.
						if(children==null){
							usePlugin="default";
							Constant.isLoadWebZip=false;
							SetParamsManager.setParam("db_is_loadWebZip", "false");
							SetParamsManager.putUsePluginString(usePlugin);
						}else if(children.length==0){
							usePlugin="default";
							Constant.isLoadWebZip=false;
							SetParamsManager.setParam("db_is_loadWebZip", "false");
							SetParamsManager.putUsePluginString(usePlugin);
						}else{
							Constant.isLoadWebZip=false;
							SetParamsManager.setParam("db_is_loadWebZip", "false");
							SetParamsManager.putUsePluginString(usePlugin);
						}
					} catch (IOException e) {
						e.printStackTrace();
						usePlugin="default";
						Constant.isLoadWebZip=false;
						SetParamsManager.setParam("db_is_loadWebZip", "false");
						SetParamsManager.putUsePluginString(usePlugin);
						
					}
				}
			}
		}
		LogManager.i("usePlugin", "usePlugin:"+usePlugin);
		// The loader is picked by the flag and SD card state, not by where the name was found.
		if(Constant.isLoadWebZip && Constant.isSDCardExits()){
			MyApplication.setWebUsePlugin(usePlugin);//非默认的
		}else{
			MyApplication.setUsePlugin(usePlugin);
		}

	}

	/**
	 * 取得对应表情包的表情个数
	 * 
	 * @param itemKey
	 * @return
	 */
	public static int getItemCount(String itemKey) {
		try {
			// A null or empty key, a key not in the map, or any exception gives 0.
			if (itemMap == null || StringUtils.isNull(itemKey)) {
				return 0;
			}

			Integer i = itemMap.get(itemKey);
			if (i == null) {
				return 0;
			}
			return i;
		} catch (Exception e) {
			e.printStackTrace();
		}
		return 0;
	}

	/**
	 * 获取随机性别的头像
	 * 
	 * @return
	 */
	public static String getRandomSexPhotoName(int sex) {
		String photoName = null;
		// Sex 1 uses the girl name array and any other value uses the boy array; the chosen array
		// must be non-empty, since nextInt(0) throws.
		if (sex == 1) {
			String[] photoNames = MyApplication.getApplication().getResources()
					.getStringArray(R.array.photo_girl_index);
			Random rd = new Random();
			photoName = photoNames[rd.nextInt(photoNames.length)];

			int count = getItemCount(photoName);// 该动画文件有多少个不同的动作
			if (count == 0) {

			} else {
				// Index 0 keeps the base name and other indexes add a suffix: with 3 actions the
				// result is name, name_1 or name_2, each equally likely.
				int index = rd.nextInt(count);
				if (index != 0) {
					photoName = photoName + "_" + index;
				}
			}

		} else {
			String[] photoNames = MyApplication.getApplication().getResources()
					.getStringArray(R.array.photo_boy_index);
			Random rd = new Random();
			photoName = photoNames[rd.nextInt(photoNames.length)];
			int count = getItemCount(photoName);// 该动画文件有多少个不同的动作

			if (count == 0) {

			} else {
				int index = rd.nextInt(count);
				if (index != 0) {
					photoName = photoName + "_" + index;
				}
			}
		}

		return photoName;
	}

}
