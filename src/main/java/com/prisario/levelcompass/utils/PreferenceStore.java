/*
 * Wraps one SharedPreferences file with typed getters and setters for saved pitch, roll and
 * balance floats and for sound, vibrate and screen flags.
 */
package com.prisario.levelcompass.utils;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * Backed by the private "motive_preference" file. Pitch, roll and balance default to 0, sound
 * defaults on, and vibrate and screen default off.
 */
public final class PreferenceStore {

	private SharedPreferences prefs;

	public PreferenceStore(Context context) {
		prefs = context.getSharedPreferences("motive_preference", Context.MODE_PRIVATE);
	}

	public final float getPitch() {
		return this.prefs.getFloat("key_save_pitch", 0.0F);
	}

	/**
	 * Each setter writes with commit(), which saves synchronously on the calling thread; the set
	 * methods drop its result.
	 */
	public final void setSoundEnabled(boolean enable) {
		this.prefs.edit().putBoolean("key_sound", enable).commit();
	}

	/**
	 * Returns the result of commit(), which is true only when the new value was written to
	 * storage.
	 */
	public final boolean savePitch(float value) {
		return this.prefs.edit().putFloat("key_save_pitch", value).commit();
	}

	public final float getRoll() {
		return this.prefs.getFloat("key_save_roll", 0.0F);
	}

	public final void setVibrateEnabled(boolean enable) {
		this.prefs.edit().putBoolean("key_vibrate", enable).commit();
	}

	public final boolean saveRoll(float value) {
		return this.prefs.edit().putFloat("key_save_roll", value).commit();
	}

	/**
	 * Each float key reads 0 until its save method has run, so callers cannot tell a saved zero
	 * from no saved value.
	 */
	public final float getBalance() {
		return this.prefs.getFloat("key_save_balance", 0.0F);
	}

	public final void setScreenOn(boolean enable) {
		this.prefs.edit().putBoolean("key_screen", enable).commit();
	}

	public final boolean saveBalance(float value) {
		return this.prefs.edit().putFloat("key_save_balance", value).commit();
	}

	public final boolean isSoundEnabled() {
		return this.prefs.getBoolean("key_sound", true);
	}

	public final boolean isVibrateEnabled() {
		return this.prefs.getBoolean("key_vibrate", false);
	}

	public final boolean isScreenOn() {
		return this.prefs.getBoolean("key_screen", false);
	}
}
