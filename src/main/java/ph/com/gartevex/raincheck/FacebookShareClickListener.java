/*
 * On click, logs a Flurry event and opens ShareFBActivity for the city currently shown, passing
 * the activity's cityId and cityName as the "city_id" and "city_name" extras.
 */
package ph.com.gartevex.raincheck;

import android.content.Intent;
import android.view.View;

import com.flurry.android.FlurryAgent;

final class FacebookShareClickListener implements View.OnClickListener {

	final CityWeatherActivity activity;

	FacebookShareClickListener(CityWeatherActivity a) { activity = a; }

	@Override public final void onClick(View view) {
		FlurryAgent.logEvent("ShareFacebookDetails");
		Intent intent = new Intent(activity.getApplicationContext(),
			ShareFBActivity.class);
		intent.putExtra("city_id", activity.cityId);
		intent.putExtra("city_name", activity.cityName);
		activity.startActivity(intent);
	}
}
