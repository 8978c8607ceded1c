/*
 * Acts on the calibration dialog's choice code. It unlocks the display if needed, resets or
 * calibrates the shared LevelCalibrator, and then closes the dialog.
 */
package com.prisario.levelcompass.activity;

import android.app.AlertDialog;

import com.eliferun.compass.R;
import com.prisario.levelcompass.activity.custom.LevelCalibrator;
import com.prisario.levelcompass.activity.dialog.CalibrationDialogListener;
import com.prisario.levelcompass.utils.MyApplication;

final class DialogChoiceListener implements CalibrationDialogListener {
	final MainActivity activity;
	private final AlertDialog dialog;

	DialogChoiceListener(MainActivity mainActivity, AlertDialog alertDialog) {
		this.activity = mainActivity;
		this.dialog = alertDialog;
	}

	public final void onButtonClick(int choice) {
		// 0 is the reset button and 1 the calibrate button; -1 (cancel) or any other value only
		// dismisses.
		if (choice == 0) {
			// Unlocking first lets the needle return to live angles after calibration and restores
			// the button's lock label and background.
			if (MyApplication.locked) {
				MyApplication.locked = false;
				activity.lockButton.setText(activity.getString(R.string.btn_lock));
				activity.lockButton.setBackgroundResource(R.drawable.main_btn_click);
			}

			LevelCalibrator.getInstance().reset();
		} else if (choice == 1) {
			if (MyApplication.locked) {
				MyApplication.locked = false;
				activity.lockButton.setText(activity.getString(R.string.btn_lock));
				activity.lockButton.setBackgroundResource(R.drawable.main_btn_click);
			}

			LevelCalibrator.getInstance().calibrate();
		}
		// Reached for every choice, so the dialog always closes after a click.
		dialog.dismiss();
	}
}
