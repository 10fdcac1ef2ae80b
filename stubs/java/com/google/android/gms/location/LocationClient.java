// Stand-in for Google Play services location (a device): connect() reports onConnected(null) on
// the main looper after a short connection delay (not if disconnect() came first); getLastLocation() is the device's last known fix as
// android.location.LocationManager holds it (GPS provider first, then network), so a Robolectric
// run sets it through ShadowLocationManager. Requests for updates are only kept (getRequest,
// getListener); no updates are delivered.
package com.google.android.gms.location;

import android.content.Context;
import android.location.Location;
import android.location.LocationManager;
import android.os.Handler;
import android.os.Looper;

import com.google.android.gms.common.GooglePlayServicesClient.ConnectionCallbacks;
import com.google.android.gms.common.GooglePlayServicesClient.OnConnectionFailedListener;

public class LocationClient {

	private final Context context;
	private final ConnectionCallbacks connectionCallbacks;
	private LocationRequest request;
	private LocationListener listener;
	private boolean connected;
	/** Binding to Play services takes a moment; a reconnect after a miss does not spin at once. */
	private static final long CONNECT_DELAY_MS = 100L;

	public LocationClient(Context context, ConnectionCallbacks connectionCallbacks,
			OnConnectionFailedListener connectionFailedListener) {
		this.context = context;
		this.connectionCallbacks = connectionCallbacks;
	}

	public void connect() {
		connected = true;
		new Handler(Looper.getMainLooper()).postDelayed(new Runnable() {
			@Override
			public void run() {
				if (connected) {
					connectionCallbacks.onConnected(null);
				}
			}
		}, CONNECT_DELAY_MS);
	}

	public void disconnect() {
		connected = false;
		listener = null;
	}

	public Location getLastLocation() {
		LocationManager locationManager =
				(LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
		Location location = locationManager.getLastKnownLocation(LocationManager.GPS_PROVIDER);
		if (location == null) {
			location = locationManager.getLastKnownLocation(LocationManager.NETWORK_PROVIDER);
		}
		return location;
	}

	public void requestLocationUpdates(LocationRequest request, LocationListener listener) {
		this.request = request;
		this.listener = listener;
	}

	public LocationRequest getRequest() {
		return request;
	}

	public LocationListener getListener() {
		return listener;
	}
}
