/*
 * Downloads an online package's zip into a temporary folder on a pool thread and, if asked,
 * unpacks it into that package's folder. start registers the downloader in
 * Constant.downloadingMap, marks and saves the bean as downloading, and reports 1. The worker then
 * reports 0 on success, or -1 on an IOException or a cancel. cancleDownload sets the volatile
 * cancel flag from another thread. The loops check it between buffer reads and zip entries. The
 * temporary zip is deleted in every outcome, and a run that does not succeed removes the package
 * folder.
 */
package com.xy.douqu.face.util;

import android.content.Context;

import com.xy.douqu.face.Constant;
import com.xy.douqu.face.XyCallBack;
import com.xy.douqu.face.log.LogManager;
import com.xy.douqu.face.plugin.ParseOnlinePluginXml;
import com.xy.douqu.face.plugin.PluginBeanOnLine;
import com.xy.douqu.face.setparams.SetParamsManager;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.zip.ZipEntry;
import java.util.zip.ZipInputStream;

/**
 * 下载在线表情包的 zip 到临时目录，解压到表情包目录；下载中可按名字在 Constant.downloadingMap 找到并取消
 */
public class ZipPackageDownloader {
	private static final String TAG = "ZipPackageDownloader";
	private PluginBeanOnLine bean;
	/** 下载后是否解压 */
	private boolean unzip;
	/**
	 * The key under which start registers this downloader and under which it is removed again.
	 */
	private String name;
	private XyCallBack callBack;
	/**
	 * Volatile because cancleDownload runs on a different thread than the loops that read it.
	 */
	private volatile boolean cancel = false;

	public ZipPackageDownloader(Context context, PluginBeanOnLine bean, boolean unzip, String name, XyCallBack callBack) {
		this.bean = bean;
		this.unzip = unzip;
		this.name = name;
		this.callBack = callBack;
	}

	public void start() {
		// Registered before the work begins so the UI can find this downloader and cancel it while
		// it runs.
		Constant.downloadingMap.put(name, this);
		setState(true, false);
		// 1：已开始，界面随即显示下载中
		if (callBack != null) {
			callBack.execute(1);
		}
		ThreadPoolUtil.executeRunnable(new Runnable() {
			@Override
			public void run() {
				// The zip is a transfer file in the shared temp folder, named after the bean. The
				// folder is where the bean's contents end up.
				File zip = new File(ParseOnlinePluginXml.getTempZipFolder(), ParseOnlinePluginXml.getFileName(bean));
				File folder = new File(ParseOnlinePluginXml.getFloder(bean));
				boolean ok = false;
				try {
					download(zip);
					if (unzip) {
						unzip(zip, folder);
					}
					// A cancel ends the loops without an exception, so success also needs the flag
					// to be clear. For example, a cancel halfway through the download leaves ok
					// false, and the folder is then deleted.
					ok = !cancel;
				} catch (IOException e) {
					LogManager.e(TAG, "download " + bean.getZipDownloadUrl() + ": " + e.getMessage());
				}
				zip.delete();
				if (!ok) {
					// Removes a half-unpacked folder so a failed package is not left on disk as if
					// installed.
					deleteAll(folder);
				}
				Constant.downloadingMap.remove(name);
				// The start flag is cleared, and the finish flag is set only when ok is true.
				setState(false, ok);
				if (callBack != null) {
					callBack.execute(ok ? 0 : -1);
				}
			}
		});
	}

	/** 取消下载，不留下下了一半的表情包 */
	public void cancleDownload() {
		// The worker sees the flag at its next loop check, then still runs its own cleanup and
		// reports -1.
		cancel = true;
		Constant.downloadingMap.remove(name);
		setState(false, false);
	}

	/**
	 * Writes both flags to the bean, saves the bean through insertOrUpdateDB, and stores whether a
	 * download is running as the text param download_zip ("true" or "false").
	 */
	private void setState(boolean isStart, boolean isFinish) {
		bean.setStartDownLoad(isStart);
		bean.setDowanLoadFinish(isFinish);
		ParseOnlinePluginXml.insertOrUpdateDB(bean);
		SetParamsManager.setParam("download_zip", isStart + "");
	}

	private void download(File zip) throws IOException {
		zip.getParentFile().mkdirs();
		HttpURLConnection conn = (HttpURLConnection) new URL(bean.getZipDownloadUrl()).openConnection();
		// Connect waits up to 10 s and each read up to 20 s. A timeout throws an IOException,
		// which run catches as a failure.
		conn.setConnectTimeout(10000);
		conn.setReadTimeout(20000);
		InputStream in = conn.getInputStream();
		OutputStream out = new FileOutputStream(zip);
		try {
			byte[] buffer = new byte[4096];
			int read;
			// The cancel flag is checked before every 4096-byte read, so a cancel takes effect
			// once the current read returns.
			while (!cancel && (read = in.read(buffer)) != -1) {
				out.write(buffer, 0, read);
			}
		} finally {
			// Closing in finally frees the file and the connection even when a read fails. The
			// partial zip is deleted by the caller.
			in.close();
			out.close();
			conn.disconnect();
		}
	}

	private void unzip(File zip, File folder) throws IOException {
		folder.mkdirs();
		ZipInputStream in = new ZipInputStream(new java.io.FileInputStream(zip));
		try {
			ZipEntry entry;
			while (!cancel && (entry = in.getNextEntry()) != null) {
				File file = new File(folder, entry.getName());
				// Directory entries only create folders and write no file.
				if (entry.isDirectory()) {
					file.mkdirs();
					continue;
				}
				// A file entry may come before its directory entry, so the parent is created for
				// every file.
				file.getParentFile().mkdirs();
				OutputStream out = new FileOutputStream(file);
				try {
					// The ZipInputStream's read ends at the end of the current entry, so each copy
					// writes just one entry's bytes.
					Constant.copyFile(in, out);
				} finally {
					out.close();
				}
			}
		} finally {
			in.close();
		}
	}

	/**
	 * Depth-first: children go before their directory, because a non-empty directory cannot be
	 * deleted. listFiles gives null for a plain file or a missing path, which ends the recursion.
	 */
	private static void deleteAll(File file) {
		File[] children = file.listFiles();
		if (children != null) {
			for (File child : children) {
				deleteAll(child);
			}
		}
		file.delete();
	}
}
