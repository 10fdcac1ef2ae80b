package ph.com.gartevex.raincheck;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.util.Log;
import android.widget.Toast;

/**
 * Handles the location lookup result. Success stores the returned id and location and loads that
 * city. Failure offers a retry.
 */
final class LocationResultReceiver extends BroadcastReceiver {

    final MainActivity activity;

    LocationResultReceiver(final MainActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onReceive(final Context context, final Intent intent) {
        if (intent.getBooleanExtra("status", false)) {
            // The "id" extra goes into locatedCityId and "location" into locatedCityName.
            // PolygonResultReceiver later uses them as the city id and city name.
            activity.locatedCityId = intent.getStringExtra("id");
            activity.locatedCityName = intent.getStringExtra("location");
            // With this key set, Yes in the no-connection dialog repeats requestUpdate.
            activity.locationRequestKey = "polygon_request";
            Log.d("SPLASH_ACTIVITY", "LOCATION_DONE");

            // An empty id or location shows a toast and loads nothing.
            if (activity.locatedCityId.equals("") || activity.locatedCityName.equals("")) {
                Toast.makeText(activity.getApplicationContext(), "No weather info for your location.",
                        Toast.LENGTH_SHORT).show();
            } else {
                activity.requestUpdate(activity.locatedCityId);
            }

        } else {
            Log.d("SPLASH_ACTIVITY", "LOCATION_FAIL");
            final NoConnectionDialogFragment fragment = new NoConnectionDialogFragment(activity);
            fragment.show(activity.getSupportFragmentManager(), "");
        }
    }
}
