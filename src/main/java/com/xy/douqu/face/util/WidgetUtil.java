/*
 * Redraws every placed instance of the contact widget from the current settings and contact data.
 * The four slots get the chosen contacts' faces and names, and unused slots are cleared. The
 * recent-conversation row shows the values ConversationManager.checkStatue stored, or is hidden
 * when that option is off. ConversationManager, DialogUtil and the widget provider call
 * updateWidget after they change what it shows.
 */
package com.xy.douqu.face.util;

import android.appwidget.AppWidgetManager;
import android.content.ComponentName;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.view.View;
import android.widget.RemoteViews;

import com.xy.douqu.face.Constant;
import com.xy.douqu.face.SetAndGetParams;
import com.xy.douqu.face.db.ConversationManager;
import com.xy.douqu.face.db.customcontact.CustomContactManager;
import com.xy.douqu.face.model.contacts.Contact;
import com.xy.douqu.face.model.contacts.Website;
import com.xy.douqu.face.receiver.ContactWidgetProvider;
import com.xy.douqu.face.server.ContactServer;
import com.xy.douqu.face.setparams.SetParamsManager;
import com.xy.douqu.face.ui.MyApplication;
import com.zenbemex.R;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * 刷新桌面小部件（布局 top，含 buttom）：四个联系人（自定义或常用）的头像和名字，以及最近会话
 */
public class WidgetUtil {
	/**
	 * Slot order: contact i goes into PHOTOS[i] and NAMES[i], so both arrays must stay the same
	 * length.
	 */
	private static final int[] PHOTOS = { R.id.photo_one, R.id.photo_two, R.id.photo_three, R.id.photo_four };
	private static final int[] NAMES = { R.id.name_one, R.id.name_two, R.id.name_three, R.id.name_four };

	public static void updateWidget(Context context) {
		AppWidgetManager manager = AppWidgetManager.getInstance(context);
		int[] ids = manager.getAppWidgetIds(new ComponentName(context, ContactWidgetProvider.class));
		// No widget placed means nothing to build.
		if (ids == null || ids.length == 0) {
			return;
		}
		// One RemoteViews is built and pushed to all widget ids, so every instance looks the same.
		RemoteViews views = new RemoteViews(context.getPackageName(), R.layout.top);
		List<Contact> contacts = getWidgetContacts(context);
		for (int i = 0; i < PHOTOS.length; i++) {
			if (i < contacts.size()) {
				Contact contact = contacts.get(i);
				Bitmap face = getFace(contact);
				if (face != null) {
					views.setImageViewBitmap(PHOTOS[i], face);
				} else {
					views.setImageViewResource(PHOTOS[i], R.drawable.img_no_set_default);
				}
				views.setTextViewText(NAMES[i], contact.getDisplayName());
			} else {
				// Resource 0 clears the image, so a contact removed since the last update does not
				// linger.
				views.setImageViewResource(PHOTOS[i], 0);
				views.setTextViewText(NAMES[i], "");
			}
		}
		if (SetAndGetParams.getShowRecentContact(context)) {
			views.setViewVisibility(R.id.show_name, View.VISIBLE);
			views.setViewVisibility(R.id.show_message, View.VISIBLE);
			views.setTextViewText(R.id.show_name, SetParamsManager.getStringParam(ConversationManager.RECENT_NAME, "", context));
			views.setTextViewText(R.id.show_message, SetParamsManager.getStringParam(ConversationManager.RECENT_MESSAGE, "", context));
		} else {
			views.setViewVisibility(R.id.show_name, View.GONE);
			views.setViewVisibility(R.id.show_message, View.GONE);
		}
		manager.updateAppWidget(ids, views);
	}

	/** 设置为自定义联系人时取自定义的，否则取常用（收藏）的，最多四个 */
	static List<Contact> getWidgetContacts(Context context) {
		List<Contact> loaded = ConversationManager.getLoadedContacts();
		List<Contact> result = new ArrayList<Contact>();
		if ("自定义联系人".equals(SetAndGetParams.getShowUseOftenOrCustom(context))) {
			HashMap<String, Contact> custom = CustomContactManager.queryCustomContact();
			for (Contact contact : custom.values()) {
				// indexOf uses equals to swap in the loaded instance, which carries the current
				// websites and photo. HashMap iteration order is unspecified, so with more than
				// four custom contacts the shown four are not fixed.
				int index = loaded.indexOf(contact);
				result.add(index != -1 ? loaded.get(index) : contact);
			}
		} else {
			for (Contact contact : loaded) {
				// Starred value 1 marks a favorite.
				if (contact.getStarred() == 1) {
					result.add(contact);
				}
			}
		}
		// subList is a view of the first four, enough for the slot loop.
		return result.size() > PHOTOS.length ? result.subList(0, PHOTOS.length) : result;
	}

	/** 本应用设的头像从主题取，否则用照片，都没有时为 null */
	static Bitmap getFace(Contact contact) {
		List<Website> webs = contact.getWebsites();
		if (webs != null && !webs.isEmpty()) {
			// Only the first website entry is checked; paths[0] is used as the emoji name in the
			// active theme.
			String[] paths = ContactServer.getPhotoNameByUrl(webs.get(0).getUrl());
			if (paths != null && paths.length > 0) {
				BitmapDrawable drawable = MergeImg.getImgDensity(MyApplication.getUsePlugin(), paths[0], Constant.isLoadWebZip);
				if (drawable != null) {
					return drawable.getBitmap();
				}
			}
		}
		// With no theme face, the contact photo bytes are decoded; a missing or bad photo gives
		// null, and the caller shows the default image.
		return ImageUtil.getBitmapByBytes(contact.getPhoto());
	}
}
