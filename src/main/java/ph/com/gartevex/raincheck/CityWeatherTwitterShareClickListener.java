/*
 * Logs a Flurry event, then starts ShareTwitterActivity for the city shown on the detail screen.
 */
package ph.com.gartevex.raincheck;

import android.content.Intent;
import android.view.View;

import com.flurry.android.FlurryAgent;

/**
 * Opens the Twitter share screen for the current city.
 */
final class CityWeatherTwitterShareClickListener implements View.OnClickListener {

	final CityWeatherActivity activity;

	CityWeatherTwitterShareClickListener(CityWeatherActivity a) { activity = a; }

	@Override public final void onClick(View view) {
		FlurryAgent.logEvent("ShareTwitterDetails");
		// The application context is used only to name the component; the start goes through the
		// activity, so the new screen joins that task.
		Intent intent = new Intent(activity.getApplicationContext(),
			ShareTwitterActivity.class);
		// Both the id and the display name are passed to the share screen.
		intent.putExtra("city_id", activity.cityId);
		// ShareTwitterActivity has to read these exact snake_case keys.
		intent.putExtra("city_name", activity.cityName);
		activity.startActivity(intent);
	}
}
