/*
 * Takes the location "_DONE" broadcast during setup. On success it stores the city and moves the
 * chain on; on failure it shows a RetryDialogFragment that cannot be cancelled.
 */
package ph.com.gartevex.raincheck;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.util.Log;

/**
 * Handles the location lookup result and starts the next step, the cities request.
 */
final class SplashLocationResultReceiver extends BroadcastReceiver {

	final SplashActivity activity;

	SplashLocationResultReceiver(SplashActivity a) { activity = a; }

	@Override public final void onReceive(Context context, Intent intent) {
		// A missing status extra counts as a failure.
		if (intent.getBooleanExtra("status", false)) {
			// The "id" extra becomes the city name used by every later step.
			activity.cityName = intent.getStringExtra("id");
			// The key is updated before requestCities, so a failure in that step retries cities
			// and not location.
			activity.locationRequestKey = "cities_request";
			Log.d("SPLASH_ACTIVITY", "LOCATION_DONE");
			activity.requestCities();
		}
		else {
			Log.d("SPLASH_ACTIVITY", "LOCATION_FAIL");
			RetryDialogFragment frag=new RetryDialogFragment(activity);
			frag.setCancelable(false);
			// With setCancelable(false), back and taps outside cannot dismiss the dialog, so the
			// user has to answer it.
			frag.show(activity.getSupportFragmentManager(), "");
		}
	}
}
