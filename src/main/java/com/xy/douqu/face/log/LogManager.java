/*
 * Forwards info, debug and error messages to android.util.Log.
 */
package com.xy.douqu.face.log;

import android.util.Log;

/**
 * 日志输出，转到 android.util.Log
 */
public class LogManager {

	public static void i(String tag, String msg) {
		// Concatenating with an empty string turns a null message into the text "null".
		Log.i(tag, "" + msg);
	}

	public static void d(String tag, String msg) {
		Log.d(tag, "" + msg);
	}

	public static void e(String tag, String msg) {
		Log.e(tag, "" + msg);
	}
}
