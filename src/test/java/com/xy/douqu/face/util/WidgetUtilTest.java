/*
 * Places a ContactWidgetProvider widget with the top layout through Robolectric's AppWidgetManager
 * shadow once the phone's contacts are loaded, then reads its views back by id. The first test
 * checks the default four name slots and their faces. The second stores a custom contact, the
 * custom choice and a recent name and message as settings, then calls WidgetUtil.updateWidget. The
 * text and photo helpers call getViewFor on each use, so every check sees the widget as last
 * updated. A settings change shows only after updateWidget.
 */
package com.xy.douqu.face.util;

import static com.xy.douqu.face.ui.OnPhone.contact;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.appwidget.AppWidgetManager;
import android.content.Context;
import android.graphics.drawable.BitmapDrawable;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.xy.douqu.face.SetAndGetParams;
import com.xy.douqu.face.db.customcontact.CustomContactManager;
import com.xy.douqu.face.receiver.ContactWidgetProvider;
import com.xy.douqu.face.setparams.SetParamsManager;
import com.xy.douqu.face.ui.OnPhone;
import com.zenbemex.R;

import device.PhoneApplication;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowAppWidgetManager;

/** The home-screen widget: four contacts with their faces and names, and the latest conversation. */
@RunWith(RobolectricTestRunner.class)
@Config(application = PhoneApplication.class)
public class WidgetUtilTest {

	private final Context app = RuntimeEnvironment.getApplication();
	/**
	 * The shadow and the widget id are set anew in placeWidget before each test.
	 */
	private ShadowAppWidgetManager widgets;
	private int widget;

	@Before
	public void placeWidget() throws Exception {
		OnPhone.waitForContacts();
		widgets = shadowOf(AppWidgetManager.getInstance(app));
		widget = widgets.createWidget(ContactWidgetProvider.class, R.layout.top);
	}

	private String text(int id) {
		return ((TextView) widgets.getViewFor(widget).findViewById(id)).getText().toString();
	}

	private ImageView photo(int id) {
		return (ImageView) widgets.getViewFor(widget).findViewById(id);
	}

	@Test
	public void frequentContactsAreTheStarredOnesWithTheirFaces() {
		assertEquals("周明(老公)", text(R.id.name_one));
		assertEquals("孙燕", text(R.id.name_two));
		assertEquals("John Smith", text(R.id.name_three));
		assertEquals("妈妈", text(R.id.name_four));
		// 本应用设的头像从主题画出：默认主题的浅黄底
		BitmapDrawable face = (BitmapDrawable) photo(R.id.photo_one).getDrawable();
		// Masks off alpha and compares the RGB of pixel (2,2), as one number, with 0xfff3c4 within
		// a delta of 0x080808.
		assertEquals(0xfff3c4, face.getBitmap().getPixel(2, 2) & 0xffffff, 0x080808);
		assertNotNull(photo(R.id.photo_two).getDrawable());
		// The third slot shows the app's no-face default drawable, checked by its resource id.
		assertEquals(R.drawable.img_no_set_default, shadowOf(photo(R.id.photo_three).getDrawable()).getCreatedFromResId());
	}

	@Test
	public void customContactsFillTheSlotsWhenChosenAndTheLineFollowsTheSwitch() {
		// 二叔 becomes the only custom contact. After the update, slot one shows him, and slot two
		// has empty text and no drawable.
		CustomContactManager.addCustomContact(contact("二叔").getId(), "二叔", "13800000006");
		SetAndGetParams.setShowUseOftenOrCustom("自定义联系人");
		SetParamsManager.setParam("recentName", "二叔");
		SetParamsManager.setParam("recentMessage", "晚上吃饭");
		WidgetUtil.updateWidget(app);
		assertEquals("二叔", text(R.id.name_one));
		assertEquals("", text(R.id.name_two));
		assertNull(photo(R.id.photo_two).getDrawable());
		assertEquals("二叔", text(R.id.show_name));
		assertEquals("晚上吃饭", text(R.id.show_message));
		assertEquals(View.VISIBLE, widgets.getViewFor(widget).findViewById(R.id.show_message).getVisibility());

		// With the recent switch off, the next update hides both the name and the message views.
		SetAndGetParams.setShowRecentContact(false);
		WidgetUtil.updateWidget(app);
		assertEquals(View.GONE, widgets.getViewFor(widget).findViewById(R.id.show_name).getVisibility());
		assertEquals(View.GONE, widgets.getViewFor(widget).findViewById(R.id.show_message).getVisibility());
	}
}
