/*
 * Opens each grid screen under Robolectric on a generated picture made of flat grey blocks, so any
 * tile view, shared file or saved file can be matched to its block by one pixel. The helpers build
 * that picture and the launch intent, map a tile number to its view through SCREENS, and read a
 * shared tile back through its content Uri. The tests cover the cut, a missing picture, tile taps,
 * the timed save, the Instagram button's order and marks, the back button and the Base64 decoder.
 */
package com.welnoza.gridmakerforinstagram;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.ComponentName;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Environment;
import android.os.Looper;
import android.util.Base64;
import android.widget.ImageView;
import android.widget.TextView;

import com.welnoza.gridmakerforinstagram.activity.MakeImagePart_22;
import com.welnoza.gridmakerforinstagram.activity.MakeImagePart_31;
import com.welnoza.gridmakerforinstagram.activity.MakeImagePart_32;
import com.welnoza.gridmakerforinstagram.activity.MakeImagePart_33;
import com.welnoza.gridmakerforinstagram.util.Commanpref;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

/** The four grid screens, each opened from the intent that the launcher sends. */
@RunWith(RobolectricTestRunner.class)
public class GridScreensTest {
	private static final String INSTAGRAM = "com.instagram.android";
	/**
	 * Nine tile view ids read as three rows of three; screens with fewer tiles use only the places
	 * SCREENS lists.
	 */
	private static final int[] TILES = { R.id.imageView00, R.id.ImageView01, R.id.ImageView02, R.id.ImageView03,
			R.id.ImageView04, R.id.ImageView05, R.id.ImageView06, R.id.ImageView07, R.id.ImageView08 };
	private static final int[] MARKS = { R.id.imageViewmark_00, R.id.imageViewmark_01, R.id.imageViewmark_02,
			R.id.imageViewmark_03, R.id.imageViewmark_04, R.id.imageViewmark_05, R.id.imageViewmark_06,
			R.id.imageViewmark_07, R.id.imageViewmark_08 };
	/** Each screen, its row and column, and the places of its tiles among TILES, in tile order. */
	private static final Object[][] SCREENS = {
			{ MakeImagePart_22.class, 2, 2, new int[] { 0, 1, 3, 4 } },
			{ MakeImagePart_31.class, 1, 3, new int[] { 3, 4, 5 } },
			{ MakeImagePart_32.class, 2, 3, new int[] { 0, 1, 2, 3, 4, 5 } },
			{ MakeImagePart_33.class, 3, 3, new int[] { 0, 1, 2, 3, 4, 5, 6, 7, 8 } } };
	private static final int TILE = 20;

	private final Application app = RuntimeEnvironment.getApplication();

	/** Tile k of the picture is all of this grey, which a JPEG keeps exactly. */
	private static int colour(int k) {
		// k runs 0..8, giving greys 10 to 210 in steps of 25; tile 4 is rgb(110, 110, 110).
		return Color.rgb(25 * k + 10, 25 * k + 10, 25 * k + 10);
	}

	/**
	 * Writes a row-by-column picture as a PNG and opens the screen with the extras MainActivity
	 * sends.
	 */
	private Activity open(Object[] screen) throws IOException {
		int row = (Integer) screen[1], column = (Integer) screen[2];
		Bitmap picture = Bitmap.createBitmap(column * TILE, row * TILE, Bitmap.Config.ARGB_8888);
		for (int x = 0; x < column * TILE; x++) {
			for (int y = 0; y < row * TILE; y++) {
				// Blocks are numbered row by row: in a 2-row, 3-column picture pixel (45, 25) is
				// in block row 1, column 2, so it gets colour(1 * 3 + 2).
				picture.setPixel(x, y, colour(y / TILE * column + x / TILE));
			}
		}
		File file = new File(app.getCacheDir(), "picture.png");
		try (FileOutputStream out = new FileOutputStream(file)) {
			picture.compress(Bitmap.CompressFormat.PNG, 100, out);
		}
		Intent intent = new Intent(app, (Class<?>) screen[0]).putExtra("urii", Uri.fromFile(file).toString())
				.putExtra("row", row).putExtra("column", column);
		return Robolectric.buildActivity((Class<? extends Activity>) screen[0], intent).setup().get();
	}

