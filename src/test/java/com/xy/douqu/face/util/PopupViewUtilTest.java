/*
 * Opens MainActivity's menu with its button and checks each item. About and Settings start their
 * activities, a tap on the overlay hides the menu, and clearing removes every face after a confirm
 * dialog. openMenu idles 100 ms after the click so that posted work has shown the menu before it
 * is looked up. The clear test notes three contacts' ids first and polls until the completion
 * toast appears. Only then does it check that their photos and websites are gone and that the main
 * screen's counts agree.
 */
package com.xy.douqu.face.util;

import static com.xy.douqu.face.ui.OnPhone.contact;
import static com.xy.douqu.face.ui.OnPhone.photo;
import static com.xy.douqu.face.ui.OnPhone.tap;
import static com.xy.douqu.face.ui.OnPhone.view;
import static com.xy.douqu.face.ui.OnPhone.waitFor;
import static com.xy.douqu.face.ui.OnPhone.websites;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.view.View;
import android.widget.TextView;

import com.xy.douqu.face.server.ContactServer;
import com.xy.douqu.face.ui.MainActivity;
import com.xy.douqu.face.ui.OnPhone;
import com.xy.douqu.face.ui.about.AboutActivity;
import com.xy.douqu.face.ui.set.SettingActivity;

import device.PhoneApplication;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.concurrent.Callable;

/** The menu: About, clear every face, Settings; a press outside closes it. */
@RunWith(RobolectricTestRunner.class)
@Config(application = PhoneApplication.class)
public class PopupViewUtilTest {

	/**
	 * The menu's root is the grandparent of layout_about, so changing the menu layout's nesting
	 * breaks this lookup.
	 */
	private View openMenu(MainActivity main) throws Exception {
		view(main, "img_bless_menu_photo").performClick();
		OnPhone.idleFor(100);
		View menu = view(main, "layout_about");
		return (View) menu.getParent().getParent();
	}

	@Test
	public void menuOpensAboutAndSettingsAndClosesOnAPressOutside() throws Exception {
		MainActivity main = OnPhone.startMain();
		View overlay = openMenu(main);
		assertEquals(View.VISIBLE, overlay.getVisibility());
		tap(overlay);
		assertEquals(View.GONE, overlay.getVisibility());

		openMenu(main);
		tap(view(main, "layout_about"));
		// getNextStartedActivity takes the intent off Robolectric's queue, so each check sees only
		// the activity started by the tap just before it.
		assertEquals(AboutActivity.class.getName(), shadowOf(main).getNextStartedActivity().getComponent().getClassName());
		openMenu(main);
		tap(view(main, "layout_set"));
		assertEquals(SettingActivity.class.getName(), shadowOf(main).getNextStartedActivity().getComponent().getClassName());
	}

	@Test
	public void clearRemovesEveryFaceFromThePhone() throws Exception {
		MainActivity main = OnPhone.startMain();
		// These three contacts are the ones expected to have faces before clearing.
		String[] withFace = { contact("周明(老公)").getId(), contact("孙燕").getId(), contact("David Lee").getId() };
		openMenu(main);
		tap(view(main, "layout_batch"));
		AlertDialog ask = (AlertDialog) ShadowDialog.getLatestDialog();
		assertEquals("确认清除头像", ((ShadowAlertDialog) shadowOf(ask)).getTitle().toString());
		// The positive button confirms the clear. The wait below ends once the latest toast shows
		// the completion text.
		ask.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		waitFor("the clearing", new Callable<Boolean>() {
			public Boolean call() {
				return "清除头像完毕".equals(ShadowToast.getTextOfLatestToast());
			}
		});
		for (String id : withFace) {
			assertNull(photo(id));
			assertTrue(websites(id).isEmpty());
		}
		assertEquals(0, ContactServer.getInstance().getHasImgContactCount());
		TextView title = view(main, "start_face_title");
		// Each click on img_change switches the title between the unset and set lists. After
		// clearing, the unset list holds all 11 contacts and the set list holds 0.
		view(main, "img_change").performClick();
		assertEquals("未设头像(11)", title.getText().toString());
		view(main, "img_change").performClick();
		assertEquals("已设头像(0)", title.getText().toString());
	}
}
