/*
 * Reacts to the result broadcast of SplashActivity's city request. On success it records the
 * polygon request as the step to retry. If cityName is the empty string it sends the user to
 * AddLocationActivity with "state" set to true; otherwise it requests that city's polygon. On
 * failure it shows a non-cancelable RetryDialogFragment.
 */
package ph.com.gartevex.raincheck;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.util.Log;
import android.widget.Toast;

final class CityResultReceiver extends BroadcastReceiver {

	final SplashActivity activity;

	CityResultReceiver(SplashActivity a) { activity = a; }

	@Override public final void onReceive(Context context, Intent intent) {
		if (intent.getBooleanExtra("status", false)) {
			// RetryClickListener reads this key to repeat the polygon request.
			activity.locationRequestKey = "polygon_request";
			if (activity.cityName.equals("")) {
				Log.d("SPLASH_ACTIVITY", "MOVING_TO_ADD");
				Toast.makeText(activity, "Please choose a city",Toast.LENGTH_SHORT).show();
				Intent intent2 = new Intent(context, AddLocationActivity.class);
				intent2.putExtra("state", true);
				activity.startActivity(intent2);
				activity.finish();
			}
			else {
				Log.d("SPLASH_ACTIVITY", "CITY_DONE");
				activity.requestPolygon(activity.cityName);
			}
		}
		else {
			Log.d("SPLASH_ACTIVITY", "CITY_FAIL");
			RetryDialogFragment frag=new RetryDialogFragment(activity);
			frag.setCancelable(false);
			frag.show(activity.getSupportFragmentManager(), "");
		}
	}
}