	private static ImageView tile(Activity activity, Object[] screen, int k) {
		// Tile k goes through the screen's place list, e.g. tile 1 of MakeImagePart_31 is place 4,
		// R.id.ImageView04.
		return activity.findViewById(TILES[((int[]) screen[3])[k]]);
	}

	private static int centre(Bitmap bitmap) {
		return bitmap.getPixel(bitmap.getWidth() / 2, bitmap.getHeight() / 2);
	}

	private int markColour(int mark) {
		return centre(BitmapFactory.decodeResource(app.getResources(), mark));
	}

	private static int markShown(Activity activity, Object[] screen, int k) {
		ImageView mark = activity.findViewById(MARKS[((int[]) screen[3])[k]]);
		return centre(((BitmapDrawable) mark.getDrawable()).getBitmap());
	}

	private static File storage(String path) {
		return new File(Environment.getExternalStorageDirectory(), path);
	}

	private void installInstagram() {
		ComponentName main = new ComponentName(INSTAGRAM, INSTAGRAM + ".Main");
		IntentFilter filter = new IntentFilter(Intent.ACTION_MAIN);
		filter.addCategory(Intent.CATEGORY_LAUNCHER);
		// Before this call tile taps open a store page; after it they share, as the tile-tap test
		// checks.
		shadowOf(app.getPackageManager()).addActivityIfNotPresent(main);
		shadowOf(app.getPackageManager()).addIntentFilterForActivity(main, filter);
	}

	/** The colour of the tile that a share to Instagram carries, read from the file behind its Uri. */
	private static int sharedColour(Intent share) {
		assertEquals(Intent.ACTION_SEND, share.getAction());
		assertEquals(INSTAGRAM, share.getPackage());
		assertEquals("image/jpeg", share.getType());
		Uri uri = share.getParcelableExtra(Intent.EXTRA_STREAM);
		// The stream must be a content Uri from the app's file provider whose first segment is the
		// root name.
		assertEquals("content", uri.getScheme());
		assertEquals("com.welnoza.gridmakerforinstagram.provider", uri.getAuthority());
		assertEquals("external", uri.getPathSegments().get(0));
		// getPath decodes, so spaces in the folder name come back as spaces; the rest below
		// "/external/" is read from external storage, which assumes that root is the storage
		// directory itself.
		File file = storage(uri.getPath().substring("/external/".length()));
		// Shared files carry the prefix 9000_ where saved files carry their tile number from 1.
		assertTrue(file.getName().startsWith("9000_Grid Maker for Instagram-"));
		return centre(BitmapFactory.decodeFile(file.getPath()));
	}

	@Test
	public void showsLabelAndTilesCutFromThePicture() throws IOException {
		for (Object[] screen : SCREENS) {
			Activity activity = open(screen);
			// The label puts row first, so MakeImagePart_32 shows "2 x 3" though the launcher
			// calls it "3 x 2".
			assertEquals(screen[1] + " x " + screen[2], ((TextView) activity.findViewById(R.id.textView1)).getText());
			for (int k = 0; k < ((int[]) screen[3]).length; k++) {
				Bitmap shown = ((BitmapDrawable) tile(activity, screen, k).getDrawable()).getBitmap();
				assertEquals(TILE, shown.getWidth());
				assertEquals(TILE, shown.getHeight());
				// Both opposite corners holding colour(k) rule out a cut shifted by a pixel or
				// taken from another block.
				assertEquals(screen[0] + " tile " + k, colour(k), shown.getPixel(0, 0));
				assertEquals(colour(k), shown.getPixel(TILE - 1, TILE - 1));
			}
			// This file is never written, so the screen must be finishing right after setup.
			Intent gone = new Intent(app, (Class<?>) screen[0]).putExtra("urii", Uri.fromFile(new File(app.getCacheDir(), "gone.png")).toString())
					.putExtra("row", (Integer) screen[1]).putExtra("column", (Integer) screen[2]);
			assertTrue(Robolectric.buildActivity((Class<? extends Activity>) screen[0], gone).setup().get().isFinishing());
		}
	}

