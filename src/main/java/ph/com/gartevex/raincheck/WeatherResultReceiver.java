/*
 * Handles the weather request's result on the splash screen. On success it saves the city as
 * "last_viewed", opens MainActivity with that city, marks setup done and finishes. On failure it
 * shows a non-cancelable RetryDialogFragment.
 */
package ph.com.gartevex.raincheck;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.util.Log;

import ph.com.gartevex.raincheck.util.AppPreferences;

final class WeatherResultReceiver extends BroadcastReceiver {

	final SplashActivity activity;

	WeatherResultReceiver(SplashActivity a) { activity = a; }

	@Override public final void onReceive(Context context, Intent intent) {
		if (intent.getBooleanExtra("status", false)) {
			// Setting "done" makes RetryClickListener match no request, so a later retry only
			// dismisses its dialog.
			activity.locationRequestKey = "done";
			Log.d("SPLASH_ACTIVITY", "MOVING_TO_MAIN");
			Intent intent2 = new Intent(context, MainActivity.class);
			intent2.putExtra("city", activity.cityName);
			AppPreferences.savePreference(activity.getApplicationContext(),
				"last_viewed", activity.cityName);
			activity.startActivity(intent2);
			AppPreferences.markSetUp(activity.getApplicationContext());
			activity.finish();
		}
		else {
			Log.d("SPLASH_ACTIVITY", "WEATHER_FAIL");
			RetryDialogFragment frag=new RetryDialogFragment(activity);
			frag.setCancelable(false);
			frag.show(activity.getSupportFragmentManager(), "");
		}
	}
}
