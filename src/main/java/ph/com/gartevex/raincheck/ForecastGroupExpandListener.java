/*
 * On each expansion collapses groups 1 and 2 except the one just opened; for example, opening
 * group 2 collapses only group 1.
 */
package ph.com.gartevex.raincheck;

import android.widget.ExpandableListView;

final class ForecastGroupExpandListener implements ExpandableListView.OnGroupExpandListener {

	final CityWeatherActivity activity;

	ForecastGroupExpandListener(CityWeatherActivity a) { activity = a; }

	@Override public final void onGroupExpand(int groupPosition) {
		for (int i = 1; i < 3; i++)
			if (groupPosition != i) activity.forecastList.collapseGroup(i);
	}
}
