/*
 * Checks MergeImg's loading of face images and their scaling by Constant.density, then its drawing
 * of a sign onto a face. Images are loaded either from a theme folder in the assets or, when the
 * last argument is true, from a file folder. Constant.density is static and shared across tests,
 * so resetDensity puts it back to 1 after each test.
 */
package com.xy.douqu.face.util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;

import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;

import com.xy.douqu.face.Constant;
import com.xy.douqu.face.ui.MyApplication;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;

@RunWith(RobolectricTestRunner.class)
public class MergeImgTest {

	@After
	public void resetDensity() {
		Constant.density = 1f;
	}

	@Test
	public void themeFacesComeFromAssetsOrTheUnpackedFolderScaledForTheScreen() throws Exception {
		// At density 1 this face is expected to be 96 pixels wide. At density 2, below, faces are
		// expected to be 192 wide.
		BitmapDrawable face = MergeImg.getImgDensity("zhuxian", "chengshu_girl", false);
		assertEquals(96, face.getBitmap().getWidth());
		// 诛仙主题的浅绿底色
		assertEquals(0xcd, Color.red(face.getBitmap().getPixel(2, 2)), 8);

		Constant.density = 2f;
		assertEquals(192, MergeImg.getPluginImgDensity("default", "chengshu_boy").getBitmap().getWidth());
		// An unknown face name gives null instead of an image.
		assertNull(MergeImg.getPluginImgDensity("default", "nobody"));

		// Copies an asset jpg into files/web under a new name, so that the true flag reads it from
		// that folder rather than from the assets.
		File folder = new File(MyApplication.getApplication().getFilesDir(), "web");
		folder.mkdirs();
		InputStream in = MyApplication.getApplication().getAssets().open("default/chengshu_boy.jpg");
		FileOutputStream out = new FileOutputStream(new File(folder, "downloaded.jpg"));
		Constant.copyFile(in, out);
		in.close();
		out.close();
		assertEquals(192, MergeImg.getImgDensity(folder.getPath(), "downloaded", true).getBitmap().getWidth());
	}

	@Test
	public void theSignIsDrawnInTheFacesCorner() {
		// A white 96×96 face and a red 40×40 sign. Red at (90,90) and white at (10,10) show the
		// sign lands in the bottom-right corner and leaves the rest untouched.
		Bitmap face = Bitmap.createBitmap(96, 96, Bitmap.Config.ARGB_8888);
		face.eraseColor(Color.WHITE);
		Bitmap sign = Bitmap.createBitmap(40, 40, Bitmap.Config.ARGB_8888);
		sign.eraseColor(Color.RED);
		Bitmap merged = MergeImg.mergeImg(face, sign);
		assertEquals(Color.RED, merged.getPixel(90, 90));
		assertEquals(Color.WHITE, merged.getPixel(10, 10));
		assertNotEquals(0, MergeImg.compressBitmap(merged, Bitmap.CompressFormat.JPEG, 100).length);
		// getResId gives a non-zero id for a known sign name and 0 for an unknown one.
		assertNotEquals(0, MergeImg.getResId("lover"));
		assertEquals(0, MergeImg.getResId("nosuchsign"));
	}
}
