/*
 * Refresh handler that drives MainActivity's overlay state and its weather request.
 */
package ph.com.gartevex.raincheck;

import android.view.View;

/**
 * Refresh button: hides the overlay so the arrow spins, then asks for the city's weather again.
 * The overlay comes back when the weather arrives (CityWeatherTask).
 */
final class MapRefreshListener implements View.OnClickListener {

	final MainActivity activity;

	MapRefreshListener(MainActivity a) { activity = a; }

	@Override public final void onClick(View view) {
		activity.setOverlayHidden(true);
		// The overlay is hidden first, so the spinner is visible before the request for the
		// current cityId goes out.
		activity.requestCityWeather(activity.cityId);
	}
}
