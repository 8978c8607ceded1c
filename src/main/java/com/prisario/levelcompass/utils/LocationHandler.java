/*
 * Drives a repeating location refresh for LocationHelper. Each message with what 11 clears the
 * shown address and reads the last known fix, GPS first and then network. It shows the formatted
 * coordinates, starts a geocode when online, registers the helper for live updates, and posts
 * itself again two seconds later. It writes straight into the helper's package-private fields and
 * views, so both views must be set on the helper first.
 */
package com.prisario.levelcompass.utils;

import android.location.Location;
import android.os.Handler;
import android.os.Message;
import android.view.View;

// Refreshes the position and reschedules itself every two seconds.
final class LocationHandler extends Handler {
	final LocationHelper helper;

	LocationHandler(LocationHelper locationHelper) {
		this.helper = locationHelper;
	}

	public final void handleMessage(Message message) {
		refreshLocation();
		// Posting again after the refresh keeps one chain alive; startUpdates checks for this what
		// value 11 and stopUpdates removes it.
		sendEmptyMessageDelayed(11, 2000L);
	}

	private void refreshLocation() {
		this.helper.addressView.setVisibility(View.GONE);
		MyApplication.address = null;
		this.helper.coordinatesView.setText(helper.gettingPositionText);
		if ((helper.isGpsEnabled()) || (helper.isNetworkConnected())) {
			Location lastLocation = this.helper.locationManager
					.getLastKnownLocation("gps");
			if (lastLocation == null) {
				lastLocation = this.helper.locationManager
						.getLastKnownLocation("network");
			}
			if (lastLocation != null) {
				this.helper.latitude = lastLocation.getLatitude();
				this.helper.longitude = lastLocation.getLongitude();
				MyApplication.latitudeText = this.helper.northLabel
						+ ": "
						+ this.helper.coordinateFormat
								.format(this.helper.latitude) + "°";
				MyApplication.longitudeText = this.helper.eastLabel
						+ ": "
						+ this.helper.coordinateFormat
								.format(this.helper.longitude) + "°";
				this.helper.coordinatesView.setText(MyApplication.latitudeText
						+ "\t" + MyApplication.longitudeText);
				if (!helper.isNetworkConnected()) {
					// When no network is connected, this return also skips the listener
					// registration below.
					return;
				}
				this.helper.updateAddress();
			}
			if ((this.helper.isGpsEnabled())
					&& (this.helper.locationManager.getProvider("gps") != null)) {
				// Registration prefers GPS when it is enabled, and with zero time and distance
				// every fix reaches onLocationChanged.
				this.helper.locationManager.requestLocationUpdates("gps", 0L,
						0.0F, helper);
			} else if ((this.helper.isNetworkConnected())
					&& (this.helper.locationManager.getProvider("network") != null)) {
				this.helper.locationManager.requestLocationUpdates("network",
						0L, 0.0F, helper);
			} else {
				this.helper.addressView.setVisibility(View.GONE);
				MyApplication.address = null;
				this.helper.coordinatesView.setText(helper.openNetworkText);
			}
		} else {
			this.helper.coordinatesView.setText(helper.openNetworkText);
		}
	}
}
