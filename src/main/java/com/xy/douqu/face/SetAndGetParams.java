/*
 * Stores and reads persisted preferences through SetParamsManager. These are the recent-contacts
 * display choices and the last SMS, MMS and missed-call id and date markers. Each setter writes
 * its value as a string and ignores any context argument. Each getter parses the value back,
 * returning its default when nothing has been stored.
 */
package com.xy.douqu.face;

import android.content.Context;

import com.xy.douqu.face.setparams.SetParamsManager;

public class SetAndGetParams {

	/**记录是否显示最近联系人的信息*/
	public static void setShowRecentContact(boolean isShow) {
		SetParamsManager.setParam("showRecentContact",isShow + "");
	}
	
	/**获取是否显示最近联系人的信息*/
	public static boolean getShowRecentContact(Context ctx){
		// Defaults to true, so recent contacts show until this is turned off.
		return SetParamsManager.getBooleanParam("showRecentContact", true, ctx);
	}
	
	/**记录应用主屏幕显示的是常用联系人还是自定义联系人*/
	public  static void setShowUseOftenOrCustom(String flag){
		SetParamsManager.setParam("showUseOftenOrCustom", flag);
	}
	
	/**取得应用主屏幕显示的是常用联系人或者自定义联系人*/
	public static String getShowUseOftenOrCustom(Context ctx){
		// Defaults to the literal "常用联系人" when no choice has been stored.
		return SetParamsManager.getStringParam("showUseOftenOrCustom", "常用联系人",ctx);
	}

	/** 取得调读取最近联系人的短信id */
	public static long getMaxSmsId(Context ctx) {
		// Returns -1 when no SMS id has been recorded yet.
		return SetParamsManager.getLongParam("maxSmsId", -1,ctx);
	}
	
	/** 设置调读取最近联系人的短信id */
	public static void setMaxSmsId(Context ctx, long oldMaxSmsId) {
		SetParamsManager.setParam("maxSmsId", oldMaxSmsId + "");
	}
	
	/** 取得调读取最近联系人的短信日期 */
	public static long getMaxSmsDate(Context ctx) {
		return SetParamsManager.getLongParam("maxTime", -1,ctx);
	}
	
	/** 设置调读取最近联系人的短信日期 */
	public static void setMaxSmsDate(Context ctx, long oldTime) {
		SetParamsManager.setParam("maxTime", oldTime + "");
	}
	

	public static void setMaxMissCallId(Context ctx, long missCallId) {
		SetParamsManager.setParam("maxCallId", missCallId + "");
	}

	public static long getMaxMissCallId(Context ctx) {
		// The call markers default to -11, not the -1 used by the SMS and MMS markers, so callers
		// must compare against -11 to detect an unset value.
		return SetParamsManager.getLongParam("maxCallId", -11,ctx);
	}
	
	public static void setMaxCallDate(Context ctx, long oldTime) {
		// The date is stored under the key "missMaxTime", which differs from the "maxTime" key
		// used for SMS dates.
		SetParamsManager.setParam("missMaxTime",oldTime+"");
	}
	
	public static long getMaxCallDate(Context ctx){
		return SetParamsManager.getLongParam("missMaxTime", -11, ctx);
	}
	
	/** 取得调读取最近联系人的彩信的id */
	public static long getMaxMmsId(Context ctx) {
		return SetParamsManager.getLongParam("maxMmsId", -1,ctx);
	}
	
	/** 设置调读取最近联系人的彩信的id */
	public static void setMaxMmsId(Context ctx, long oldMaxMmsId) {
		SetParamsManager.setParam("maxMmsId", oldMaxMmsId + "");
	}
	
	/** 取得调读取最近联系人的彩信日期 */
	public static long getMaxMmsDate(Context ctx) {
		return SetParamsManager.getLongParam("maxMmsTime", -1,ctx);
	}
	
	/** 设置调读取最近联系人的彩信日期 */
	public static void setMaxMmsDate(Context ctx, long oldTime) {
		SetParamsManager.setParam("maxMmsTime", oldTime + "");
	}
}
