/*
 * Fallback for when the splash screen cannot get a location. It marks location as settled with an
 * empty city name, switches to the city-list request key, tells the user, then starts the parallel
 * API calls.
 */
package ph.com.gartevex.raincheck;

import android.util.Log;
import android.widget.Toast;

final class LocationFailedRunnable implements Runnable {

	final SplashActivity activity;
	
	LocationFailedRunnable(SplashActivity activity) {
		this.activity = activity;
	}
	
	@Override
	public void run() {
		activity.locationFixed = true;
		activity.cityName = "";
		activity.locationRequestKey = "cities_request";
		Toast.makeText(activity, "unable to get your current location", Toast.LENGTH_SHORT).show();
		Log.d("SPLASH_ACTIVITY", "LOCATION_DONE");
		activity.requestParallelApis();
		
	}
}
