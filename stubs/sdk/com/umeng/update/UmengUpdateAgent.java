/*
 * Stand-in for the update SDK. It reads the latest version from the update address in the
 * settings file "umeng_update" (key "url", filled in by the phone's setup): a properties text with
 * version, updateLog and path. It compares that version with the installed versionName and answers
 * Yes or No on the main thread, or Timeout when the address does not answer.
 */
package com.umeng.update;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.Properties;

public class UmengUpdateAgent {

	public static final String SETTINGS = "umeng_update";
	private static UmengUpdateListener listener;

	public static void setUpdateAutoPopup(boolean autoPopup) {
	}

	public static void setUpdateListener(UmengUpdateListener updateListener) {
		listener = updateListener;
	}

	public static void update(final Context context) {
		final UmengUpdateListener current = listener;
		final String url = context.getSharedPreferences(SETTINGS, Context.MODE_PRIVATE).getString("url", "");
		new Thread() {
			@Override
			public void run() {
				int status = UpdateStatus.Timeout;
				UpdateResponse response = null;
				try {
					HttpURLConnection conn = (HttpURLConnection) new URL(url).openConnection();
					conn.setConnectTimeout(5000);
					conn.setReadTimeout(5000);
					Properties latest = new Properties();
					InputStream in = conn.getInputStream();
					latest.load(new java.io.InputStreamReader(in, "UTF-8"));
					in.close();
					String installed = context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionName;
					if (compare(latest.getProperty("version"), installed) > 0) {
						status = UpdateStatus.Yes;
						response = new UpdateResponse();
						response.version = latest.getProperty("version");
						response.updateLog = latest.getProperty("updateLog", "");
						response.path = latest.getProperty("path");
					} else {
						status = UpdateStatus.No;
					}
				} catch (Exception e) {
					status = UpdateStatus.Timeout;
				}
				final int result = status;
				final UpdateResponse answer = response;
				new Handler(Looper.getMainLooper()).post(new Runnable() {
					@Override
					public void run() {
						if (current != null) {
							current.onUpdateReturned(result, answer);
						}
					}
				});
			}
		}.start();
	}

	/** Compares dotted version names part by part as numbers. */
	static int compare(String a, String b) {
		String[] pa = a.split("\\.");
		String[] pb = b.split("\\.");
		for (int i = 0; i < Math.max(pa.length, pb.length); i++) {
			int x = i < pa.length ? Integer.parseInt(pa[i].trim()) : 0;
			int y = i < pb.length ? Integer.parseInt(pb[i].trim()) : 0;
			if (x != y) {
				return x < y ? -1 : 1;
			}
		}
		return 0;
	}
}
