/*
 * Tracks the device position and shows it as formatted coordinates plus a reverse-geocoded address
 * in two TextViews. startUpdates starts a LocationHandler loop that polls every two seconds and
 * registers this object as the LocationListener. Each fix, polled or pushed, updates latitude and
 * longitude and the static text fields in MyApplication, and starts an address lookup when a
 * network is connected. Both views must be set through their setters before updates start, because
 * the handler and the listener write to them without null checks. stopUpdates ends both the loop
 * and the listener.
 */
package com.prisario.levelcompass.utils;

import android.content.Context;
import android.location.Address;
import android.location.Geocoder;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.view.View;
import android.widget.TextView;

import com.eliferun.compass.R;

import java.text.DecimalFormat;
import java.util.List;

public final class LocationHelper implements LocationListener {
	LocationManager locationManager;

	private Geocoder geocoder;
	private ConnectivityManager connectivityManager;

	double latitude;
	double longitude;

	String eastLabel;
	String northLabel;
	String gettingPositionText;
	String openNetworkText;

	private String locationFailText;

	TextView addressView;
	TextView coordinatesView;

	DecimalFormat coordinateFormat;

	private Handler handler = new LocationHandler(this);

	public LocationHelper(Context context) {
		locationManager = (LocationManager) context
				.getSystemService("location");
		// The Geocoder takes the locale of the UI configuration, which sets the language of the
		// returned address parts.
		geocoder = new Geocoder(context, context.getResources()
				.getConfiguration().locale);
		connectivityManager = (ConnectivityManager) context
				.getSystemService("connectivity");
		northLabel = context.getString(R.string.north_latitude);
		eastLabel = context.getString(R.string.east_longitude);
		gettingPositionText = context.getString(R.string.getting_positioning);
		openNetworkText = context.getString(R.string.open_network_address);
		locationFailText = context.getString(R.string.location_fail);
		// Keeps six decimal places, so in a locale that uses a dot 39.9042 formats as 39.904200.
		// The integer part has no 0, so 0.5 formats as .500000 and -33.8688 as -33.868800.
		coordinateFormat = new DecimalFormat("###.000000");
	}

	/**
	 * Reverse-geocodes the current latitude and longitude to one address off the main thread, and
	 * shows it on the main thread. It joins the parts with no separators, from admin area down to
	 * premises. An empty or failed lookup shows the failure text and clears MyApplication.address.
	 */
	final void updateAddress() {
		new AsyncTask<Double, Void, List<Address>>() {
			protected List<Address> doInBackground(Double... position) {
				try {
					// Asks for at most one match. The coordinates are the two boxed values passed
					// to execute, so a fix that arrives during the lookup does not change this
					// query.
					return geocoder.getFromLocation(position[0], position[1], 1);
				} catch (Exception e) {
					e.printStackTrace();
					return null;
				}
			}

			protected void onPostExecute(List<Address> addresses) {
				if ((addresses != null) && (!addresses.isEmpty())) {
					Address address = addresses.get(0);
					String addressStr = address.getAdminArea() == null ? "" : address.getAdminArea();

					// Locality is appended only when it and the admin area are non-null and differ,
					// so a city that is its own admin area appears once.
					if ((address.getAdminArea() != null) && (address.getLocality() != null)
							&& (!(addressStr.equals(address.getLocality())))) {
						addressStr = addressStr + address.getLocality();
					}
					if (address.getSubLocality() != null) {
						addressStr = addressStr + address.getSubLocality();
					}
					if (address.getThoroughfare() != null) {
						addressStr = addressStr + address.getThoroughfare();
					}
					if (address.getSubThoroughfare() != null) {
						addressStr = addressStr
								+ address.getSubThoroughfare();
					}
					if (address.getFeatureName() != null) {
						addressStr = addressStr + address.getFeatureName();
					}
					if (address.getPremises() != null) {
						addressStr = addressStr + address.getPremises();
					}
					if ((addressStr == null) || ("".equals(addressStr))) {
						addressView.setText(locationFailText);
						MyApplication.address = null;
					} else {
						Log.e("LocationAddress", "addressStr：" + addressStr);
						addressView.setText(addressStr);
						MyApplication.address = addressStr;
					}
				} else {
					addressView.setText(locationFailText);
					MyApplication.address = null;
					// This return skips setVisibility below, so the view keeps whatever visibility
					// it had, unlike the empty-string case, which falls through.
					return;
				}
				addressView.setVisibility(View.VISIBLE);
			}
		}.execute(this.latitude, this.longitude);
	}

	final boolean isGpsEnabled() {
		return this.locationManager.isProviderEnabled("gps");
	}

	final boolean isNetworkConnected() {
		NetworkInfo[] networkInfos = this.connectivityManager
				.getAllNetworkInfo();
		// A null or empty array, or no entry in state CONNECTED, gives false; any one connected
		// network of any type gives true.
		if ((networkInfos != null) && (networkInfos.length > 0)) {
			for (int i = 0; i < networkInfos.length; i++) {
				if (networkInfos[i].getState() == NetworkInfo.State.CONNECTED) {
					return true;
				}
			}
		}
		return false;
	}

	public final void startUpdates() {
		// The hasMessages check keeps repeated calls from starting parallel loops; the first
		// refresh runs two seconds after the call.
		if (!this.handler.hasMessages(11)) {
			this.handler.sendEmptyMessageDelayed(11, 2000L);
		}
	}

	public final void setAddressView(TextView textView) {
		addressView = textView;
	}

	public final void stopUpdates() {
		this.handler.removeMessages(11);
		// Both steps are needed: removing the message ends the polling loop, and removeUpdates
		// drops the registration that the loop made with requestLocationUpdates.
		this.locationManager.removeUpdates(this);
	}

	public final void setCoordinatesView(TextView textView) {
		coordinatesView = textView;
	}

	public final void onLocationChanged(Location location) {
		this.latitude = location.getLatitude();
		this.longitude = location.getLongitude();
		MyApplication.latitudeText = this.northLabel + ": "
				+ this.coordinateFormat.format(this.latitude) + "°";
		MyApplication.longitudeText = this.eastLabel + ": "
				+ this.coordinateFormat.format(this.longitude) + "°";
		this.coordinatesView.setText(MyApplication.latitudeText + "\t"
				+ MyApplication.longitudeText);
		// An offline fix hides the address and clears the shared copy, so no stale address stays
		// on screen.
		if (!isNetworkConnected()) {
			this.addressView.setVisibility(View.GONE);
			MyApplication.address = null;
		} else {
			updateAddress();
		}
	}

	public final void onProviderDisabled(String provider) {
	}

	public final void onProviderEnabled(String provider) {
	}

	public final void onStatusChanged(String provider, int status,
			Bundle extras) {
	}
}
