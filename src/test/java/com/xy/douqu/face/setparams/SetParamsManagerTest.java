/*
 * Tests SetParamsManager's key-value params in its database table, reading rows back through
 * DBManager.query to see what was stored.
 */
package com.xy.douqu.face.setparams;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Context;

import com.xy.douqu.face.db.DBManager;
import com.xy.douqu.face.db.XyCursor;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class SetParamsManagerTest {

	private final Context context = RuntimeEnvironment.getApplication();

	@Test
	public void paramsAreKeptOneRowPerKeyInTheParamsTable() {
		// A missing key gives the default, even with a null context.
		assertEquals("unset", SetParamsManager.getStringParam("k", "unset", null));
		SetParamsManager.setParam("k", "v1");
		SetParamsManager.setParam("k", "v2");
		assertEquals("v2", SetParamsManager.getStringParam("k", "unset", context));
		// Setting the same key twice updates the row and does not add a second one.
		XyCursor cursor = DBManager.query(SetParamsManager.TABLE_NAME, null, "params_key = ?", new String[] { "k" });
		assertEquals(1, cursor.getCount());
		cursor.close();

		SetParamsManager.setParam("flag", "true");
		assertTrue(SetParamsManager.getBooleanParam("flag", false, context));
		SetParamsManager.setParam("time", "123");
		// Values are stored as text and converted by the typed getters: "true" becomes true and
		// "123" becomes 123L.
		assertEquals(123L, SetParamsManager.getLongParam("time", 0, context));
	}

	@Test
	public void aParamMissingFromTheTableIsTakenFromPreferencesAndStored() {
		// Puts a value only in the xyinfo shared preferences, where the table has no row for it.
		context.getSharedPreferences("xyinfo", Context.MODE_PRIVATE).edit().putLong("old", 42L).commit();
		assertEquals(42L, SetParamsManager.getLongParam("old", 0, context));
		// The preference value is copied into the table as the text "42", so later reads come from
		// the table.
		XyCursor cursor = DBManager.query(SetParamsManager.TABLE_NAME, new String[] { "params_value" }, "params_key = ?", new String[] { "old" });
		assertTrue(cursor.moveToNext());
		assertEquals("42", cursor.getString(0));
		cursor.close();
	}
}
