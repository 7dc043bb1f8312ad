/*
 * Pixel conversion and byte-to-bitmap decoding helpers.
 */
package com.xy.douqu.face.util;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

public class ImageUtil {

	/** dip 转为像素 */
	public static int dip2px(Context context, float dipValue) {
		float scale = context.getResources().getDisplayMetrics().density;
		// Adding 0.5 before truncation rounds to nearest: 3 dip at density 1.5 gives 4.5 + 0.5 =
		// 5.
		return (int) (dipValue * scale + 0.5f);
	}

	/** 字节转图片，空或无法解码时为 null */
	public static Bitmap getBitmapByBytes(byte[] bytes) {
		if (bytes == null || bytes.length == 0) {
			return null;
		}
		return BitmapFactory.decodeByteArray(bytes, 0, bytes.length);
	}
}
