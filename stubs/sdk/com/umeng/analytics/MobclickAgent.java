/*
 * Stand-in for the analytics and online-parameter SDK, which is not available here.
 * Analytics calls are accepted and dropped. Online parameters are read from the settings file
 * "umeng_online_params" (SharedPreferences), which the phone's setup fills in.
 */
package com.umeng.analytics;

import android.content.Context;
import android.util.Log;

public class MobclickAgent {

	public static final String ONLINE_PARAMS = "umeng_online_params";

	public static void setDebugMode(boolean debug) {
	}

	public static void onError(Context context) {
	}

	public static void openActivityDurationTrack(boolean track) {
	}

	public static void setSessionContinueMillis(long millis) {
	}

	public static void setDefaultReportPolicy(Context context, int policy) {
	}

	public static void onResume(Context context) {
	}

	public static void onPause(Context context) {
	}

	public static void reportError(Context context, String error) {
		Log.e("MobclickAgent", error);
	}

	public static void updateOnlineConfig(Context context) {
	}

	/** The online parameter, or "" when there is none. */
	public static String getConfigParams(Context context, String key) {
		return context.getSharedPreferences(ONLINE_PARAMS, Context.MODE_PRIVATE).getString(key, "");
	}
}
