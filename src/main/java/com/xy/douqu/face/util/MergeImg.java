/*
 * Loads theme emoji images, either from assets or from a downloaded theme directory, and scales
 * them by screen density. It also stamps a signature image into the bottom-right corner and
 * compresses bitmaps to bytes. Missing or undecodable images come back as null instead of
 * throwing.
 */
package com.xy.douqu.face.util;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.graphics.drawable.BitmapDrawable;

import com.xy.douqu.face.Constant;
import com.xy.douqu.face.log.LogManager;
import com.xy.douqu.face.skin.SkinResourceManager;
import com.xy.douqu.face.ui.MyApplication;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;

/**
 * 表情图片：主题的表情 &lt;主题&gt;/&lt;名字&gt;.jpg，本地主题在 assets 里，下载的主题在解压目录里
 */
public class MergeImg {
	private static final String TAG = "MergeImg";

	/** 按是否下载的主题取表情，按屏幕密度缩放 */
	public static BitmapDrawable getImgDensity(String plugin, String photoName, boolean isLoadWebZip) {
		if (isLoadWebZip) {
			return getOnLinePluginImgDensity(plugin, photoName);
		}
		return getPluginImgDensity(plugin, photoName);
	}

	/** assets 里本地主题的表情 */
	public static BitmapDrawable getPluginImgDensity(String plugin, String photoName) {
		return toDensityDrawable(decodeAsset(plugin + "/" + photoName + ".jpg"));
	}

	/** 下载解压的主题目录里的表情 */
	public static BitmapDrawable getOnLinePluginImgDensity(String pluginDir, String photoName) {
		return toDensityDrawable(BitmapFactory.decodeFile(new File(pluginDir, photoName + ".jpg").getPath()));
	}

	/** path 为 主题/表情名（不带扩展名），按 Constant.isLoadWebZip 从文件或 assets 读 */
	public static Bitmap getPluginBitmapByPath(String path) {
		// In file mode, path must be a full filesystem path; in asset mode it is relative to
		// assets.
		if (Constant.isLoadWebZip) {
			return BitmapFactory.decodeFile(path + ".jpg");
		}
		return decodeAsset(path + ".jpg");
	}

	private static Bitmap decodeAsset(String path) {
		try {
			InputStream is = MyApplication.getApplication().getAssets().open(path);
			try {
				// decodeStream returns null for data it cannot decode; that null is passed on.
				return BitmapFactory.decodeStream(is);
			} finally {
				is.close();
			}
		} catch (IOException e) {
			LogManager.e(TAG, "no image " + path);
			return null;
		}
	}

	private static BitmapDrawable toDensityDrawable(Bitmap bitmap) {
		if (bitmap == null) {
			return null;
		}
		// Example: 100x80 at density 1.5 gives 150x120. Math.max keeps each side at least 1 pixel,
		// because a zero size cannot be scaled to.
		int w = Math.max(1, Math.round(bitmap.getWidth() * Constant.density));
		int h = Math.max(1, Math.round(bitmap.getHeight() * Constant.density));
		// At density 1 the sizes match and the original bitmap is reused.
		if (w != bitmap.getWidth() || h != bitmap.getHeight()) {
			bitmap = Bitmap.createScaledBitmap(bitmap, w, h, true);
		}
		return new BitmapDrawable(MyApplication.getApplication().getResources(), bitmap);
	}

	/** 把签名画在表情的右下角，签名最多占表情宽高的一半 */
	public static Bitmap mergeImg(Bitmap face, Bitmap sign) {
		// A Canvas needs a mutable bitmap, so a copy is drawn on and face is left unchanged.
		Bitmap result = face.copy(Bitmap.Config.ARGB_8888, true);
		Canvas canvas = new Canvas(result);
		// The scale is capped at 1, so the sign is never enlarged. Example: face 200x200, sign
		// 150x50 gives min(100/150, 100/50) = 0.667.
		float scale = Math.min(1f, Math.min(face.getWidth() / 2f / sign.getWidth(), face.getHeight() / 2f / sign.getHeight()));
		int w = Math.round(sign.getWidth() * scale);
		int h = Math.round(sign.getHeight() * scale);
		// Continuing the example: w=100, h=33, so dst is (100,167)-(200,200), flush with the
		// bottom-right corner.
		Rect dst = new Rect(face.getWidth() - w, face.getHeight() - h, face.getWidth(), face.getHeight());
		canvas.drawBitmap(sign, null, dst, null);
		return result;
	}

	public static byte[] compressBitmap(Bitmap bitmap, Bitmap.CompressFormat format, int quality) {
		if (bitmap == null) {
			return null;
		}
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		// A failed compression gives null, not a partial array.
		if (!bitmap.compress(format, quality, out)) {
			return null;
		}
		return out.toByteArray();
	}

	/** 图片资源 id，没有时为 0 */
	public static int getResId(String name) {
		// Searches only the skin package, or the application's own package when no skin is set.
		return SkinResourceManager.getIdentifier2(MyApplication.getApplication(), name, "drawable");
	}
}
