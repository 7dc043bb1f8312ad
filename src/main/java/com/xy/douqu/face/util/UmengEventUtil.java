/*
 * A single wrapper around the analytics library's online-parameter update.
 */
package com.xy.douqu.face.util;

import android.content.Context;

import com.umeng.analytics.MobclickAgent;

public class UmengEventUtil {

	/** 取在线参数 */
	public static void initUmengConfig(Context context) {
		MobclickAgent.updateOnlineConfig(context);
	}
}
