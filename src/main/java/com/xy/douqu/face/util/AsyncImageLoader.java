/*
 * Loads images by URL through three tiers: an in-memory map of soft references, a disk file named
 * by the URL's hash, and a background download. Hits in the first two tiers are returned at once.
 * A download returns null now and later hands the image to the callback on the main thread. Only a
 * successful download calls back; a failure leaves the callback unused.
 */
package com.xy.douqu.face.util;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.os.Handler;
import android.os.Looper;

import com.xy.douqu.face.Constant;

import java.io.File;
import java.lang.ref.SoftReference;
import java.util.HashMap;

/**
 * 网络图片加载：先取内存缓存，再取磁盘缓存（FILE_PATH/folder），否则在后台下载后回调
 */
public class AsyncImageLoader {

	public interface ImageCallback {
		void imageLoaded(Drawable drawable);
	}

	/**
	 * Soft references let the garbage collector drop cached images under memory pressure; a
	 * cleared entry counts as a miss.
	 */
	private HashMap<String, SoftReference<Drawable>> imageCache = new HashMap<String, SoftReference<Drawable>>();
	private String folder;
	/**
	 * Bound to the main looper, so callbacks can touch views.
	 */
	private Handler handler = new Handler(Looper.getMainLooper());

	public AsyncImageLoader(Context context, String folder) {
		this.folder = Constant.FILE_PATH + folder;
	}

	/** 有缓存时直接返回，否则返回 null 并在后台加载，加载好后回调 */
	public Drawable loadDrawable(final String url, final ImageCallback callback) {
		synchronized (imageCache) {
			SoftReference<Drawable> ref = imageCache.get(url);
			if (ref != null && ref.get() != null) {
				return ref.get();
			}
		}
		// The disk name is the URL's hash, so the same URL maps to the same file across runs.
		final String name = StringUtils.getStrHashCode(url) + "";
		final File file = new File(folder, name);
		if (file.exists()) {
			// A file that exists but fails to decode falls through to a fresh download.
			Drawable drawable = Drawable.createFromPath(file.getPath());
			if (drawable != null) {
				cache(url, drawable);
				return drawable;
			}
		}
		ThreadPoolUtil.executeRunnable(new Runnable() {
			@Override
			public void run() {
				// downFile returns 0 only after the file is fully written and renamed into place.
				if (FileUtils.downFile(url, folder, name) == 0) {
					final Drawable drawable = Drawable.createFromPath(file.getPath());
					if (drawable != null) {
						cache(url, drawable);
						handler.post(new Runnable() {
							@Override
							public void run() {
								callback.imageLoaded(drawable);
							}
						});
					}
				}
			}
		});
		return null;
	}

	private void cache(String url, Drawable drawable) {
		synchronized (imageCache) {
			imageCache.put(url, new SoftReference<Drawable>(drawable));
		}
	}
}
