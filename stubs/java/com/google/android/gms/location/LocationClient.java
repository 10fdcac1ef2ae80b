// Stand-in for Google Play services location (a device): connect() reports onConnected(null) on
// the main looper after a short connection delay (not if disconnect() came first); getLastLocation() is the device's last known fix as
// android.location.LocationManager holds it (GPS provider first, then network), so a Robolectric
// run sets it through ShadowLocationManager. After requestLocationUpdates, each fix that
// LocationManager then receives (GPS and network providers, on the main looper) is handed to the
// listener until disconnect().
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
	private LocationListener listener;
	/** Hands each fix LocationManager receives to the listener of the last request. */
	private final android.location.LocationListener relay = new android.location.LocationListener() {
		@Override
		public void onLocationChanged(Location location) {
			if (listener != null) {
				listener.onLocationChanged(location);
			}
		}
	};
	private boolean connected;
	/** Binding to Play services takes a moment; a reconnect after a miss does not spin at once. */
	private static final long CONNECT_DELAY_MS = 100L;

	public LocationClient(Context context, ConnectionCallbacks connectionCallbacks,
			OnConnectionFailedListener connectionFailedListener) {
		this.context = context;
		// connectionFailedListener is dropped, so a failed connection is never reported, while the
		// library calls it.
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
		locationManager().removeUpdates(relay);
	}

	private LocationManager locationManager() {
		return (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
	}

	public Location getLastLocation() {
		// This works even while not connected, while the library throws IllegalStateException
		// until onConnected.
		LocationManager locationManager = locationManager();
		Location location = locationManager.getLastKnownLocation(LocationManager.GPS_PROVIDER);
		if (location == null) {
			location = locationManager.getLastKnownLocation(LocationManager.NETWORK_PROVIDER);
		}
		return location;
	}

	public void requestLocationUpdates(LocationRequest request, LocationListener listener) {
		// The request's intervals and priority are ignored, and every fix is passed on, while the
		// library honours them.
		this.listener = listener;
		for (String provider : new String[] { LocationManager.GPS_PROVIDER, LocationManager.NETWORK_PROVIDER }) {
			locationManager().requestLocationUpdates(provider, 0L, 0f, relay, Looper.getMainLooper());
		}
	}
}
