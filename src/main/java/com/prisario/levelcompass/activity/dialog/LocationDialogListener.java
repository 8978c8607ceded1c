/*
 * Receives location dialog codes: -1 cancel, 0 share.
 */
package com.prisario.levelcompass.activity.dialog;

public interface LocationDialogListener {
    void onButtonClick(int choice);
}
