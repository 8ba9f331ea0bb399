/*
 * Drives MainActivity under Robolectric through each of its four grid positions: it checks the
 * label the adapter shows, that a tap starts an ACTION_PICK for images, that a cancelled result
 * starts nothing, and that an OK result with a picture Uri starts the matching screen carrying the
 * Uri as "urii" plus the row and column extras.
 */
package com.welnoza.gridmakerforinstagram;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.widget.GridView;
import android.widget.TextView;

import com.welnoza.gridmakerforinstagram.activity.MainActivity;
import com.welnoza.gridmakerforinstagram.activity.MakeImagePart_22;
import com.welnoza.gridmakerforinstagram.activity.MakeImagePart_31;
import com.welnoza.gridmakerforinstagram.activity.MakeImagePart_32;
import com.welnoza.gridmakerforinstagram.activity.MakeImagePart_33;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {
	/**
	 * Indexed by grid position: the label, screen class and {row, column} that MainActivity's
	 * tables must pair with that position.
	 */
	private static final String[] LABELS = { "3 x 3", "3 x 2", "3 x 1", "2 x 2" };
	private static final Class<?>[] SCREENS = { MakeImagePart_33.class, MakeImagePart_32.class, MakeImagePart_31.class, MakeImagePart_22.class };
	private static final int[][] ROW_COLUMN = { { 3, 3 }, { 2, 3 }, { 1, 3 }, { 2, 2 } };

	@Test
	public void eachGridAsksForAPictureThenOpensItsScreen() {
		Activity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
		GridView grid = activity.findViewById(R.id.gridView1);
		ShadowActivity shadow = shadowOf(activity);
		assertEquals(4, grid.getAdapter().getCount());
		for (int position = 0; position < 4; position++) {
			TextView label = grid.getChildAt(position).findViewById(R.id.textView1);
			assertEquals(LABELS[position], label.getText().toString());

			shadowOf(grid).performItemClick(position);
			Intent pick = shadow.getNextStartedActivity();
			assertEquals(Intent.ACTION_PICK, pick.getAction());
			assertEquals("image/*", pick.getType());
			// receiveResult passes the pick's request code back, which MainActivity uses as the
			// table index; with RESULT_CANCELED and null data it must start nothing.
			shadow.receiveResult(pick, Activity.RESULT_CANCELED, null);
			assertNull(shadow.getNextStartedActivity());

			shadowOf(grid).performItemClick(position);
			pick = shadow.getNextStartedActivity();
			Uri picture = Uri.parse("file:///sdcard/picture" + position + ".png");
			// The Uri is never opened here; only its string form must reach the screen's "urii"
			// extra unchanged.
			shadow.receiveResult(pick, Activity.RESULT_OK, new Intent().setData(picture));
			Intent screen = shadow.getNextStartedActivity();
			assertEquals(SCREENS[position].getName(), screen.getComponent().getClassName());
			assertEquals(picture.toString(), screen.getStringExtra("urii"));
			assertEquals(ROW_COLUMN[position][0], screen.getIntExtra("row", 0));
			assertEquals(ROW_COLUMN[position][1], screen.getIntExtra("column", 0));
		}
	}
}
