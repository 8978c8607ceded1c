/*
 * Receives the location dialog's button choice. Only choice 0 builds a share: it opens a chooser
 * with the address and both coordinate texts taken from MyApplication's static fields. Every
 * choice then dismisses the dialog the listener was built with, so each listener belongs to
 * exactly one dialog.
 */
package com.prisario.levelcompass.activity;

import android.app.AlertDialog;
import android.content.Intent;

import com.eliferun.compass.R;
import com.prisario.levelcompass.activity.dialog.LocationDialogListener;
import com.prisario.levelcompass.utils.MyApplication;

/**
 * Handles the location dialog: 0 shares the address and coordinates, and -1 only closes it.
 */
final class LocationChoiceListener implements LocationDialogListener {
	final MainActivity activity;
	private final AlertDialog dialog;

	LocationChoiceListener(MainActivity mainActivity, AlertDialog alertDialog) {
		this.activity = mainActivity;
		this.dialog = alertDialog;
	}

	public final void onButtonClick(int choice) {
		if (choice == 0) {
			// The shared text is the three fields joined by newlines, e.g. "Marienplatz\nLatitude:
			// 48.137154°\nLongitude: 11.576124°".
			Intent intent = new Intent(Intent.ACTION_SEND).setType("text/plain").putExtra(Intent.EXTRA_TEXT,
					MyApplication.address + "\n" + MyApplication.latitudeText + "\n" + MyApplication.longitudeText);
			activity.startActivity(Intent.createChooser(intent, activity.getString(R.string.btn_share)));
		}
		// Dismissal runs for every choice, so the dialog also closes after sharing.
		dialog.dismiss();
	}
}
