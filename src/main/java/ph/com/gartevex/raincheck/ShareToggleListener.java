/*
 * Opens or closes the share panel on the city weather screen and logs a Flurry event. The header
 * toggle's tag holds the state: "0" expands the panel and sets "1", and any other tag collapses it
 * and sets "0".
 */
package ph.com.gartevex.raincheck;

import android.view.View;

import com.flurry.android.FlurryAgent;

final class ShareToggleListener implements View.OnClickListener {

	final CityWeatherActivity activity;

	ShareToggleListener(CityWeatherActivity a) { activity = a; }

	@Override public final void onClick(View view) {
		FlurryAgent.logEvent("DetailsShare");
		if (activity.headerViews.toggleView.getTag().equals("0")) {
			activity.shareHelper.expand();
			activity.headerViews.toggleView.setTag("1");
		}
		else {
			activity.shareHelper.collapse();
			activity.headerViews.toggleView.setTag("0");
		}
	}
}