	@Test
	public void tileTapSharesItToInstagramOrOpensItsStorePage() throws IOException {
		for (Object[] screen : SCREENS) {
			Activity activity = open(screen);
			tile(activity, screen, 1).performClick();
			Intent store = shadowOf(activity).getNextStartedActivity();
			assertEquals(Intent.ACTION_VIEW, store.getAction());
			assertEquals(Uri.parse("market://details?id=" + INSTAGRAM), store.getData());
		}
		installInstagram();
		for (Object[] screen : SCREENS) {
			Activity activity = open(screen);
			tile(activity, screen, 1).performClick();
			assertEquals(screen[0].toString(), colour(1), sharedColour(shadowOf(activity).getNextStartedActivity()));
		}
		// A tile that can't be written is not shared: first its file can't be made, then its folder.
		File folder = storage("Grid Maker for Instagram"), blocked = new File(app.getCacheDir(), "blocked");
		// Empties the folder the shares above made; listFiles needs it to exist, so this depends
		// on that loop.
		for (File shared : folder.listFiles()) {
			shared.delete();
		}
		blocked.createNewFile();
		for (Object[] screen : SCREENS) {
			Activity activity = open(screen);
			// Directories named as the share file for this minute and the next sit in its place,
			// so the write fails even if the minute turns during the tap.
			for (long minute = 0; minute < 2; minute++) {
				String time = new SimpleDateFormat("ddMMyyyy_HHmm").format(new Date(System.currentTimeMillis() + minute * 60000));
				new File(folder, "9000_Grid Maker for Instagram-" + time + ".jpg").mkdirs();
			}
			tile(activity, screen, 1).performClick();
			// Second case: storage moved below a plain file, so the folder cannot be made.
			ShadowEnvironment.setExternalStorageDirectory(new File(blocked, "storage").toPath());
			tile(activity, screen, 1).performClick();
			ShadowEnvironment.setExternalStorageDirectory(folder.getParentFile().toPath());
			// getNextStartedActivity hands out each started intent once, so null means neither tap
			// shared.
			assertNull(screen[0].toString(), shadowOf(activity).getNextStartedActivity());
		}
	}

