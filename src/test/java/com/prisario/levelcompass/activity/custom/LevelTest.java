/*
 * Checks the level through drawn pixels. Each test starts the app, sends accelerometer vectors of
 * about g in length, and finds the bubble as the mean position of the pure green pixels in the
 * surface bitmap. centre and way come from the bitmap width, so the expected offsets scale with
 * the view. The tests cover the flat bubble and its limit, the standing bar, calibration, locking
 * by pressing the dial, and frames stopping.
 */
package com.prisario.levelcompass.activity.custom;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.AlertDialog;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.view.MotionEvent;

import com.eliferun.compass.R;
import com.prisario.levelcompass.TestApp;
import com.prisario.levelcompass.utils.MyApplication;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class LevelTest {
	/**
	 * Standard gravity; vectors of this length describe a device at rest.
	 */
	private static final float G = 9.81F;
	private float centre;
	// How far the bubble may move from the centre: a tilt of 30° takes it all the way.
	private float way;

	@Before
	public void setUp() throws Exception {
		TestApp.start();
		centre = TestApp.surface.bitmap.getWidth() / 2.0F;
		// way = 0.6 × 0.45 × width = 0.27 × width, which equals 0.54 × centre.
		way = centre * 0.54F;
	}

	private static void rollBy(double degrees) {
		// A roll about the y axis: x = g·sin and z = g·cos, so atan2 returns exactly the given
		// degrees.
		TestApp.tilt((float) (G * Math.sin(Math.toRadians(degrees))), 0,
				(float) (G * Math.cos(Math.toRadians(degrees))));
	}

	// The bubble's centre from the green pixels of the last frame, less the dial's centre.
	private float[] bubble() {
		Bitmap frame = TestApp.surface.bitmap;
		float x = 0;
		float y = 0;
		int count = 0;
		for (int i = 0; i < frame.getWidth(); i++) {
			for (int j = 0; j < frame.getHeight(); j++) {
				// Only exact green counts; anti-aliased edge pixels are blends and drop out, so
				// the mean stays at the bubble's centre.
				if (frame.getPixel(i, j) == Color.GREEN) {
					x += i;
					y += j;
					count++;
				}
			}
		}
		// Adding 0.5 takes each pixel's centre; with no green pixel, count is 0 and the float
		// division gives NaN.
		return new float[] {x / count + 0.5F - centre, y / count + 0.5F - centre};
	}

	private void assertBubble(float x, float y) {
		float[] at = bubble();
		// Allows 1.5 px either way for rounding in the drawing.
		assertEquals(x, at[0], 1.5F);
		assertEquals(y, at[1], 1.5F);
	}

	private static void choose(int choiceId) {
		TestApp.activity.findViewById(R.id.btn_calibrate).performClick();
		AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
		// Every choice in the calibration dialog is expected to close it.
		dialog.findViewById(choiceId).performClick();
		assertFalse(dialog.isShowing());
	}

	private static void press(float x, float y) {
		// A single down event at view coordinates is enough to toggle the lock in these tests.
		TestApp.levelView.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, x, y, 0));
	}

	@Test
	public void flatBubbleFollowsTheTiltUpToItsLimit() {
		// Gravity straight through the screen centres the bubble.
		TestApp.tilt(0, 0, G);
		assertBubble(0, 0);
		rollBy(10);
		// Roll 10° moves the bubble right by 10/30 of the way.
		assertBubble(way / 3, 0);
		// Pitch 10° moves it up by the same amount.
		TestApp.tilt(0, (float) (G * Math.sin(Math.toRadians(10))), (float) (G * Math.cos(Math.toRadians(10))));
		assertBubble(0, -way / 3);
		// Roll and pitch are both 45°, beyond 30°, so the bubble is cut back onto the circle at
		// 0.7071 × way along the diagonal.
		TestApp.tilt(G, G, G);
		assertBubble(way * 0.7071F, -way * 0.7071F);
	}

	@Test
	public void standingDrawsTheBarPlacedByBalance() {
		// The bar's centre is half a radius from the dial centre: 0.5 × 0.45 × width = 0.45 ×
		// centre.
		float barY = centre * 0.45F;
		// Standing on the bottom edge tilted 5°: balance 5 puts the bubble a sixth of the way
		// along the bar, below the centre.
		TestApp.tilt((float) (G * Math.sin(Math.toRadians(5))), (float) (G * Math.cos(Math.toRadians(5))), 0);
		assertBubble(way / 6, barY);
		// A pixel just inside the bar's left end is grey.
		assertEquals(Color.GRAY, TestApp.surface.bitmap.getPixel((int) (centre - way), (int) (centre + barY)));
		// Gravity along -x stands the device on its right edge, so the bar turns to the right of
		// centre and balance reads 0.
		TestApp.tilt(-G, 0, 0);
		assertBubble(barY, 0);
		// Gravity mostly along -y means the top edge, so the bar turns to above the centre.
		TestApp.tilt(0, -G * 0.9F, G * 0.1F);
		assertBubble(0, -barY);
	}

	@Test
	public void calibrateZeroesTheTiltResetUndoesItAndCancelKeepsIt() {
		rollBy(10);
		// The press locks the level, and choosing calibrate is expected to leave it unlocked.
		press(centre, centre);
		choose(R.id.dialog_calibration);
		assertFalse(MyApplication.locked);
		// The same 10° now reads as level.
		rollBy(10);
		assertBubble(0, 0);
		// 20° reads as 10° past the zero, a third of the way.
		rollBy(20);
		assertBubble(way / 3, 0);
		// Cancel keeps the stored zero.
		choose(R.id.dialog_cancel);
		rollBy(10);
		assertBubble(0, 0);
		// Reset clears the zero, so 10° reads as 10° again.
		choose(R.id.dialog_reset);
		rollBy(10);
		assertBubble(way / 3, 0);
	}

	@Test
	public void pressOnTheDialLocksAndUnlocksTheLevel() {
		rollBy(0);
		press(centre, centre);
		assertTrue(MyApplication.locked);
		// A tilt made while locked leaves the bubble where it was.
		rollBy(10);
		assertBubble(0, 0);
		// The corner (1, 1) lies outside the dial circle, so the lock stays set.
		press(1, 1);
		assertTrue(MyApplication.locked);
		press(centre, centre);
		assertFalse(MyApplication.locked);
		// Once unlocked, the next tilt shows.
		rollBy(10);
		assertBubble(way / 3, 0);
	}

	@Test
	public void framesStopWhilePausedAndAfterRelease() {
		// Losing window focus is expected to pause frames, so the count stays the same over 500
		// ms.
		TestApp.levelView.onWindowFocusChanged(false);
		int frames = TestApp.surface.frames;
		TestApp.idle(500);
		assertEquals(frames, TestApp.surface.frames);
		TestApp.levelView.onWindowFocusChanged(true);
		TestApp.idle(500);
		// 500 ms at 30 ms a frame is about 16 frames, so more than 10 shows that frames resumed.
		assertTrue(TestApp.surface.frames > frames + 10);
		// Once the surface is destroyed, no more frames draw.
		TestApp.levelView.surfaceDestroyed(TestApp.surface);
		frames = TestApp.surface.frames;
		TestApp.idle(500);
		assertEquals(frames, TestApp.surface.frames);
	}
}
