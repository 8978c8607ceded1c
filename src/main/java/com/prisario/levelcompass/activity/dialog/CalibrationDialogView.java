/*
 * Builds the calibration dialog content by inflating a layout into this LinearLayout. It wires the
 * cancel, reset and calibrate buttons to itself and maps their clicks to the codes -1, 0 and 1.
 * These codes go to the listener given through setListener.
 */
package com.prisario.levelcompass.activity.dialog;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.Button;
import android.widget.LinearLayout;

import com.eliferun.compass.R;

public final class CalibrationDialogView extends LinearLayout implements OnClickListener {
    private CalibrationDialogListener listener;
    private LayoutInflater inflater;

    public CalibrationDialogView(Context context) {
        super(context);
        inflater = LayoutInflater.from(context);
        // Inflated without a parent, so the layout root's own layout parameters are not applied;
        // the tree is attached with addView below.
        View view = inflater.inflate(R.layout.activity_calibration_dialog, null);
        Button dialog_cancel = view.findViewById(R.id.dialog_cancel);
        Button dialog_reset = view.findViewById(R.id.dialog_reset);
        Button dialog_calibration = view.findViewById(R.id.dialog_calibration);
        dialog_cancel.setOnClickListener(this);
        dialog_reset.setOnClickListener(this);
        dialog_calibration.setOnClickListener(this);
        addView(view);
    }

    public final void setListener(CalibrationDialogListener calibrationDialogListener) {
        // May be called at any time; only the latest listener receives clicks, and null turns
        // clicks off.
        this.listener = calibrationDialogListener;
    }

    public final void onClick(View v) {
        // A click with no listener set does nothing, and ids other than the three buttons are
        // ignored.
        switch (v.getId()) {
            case R.id.dialog_cancel:
                if (this.listener != null) {
                    this.listener.onButtonClick(-1);
                }
                break;
            case R.id.dialog_reset:
                if (this.listener != null) {
                    this.listener.onButtonClick(0);
                }
                break;
            case R.id.dialog_calibration:
                if (this.listener != null) {
                    this.listener.onButtonClick(1);
                }
                break;
            default:
                break;
        }
    }
}
