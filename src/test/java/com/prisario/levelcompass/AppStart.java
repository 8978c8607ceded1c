/*
 * One test starts the app through TestApp, then sends a heading (the azimuth property, 45 by
 * default) and one tilt. It lets two seconds of main-loop time pass so the dial eases and frames
 * draw. The window is then painted into a bitmap with the LevelView's surface bitmap laid on top
 * at the view's position.
 */
package com.prisario.levelcompass;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

import java.io.FileOutputStream;

/**
 * Starts the app on Robolectric, Android's stand-in here: MyApplication and MainActivity as the
 * manifest names them, the LevelView's surface, one compass and one tilt reading. Writes the
 * screen to target/screen.png and prints its texts. Run: mvn -B -ntp test -Dtest=AppStart
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class AppStart {
	@Test
	public void start() throws Exception {
		TestApp.start();
		TestApp.heading(Float.parseFloat(System.getProperty("azimuth", "45")));
		// Roll about 10° and pitch about -10°, with z largest so the level reads flat.
		TestApp.tilt(1.7F, -1.7F, 9.5F);
		TestApp.idle(2000);
		View window = TestApp.activity.getWindow().getDecorView();
		Bitmap screen = Bitmap.createBitmap(window.getWidth(), window.getHeight(), Bitmap.Config.ARGB_8888);
		Canvas canvas = new Canvas(screen);
		window.draw(canvas);
		int[] at = new int[2];
		TestApp.levelView.getLocationInWindow(at);
		// The renderer draws into the surface's own bitmap rather than the window, so that bitmap
		// is laid over the window by hand.
		canvas.drawBitmap(TestApp.surface.bitmap, at[0], at[1], null);
		// The target directory must already exist, because FileOutputStream does not create it.
		try (FileOutputStream out = new FileOutputStream("target/screen.png")) {
			screen.compress(Bitmap.CompressFormat.PNG, 100, out);
		}
		System.out.println("Dial: " + TestApp.field(TestApp.field(TestApp.levelView, "delegate"), "status") + " "
				+ TestApp.field(TestApp.field(TestApp.levelView, "delegate"), "hint"));
		print(window);
	}

	private static void print(View view) {
		// isShown skips texts in hidden views or under hidden parents.
		if (view instanceof TextView && view.isShown()) {
			System.out.println(((TextView) view).getText());
		} else if (view instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
				print(((ViewGroup) view).getChildAt(i));
			}
		}
	}
}
