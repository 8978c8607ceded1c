/*
 * Turns each sensor event into MainActivity.targetAngle, which the rotation task then eases
 * toward. The first event value is negated, normalized and then shifted by the current display
 * rotation; accuracy changes are ignored.
 */
package com.prisario.levelcompass.activity;

import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;
import android.view.Surface;

final class CompassSensorListener implements SensorEventListener {
	final MainActivity activity;

	CompassSensorListener(MainActivity mainActivity) {
		this.activity = mainActivity;
	}

	public final void onAccuracyChanged(Sensor sensor, int accuracy) {}

	public final void onSensorChanged(SensorEvent event) {
		// Negated so the needle turns against the reading; for example, 90 becomes -90 before
		// normalizing.
		float angle = event.values[0] * -1.0F;
		activity.targetAngle = MainActivity.normalizeAngle(angle);
		// Compensate for the screen rotation
		switch (activity.getWindowManager().getDefaultDisplay().getRotation()) {
			// ROTATION_0 needs no offset. These offsets come after normalizing, so targetAngle can
			// go negative.
			case Surface.ROTATION_90:
				activity.targetAngle -= 90.0F;
				break;
			case Surface.ROTATION_180:
				activity.targetAngle -= 180.0F;
				break;
			case Surface.ROTATION_270:
				activity.targetAngle -= 270.0F;
				break;
			default:
				break;
		}
	}
}
