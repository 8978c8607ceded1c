/*
 * For each accelerometer event, classifies the device as flat or standing on an edge and turns the
 * axes into angles with atan2. It writes the raw values to MyApplication on every event, so
 * calibration always sees the latest reading. Only afterwards does it check the lock, the view and
 * the throttle before subtracting the stored zero.
 */
package com.prisario.levelcompass.activity.custom;

import android.content.Context;
import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;
import android.hardware.SensorManager;
import android.os.SystemClock;

import com.prisario.levelcompass.utils.MyApplication;
import com.prisario.levelcompass.utils.PreferenceStore;

/**
 * Turns accelerometer readings into pitch, roll and balance in degrees, less the stored
 * calibration, and hands them to the LevelView at most once every UPDATE_INTERVAL ms while the
 * reading is not locked.
 */
public final class LevelSensorListener implements SensorEventListener {
    /**
     * At most 50 updates a second reach the view.
     */
    private static final long UPDATE_INTERVAL = 20L;
    private static LevelSensorListener instance = new LevelSensorListener();

    public static LevelSensorListener getInstance() {
        return instance;
    }

    public final void init(Context context) {
        SensorManager sensorManager = (SensorManager) context.getSystemService(Context.SENSOR_SERVICE);
        // SENSOR_DELAY_UI is a slower rate than the compass's SENSOR_DELAY_GAME.
        sensorManager.registerListener(this,
                sensorManager.getDefaultSensor(Sensor.TYPE_ACCELEROMETER), SensorManager.SENSOR_DELAY_UI);
    }

    public final void onAccuracyChanged(Sensor sensor, int accuracy) {
    }

    public final void onSensorChanged(SensorEvent event) {
        float x = event.values[0];
        float y = event.values[1];
        float z = event.values[2];
        // The orientation picks the rotation taken off balance. Standing on the bottom edge tilted
        // 5°, atan2(x, y) is 5 and (5 - 0 + 540) % 360 - 180 = 5. On the right edge with x = -g,
        // it is -90 and (-90 + 90 + 540) % 360 - 180 = 0. The +540 keeps the % operand positive,
        // and the result lies in [-180, 180).
        Orientation orientation = orientation(x, y, z);
        // Pitch is atan2(y, z): flat gives 0, and y = g·sin 10°, z = g·cos 10° gives 10°.
        MyApplication.rawPitch = degrees(y, z);
        MyApplication.rawRoll = degrees(x, z);
        // Turned by the edge that is down, so standing level reads 0 on every edge.
        MyApplication.balance = (degrees(x, y) - orientation.rotation + 540.0F) % 360.0F - 180.0F;
        // The time is stamped on every event, even on events that are not passed on.
        MyApplication.lastSensorTime = SystemClock.uptimeMillis();
        // Locked or throttled events have already updated the raw fields, so calibration and the
        // next shown update use the current tilt.
        if (MyApplication.locked || MyApplication.levelView == null
                || MyApplication.lastSensorTime - MyApplication.lastUpdateTime < UPDATE_INTERVAL) {
            return;
        }
        // Stamped only when a reading is passed on, so the interval counts from the last shown
        // update.
        MyApplication.lastUpdateTime = MyApplication.lastSensorTime;
        PreferenceStore preferences = MyApplication.preferences;
        // Each value is shown less its calibration zero; e.g. raw roll 20° with a stored 10° shows
        // 10°.
        MyApplication.levelView.setLevel(orientation, MyApplication.rawRoll - preferences.getRoll(),
                MyApplication.rawPitch - preferences.getPitch(), MyApplication.balance - preferences.getBalance());
    }

    private static float degrees(float a, float b) {
        return (float) Math.toDegrees(Math.atan2(a, b));
    }

    /**
     * Flat while gravity falls mostly through the screen, else standing on the edge it falls
     * through most.
     */
    private static Orientation orientation(float x, float y, float z) {
        // Ties go to flat, and then to top or bottom over left or right. For example, (1.7, -1.7,
        // 9.5) is flat, and (0, -8.8, 0.98) stands on the top edge.
        if (Math.abs(z) >= Math.abs(x) && Math.abs(z) >= Math.abs(y)) {
            return Orientation.FLAT;
        }
        if (Math.abs(y) >= Math.abs(x)) {
            // Gravity along +y means the bottom edge is down.
            return y > 0 ? Orientation.BOTTOM : Orientation.TOP;
        }
        return x > 0 ? Orientation.LEFT : Orientation.RIGHT;
    }
}
