/*
 * Shows a single-choice dialog between the two contact sources for the home screen and widget.
 */
package com.xy.douqu.face.util;

import android.app.Activity;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import com.xy.douqu.face.SetAndGetParams;
import com.xy.douqu.face.XyCallBack;
import com.xy.douqu.face.ui.dialog.BaseDialog;
import com.xy.douqu.face.ui.dialog.SingleSelectAdapter;

import java.util.ArrayList;
import java.util.List;

public class DialogUtil {

	/**
	 * 选择首页显示常用联系人还是自定义联系人：选中的存起来、显示在 textView 上、交给 callBack，并刷新小部件
	 */
	public static void chooseContactType(final TextView textView, final XyCallBack callBack, final Activity activity) {
		final String[] items = { "常用联系人", "自定义联系人" };
		String current = SetAndGetParams.getShowUseOftenOrCustom(activity);
		// Marks the stored choice. A stored value that matches neither item leaves nothing
		// selected.
		List<Boolean> isSelect = new ArrayList<Boolean>();
		for (String item : items) {
			isSelect.add(item.equals(current));
		}
		final BaseDialog dialog = new BaseDialog(activity);
		dialog.setTitle("选择联系人");
		// The confirm button is hidden, so tapping an item is the only way to choose.
		dialog.SetConfirmVisibty(View.GONE);
		ListView listView = new ListView(activity);
		listView.setAdapter(new SingleSelectAdapter(activity, items, isSelect));
		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				String choice = items[position];
				// The choice is saved before the widget refresh because getWidgetContacts reads
				// this setting.
				SetAndGetParams.setShowUseOftenOrCustom(choice);
				textView.setText(choice);
				callBack.execute(choice);
				WidgetUtil.updateWidget(activity);
				dialog.dismiss();
			}
		});
		dialog.addContentView(listView);
		dialog.show();
	}
}
