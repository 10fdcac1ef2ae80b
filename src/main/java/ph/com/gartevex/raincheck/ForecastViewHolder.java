/*
 * Plain holder for one forecast row's view, label, icon and toggle image, tied to the
 * CityWeatherActivity that created it.
 */
package ph.com.gartevex.raincheck;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

final class ForecastViewHolder {

	final CityWeatherActivity activity;

	View rowView;
	TextView labelView;
	ImageView iconView;
	ImageView toggleView;

	ForecastViewHolder(CityWeatherActivity a) { activity = a; }
}
