/*
 * Widget provider whose only job is to refresh the widget on each system update.
 */
package com.xy.douqu.face.receiver;

import android.appwidget.AppWidgetManager;
import android.appwidget.AppWidgetProvider;
import android.content.Context;

import com.xy.douqu.face.db.ConversationManager;

/**
 * 桌面小部件：常用或自定义联系人的头像和最近会话
 */
public class ContactWidgetProvider extends AppWidgetProvider {

	@Override
	public void onUpdate(Context context, AppWidgetManager appWidgetManager, int[] appWidgetIds) {
		// The widget ids are ignored; checkStatue redraws every instance of this provider through
		// WidgetUtil.updateWidget.
		ConversationManager.checkStatue(context);
	}
}
