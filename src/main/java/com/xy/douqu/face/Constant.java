/*
 * Keeps app-wide static settings and the initializers that fill them: internal and external
 * storage paths, screen metrics, and whether online emoji zip packages are loaded. Most getters
 * and setters persist values through SetParamsManager under fixed string keys. Booleans and longs
 * are written as strings and read back with a default. initSDCARDFilePath must run before
 * initLocalPackage and creatNoMediaFile, since both build their paths on SDCARD_PATH.
 * initIsStartDownlaod clears the started-download flag on every row of tb_online_zip_config.
 */
package com.xy.douqu.face;

import android.content.ContentValues;
import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.res.AssetManager;
import android.os.Environment;
import android.util.DisplayMetrics;
import android.view.WindowManager;

import com.xy.douqu.face.db.DBManager;
import com.xy.douqu.face.db.XyCursor;
import com.xy.douqu.face.log.LogManager;
import com.xy.douqu.face.setparams.SetParamsManager;
import com.xy.douqu.face.ui.MyApplication;
import com.xy.douqu.face.util.StringUtils;
import com.xy.douqu.face.util.ZipPackageDownloader;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.Hashtable;

public class Constant {
	public static final String faceZipConfig = "faceZipConfig.xml";
	public static final String appConfig = "mk_app.xml";
	public static final String PHOTOURL = "duoquphoto/";
	public static final String PHOTOURL1 = "http://photos.example/";
	public final static String DOWNSUCCESS = ".0";
	public final static String DOWNERROR = ".1";
	public final static String VERIFYERROR = ".2";
	public static int PAGESIZE = 18;
	
	public static final int CHONSEIMG_FROMMUCH = 1;
	public static final int CHONSEIMG_FROMSIGNLE = 2;
	public static final int CHONSEIMG_FROMUPDATE = 3;
	/**
	 * Screen metrics hold these defaults (width 0, density 1) until intiDisplayScreen runs.
	 */
	public static int width = 0;
	public static int height;
	public static float density = 1f;
	/**
	 * Stays null until initFilePath runs; once set it ends with a separator, so a file name can be
	 * appended directly.
	 */
	public static String FILE_PATH = null;
	/**
	 * Starts empty; when a branch of initSDCARDFilePath succeeds it ends with a separator, which
	 * copyAssets and creatNoMediaFile rely on when appending names.
	 */
	public static String SDCARD_PATH = "";
	public static boolean isLoadWebZip = false;
	public static boolean isNeedLoad = false;
	public static final int PHOTOTYPE = 999;
	
	public static final String USEPLUGIN = "useplugin";
	
	/**内存缓存已下载的包地址以及下载监听*/
	public static Hashtable<String, ZipPackageDownloader> downloadingMap = new Hashtable<String, ZipPackageDownloader>();

	/**初始化文件根路径*/
	public static void initFilePath(Context context) {
		FILE_PATH = context.getFilesDir().getPath() + File.separator;
	}
	
	/**是否加载在线资源表情*/
	public static void initIsLoadWebZip(Context context) {
		// The stored flag defaults to false; when it is true it survives only if isSDCardExits
		// reports storage, because online packages live on external storage.
		isLoadWebZip = SetParamsManager.getBooleanParam("db_is_loadWebZip", false, context);
		if (isLoadWebZip) {
			isLoadWebZip = isSDCardExits();
		} else {
			// This branch reads through MyApplication's application object rather than the passed
			// context.
			String usePlugin = SetParamsManager.getStringParam(USEPLUGIN, "default", MyApplication.getApplication());
			try {
				AssetManager am = MyApplication.getApplication().getAssets();
				// The stream is opened only to prove the chosen plugin's asset folder has a
				// description.xml; it is closed at once.
				InputStream is = am.open(usePlugin+"/description.xml");
				is.close();
			} catch (IOException e) {
				// If the descriptor is missing, the plugin choice falls back to "default" and both
				// that choice and a false flag are persisted, so later launches start from the
				// fallback.
				usePlugin = "default";
				isLoadWebZip = false;
				SetParamsManager.setParam("db_is_loadWebZip", "false");
				SetParamsManager.putUsePluginString(usePlugin);
			}
		}
	}

	/**初始化屏幕*/
	public static void intiDisplayScreen(Context ctx) {
		WindowManager wm = (WindowManager) ctx.getSystemService(Context.WINDOW_SERVICE);
		DisplayMetrics outMetrics = new DisplayMetrics();
		// Fills the metrics for the default display, in pixels, before the three fields are copied
		// out.
		wm.getDefaultDisplay().getMetrics(outMetrics);
		height = outMetrics.heightPixels;
		width = outMetrics.widthPixels;
		density = outMetrics.density;
	}

