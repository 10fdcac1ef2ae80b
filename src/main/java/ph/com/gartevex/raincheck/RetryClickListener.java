/*
 * Positive-button handler of the retry dialog: it repeats whichever SplashActivity request
 * locationRequestKey names, then dismisses the dialog.
 */
package ph.com.gartevex.raincheck;

import android.content.DialogInterface;

final class RetryClickListener implements DialogInterface.OnClickListener {

	final RetryDialogFragment fragment;

	RetryClickListener(RetryDialogFragment f) { fragment = f; }

	@Override public final void onClick(DialogInterface dialog, int which) {
		// "location_request" resends the stored longitude, latitude and accuracy; the cities,
		// polygon and weather keys repeat their calls, using cityName where needed; any other key,
		// such as "done", only dismisses.
		if (fragment.activity.locationRequestKey.equals("location_request"))
			fragment.activity.sendLocation(fragment.activity.longitude,
				fragment.activity.latitude, fragment.activity.accuracy);
		else if (fragment.activity.locationRequestKey.equals("cities_request"))
			fragment.activity.requestCities();
		else if (fragment.activity.locationRequestKey.equals("polygon_request"))
			fragment.activity.requestPolygon(fragment.activity.cityName);
		else if (fragment.activity.locationRequestKey.equals("weather_request"))
			fragment.activity.requestWeather(fragment.activity.cityName);
		dialog.dismiss();
	}
}
