/*
 * Takes the polygon "_DONE" broadcast during setup and either requests the weather for cityName or
 * asks the user to retry.
 */
package ph.com.gartevex.raincheck;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.util.Log;

/**
 * Handles the polygon result. On success it moves to the weather step.
 */
final class SplashPolygonResultReceiver extends BroadcastReceiver {

	final SplashActivity activity;

	SplashPolygonResultReceiver(SplashActivity a) { activity = a; }

	@Override public final void onReceive(Context context, Intent intent) {
		// An absent status reads as false, so such a broadcast shows the retry dialog.
		if (intent.getBooleanExtra("status", false)) {
			// Set before requestWeather, so a weather failure retries weather.
			activity.locationRequestKey = "weather_request";
			Log.d("SPLASH_ACTIVITY", "POLYGON_DONE");
			// cityName holds the id taken from the location step, used here as the city id for the
			// weather request.
			activity.requestWeather(activity.cityName);
		}
		else {
			Log.d("SPLASH_ACTIVITY", "POLYGON_FAIL");
			RetryDialogFragment frag=new RetryDialogFragment(activity);
			// Not cancelable, so the user has to answer before setup goes on.
			frag.setCancelable(false);
			frag.show(activity.getSupportFragmentManager(), "");
		}
	}
}
