/*
 * Runs under Robolectric with native graphics, builds MainActivity through setup, draws its decor
 * view into a bitmap the size of the view and writes it as a PNG under target, printing the file's
 * path. Nothing is asserted, so the test fails only if a step throws.
 */
package com.rennenia.fingerliedetector;

import java.io.File;
import java.io.FileOutputStream;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;

import com.rennenia.fingerliedetector.activity.MainActivity;

/** The start: Robolectric hosts the app, opens MainActivity and saves a picture of its screen. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class StartApp {

	@Test
	public void start() throws Exception {
		View screen = Robolectric.buildActivity(MainActivity.class).setup().get().getWindow().getDecorView();
		// createBitmap throws on a zero width or height, so this depends on setup having laid the
		// window out.
		Bitmap picture = Bitmap.createBitmap(screen.getWidth(), screen.getHeight(), Bitmap.Config.ARGB_8888);
		screen.draw(new Canvas(picture));
		File file = new File("target/main-screen.png");
		try (FileOutputStream out = new FileOutputStream(file)) {
			// PNG is lossless, so the quality value 100 has no effect.
			picture.compress(Bitmap.CompressFormat.PNG, 100, out);
		}
		System.out.println("Main screen: " + file.getAbsolutePath());
	}
}
