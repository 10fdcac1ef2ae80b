/*
 * Whenever the forecast adapter reports new data, expands group 0 of the forecast list so the
 * first group is open after every data change.
 */
package ph.com.gartevex.raincheck;

import android.database.DataSetObserver;

final class ForecastDataObserver extends DataSetObserver {

	final CityWeatherActivity activity;

	ForecastDataObserver(CityWeatherActivity a) { activity = a; }

	@Override public final void onChanged() {
		activity.forecastList.expandGroup(0);
		super.onChanged();
	}
}
