/*
 * Toggles the temperature unit on the units screen, saving it as the "temperature" preference,
 * swapping the switch image and logging which unit was chosen.
 */
package ph.com.gartevex.raincheck;

import android.view.View;

import com.flurry.android.FlurryAgent;

import ph.com.gartevex.raincheck.util.AppPreferences;

final class TemperatureToggleListener implements View.OnClickListener {

	final UnitsActivity activity;

	TemperatureToggleListener(UnitsActivity a) { activity = a; }

	@Override public final void onClick(View view) {
		// The clicked view's tag names the current unit: "Celsius" switches to Fahrenheit, any
		// other tag switches to Celsius, and the new name becomes the tag.
		if (view.getTag().equals("Celsius")) {
			FlurryAgent.logEvent("UnitsTemperatureFahrenheit");
			AppPreferences.savePreference(activity.getBaseContext(),
				"temperature", "Fahrenheit");
			activity.temperatureSwitch.setImageDrawable(activity.getResources()
				.getDrawable(R.drawable.fahrenheit_on));
			activity.temperatureSwitch.setTag("Fahrenheit");
		}
		else {
			FlurryAgent.logEvent("UnitsTemperatureCelsius");
			AppPreferences.savePreference(activity.getBaseContext(),
				"temperature", "Celsius");
			activity.temperatureSwitch.setImageDrawable(activity.getResources()
				.getDrawable(R.drawable.celsius_on));
			activity.temperatureSwitch.setTag("Celsius");
		}
	}
}
