/*
 * Keeps the screen on by acquiring a full wake lock held in MyApplication.screenWakeLock. When
 * disabled it releases the lock and clears the field, so the next enable creates a new one.
 */
package com.prisario.levelcompass.utils;

import android.content.Context;
import android.os.PowerManager;

public final class ScreenWakeLock {
	public static void setKeepScreenOn(Context context, boolean enable) {
		if (enable) {
			PowerManager powerManager = (PowerManager) context
					.getSystemService("power");
			if (MyApplication.screenWakeLock == null) {
				MyApplication.screenWakeLock = powerManager.newWakeLock(PowerManager.FULL_WAKE_LOCK,
						"keepScreenOn");
			}
			MyApplication.screenWakeLock.acquire();
		} else if (MyApplication.screenWakeLock != null) {
			MyApplication.screenWakeLock.release();
			MyApplication.screenWakeLock = null;
		}
	}
}
