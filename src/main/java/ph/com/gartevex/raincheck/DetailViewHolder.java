/*
 * Plain holder for one detail row's view, icon and toggle image, tied to the CityWeatherActivity
 * that created it.
 */
package ph.com.gartevex.raincheck;

import android.view.View;
import android.widget.ImageView;

final class DetailViewHolder {

	final CityWeatherActivity activity;

	View rowView;
	ImageView iconView;
	ImageView toggleView;

	DetailViewHolder(CityWeatherActivity a) { activity = a; }
}
