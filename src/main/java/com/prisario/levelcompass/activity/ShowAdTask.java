package com.prisario.levelcompass.activity;

import com.prisario.levelcompass.utils.MyApplication;

final class ShowAdTask implements Runnable {
	final MainActivity activity;

	ShowAdTask(MainActivity mainActivity) {
		this.activity = mainActivity;
	}

	/**
	 * Ends the app through the shared application instance.
	 */
	public final void run() {
		MyApplication.instance.exitApp();
	}
}
