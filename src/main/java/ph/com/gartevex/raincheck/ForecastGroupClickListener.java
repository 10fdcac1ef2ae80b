/*
 * Decides which forecast groups the user may toggle by tapping, and logs which later day was
 * opened.
 */
package ph.com.gartevex.raincheck;

import android.view.View;
import android.widget.ExpandableListView;

import com.flurry.android.FlurryAgent;

final class ForecastGroupClickListener implements ExpandableListView.OnGroupClickListener {

	final CityWeatherActivity activity;

	ForecastGroupClickListener(CityWeatherActivity a) { activity = a; }

	@Override public final boolean onGroupClick(ExpandableListView parent,
		View v, int groupPosition, long id) {
		// Returning true consumes the click, so group 0, which ForecastDataObserver expands,
		// cannot be collapsed by a tap.
		if (groupPosition == 0)
			return true;
		else {
			if (groupPosition == 1)
				FlurryAgent.logEvent("DetailsSecondDay");
			else if (groupPosition == 2)
				FlurryAgent.logEvent("DetailsThirdDay");
			else if (groupPosition == 3)
				FlurryAgent.logEvent("DetailsFourthDay");
			return false;
		}
	}
}
