/*
 * Builds the location dialog content from the address and coordinate text held in MyApplication,
 * and maps cancel and share clicks to the codes -1 and 0 for the listener. The text is read once
 * in the constructor, so later changes to MyApplication do not update an open dialog.
 */
package com.prisario.levelcompass.activity.dialog;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.eliferun.compass.R;
import com.prisario.levelcompass.utils.MyApplication;

public final class LocationDialogView extends LinearLayout implements OnClickListener {
    /**
     * Kept only to look up the fallback string shown when no location is available.
     */
    private Context context;
    private LocationDialogListener listener;
    private LayoutInflater inflater;

    public LocationDialogView(Context context) {
        super(context);
        this.context = context;
        inflater = LayoutInflater.from(context);
        View view = inflater.inflate(R.layout.activity_location_dialog, null);
        TextView dialog_address = view.findViewById(R.id.dialog_address);
        TextView dialog_itude = view.findViewById(R.id.dialog_itude);
        Button dialog_cancel = view.findViewById(R.id.dialog_cancel);
        Button dialog_share = view.findViewById(R.id.dialog_share);
        View dialog_line = view.findViewById(R.id.dialog_line);
        dialog_cancel.setOnClickListener(this);
        dialog_share.setOnClickListener(this);
        // A null address or null latitude text shows the network hint and hides the share button
        // and its divider, so no share can be requested. Longitude is not checked here.
        if (MyApplication.address == null || MyApplication.latitudeText == null) {
            dialog_address.setText(this.context.getString(R.string.open_network));
            dialog_line.setVisibility(View.GONE);
            dialog_share.setVisibility(View.GONE);
        } else {
            dialog_address.setText(MyApplication.address);
            // Latitude and longitude go on two lines of one text view; for example, two values
            // appear stacked, latitude first.
            dialog_itude.setText(MyApplication.latitudeText + "\n" + MyApplication.longitudeText);
        }
        addView(view);
    }

    public final void setListener(LocationDialogListener locationDialogListener) {
        this.listener = locationDialogListener;
    }

    public final void onClick(View v) {
        // Clicks without a listener are dropped; share sends 0 and cancel sends -1.
        switch (v.getId()) {
            case R.id.dialog_cancel:
                if (this.listener != null) {
                    this.listener.onButtonClick(-1);
                }
                break;
            case R.id.dialog_share:
                if (this.listener != null) {
                    this.listener.onButtonClick(0);
                }
                break;
            default:
                break;
        }
    }
}