	/**设置是否是第一次启动app */
	public static void setFirstStart(Context ctx,boolean b){
		// Stored as the text "true" or "false"; getFirstStart defaults to true, so it reports a
		// first start until this has been called with false.
		SetParamsManager.setParam("firstStart", b+"");
	}
	/**app是否启动*/
	public static boolean getFirstStart(Context ctx){
		return SetParamsManager.getBooleanParam("firstStart",true, ctx);
	}
	
	/**取得内部的随机id*/
	public static int randomId = 1;
	/**
	 * Pre-increments a per-process counter: starting from 1, the first call returns 2, the next 3,
	 * and the count restarts with each process.
	 */
	public static int getRandomId() {
		return ++randomId;
	}

	/**判断sd卡是否存在*/
	public static boolean isSDCardExits() {
		boolean isExits = false;
		String state = Environment.getExternalStorageState();
		// A mounted state is enough; otherwise /mnt/sdcard counts only if it exists as a
		// directory.
		if (!state.equals(Environment.MEDIA_MOUNTED)) {
			String temp = "/mnt/sdcard";
			File dirPath = new File(temp);
			if (dirPath.exists() && dirPath.isDirectory()) {
				isExits = true;
			}
		} else {
			isExits = true;
		}
		return isExits;
	}

	/**初始化sd卡文件存放路径*/
	public static void initSDCARDFilePath(Context ctx) {
		String state = Environment.getExternalStorageState();
		if (state.equals(Environment.MEDIA_MOUNTED)) {// 表示SD卡已经准备好，可以进行读写操作
			SDCARD_PATH = Environment.getExternalStorageDirectory().getAbsolutePath() + File.separator + ctx.getPackageName() + File.separator + "files";
			File dirPath = new File(SDCARD_PATH);
			// A plain file at the target path would make mkdirs fail, so it is deleted first.
			if (dirPath.exists() && dirPath.isFile()) {
				dirPath.delete();
			}
			if (!dirPath.exists()) {
				dirPath.mkdirs();
			}
			// The separator is appended only after the directory checks, which need the bare path.
			SDCARD_PATH = SDCARD_PATH + File.separator;
		} else {
			// Fallback order is /mnt/sdcard, then /sdcard. Each is used only if its package files
			// directory exists after mkdirs. If both fail, SDCARD_PATH keeps its previous value.
			try {
				String temp = "/mnt/sdcard";
				File dirPath = new File(temp);
				if (dirPath.exists() && dirPath.isDirectory()) {// 可移动sd卡
					String sdCard_tem = "/mnt/sdcard" + File.separator + ctx.getPackageName() + File.separator + "files";
					dirPath = new File(sdCard_tem);
					if (!dirPath.exists()) {
						dirPath.mkdirs();
					}
					if (dirPath.exists()) {
						SDCARD_PATH = sdCard_tem + File.separator;
					}
				}
			} catch (Exception e) {
			}

			// The /sdcard attempt runs only when StringUtils.isNull judges SDCARD_PATH unset after
			// the /mnt/sdcard attempt.
			if (StringUtils.isNull(SDCARD_PATH)) {
				try {
					String temp = "/sdcard";
					File dirPath = new File(temp);
					if (dirPath.exists() && dirPath.isDirectory()) {// 可移动sd卡
						String sdCard_tem = "/sdcard" + File.separator + ctx.getPackageName() + File.separator + "files";
						dirPath = new File(sdCard_tem);
						if (!dirPath.exists()) {
							dirPath.mkdirs();
						}
						if (dirPath.exists()) {
							SDCARD_PATH = sdCard_tem + File.separator;
						}
					}
				} catch (Exception e) {
				}
			}
		}
	}
	


	/**设置菜单点击位置*/
	public static void setOnClickPosition(Context ctx, String position) {
		SetParamsManager.setParam("position", position);
	}

	/**取得菜单点击位置*/
	public static String getOnClickPosition(Context ctx) {
		// Returns null when no position has been stored.
		return SetParamsManager.getStringParam("position", null, ctx);
	}

	/**设置当前应用菜单状态*/
	public static void setIfSpread(Context ctx, boolean state) {
		SetParamsManager.setParam("state", state + "");
	}

	/**获取当前应用菜单状态*/
	public static boolean getIfSpread(Context ctx) {
		return SetParamsManager.getBooleanParam("state", false, ctx);
	}

	/**获取线上表情配置文件的时间*/
	public static long getFaceConfigUpdateTime(Context ctx) {
		// Returns 0 when no update time has been stored.
		return SetParamsManager.getLongParam("faceZipUpdateTime", 0, ctx);
	}

	/**设置线上表情配置文件的时间*/
	public static void setFaceConfigUpdateTime(Context ctx, long time) {
		SetParamsManager.setParam("faceZipUpdateTime", time + "");
	}

