/*
 * Starts CityWeatherActivity for MainActivity's current city, with a slide transition.
 */
package ph.com.gartevex.raincheck;

import android.content.Intent;
import android.view.View;

/**
 * Bottom forecast panel: opens the current city's detail screen, as a tap on the city does.
 */
final class MapBottomPanelListener implements View.OnClickListener {

	final MainActivity activity;

	MapBottomPanelListener(MainActivity a) { activity = a; }

	@Override public final void onClick(View view) {
		Intent intent = new Intent(activity.getApplicationContext(), CityWeatherActivity.class);
		// CityWeatherActivity has to read these exact camelCase keys, which differ from the share
		// screen's city_id and city_name.
		intent.putExtra("cityName", activity.cityName);
		intent.putExtra("cityId", activity.cityId);
		activity.startActivity(intent);
		activity.overridePendingTransition(R.anim.right_slide_in, R.anim.left_slide_out);
	}
}
