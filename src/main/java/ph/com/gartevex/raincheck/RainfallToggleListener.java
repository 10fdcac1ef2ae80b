/*
 * Toggles the rainfall unit on the units screen, saving it as the "rainfall" preference, swapping
 * the switch image and logging a Flurry event.
 */
package ph.com.gartevex.raincheck;

import android.view.View;

import com.flurry.android.FlurryAgent;

import ph.com.gartevex.raincheck.util.AppPreferences;

final class RainfallToggleListener implements View.OnClickListener {

	final UnitsActivity activity;

	RainfallToggleListener(UnitsActivity a) { activity = a; }

	@Override public final void onClick(View view) {
		// The tag holds the current unit, so a tag of "in" switches to "mm" and any other tag,
		// including "mm", switches to "in"; the new tag is written back for the next click.
		if (view.getTag().equals("in")) {
			FlurryAgent.logEvent("UnitsRainfallMillimeter");
			AppPreferences.savePreference(activity.getBaseContext(),
				"rainfall", "mm");
			activity.rainSwitch.setImageDrawable(activity.getResources()
				.getDrawable(R.drawable.mm_on));
			activity.rainSwitch.setTag("mm");
		}
		else {
			FlurryAgent.logEvent("UnitsRainfallInches");
			AppPreferences.savePreference(activity.getBaseContext(),
				"rainfall", "in");
			activity.rainSwitch.setImageDrawable(activity.getResources()
				.getDrawable(R.drawable.in_on));
			activity.rainSwitch.setTag("in");
		}
	}
}