	/**重置表情包状态 */
	public static void initIsStartDownlaod() {
		try {
			// Selects only rows whose isStartDownLoad is 1.
			XyCursor cursor = DBManager.query("tb_online_zip_config", new String[] { "isStartDownLoad" }, "isStartDownLoad = ? ", new String[] { "1" });
			if (cursor != null) {
				LogManager.i("ISSTART", "count" + cursor.getCount());
				while (cursor.moveToNext()) {
					int index = cursor.getColumnIndex("isStartDownLoad");
					int result = cursor.getInt(index);
					LogManager.i("ISSTART", "result" + result);

					ContentValues values = new ContentValues();
					values.put("isStartDownLoad", 0);
					// The update's where clause matches every flagged row, so the first pass
					// clears them all.
					DBManager.update("tb_online_zip_config", values, "isStartDownLoad = ? ",
							new String[] { "1" });
				}
				cursor.close();
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**获取当前版本号*/
	public static int getVersionInteger(Context context) {
		int versionCode = 0;
		PackageManager pm = context.getPackageManager();
		try {
			PackageInfo packageInfo = pm.getPackageInfo(context.getPackageName(), PackageManager.GET_CONFIGURATIONS);
			// The version name and code are joined, then the dots are removed before parsing. For
			// example, name "2.1.3" with code 5 gives "2.1.35", which becomes "2135" and then
			// 2135.
			String versionResult = packageInfo.versionName + packageInfo.versionCode;
			LogManager.i("versionResult", "versionResult:" + versionResult);
			String[] temp = versionResult.split("\\.");
			versionResult = "";
			for (int i = 0; i < temp.length; i++) {
				versionResult = versionResult + temp[i];
			}
			versionCode = Integer.valueOf(versionResult);
		} catch (PackageManager.NameNotFoundException e) {
			// Only a missing package is caught; in that case the result stays 0.
			e.printStackTrace();
		}
		return versionCode;
	}

	/**把插件复制到sd卡目录下*/
	public static void initLocalPackage(Context ctx){
		// Each named asset folder is copied into a matching folder under SDCARD_PATH.
		copyAssets(ctx,"default");
		copyAssets(ctx,"zhuxian");
		copyAssets(ctx,"jianling");
		copyAssets(ctx,"yingxionglianmeng");
		copyAssets(ctx,"zuizhonghuanxiang");
	}
	
	private static void copyAssets(Context ctx,String floderName) {
		AssetManager assetManager = ctx.getAssets();
		String[] files = null;
		try {
			files = assetManager.list(floderName);
		} catch (IOException e1) {
		}
		// SDCARD_PATH already ends with a separator, so the folder name is appended directly and a
		// separator is added before each file name.
		String path = Constant.SDCARD_PATH +floderName;
		File dirPath = new File(path);
		// 目录已存在时视为已复制过
		if (!dirPath.exists()) {
			dirPath.mkdirs();
			LogManager.i("versionResult", "files:"+files.length);
			// Only the entries listed directly under the asset folder are copied, all into the
			// same flat directory.
			for (String filename : files) {
				InputStream in = null;
				OutputStream out = null;
				try {
					in = assetManager.open(floderName+File.separator+filename);
					out = new FileOutputStream(path+File.separator + filename);
					LogManager.i("versionResult", "path:"+path+File.separator + filename);
					copyFile(in, out);
					in.close();
					out.flush();
					out.close();
				} catch (Exception e) {
					// A file that fails to copy is closed and removed, and the rest are still attempted.
					try {
						if (in != null) {
							in.close();
						}
						if (out != null) {
							out.close();
						}
					} catch (IOException e1) {
					}
					new File(path+File.separator + filename).delete();
					continue;
				}
			}
		}
		
	}

	public static void copyFile(InputStream in, OutputStream out) throws IOException {
		// Copies in 1024-byte chunks until read returns -1. It neither flushes nor closes the
		// streams, so the caller owns both.
		byte[] buffer = new byte[1024];
		int read;
		while ((read = in.read(buffer)) != -1) {
			out.write(buffer, 0, read);
		}
	}

	/**添加.nomedia文件*/
	public static void creatNoMediaFile() {
		// An empty .nomedia file at the storage root tells Android's media scanner to skip this
		// directory; the exists check makes repeat calls harmless.
		String path = Constant.SDCARD_PATH + ".nomedia";
		LogManager.i("nomedia","path:"+path);
		File dirPath = new File(path);
		if (!dirPath.exists()) {
			try {
				dirPath.createNewFile();
			} catch (IOException e) {
				e.printStackTrace();
			}
		}
	}

	public static final String NEED_SYNC_DB = "needSyncDb";
	public static final int RETRY_TIME = 5;
}
