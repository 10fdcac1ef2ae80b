/*
 * Toggles the wind speed unit on the units screen between km/h and mi/h, saving it as the
 * "windspeed" preference and swapping the switch image.
 */
package ph.com.gartevex.raincheck;

import android.view.View;

import com.flurry.android.FlurryAgent;

import ph.com.gartevex.raincheck.util.AppPreferences;

final class WindToggleListener implements View.OnClickListener {

	final UnitsActivity activity;

	WindToggleListener(UnitsActivity a) { activity = a; }

	@Override public final void onClick(View view) {
		// A tag of "km/h" switches to "mi/h"; any other tag switches to "km/h", and the new unit
		// is stored as the tag for the next click.
		if (view.getTag().equals("km/h")) {
			FlurryAgent.logEvent("UnitsWindMiles");
			AppPreferences.savePreference(activity.getBaseContext(),
				"windspeed", "mi/h");
			activity.windSpeedSwitch.setImageDrawable(activity.getResources()
				.getDrawable(R.drawable.mi_on));
			activity.windSpeedSwitch.setTag("mi/h");
		}
		else {
			FlurryAgent.logEvent("UnitsWindKilometer");
			AppPreferences.savePreference(activity.getBaseContext(),
				"windspeed", "km/h");
			activity.windSpeedSwitch.setImageDrawable(activity.getResources()
				.getDrawable(R.drawable.km_on));
			activity.windSpeedSwitch.setTag("km/h");
		}
	}
}
