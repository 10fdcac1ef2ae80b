/*
 * On a click from the main map screen, logs the MapLegend Flurry event and opens LegendActivity on
 * top of MainActivity.
 */
package ph.com.gartevex.raincheck;

import android.content.Intent;
import android.view.View;

import com.flurry.android.FlurryAgent;

final class MapLegendClickListener implements View.OnClickListener {

	final MainActivity activity;

	MapLegendClickListener(MainActivity a) { activity = a; }

	@Override public final void onClick(View view) {
		FlurryAgent.logEvent("MapLegend");
		Intent legendIntent = new Intent(activity, LegendActivity.class);
		activity.startActivity(legendIntent);
	}
}
