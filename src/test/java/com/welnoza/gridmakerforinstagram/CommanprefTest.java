/*
 * Checks Commanpref under Robolectric, which starts each test with no stored preferences: the
 * getters give "A" and 0 at first, then return what the setters stored.
 */
package com.welnoza.gridmakerforinstagram;

import static org.junit.Assert.assertEquals;

import android.content.Context;
import android.content.SharedPreferences;

import com.welnoza.gridmakerforinstagram.util.Commanpref;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class CommanprefTest {
	@Test
	public void defaultsThenStoredValuesInThePackagesPreferences() {
		Context context = RuntimeEnvironment.getApplication();
		assertEquals("A", Commanpref.getbackgroundown(context));
		assertEquals(0, Commanpref.getshare(context));

		Commanpref.setbackgroundown(context, "B");
		Commanpref.setshare(context, 7);
		assertEquals("B", Commanpref.getbackgroundown(context));
		assertEquals(7, Commanpref.getshare(context));
		// Reading the package-named preferences file directly ties the values to the keys
		// "backgroundown" and "share", so renaming a key or the file breaks this test.
		SharedPreferences stored = context.getSharedPreferences("com.welnoza.gridmakerforinstagram", Context.MODE_PRIVATE);
		assertEquals("B", stored.getString("backgroundown", null));
		assertEquals(7, stored.getInt("share", 0));
	}
}
