/*
 * Reports the active network type and checks for a newer app version through the Umeng update
 * agent. updateApplication turns the agent's own popup off and sets a listener. Every status
 * reaches the callback first. Only a Yes status goes further: type 0 with an Activity context
 * opens updateVersion's dialog, and type -1 posts a notification. Any other type, or type 0 with a
 * non-Activity context, shows nothing.
 */
package com.xy.douqu.face.util;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;

import com.umeng.update.UmengUpdateAgent;
import com.umeng.update.UmengUpdateListener;
import com.umeng.update.UpdateResponse;
import com.umeng.update.UpdateStatus;
import com.xy.douqu.face.XyCallBack;
import com.xy.douqu.face.receiver.UpdateVersionNotification;
import com.zenbemex.R;

public class XyUtil {

	/** 当前网络类型（ConnectivityManager.TYPE_*），没有网络时为 -1 */
	public static int checkNetWork(Context context) {
		// A missing connectivity service counts as no network, so callers get -1 instead of a
		// NullPointerException.
		ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo info = cm == null ? null : cm.getActiveNetworkInfo();
		// A network that is known but not connected also counts as none.
		if (info == null || !info.isConnected()) {
			return -1;
		}
		return info.getType();
	}

	/**
	 * 检查更新，callBack 收到更新服务的状态码；有新版本时 type 0 弹出更新框，type -1 发通知
	 */
	public static void updateApplication(final Context context, final XyCallBack callBack, final int type) {
		// With auto popup off the agent shows nothing by itself, and the listener below decides
		// what the user sees.
		UmengUpdateAgent.setUpdateAutoPopup(false);
		// The listener is set before update() starts the check, so the result of this check
		// reaches it.
		UmengUpdateAgent.setUpdateListener(new UmengUpdateListener() {
			@Override
			public void onUpdateReturned(int status, UpdateResponse response) {
				// Statuses other than Yes are passed on too, so callers can tell "no update" and
				// failures apart from a found version.
				if (callBack != null) {
					callBack.execute(status);
				}
				if (status == UpdateStatus.Yes) {
					if (type == 0 && context instanceof Activity) {
						updateVersion((Activity) context, response);
					} else if (type == -1) {
						UpdateVersionNotification.showUpdateVersionNotification(context, response);
					}
				}
			}
		});
		UmengUpdateAgent.update(context);
	}

	/** 更新框：版本和更新日志，确定后打开新版本的下载地址 */
	public static void updateVersion(final Activity activity, final UpdateResponse response) {
		// A missing activity or response shows no dialog at all.
		if (activity == null || response == null) {
			return;
		}
		// The message is the localized prefix plus the version, then the update log on the next
		// line, for example prefix + "2.1" + "\n" + log.
		new AlertDialog.Builder(activity)
				.setTitle(R.string.UMUpdateTitle)
				.setMessage(activity.getString(R.string.UMNewVersion) + response.version + "\n" + response.updateLog)
				.setPositiveButton(R.string.UMUpdateNow, new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						// The confirm button hands response.path to whatever app handles
						// ACTION_VIEW for that URI. The negative button only dismisses the dialog.
						activity.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(response.path)));
					}
				})
				.setNegativeButton(R.string.UMNotNow, null)
				.show();
	}
}
