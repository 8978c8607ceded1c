/*
 * Drives the compass screen. onCreate wires the three buttons and the location helper, and joins
 * the activity and its LevelView to the shared MyApplication state. onResume and onPause are a
 * pair that start and stop the orientation sensor, the rotation task on the handler, location
 * updates and the keep-screen-on flag. A click either toggles the lock or opens a calibration or
 * location dialog, whose listener receives the dialog it must dismiss. The options menu mirrors
 * three stored preferences, and back must be pressed twice within two seconds to exit.
 */
package com.prisario.levelcompass.activity;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.hardware.Sensor;
import android.hardware.SensorManager;
import android.media.AudioManager;
import android.media.ToneGenerator;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.SystemClock;
import android.os.Vibrator;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.animation.AccelerateDecelerateInterpolator;
import android.view.animation.Interpolator;
import android.widget.Button;

import com.eliferun.compass.R;
import com.prisario.levelcompass.activity.custom.LevelView;
import com.prisario.levelcompass.activity.dialog.CalibrationDialogView;
import com.prisario.levelcompass.activity.dialog.LocationDialogView;
import com.prisario.levelcompass.utils.LocationHelper;
import com.prisario.levelcompass.utils.MyApplication;
import com.prisario.levelcompass.utils.PreferenceStore;
import com.prisario.levelcompass.utils.ScreenWakeLock;
import com.prisario.levelcompass.utils.ToastUtil;

/**
 * The level compass screen: the dial eased toward the compass reading, the position, and the
 * lock, calibration and location buttons.
 */
public class MainActivity extends Activity implements View.OnClickListener {
	/**
	 * Eight points 45° apart, clockwise from north; updateDirection indexes them by the rounded
	 * heading.
	 */
	private static final String[] DIRECTIONS = {"N", "NE", "E", "SE", "S", "SW", "W", "NW"};
	/**
	 * Item ids of the options menu, matched again in onOptionsItemSelected.
	 */
	private static final int MENU_SOUND = 1;
	private static final int MENU_VIBRATE = 2;
	private static final int MENU_SCREEN_ON = 3;

	LevelView levelView;
	/**
	 * Cleared in onResume and set again in onPause, alongside posting and removing rotationTask.
	 */
	boolean stopped = true;
	/**
	 * Package-private, like the fields around it, so classes in this package that are built with
	 * this activity can reach them.
	 */
	float currentAngle;
	float targetAngle;
	Interpolator interpolator = new AccelerateDecelerateInterpolator();
	Handler handler = new Handler();
	/**
	 * Posted once on each resume and removed on each pause, so only one posting is pending at a
	 * time.
	 */
	CompassRotationTask rotationTask = new CompassRotationTask(this);
	/**
	 * Public so LevelRenderer can click it when the dial is pressed.
	 */
	public Button lockButton;

	private SensorManager sensorManager;
	/**
	 * Registered for the orientation sensor on resume and unregistered on pause, so it gets events
	 * only while the screen is in front.
	 */
	private final CompassSensorListener sensorListener = new CompassSensorListener(this);
	private LocationHelper locationHelper;
	private ToneGenerator toneGenerator;
	/**
	 * Uptime of the last press that showed the hint; 0 means there has been none yet.
	 */
	private long lastBackTime;

	/**
	 * Maps any angle into [0, 360). Java's % keeps the sign, so -90 % 360 is -90, adding 360 gives
	 * 270, and the second % gives 270. A positive angle such as 405 gives 45, then 405, then 45.
	 */
	static float normalizeAngle(float angle) {
		return (angle % 360.0F + 360.0F) % 360.0F;
	}

