/*
 * Looks up resources by name in an optional skin package held in static state. Before
 * setSkinContext is called, or after it is called with nulls, every lookup uses the caller's own
 * context and package. The fallback methods resolve the id and also choose which Resources object
 * owns it, so a value is always read from the package that defined the id. Missing values come
 * back as 0 for ids, colors, dimensions and integers, and as null for drawables, strings and
 * layouts.
 */
package com.xy.douqu.face.skin;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.drawable.Drawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.xy.douqu.face.log.LogManager;

/**
 * 皮肤资源：按名字从皮肤包取资源。不带 2 的方法在皮肤包里找不到时再从调用者自己的包里找；
 * 带 2 的方法只找皮肤包，找不到给 null 或 0。
 */
public class SkinResourceManager {
	private static final String TAG = "SkinResourceManager";
	/**
	 * Shared by all callers; changing it switches the resources of every later lookup.
	 */
	private static Context skinContext = null;
	private static String skinPackage = null;

	public static void setSkinContext(Context context, String packageName) {
		skinContext = context;
		skinPackage = packageName;
	}

	private static Resources skinResources(Context context) {
		return skinContext != null ? skinContext.getResources() : context.getResources();
	}

	public static int getIdentifier2(Context context, String name, String type) {
		// A null name returns 0 straight away, so callers can pass a missing name without a
		// separate check.
		if (name == null) {
			return 0;
		}
		// With no skin package set, this searches the caller's own package.
		String pkg = skinPackage != null ? skinPackage : context.getPackageName();
		return skinResources(context).getIdentifier(name, type, pkg);
	}

	public static int getIdentifier(Context context, String name, String type) {
		int id = getIdentifier2(context, name, type);
		if (id == 0 && name != null) {
			// Second try, in the caller's own package; only a miss in both places is logged.
			id = context.getResources().getIdentifier(name, type, context.getPackageName());
			if (id == 0) {
				LogManager.e(TAG, "missing " + type + "/" + name);
			}
		}
		return id;
	}

	/**
	 * 皮肤包里有此名字时用皮肤包的资源，否则用调用者的
	 */
	private static Resources resourcesOf(Context context, String name, String type) {
		// This repeats the skin lookup so an id found only in the caller's package is read from
		// the caller's Resources. Example: "bg" is missing from the skin, so getIdentifier2 gives
		// 0 and the caller's Resources are used.
		return getIdentifier2(context, name, type) != 0 ? skinResources(context) : context.getResources();
	}

	public static Drawable getDrawable2(Context context, String name) {
		int id = getIdentifier2(context, name, "drawable");
		return id == 0 ? null : skinResources(context).getDrawable(id);
	}

	public static Drawable getDrawable(Context context, String name) {
		int id = getIdentifier(context, name, "drawable");
		return id == 0 ? null : resourcesOf(context, name, "drawable").getDrawable(id);
	}

	public static int getColor(Context context, String name) {
		int id = getIdentifier(context, name, "color");
		// A missing color gives 0, which is fully transparent.
		return id == 0 ? 0 : resourcesOf(context, name, "color").getColor(id);
	}

	public static float getDimension(Context context, String name) {
		int id = getIdentifier(context, name, "dimen");
		return id == 0 ? 0 : resourcesOf(context, name, "dimen").getDimension(id);
	}

	public static String getString(Context context, String name) {
		int id = getIdentifier(context, name, "string");
		return id == 0 ? null : resourcesOf(context, name, "string").getString(id);
	}

	public static int getInteger2(Context context, String name) {
		int id = getIdentifier2(context, name, "integer");
		// Skin package only, with no fallback, so a missing integer reads as 0.
		return id == 0 ? 0 : skinResources(context).getInteger(id);
	}

	/**
	 * 按布局名填充 view，找不到布局时为 null
	 */
	public static View createViewFromResource(Context context, String layoutName, ViewGroup parent, boolean attachToRoot) {
		int id = getIdentifier(context, layoutName, "layout");
		if (id == 0) {
			return null;
		}
		// The layout id may come from the skin package, but inflation always uses the caller's
		// LayoutInflater.
		return LayoutInflater.from(context).inflate(id, parent, attachToRoot);
	}
}
