/*
 * Forwards the image URL handed to the app-wall callback into the stored AppWallView, and skips
 * the load when no view was given.
 */
package com.prisario.levelcompass.activity;

import com.prisario.appwall.AppWallCallback;
import com.prisario.appwall.AppWallView;

final class AppWallListener implements AppWallCallback {
	final MainActivity activity;
	private final AppWallView view;

	AppWallListener(MainActivity mainActivity, AppWallView appWallView) {
		this.activity = mainActivity;
		this.view = appWallView;
	}

	public final void onResult(String imageUrl) {
		if (view != null) {
			view.load(imageUrl);
		}
	}
}