	// angle is the dial's, the heading negated.
	static void updateDirection(MainActivity activity, float angle) {
		// Negating the dial angle gives the heading back; e.g. a dial angle of 315 gives heading
		// 45.
		float heading = normalizeAngle(-angle);
		// The whole degrees are truncated, so 45.9 shows as 45°.
		activity.levelView.setHint((int) heading + "°");
		// Rounding to the nearest 45° and taking % 8 wraps headings from 337.5 up to N. For
		// example, 350 / 45 = 7.78 rounds to 8, and 8 % 8 = 0 gives N; 45 gives index 1, NE.
		activity.levelView.setStatus(DIRECTIONS[Math.round(heading / 45.0F) % 8]);
	}

	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_main);
		// MyApplication.instance must already exist when onCreate runs.
		MyApplication.instance.activities.add(this);
		levelView = findViewById(R.id.level_view);
		// Shared so LevelSensorListener can push tilt readings, which it skips while this is null.
		MyApplication.levelView = levelView;
		lockButton = findViewById(R.id.btn_lock);
		lockButton.setOnClickListener(this);
		findViewById(R.id.btn_calibrate).setOnClickListener(this);
		findViewById(R.id.btn_location).setOnClickListener(this);
		sensorManager = (SensorManager) getSystemService(SENSOR_SERVICE);
		locationHelper = new LocationHelper(this);
		locationHelper.setAddressView(findViewById(R.id.address));
		locationHelper.setCoordinatesView(findViewById(R.id.coordinates));
		// Sound is cached in MyApplication.soundOn at each create, and onOptionsItemSelected keeps
		// the cache in step with the stored value.
		MyApplication.soundOn = MyApplication.preferences.isSoundEnabled();
		com.prisario.appwall.c.a().b(new AppWallListener(this, findViewById(R.id.app_wall)));
		// Runtime permission prompts exist only from API level 23; before that, the manifest's
		// permissions apply at install.
		if (Build.VERSION.SDK_INT >= 23) {
			requestPermissions(new String[] {Manifest.permission.ACCESS_FINE_LOCATION,
					Manifest.permission.ACCESS_COARSE_LOCATION, Manifest.permission.WRITE_EXTERNAL_STORAGE}, 0);
		}
	}

	protected void onResume() {
		super.onResume();
		// SENSOR_DELAY_GAME gives frequent events; a TYPE_ORIENTATION event carries the azimuth in
		// values[0].
		sensorManager.registerListener(sensorListener, sensorManager.getDefaultSensor(Sensor.TYPE_ORIENTATION),
				SensorManager.SENSOR_DELAY_GAME);
		stopped = false;
		handler.post(rotationTask);
		locationHelper.startUpdates();
		// Reapplied on every resume because onPause always turns it off.
		ScreenWakeLock.setKeepScreenOn(this, MyApplication.preferences.isScreenOn());
	}

	protected void onPause() {
		super.onPause();
		// Each step undoes its counterpart in onResume, so the sensor, the handler task and
		// location updates do not keep running while paused.
		sensorManager.unregisterListener(sensorListener);
		stopped = true;
		handler.removeCallbacks(rotationTask);
		locationHelper.stopUpdates();
		ScreenWakeLock.setKeepScreenOn(this, false);
	}

	protected void onDestroy() {
		super.onDestroy();
		// The generator is only created the first time the lock is set with sound on, so it may
		// still be null here.
		if (toneGenerator != null) {
			toneGenerator.release();
		}
	}

	public void onClick(View view) {
		// The lock button is matched by reference and calibrate by id; any other view falls
		// through to the location dialog.
		if (view == lockButton) {
			toggleLock();
		} else if (view.getId() == R.id.btn_calibrate) {
			CalibrationDialogView dialogView = new CalibrationDialogView(this);
			// The dialog is created before its listener so that the listener can hold it and
			// dismiss it.
			AlertDialog dialog = new AlertDialog.Builder(this).setView(dialogView).create();
			dialogView.setListener(new DialogChoiceListener(this, dialog));
			dialog.show();
		} else {
			LocationDialogView dialogView = new LocationDialogView(this);
			AlertDialog dialog = new AlertDialog.Builder(this).setView(dialogView).create();
			dialogView.setListener(new LocationChoiceListener(this, dialog));
			dialog.show();
		}
	}

	// Locked, the shown heading and level hold still; locking sounds and vibrates as set.
	private void toggleLock() {
		// The flag is shared: LevelSensorListener reads it and stops feeding the level while it is
		// set.
		MyApplication.locked = !MyApplication.locked;
		// Unlocking restores the text and background and returns before any sound or vibration, so
		// only locking gives feedback.
		if (!MyApplication.locked) {
			lockButton.setText(getString(R.string.btn_lock));
			lockButton.setBackgroundResource(R.drawable.main_btn_click);
			return;
		}
		lockButton.setText(R.string.btn_unlock);
		lockButton.setBackgroundResource(R.color.btn_locked);
		if (MyApplication.soundOn) {
			// Created once and reused until onDestroy releases it.
			if (toneGenerator == null) {
				toneGenerator = new ToneGenerator(AudioManager.STREAM_SYSTEM, ToneGenerator.MAX_VOLUME);
			}
			// A 100 ms beep.
			toneGenerator.startTone(ToneGenerator.TONE_PROP_BEEP, 100);
		}
		// Vibration reads the stored preference each time, while sound uses the cached soundOn.
		if (MyApplication.preferences.isVibrateEnabled()) {
			((Vibrator) getSystemService(VIBRATOR_SERVICE)).vibrate(100L);
		}
	}

	/**
	 * Each checkable item starts from the stored preference, so after a restart the menu shows the
	 * saved state.
	 */
	public boolean onCreateOptionsMenu(Menu menu) {
		PreferenceStore preferences = MyApplication.preferences;
		menu.add(0, MENU_SOUND, 0, R.string.menu_sound).setCheckable(true).setChecked(preferences.isSoundEnabled());
		menu.add(0, MENU_VIBRATE, 0, R.string.menu_vibrate).setCheckable(true)
				.setChecked(preferences.isVibrateEnabled());
		menu.add(0, MENU_SCREEN_ON, 0, R.string.menu_screen_on).setCheckable(true)
				.setChecked(preferences.isScreenOn());
		return true;
	}

	public boolean onOptionsItemSelected(MenuItem item) {
		// The framework does not toggle checkable items itself. The new value is the inverse of
		// the shown check; it is stored, then shown by setChecked below.
		boolean enable = !item.isChecked();
		PreferenceStore preferences = MyApplication.preferences;
		switch (item.getItemId()) {
			case MENU_SOUND:
				preferences.setSoundEnabled(enable);
				// Keeps the cached flag that toggleLock reads in step with the stored value.
				MyApplication.soundOn = enable;
				break;
			case MENU_VIBRATE:
				preferences.setVibrateEnabled(enable);
				break;
			case MENU_SCREEN_ON:
				preferences.setScreenOn(enable);
				// Applied now as well as stored, because onResume only reads the setting on the
				// next resume.
				ScreenWakeLock.setKeepScreenOn(this, enable);
				break;
			default:
				// Unknown ids go to the framework and leave the check mark as it is.
				return super.onOptionsItemSelected(item);
		}
		item.setChecked(enable);
		return true;
	}

	// A second press within two seconds ends the app.
	public void onBackPressed() {
		// Uptime is monotonic, so wall-clock changes cannot disturb the two-second window.
		long now = SystemClock.uptimeMillis();
		// Presses at 1000 and 2500 ms differ by 1500, which is under 2000, so the app exits.
		// Presses at 1000 and 3100 differ by 2100, so the hint shows again and the window restarts
		// at 3100.
		if (lastBackTime != 0 && now - lastBackTime < 2000L) {
			ToastUtil.cancelToast();
			// Posting runs the exit on a later turn of the main loop, after this call has
			// returned.
			handler.post(new ExitAppTask(this));
		} else {
			lastBackTime = now;
			ToastUtil.showToast(this, getString(R.string.press_back_again));
		}
	}
}
