/*
 * Runnable that MainActivity posts on a second back press; running it calls exitApp on the shared
 * MyApplication instance.
 */
package com.prisario.levelcompass.activity;

import com.prisario.levelcompass.utils.MyApplication;

final class ExitAppTask implements Runnable {
	final MainActivity activity;

	ExitAppTask(MainActivity mainActivity) {
		this.activity = mainActivity;
	}

	/**
	 * Ends the app through the shared application instance.
	 */
	public final void run() {
		MyApplication.instance.exitApp();
	}
}