	@Test
	public void saveWritesEveryTileAfterThreeSecondsAndSaysWhere() throws IOException {
		File folder = storage("Grid Maker for Instagram");
		for (Object[] screen : SCREENS) {
			Activity activity = open(screen);
			int count = ((int[]) screen[3]).length;
			Commanpref.setshare(activity, 5);
			shadowOf(app).clearBroadcastIntents();
			activity.findViewById(R.id.down).performClick();
			// At 2999 ms the dialog still shows and nothing is written; one more millisecond
			// reaches 3000 ms, by which all files exist.
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(2999));
			assertTrue(ShadowDialog.getLatestDialog().isShowing());
			assertFalse(folder.exists() && folder.list().length > 0);

			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1));
			assertFalse(ShadowDialog.getLatestDialog().isShowing());
			String[] names = folder.list();
			assertEquals(screen[0].toString(), count, names.length);
			for (int n = 1; n <= count; n++) {
				String prefix = n + "_Grid Maker for Instagram-";
				File saved = null;
				for (String name : names) {
					// The suffix is the ddMMyyyy_HHmm time; if no name fits, saved stays null and
					// the decode below fails the test.
					if (name.startsWith(prefix) && name.matches(".*-\\d{8}_\\d{4}\\.jpg")) {
						saved = new File(folder, name);
					}
				}
				// File numbers are one-based: file n holds tile n - 1.
				assertEquals(colour(n - 1), centre(BitmapFactory.decodeFile(saved.getPath())));
			}
			List<Intent> scans = new ArrayList<>();
			for (Intent broadcast : shadowOf(app).getBroadcastIntents()) {
				if (Intent.ACTION_MEDIA_SCANNER_SCAN_FILE.equals(broadcast.getAction())) {
					scans.add(broadcast);
				}
			}
			assertEquals(count, scans.size());
			// Saving resets the share count set to 5 above.
			assertEquals(0, Commanpref.getshare(activity));
			TextView said = ShadowToast.getLatestToast().getView().findViewById(R.id.textt);
			assertTrue(said.getText().toString().endsWith("Grid Maker for Instagram"));
			for (String name : names) {
				// Empties the folder so the next screen's count and the 2999 ms check start from
				// nothing.
				new File(folder, name).delete();
			}
		}
	}

	@Test
	public void instagramButtonPostsTilesLastToFirstAndMovesTheMarks() throws IOException {
		installInstagram();
		int waiting = markColour(R.drawable.mark1), next = markColour(R.drawable.mark2), done = markColour(R.drawable.mark3);
		for (Object[] screen : SCREENS) {
			Activity activity = open(screen);
			int count = ((int[]) screen[3]).length;
			// Before any tap the last tile's mark is the one saying it goes next.
			assertEquals(next, markShown(activity, screen, count - 1));
			for (int tap = 0; tap < count; tap++) {
				int shared = count - 1 - tap;
				activity.findViewById(R.id.insta).performClick();
				// Taps go from the last tile back: tap t shares tile count - 1 - t.
				assertEquals(screen[0] + " tap " + tap, colour(shared), sharedColour(shadowOf(activity).getNextStartedActivity()));
				for (int k = 0; k < count - 1; k++) {
					// For 2 x 2 (count 4), tap 1 shares tile 2, so mark 0 is waiting, mark 1 next
					// and mark 2 done; after the last tap every checked mark is waiting again. The
					// last tile's mark is not checked here.
					int expected = tap == count - 1 || k < shared - 1 ? waiting : k == shared - 1 ? next : done;
					assertEquals(screen[0] + " tap " + tap + " mark " + k, expected, markShown(activity, screen, k));
				}
			}
			// A tap after a full round starts again from the last tile.
			activity.findViewById(R.id.insta).performClick();
			assertEquals(colour(count - 1), sharedColour(shadowOf(activity).getNextStartedActivity()));
		}
	}

	@Test
	public void backButtonLeavesTheScreen() throws IOException {
		for (Object[] screen : SCREENS) {
			Activity activity = open(screen);
			activity.findViewById(R.id.backbutton).performClick();
			assertTrue(screen[0].toString(), activity.isFinishing());
		}
	}

	@Test
	public void stringToBitMapDecodesBase64ImagesOnly() {
		ByteArrayOutputStream png = new ByteArrayOutputStream();
		Bitmap.createBitmap(7, 5, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, png);
		String image = Base64.encodeToString(png.toByteArray(), Base64.DEFAULT);
		// Bytes that decode but are no image, and text that is not Base64: StringToBitMap must
		// give null for both rather than throw.
		String text = Base64.encodeToString("no picture".getBytes(), Base64.DEFAULT);
		Bitmap[] decoded = { MakeImagePart_22.StringToBitMap(image), MakeImagePart_31.StringToBitMap(image),
				MakeImagePart_32.StringToBitMap(image), MakeImagePart_33.StringToBitMap(image) };
		for (Bitmap bitmap : decoded) {
			assertEquals(7, bitmap.getWidth());
			assertEquals(5, bitmap.getHeight());
		}
		for (String bad : new String[] { text, "not base64 at all!" }) {
			assertNull(MakeImagePart_22.StringToBitMap(bad));
			assertNull(MakeImagePart_31.StringToBitMap(bad));
			assertNull(MakeImagePart_32.StringToBitMap(bad));
			assertNull(MakeImagePart_33.StringToBitMap(bad));
		}
	}
}
