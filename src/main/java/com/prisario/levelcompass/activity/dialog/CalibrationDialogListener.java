/*
 * Receives calibration dialog codes: -1 cancel, 0 reset, 1 calibrate.
 */
package com.prisario.levelcompass.activity.dialog;

public interface CalibrationDialogListener {
    void onButtonClick(int choice);
}
