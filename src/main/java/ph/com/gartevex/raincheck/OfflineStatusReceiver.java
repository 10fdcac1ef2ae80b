/*
 * Handles the offline-status broadcast on the city weather screen. With either status it stops any
 * animation on the adapter's arrow view, provided the adapter has rows. When the status extra is
 * false or absent it also opens PopUpActivity with cause "offline".
 */
package ph.com.gartevex.raincheck;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.util.Log;

import ph.com.gartevex.raincheck.adapter.WeatherTreeAdapter;

final class OfflineStatusReceiver extends BroadcastReceiver {

	final CityWeatherActivity activity;

	OfflineStatusReceiver(CityWeatherActivity a) { activity = a; }

	@Override public final void onReceive(Context context, Intent intent) {
Log.d("@@@@@@@@@@@@@@@","WWWWWWWWWWWWWWWWWWW");
		if (intent.getBooleanExtra("status", false)) {
			if (!activity.adapter.isEmpty()) {
				// getArrowView can return null, so it is checked before its animation is cleared.
				if (((WeatherTreeAdapter) activity.adapter).getArrowView() != null)
					((WeatherTreeAdapter) activity.adapter).getArrowView().clearAnimation();
Log.d("@@@@@@@@@@@@@@@","1WWWWWWWWWWWWWWWWWWW");
			}
		}
		else {
			if (!activity.adapter.isEmpty())
				if (((WeatherTreeAdapter) activity.adapter).getArrowView() != null)
					((WeatherTreeAdapter) activity.adapter).getArrowView().clearAnimation();
			Intent intent2 = new Intent(activity, PopUpActivity.class);
			intent2.putExtra("cause", "offline");
			activity.startActivity(intent2);
		}
	}
}
