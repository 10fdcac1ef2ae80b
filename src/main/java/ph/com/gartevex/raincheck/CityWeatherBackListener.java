/*
 * Click handler that sends a view click on the city weather screen through the activity's normal
 * back handling.
 */
package ph.com.gartevex.raincheck;

import android.view.View;

final class CityWeatherBackListener implements View.OnClickListener {

	final CityWeatherActivity activity;

	CityWeatherBackListener(CityWeatherActivity a) { activity = a; }

	@Override public final void onClick(View view) {
		activity.onBackPressed();
	}
}
