/*
 * Drives SettingActivity under Robolectric with the PhoneApplication and checks that its controls
 * write the settings read back through SetAndGetParams and CustomContactManager. The first test
 * flips the recent-contact switch twice. The second chooses custom contacts in a type dialog, then
 * picks contacts in a picker dialog, where a fifth pick is refused. Each dialog is reached through
 * ShadowDialog.getLatestDialog, so it must be read right after the click that opens it. The
 * picker's list is polled with waitFor until it holds 11 rows before any row is clicked.
 */
package com.xy.douqu.face.ui.set;

import static com.xy.douqu.face.ui.OnPhone.view;
import static com.xy.douqu.face.ui.OnPhone.tap;
import static com.xy.douqu.face.ui.OnPhone.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.xy.douqu.face.SetAndGetParams;
import com.xy.douqu.face.db.customcontact.CustomContactManager;
import com.xy.douqu.face.model.contacts.Contact;
import com.xy.douqu.face.ui.OnPhone;
import com.zenbemex.R;

import device.PhoneApplication;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;
import java.util.Set;
import java.util.concurrent.Callable;

/** Settings: the recent-contact switch, frequent or custom contacts, and the custom contacts (four at most). */
@RunWith(RobolectricTestRunner.class)
@Config(application = PhoneApplication.class)
public class SettingActivityTest {

	/**
	 * The switch starts on, with xy_img_on shown, so the stored flag starts true. The first tap
	 * stores false and the second stores true again.
	 */
	@Test
	public void theSwitchStoresEachTap() throws Exception {
		SettingActivity settings = Robolectric.buildActivity(SettingActivity.class).setup().get();
		assertEquals(View.VISIBLE, view(settings, "xy_img_on").getVisibility());
		tap(view(settings, "layout_show_recently_contact"));
		assertFalse(SetAndGetParams.getShowRecentContact(settings));
		// Runs main-looper work posted by the tap, delayed up to a second, before the off image is
		// checked. The stored flag was checked before this, so it is written at tap time.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
		assertEquals(View.VISIBLE, view(settings, "xy_img_off").getVisibility());
		tap(view(settings, "layout_show_recently_contact"));
		assertTrue(SetAndGetParams.getShowRecentContact(settings));
	}

	@Test
	public void customContactsAreChosenFourAtMost() throws Exception {
		// The picker below expects exactly 11 rows, which needs OnPhone's contacts to be ready
		// first.
		OnPhone.waitForContacts();
		SettingActivity settings = Robolectric.buildActivity(SettingActivity.class).setup().get();
		TextView choice = view(settings, "useOften_custom_contact_text");
		// The default choice is the frequent-contacts label, and the edit row stays hidden until
		// custom contacts are chosen.
		assertEquals("常用联系人", choice.getText().toString());
		assertEquals(View.GONE, view(settings, "layout_edit_custom_contact").getVisibility());

		view(settings, "layout_useOften_custom_contact").performClick();
		Dialog dialog = ShadowDialog.getLatestDialog();
		// The type dialog's list is the first child of dialog_content. Row 0, the frequent option,
		// shows the checked radio drawable, which matches the current choice.
		ListView types = (ListView) ((ViewGroup) dialog.findViewById(R.id.dialog_content)).getChildAt(0);
		assertEquals(R.drawable.contact_check2, shadowOf(((ImageView) view(types.getAdapter().getView(0, null, types),
				"one_song_radio_button")).getDrawable()).getCreatedFromResId());
		// Position 1 is the custom option. Choosing it is stored and shown at once, and it makes
		// the edit row visible.
		types.performItemClick(null, 1, 1);
		assertEquals("自定义联系人", SetAndGetParams.getShowUseOftenOrCustom(settings));
		assertEquals("自定义联系人", choice.getText().toString());
		assertEquals(View.VISIBLE, view(settings, "layout_edit_custom_contact").getVisibility());

		view(settings, "layout_edit_custom_contact").performClick();
		// The picker is a newer dialog than the type dialog, so getLatestDialog now returns it.
		final Dialog picker = ShadowDialog.getLatestDialog();
		final ListView contacts = (ListView) picker.findViewById(R.id.contact_list);
		waitFor("the contacts", new Callable<Boolean>() {
			public Boolean call() {
				return contacts.getAdapter().getCount() == 11;
			}
		});
		// Each row view is built from the adapter and clicked, for rows 0 to 4. The fifth click is
		// refused with a toast, so the stored count stays at 4.
		for (int i = 0; i < 5; i++) {
			contacts.getAdapter().getView(i, null, contacts).performClick();
		}
		assertEquals("最多只能添加4个联系人", ShadowToast.getTextOfLatestToast());
		assertEquals(4, CustomContactManager.getCustomContactCount());
		// Clicking the chosen row 0 again removes it, taking the count from 4 to 3.
		contacts.getAdapter().getView(0, null, contacts).performClick();
		assertEquals(3, CustomContactManager.getCustomContactCount());
		// Back closes the picker. Idling 50 ms lets the settings screen refresh its count label to
		// 3.
		picker.findViewById(R.id.operations_back).performClick();
		OnPhone.idleFor(50);
		assertEquals("3人", ((TextView) view(settings, "custom_contact_count")).getText().toString());

		// 再打开时已选的排在前面
		view(settings, "layout_edit_custom_contact").performClick();
		final ListView again = (ListView) ShadowDialog.getLatestDialog().findViewById(R.id.contact_list);
		waitFor("the contacts", new Callable<Boolean>() {
			public Boolean call() {
				return again.getAdapter().getCount() == 11;
			}
		});
		// Only membership in the stored key set is checked, so the first three rows may hold the
		// chosen ids in any order.
		Set<String> chosen = CustomContactManager.queryCustomContact().keySet();
		for (int i = 0; i < 3; i++) {
			assertTrue(chosen.contains(((Contact) again.getAdapter().getItem(i)).getId()));
		}
	}
}
