package com.welnoza.gridmakerforinstagram;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.net.Uri;
import android.view.View;
import android.widget.GridView;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

/**
 * Starts the app under Robolectric, its host here; not a test, and plain `mvn test` leaves it out:
 * mvn -q test -Dtest=StartApp [-Dimage=FILE -Dgrid="3 x 2"]
 * It opens the launcher as Android would, prints the labels its grid shows and writes
 * target/launcher.png. Given a picture and a grid label, it taps that option, answers the pick that
 * the app started with the picture's file Uri, opens the screen that the app asked for with the
 * intent it sent, prints that screen's label and writes target/screen.png.
 */
@RunWith(RobolectricTestRunner.class)
public class StartApp {
	@Test
	public void start() throws Exception {
		Application app = RuntimeEnvironment.getApplication();
		Activity launcher = open(app.getPackageManager().getLaunchIntentForPackage(app.getPackageName()));
		GridView grid = launcher.findViewById(R.id.gridView1);
		List<String> labels = new ArrayList<>();
		for (int i = 0; i < grid.getChildCount(); i++) {
			labels.add(((TextView) grid.getChildAt(i).findViewById(R.id.textView1)).getText().toString());
		}
		System.out.println("Grids: " + labels);
		snap(launcher, "launcher.png");

		String image = System.getProperty("image"), label = System.getProperty("grid");
		if (image == null || label == null) {
			return;
		}
		if (!labels.contains(label)) {
			throw new IllegalArgumentException("No grid " + label + "; the grids are " + labels);
		}
		shadowOf(grid).performItemClick(labels.indexOf(label));
		Intent pick = shadowOf(launcher).getNextStartedActivity();
		System.out.println("The app asks: " + pick);
		shadowOf(launcher).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(new File(image).getAbsoluteFile())));
		Activity screen = open(shadowOf(launcher).getNextStartedActivity());
		if (screen.isFinishing()) {
			System.out.println(screen.getClass().getSimpleName() + " closed: it could not open " + image);
			return;
		}
		System.out.println(screen.getClass().getSimpleName() + " shows " + ((TextView) screen.findViewById(R.id.textView1)).getText());
		snap(screen, "screen.png");
	}

	@SuppressWarnings("unchecked")
	private static Activity open(Intent intent) throws ClassNotFoundException {
		Class<? extends Activity> activity = (Class<? extends Activity>) Class.forName(intent.getComponent().getClassName());
		return Robolectric.buildActivity(activity, intent).setup().get();
	}

	private static void snap(Activity activity, String name) throws IOException {
		View root = activity.getWindow().getDecorView();
		Bitmap picture = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
		root.draw(new Canvas(picture));
		File file = new File("target", name);
		try (FileOutputStream out = new FileOutputStream(file)) {
			picture.compress(Bitmap.CompressFormat.PNG, 100, out);
		}
		System.out.println("Wrote " + file.getAbsolutePath());
	}
}
