/*
 * Application subclass that holds process-wide static state shared across the app, such as
 * location text, level readings, the wake lock and the PreferenceStore. When the process starts it
 * sets up crash handling, preferences and the level sensor listener.
 */
package com.prisario.levelcompass.utils;

import android.app.Activity;
import android.app.Application;
import android.os.PowerManager;

import com.prisario.appwall.i;
import com.prisario.levelcompass.activity.custom.LevelSensorListener;
import com.prisario.levelcompass.activity.custom.LevelView;
import com.prisario.levelcompass.utils.crash.CrashHandler;

import java.util.LinkedList;
import java.util.List;

public class MyApplication extends Application {

	/**
	 * exitApp finishes the activities kept here and then ends the process.
	 */
	public List<Activity> activities = new LinkedList<>();

	public static MyApplication instance;
	public static String address;
	public static String longitudeText;
	public static String latitudeText;
	public static float rawPitch;
	public static float rawRoll;
	public static float lockedAngle;
	public static float lockedTargetAngle;
	public static float balance;
	public static LevelView levelView;
	public static boolean soundOn = false;
	public static boolean locked = false;
	public static long lastSensorTime;
	public static long lastUpdateTime;

	public static PowerManager.WakeLock screenWakeLock;
	public static PreferenceStore preferences;

	public final void exitApp() {
		// Removing from the front empties the list as it goes; null entries are skipped.
		while (!activities.isEmpty()) {
			Activity activity = activities.remove(0);
			if (activity != null) {
				activity.finish();
			}
		}
		System.exit(0);
	}

	public void onCreate() {
		instance = this;
		super.onCreate();
		com.a.a.b.a();
		CrashHandler.getInstance().install();
		// preferences stays null until this line runs, so static readers must not use it before
		// onCreate.
		preferences = new PreferenceStore(getApplicationContext());
		LevelSensorListener.getInstance().init(getApplicationContext());

		i mediationConfig = new i().b().h();
		com.prisario.appwall.c.a().a(getApplicationContext(), mediationConfig);

		com.prisario.a.b.a().a(getApplicationContext(),
				new com.prisario.a.a_2().b().l().n().p().t().v().r().f().y());
	}
}
