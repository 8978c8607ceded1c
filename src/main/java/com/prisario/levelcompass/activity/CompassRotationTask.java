/*
 * Animates the compass needle by easing MainActivity.currentAngle toward the targetAngle written
 * by the sensor listener. It pushes the result to the level view and re-posts itself on the
 * activity handler. While MyApplication.locked is set, the saved angles are shown instead of the
 * live ones.
 */
package com.prisario.levelcompass.activity;

import com.prisario.levelcompass.utils.MyApplication;

final class CompassRotationTask implements Runnable {
	final MainActivity activity;

	CompassRotationTask(MainActivity mainActivity) {
		this.activity = mainActivity;
	}

	public final void run() {
		if (activity.levelView != null && !activity.stopped) {
			if (activity.currentAngle != activity.targetAngle) {
				// Example: current 350 and target 10 give a gap of -340, so target becomes 370 and
				// the gap 20 instead of -340.
				float target = activity.targetAngle;
				// Rotate the short way round the circle
				if (target - activity.currentAngle > 180.0F) {
					target -= 360.0F;
				} else if (target - activity.currentAngle < -180.0F) {
					target += 360.0F;
				}
				float step = target - activity.currentAngle;
				if (Math.abs(step) > 1.0F) {
					if (step > 0.0F) {
						step = 1.0F;
					} else {
						step = -1.0F;
					}
				}
				float delta = target - activity.currentAngle;
				float fraction = activity.interpolator.getInterpolation(Math.abs(step) > 1.0F ? 0.4F : 0.3F);
				// Moves only a fraction of the remaining gap on each tick, so the needle slows as
				// it closes in.
				activity.currentAngle = MainActivity.normalizeAngle(activity.currentAngle + (delta * fraction));
			}
			// Unlocked ticks store the shown angles, so locking freezes exactly what was last on
			// screen.
			if (!MyApplication.locked) {
				activity.levelView.setAngle(activity.currentAngle);
				MainActivity.updateDirection(activity, activity.targetAngle);
				MyApplication.lockedAngle = activity.currentAngle;
				MyApplication.lockedTargetAngle = activity.targetAngle;
			} else {
				activity.levelView.setAngle(MyApplication.lockedAngle);
				MainActivity.updateDirection(activity, MyApplication.lockedTargetAngle);
			}
			// Runs again in 15 ms; the loop ends only when the activity is stopped or has no level
			// view, since nothing is posted then.
			activity.handler.postDelayed(activity.rotationTask, 15);
		}
	}
}
