/*
 * Connects AsyncImageLoader to an ImageView. The caller sets this object as the view's tag when it
 * starts the load, and the check below compares against that tag.
 */
package com.xy.douqu.face.util;

import android.graphics.drawable.Drawable;
import android.widget.ImageView;

/**
 * 异步加载完成后把图片设到 ImageView 上
 */
public class CallbackImpl implements AsyncImageLoader.ImageCallback {
	private ImageView imageView;

	public CallbackImpl(ImageView imageView) {
		this.imageView = imageView;
	}

	/** 只在这一行仍等着这次加载时才设图 */
	@Override
	public void imageLoaded(Drawable drawable) {
		// If the view was given a new tag for a later load, this older result is dropped.
		if (imageView.getTag() == this) {
			imageView.setImageDrawable(drawable);
		}
	}
}
