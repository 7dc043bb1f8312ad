/*
 * Opens the face chooser with a contact id, face name and sign name in the intent, and checks the
 * result it returns on confirm. The opening face decides which tab, girl or boy, is visible. The
 * result carries the face, the sign, and a sex short of 1 for girl and 0 for boy. The third test
 * switches tab, picks a variant face and a sign through the popup, and reads the changed result.
 */
package com.xy.douqu.face.ui.choseface;

import static com.xy.douqu.face.ui.OnPhone.idleFor;
import static com.xy.douqu.face.ui.OnPhone.tap;
import static com.xy.douqu.face.ui.OnPhone.view;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.GridView;

import device.PhoneApplication;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

/** The chooser: boy and girl faces of the theme with their variants, the sign popup, the result. */
@RunWith(RobolectricTestRunner.class)
@Config(application = PhoneApplication.class)
public class ChoseFaceActivityTest {

	/**
	 * Sets each extra the chooser reads. The idle lets its grids fill before a test inspects them.
	 */
	private ChoseFaceActivity open(String photoName) throws Exception {
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), ChoseFaceActivity.class);
		intent.putExtra("contactId", "7");
		intent.putExtra("photoName", photoName);
		intent.putExtra("signName", "lover");
		ChoseFaceActivity chooser = Robolectric.buildActivity(ChoseFaceActivity.class, intent).setup().get();
		idleFor(100);
		return chooser;
	}

	@Test
	public void confirmWithoutChangesReturnsTheFaceItOpenedWith() throws Exception {
		ChoseFaceActivity chooser = open("chengshu_girl");
		assertEquals(View.VISIBLE, view(chooser, "girl_gridview").getVisibility());
		assertEquals(View.GONE, view(chooser, "boy_gridview").getVisibility());
		view(chooser, "confirm").performClick();
		Intent result = shadowOf(chooser).getResultIntent();
		assertEquals("7", result.getStringExtra("contactId"));
		assertEquals("chengshu_girl", result.getStringExtra("photoName"));
		assertEquals("lover", result.getStringExtra("signName"));
		// The sex is read as a short with -1 as the default, so a missing extra fails instead of
		// matching 0 or 1.
		assertEquals(1, result.getShortExtra("sex", (short) -1));
	}

	@Test
	public void aGirlsVariantFaceOpensTheGirlTab() throws Exception {
		// A name with a numeric suffix is a variant, and it still selects the girl tab just as the
		// plain girl face does.
		ChoseFaceActivity chooser = open("baiyangren_girl_1");
		assertEquals(View.VISIBLE, view(chooser, "girl_gridview").getVisibility());
		view(chooser, "confirm").performClick();
		assertEquals(1, shadowOf(chooser).getResultIntent().getShortExtra("sex", (short) -1));
	}

	@Test
	public void pickedFaceAndSignAreReturned() throws Exception {
		ChoseFaceActivity chooser = open("chengshu_girl");
		view(chooser, "tab_button").performClick();
		idleFor(100);
		GridView boys = view(chooser, "boy_gridview");
		assertEquals(View.VISIBLE, boys.getVisibility());
		// 每个表情后跟着它的变体
		assertEquals(4, boys.getAdapter().getCount());
		// Position 3, the last of the four entries, is the variant chengshu_boy_1 asserted in the
		// result below. Its frame_bg becoming visible marks it as selected.
		boys.performItemClick(boys.getChildAt(3), 3, 3);
		idleFor(100);
		assertEquals(View.VISIBLE, view(boys.getChildAt(3), "frame_bg").getVisibility());

		view(chooser, "sign_linnear").performClick();
		idleFor(100);
		GridView signs = view(chooser, "tip_gridview");
		assertEquals(6, signs.getAdapter().getCount());
		// Tapping the popup's own layout dismisses it without picking a sign.
		tap(chooser.tipStyleLayout);
		assertEquals(View.GONE, chooser.tipStyleLayout.getVisibility());

		view(chooser, "sign_linnear").performClick();
		idleFor(100);
		// Picking the sign at position 2 closes the popup and shows the sign image. The result
		// below names that sign tongxue.
		signs.performItemClick(signs.getChildAt(2), 2, 2);
		assertEquals(View.GONE, chooser.tipStyleLayout.getVisibility());
		assertEquals(View.VISIBLE, view(chooser, "tipImage").getVisibility());

		view(chooser, "confirm").performClick();
		assertEquals(Activity.RESULT_OK, shadowOf(chooser).getResultCode());
		Intent result = shadowOf(chooser).getResultIntent();
		assertEquals("chengshu_boy_1", result.getStringExtra("photoName"));
		assertEquals("tongxue", result.getStringExtra("signName"));
		assertEquals(0, result.getShortExtra("sex", (short) -1));
	}
}
