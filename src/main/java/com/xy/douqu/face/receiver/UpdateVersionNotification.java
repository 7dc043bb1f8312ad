/*
 * Posts a status-bar notice for an available update and, when the user taps it, starts the update
 * through XyUtil. The response is kept in the static updateInfo between
 * showUpdateVersionNotification and onReceive, so the notice must be shown first. The tap returns
 * as a broadcast carrying UPDATE_VERSION_ACTION, which this receiver must be registered for.
 */
package com.xy.douqu.face.receiver;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.zenbemex.R;
import com.umeng.update.UpdateResponse;
import com.xy.douqu.face.skin.SkinResourceManager;
import com.xy.douqu.face.ui.MainActivity;
import com.xy.douqu.face.util.XyUtil;

public class UpdateVersionNotification extends BroadcastReceiver {
	
	public static final String UPDATE_VERSION_ACTION = "update_version_action";
	/**
	 * Serves as both the PendingIntent request code and the notification id, so a newer call
	 * replaces the earlier notice instead of adding a second one.
	 */
	private static final int UPADTE_VERSION_NOTIFIID = 2222;
	public static UpdateResponse updateInfo= null; 
	public static void showUpdateVersionNotification(Context context,UpdateResponse response) {
		if (response != null) {
			updateInfo = response; 
			NotificationManager notificationManager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
			Notification notification = new Notification(R.drawable.sms_update, SkinResourceManager.getString(context,"has_new_version"), System.currentTimeMillis());
			// FLAG_AUTO_CANCEL removes the notice once it is tapped.
			notification.flags = Notification.FLAG_AUTO_CANCEL;
			Intent intent = new Intent();
			intent.setAction(UPDATE_VERSION_ACTION);
			PendingIntent appIntent = PendingIntent.getBroadcast(context, UPADTE_VERSION_NOTIFIID, intent, PendingIntent.FLAG_UPDATE_CURRENT);
			notification.setLatestEventInfo(context,"\u5347\u7ea7\u591a\u8da3  "+response.version,response.updateLog.trim(), appIntent);
			notificationManager.notify(UPADTE_VERSION_NOTIFIID, notification);
		}
	}

	@Override
	public void onReceive(Context context, Intent intent) {
		if ((intent != null )&& intent.getAction().equals(UPDATE_VERSION_ACTION)) {
			XyUtil.updateVersion(MainActivity.mainActivity, updateInfo);
			// Cleared after use, so a later tap without a fresh notice passes null instead of the
			// old response.
			updateInfo = null;
		}
	}
}
