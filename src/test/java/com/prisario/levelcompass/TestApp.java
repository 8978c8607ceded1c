/*
 * Holds static state shared by the tests. start resets the app's static lock and update time, adds
 * an orientation sensor and launches the activity named by the launcher intent. It also gives the
 * LevelView a Surface whose bitmap matches the view's size. heading and tilt send sensor events
 * and then idle the main looper, so any easing, throttling and frames they trigger have run. start
 * must come first, since the other methods use its activity and compass.
 */
package com.prisario.levelcompass;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.PixelFormat;
import android.hardware.Sensor;
import android.hardware.SensorManager;
import android.os.Looper;

import com.eliferun.compass.R;
import com.prisario.levelcompass.activity.custom.LevelView;
import com.prisario.levelcompass.utils.MyApplication;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.SensorEventBuilder;
import org.robolectric.shadows.ShadowSensor;
import org.robolectric.shadows.ShadowSurfaceView;

import java.lang.reflect.Field;
import java.security.Permission;
import java.time.Duration;

/**
 * Does the host's part on Robolectric: starts the launcher activity that the manifest names,
 * creates the LevelView's surface with a holder that draws into a bitmap, and feeds the sensors.
 */
public final class TestApp {
	/**
	 * Counts locked canvases so a test can tell whether frames are running.
	 */
	public static final class Surface extends ShadowSurfaceView.FakeSurfaceHolder {
		public Bitmap bitmap;
		public int frames;

		public Canvas lockCanvas() {
			frames++;
			// Each frame draws a new Canvas onto the same bitmap, so that bitmap holds the last
			// frame's pixels.
			return new Canvas(bitmap);
		}

		/**
		 * Nothing to post, because the bitmap already holds the drawing.
		 */
		public void unlockCanvasAndPost(Canvas canvas) {
		}
	}

	// Stops System.exit, which would end the test JVM, while it is set.
	public static final class NoExit extends SecurityManager {
		/**
		 * Every other check passes, so only exit is refused.
		 */
		public void checkPermission(Permission permission) {
		}

		public void checkExit(int status) {
			// The exception travels up the caller of System.exit, here out of the looper idle that
			// ran it.
			throw new SecurityException("exit " + status);
		}
	}

	public static Activity activity;
	public static LevelView levelView;
	public static Surface surface;
	private static Sensor compass;

	public static Activity start() throws Exception {
		// The app's statics outlive a test here, as in one process.
		MyApplication.locked = false;
		// Reset so that the first tilt is not throttled by an earlier test's time stamp.
		MyApplication.lastUpdateTime = 0;
		Application app = RuntimeEnvironment.getApplication();
		// Added before the activity starts, so onResume finds a default orientation sensor to
		// register.
		compass = ShadowSensor.newInstance(Sensor.TYPE_ORIENTATION);
		shadowOf((SensorManager) app.getSystemService(Context.SENSOR_SERVICE)).addSensor(compass);
		// The launcher's class name is loaded by reflection, so the activity class is not written
		// here.
		Intent launch = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
		// setup takes the activity through create, start and resume and makes it visible.
		activity = Robolectric.buildActivity(Class.forName(launch.getComponent().getClassName())
				.asSubclass(Activity.class), launch).setup().get();
		levelView = activity.findViewById(R.id.level_view);
		surface = new Surface();
		// The bitmap matches the view's current size; createBitmap rejects a zero width or height.
		surface.bitmap = Bitmap.createBitmap(levelView.getWidth(), levelView.getHeight(), Bitmap.Config.ARGB_8888);
		// The surface callbacks are called by hand in platform order: created, then changed with
		// the size.
		levelView.surfaceCreated(surface);
		levelView.surfaceChanged(surface, PixelFormat.TRANSLUCENT, levelView.getWidth(), levelView.getHeight());
		// Lets the first frames draw.
		idle(100);
		return activity;
	}

	public static void idle(long millis) {
		// Advances the paused main looper's clock and runs every task due within that time,
		// including the 30 ms frame reposts.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis));
	}

	public static void heading(float azimuth) {
		// Only listeners registered for compass receive the event.
		send(compass, compass, azimuth, 0, 0);
	}

	// The tilt listener was registered before any sensor was added, so with none.
	public static void tilt(float x, float y, float z) {
		send(ShadowSensor.newInstance(Sensor.TYPE_ACCELEROMETER), null, x, y, z);
	}

	private static void send(Sensor sensor, Sensor listenedTo, float... values) {
		SensorManager sensors = (SensorManager) activity.getSystemService(Context.SENSOR_SERVICE);
		shadowOf(sensors).sendSensorEventToListeners(
				SensorEventBuilder.newBuilder().setSensor(sensor).setValues(values).build(), listenedTo);
		// Each send idles 100 ms, longer than the 20 ms throttle, so consecutive tilts in a test
		// are all shown.
		idle(100);
	}

	public static Object field(Object object, String name) throws Exception {
		// getDeclaredField looks only at the object's own class, not its superclasses.
		Field field = object.getClass().getDeclaredField(name);
		// Opens private fields such as delegate, hint and angle for reading.
		field.setAccessible(true);
		return field.get(object);
	}
}
