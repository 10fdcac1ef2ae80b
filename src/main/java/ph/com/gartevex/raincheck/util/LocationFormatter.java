/*
 * Formats a Location's latitude and longitude through the latitude_longitude string resource, and
 * returns the shared empty string when the location is null.
 */
package ph.com.gartevex.raincheck.util;

import android.content.Context;
import android.location.Location;

import ph.com.gartevex.raincheck.R;

public final class LocationFormatter {
	
	public static final String empty = new String();
	
	public static String formatLatLng(
			Context context, Location location) {
		if (location != null) {
			return context.getString(R.string.latitude_longitude,
							location.getLatitude(),
							location.getLongitude());
		}
		return empty;
	}
}
