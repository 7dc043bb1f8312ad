/*
 * Exercises page one of the main screen, where contacts without a face appear in one grid and
 * contacts with a face in another, switched by img_change. A cell click starts the chooser for
 * result with request code 2. The tests build that chooser themselves from the recorded intent,
 * confirm it, and pass its result back through receiveResult. They then poll the contacts provider
 * for the website entry and the photo that the main screen writes. Further cases clear every face
 * while a chooser is open, open one chooser after another, and change a sign, checking that the
 * grid, the preview and the sign icon follow.
 */
package com.xy.douqu.face.ui.main;

import static com.xy.douqu.face.ui.OnPhone.childWithText;
import static com.xy.douqu.face.ui.OnPhone.contact;
import static com.xy.douqu.face.ui.OnPhone.photo;
import static com.xy.douqu.face.ui.OnPhone.view;
import static com.xy.douqu.face.ui.OnPhone.waitFor;
import static com.xy.douqu.face.ui.OnPhone.websites;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.view.View;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.TextView;

import com.zenbemex.R;
import com.xy.douqu.face.Constant;
import com.xy.douqu.face.server.ContactServer;
import com.xy.douqu.face.ui.MainActivity;
import com.xy.douqu.face.ui.OnPhone;
import com.xy.douqu.face.ui.choseface.ChoseFaceActivity;

import device.PhoneApplication;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowActivity;

import java.util.Arrays;
import java.util.concurrent.Callable;

/** Page 1: a contact without a face gets one through the chooser, in the phone and in the set grid. */
@RunWith(RobolectricTestRunner.class)
@Config(application = PhoneApplication.class)
public class SingleSetTest {

	@Test
	public void aContactWithoutAFaceGetsTheChosenFace() throws Exception {
		final MainActivity main = OnPhone.startMain();
		View guide = view(main, "relative_face_first_start_guide");
		assertEquals(View.VISIBLE, guide.getVisibility());
		// On a first start the guide covers the page. Tapping its touch area leaves the guide and
		// loads the grids.
		view(main, "layout_touch_set_photo").performClick();
		OnPhone.idleFor(200);
		TextView title = view(main, "start_face_title");
		// The title counts the contacts in the shown grid: eight without a face before any face is
		// set.
		assertEquals("未设头像(8)", title.getText().toString());

		GridView noFace = view(main, "gridview_contact_no_photos");
		childWithText(noFace, "二叔").performClick();
		ShadowActivity.IntentForResult open = shadowOf(main).getNextStartedActivityForResult();
		// Request code 2 is the code under which the chooser's answer comes back to main for this
		// cell.
		assertEquals(2, open.requestCode);
		assertEquals("qinqi", open.intent.getStringExtra("signName"));
		// The suggested face is one of the boy faces, plain or variant, so the test accepts any of
		// the four.
		assertTrue(Arrays.asList("baiyangren_boy", "chengshu_boy", "baiyangren_boy_1", "chengshu_boy_1")
				.contains(open.intent.getStringExtra("photoName")));

		ChoseFaceActivity chooser = Robolectric.buildActivity(ChoseFaceActivity.class, open.intent).setup().get();
		view(chooser, "confirm").performClick();
		assertEquals(Activity.RESULT_OK, shadowOf(chooser).getResultCode());
		Intent result = shadowOf(chooser).getResultIntent();
		// Activities built separately under Robolectric exchange no results, so the chooser's
		// result is passed to main by hand with the same intent.
		shadowOf(main).receiveResult(open.intent, Activity.RESULT_OK, result);

		final String id = contact("二叔").getId();
		// main writes the face name and sign into the provider's website field as
		// duoquphoto/face@sign, and the test builds the expected entry the same way.
		final String website = "duoquphoto/" + result.getStringExtra("photoName") + "@qinqi";
		waitFor("the face in the provider", new Callable<Boolean>() {
			public Boolean call() {
				return websites(id).contains(website);
			}
		});
		// The photo bytes must decode as a bitmap, showing that an image was written and not only
		// the website entry.
		byte[] photo = photo(id);
		assertNotNull(BitmapFactory.decodeByteArray(photo, 0, photo.length));

		view(main, "img_change").performClick();
		OnPhone.idleFor(200);
		// The set grid now counts four faces, one of them the contact just set.
		assertEquals("已设头像(4)", title.getText().toString());
		assertNotNull(childWithText((GridView) view(main, "gridview_contact_photos"), "二叔"));
	}

