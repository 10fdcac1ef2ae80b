/*
 * Broadcast receiver for MainActivity that acts on a connectivity result. A true "status" extra
 * starts a CityWeatherTask for the "city" extra. A false or missing extra reveals the overlay and
 * opens PopUpActivity with cause "offline".
 */
package ph.com.gartevex.raincheck;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

final class NetworkReceiver extends BroadcastReceiver {
    final MainActivity activity;

    NetworkReceiver(final MainActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onReceive(final Context context, final Intent intent) {
        if (intent.getBooleanExtra("status", false)) {
            new CityWeatherTask(activity).execute(intent.getStringExtra("city"));
        } else {
            activity.setOverlayHidden(false);
            final Intent popupIntent = new Intent (activity, PopUpActivity.class);
            popupIntent.putExtra ("cause", "offline");
            activity.startActivity(popupIntent);
        }
    }
}
