/*
 * File helpers: open a local file as a stream, and download a URL to a file.
 */
package com.xy.douqu.face.util;

import com.xy.douqu.face.Constant;
import com.xy.douqu.face.log.LogManager;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;

public class FileUtils {

	/** 文件不存在时为 null */
	public static InputStream getInputStreamFromFile(String path) {
		try {
			// The caller must close the returned stream.
			return new FileInputStream(path);
		} catch (FileNotFoundException e) {
			return null;
		}
	}

	/**
	 * 下载 url 到 dir/name：成功 0，失败 -1，失败时不留下半个文件
	 */
	public static int downFile(String url, String dir, String name) {
		File folder = new File(dir);
		folder.mkdirs();
		// Data goes to a .tmp file first and is renamed only when complete, so a reader of name
		// never sees a partial file.
		File temp = new File(folder, name + ".tmp");
		HttpURLConnection conn = null;
		try {
			conn = (HttpURLConnection) new URL(url).openConnection();
			// Connect timeout 10 s, read timeout 20 s.
			conn.setConnectTimeout(10000);
			conn.setReadTimeout(20000);
			if (conn.getResponseCode() != HttpURLConnection.HTTP_OK) {
				return -1;
			}
			InputStream in = conn.getInputStream();
			OutputStream out = new FileOutputStream(temp);
			try {
				Constant.copyFile(in, out);
			} finally {
				in.close();
				out.close();
			}
			File file = new File(folder, name);
			// Removes any old copy first, so the rename is not blocked by an existing target.
			file.delete();
			if (temp.renameTo(file)) {
				return 0;
			}
		} catch (Exception e) {
			LogManager.e("FileUtils", "downFile " + url + ": " + e.getMessage());
		} finally {
			// Runs on every path. After a successful rename the temp file is already gone, so this
			// only removes leftovers from failures.
			temp.delete();
			if (conn != null) {
				conn.disconnect();
			}
		}
		return -1;
	}
}