	/** Every face is cleared while the chooser is open: its answer is dropped, and the reloaded grid shows. */
	@Test
	public void aCellClearedAwayWhileChoosingTakesNoFace() throws Exception {
		// 不是第一次启动：没有引导页
		Constant.setFirstStart(RuntimeEnvironment.getApplication(), false);
		MainActivity main = OnPhone.startMain();
		view(main, "img_change").performClick();
		OnPhone.idleFor(200);
		final GridView noFace = view(main, "gridview_contact_no_photos");
		childWithText(noFace, "二叔").performClick();
		Intent open = shadowOf(main).getNextStartedActivityForResult().intent;
		ChoseFaceActivity chooser = Robolectric.buildActivity(ChoseFaceActivity.class, open).setup().get();
		// Every face is cleared while the chooser is still open, so its later answer refers to a
		// cell that no longer exists.
		ContactServer.getInstance().clearImages(main);
		OnPhone.idleFor(100);
		view(chooser, "confirm").performClick();
		shadowOf(main).receiveResult(open, Activity.RESULT_OK, shadowOf(chooser).getResultIntent());
		OnPhone.idleFor(300);
		// The dropped answer leaves no website entry for the contact.
		assertTrue(websites(contact("二叔").getId()).isEmpty());

		// 联系人变化后重新加载
		ContactServer.getInstance().initContact(main, null);
		// initContact reloads in the background, so the grid is polled until it has children
		// again.
		waitFor("the grid again", new Callable<Boolean>() {
			public Boolean call() {
				return noFace.getChildCount() > 0;
			}
		});
		view(main, "img_change").performClick();
		// After the clear no contact has a face, so the set grid's title counts zero.
		assertEquals("已设头像(0)", ((TextView) view(main, "start_face_title")).getText().toString());
	}

	/** Page 1's set grid, the guide left. */
	private static GridView setGrid(MainActivity main) throws Exception {
		// The first click leaves the guide, and the second switches to the set grid. The idle lets
		// the grid fill.
		view(main, "layout_touch_set_photo").performClick();
		view(main, "img_change").performClick();
		OnPhone.idleFor(200);
		return view(main, "gridview_contact_photos");
	}

	/**
	 * Clicks the named cell and builds the chooser from the intent that main started for result.
	 * The chooser is set up, but its result is not returned to main.
	 */
	private static ActivityController<ChoseFaceActivity> openChooser(MainActivity main, GridView grid, String name) {
		childWithText(grid, name).performClick();
		Intent open = shadowOf(main).getNextStartedActivityForResult().intent;
		return Robolectric.buildActivity(ChoseFaceActivity.class, open).setup();
	}

	@Test
	public void anotherAppsPhotoLeavesWithItsChooser() throws Exception {
		MainActivity main = OnPhone.startMain();
		GridView grid = setGrid(main);
		ActivityController<ChoseFaceActivity> first = openChooser(main, grid, "孙燕");
		// The first chooser is backed out of and fully destroyed before the second opens, so any
		// photo it held must not leak into the next one.
		first.get().onBackPressed();
		first.pause().stop().destroy();
		ChoseFaceActivity next = openChooser(main, grid, "周明(老公)").get();
		Bitmap preview = ((BitmapDrawable) ((ImageView) view(next, "faceImage")).getDrawable()).getBitmap();
		byte[] photo = contact("孙燕").getPhoto();
		// The second chooser's preview must not be the first contact's photo.
		assertFalse(preview.sameAs(BitmapFactory.decodeByteArray(photo, 0, photo.length)));
	}

	@Test
	public void aChangedCellShowsTheNewSign() throws Exception {
		MainActivity main = OnPhone.startMain();
		final GridView grid = setGrid(main);
		ChoseFaceActivity chooser = openChooser(main, grid, "周明(老公)").get();
		GridView boys = view(chooser, "boy_gridview");
		// Picks the first boy face and then the sign at position 2, whose image resource is
		// R.drawable.tongxue.
		boys.performItemClick(boys.getChildAt(0), 0, 0);
		view(chooser, "sign_linnear").performClick();
		OnPhone.idleFor(100);
		GridView signs = view(chooser, "tip_gridview");
		signs.performItemClick(signs.getChildAt(2), 2, 2);
		view(chooser, "confirm").performClick();
		shadowOf(main).receiveResult(chooser.getIntent(), Activity.RESULT_OK, shadowOf(chooser).getResultIntent());
		// The cell redraws asynchronously, so the sign image is polled until it is created from
		// that resource.
		waitFor("the new sign on the cell", new Callable<Boolean>() {
			public Boolean call() {
				ImageView sign = view(childWithText(grid, "周明(老公)"), "img_contact_lover");
				return shadowOf(sign.getDrawable()).getCreatedFromResId() == R.drawable.tongxue;
			}
		});
	}
}
