/*
 * Builds the units screen. The shared header is reused with the title set to Units, the drawer
 * icon hidden and the share button turned into a done button that leaves through
 * UnitsBackListener. Each switch shows the on-image for its stored unit and keeps that unit string
 * as its tag for the toggle listeners.
 */
package ph.com.gartevex.raincheck;

import android.app.Activity;
import android.graphics.Typeface;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import ph.com.gartevex.raincheck.util.AppPreferences;

/**
 * Units screen: one switch each for temperature, rainfall and wind speed. Each switch's tag holds
 * the stored unit, which its toggle listener reads.
 */
public class UnitsActivity extends Activity {

	ImageView temperatureSwitch, rainSwitch, windSpeedSwitch;
	UnitsViewHolder header;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.units_activity);

		header = new UnitsViewHolder(this);
		header.rowView = findViewById(R.id.map_header_layout);
		// The label sits inside a nested layout, so it is looked up through that container.
		header.labelView = (TextView) header.rowView.findViewById(R.id.map_city_name_linear_layout).findViewById(R.id.map_city_name);
		header.iconView = (ImageView) header.rowView.findViewById(R.id.map_drawer_image);
		header.toggleView = (ImageView) header.rowView.findViewById(R.id.map_header_share_image);
		header.labelView.setText("Units");
		header.labelView.setTypeface(Typeface.createFromAsset(getAssets(), "Roboto-Thin.ttf"));
		header.iconView.setVisibility(View.GONE);
		header.toggleView.setImageDrawable(getResources().getDrawable(R.drawable.done));
		header.toggleView.setOnClickListener(new UnitsBackListener(this));

		temperatureSwitch = (ImageView) findViewById(R.id.temperature_switch);
		rainSwitch = (ImageView) findViewById(R.id.rain_switch);
		windSpeedSwitch = (ImageView) findViewById(R.id.wind_speed_switch);

		// Any stored value other than exactly Fahrenheit, including one in a different letter
		// case, shows the Celsius image, while the tag keeps the stored string as it is.
		String temperature = AppPreferences.getPreference(this, "temperature");
		temperatureSwitch.setImageDrawable(getResources().getDrawable(
				temperature.equals("Fahrenheit") ? R.drawable.fahrenheit_on : R.drawable.celsius_on));
		temperatureSwitch.setTag(temperature);
		String rainfall = AppPreferences.getPreference(this, "rainfall");
		rainSwitch.setImageDrawable(getResources().getDrawable(
				rainfall.equals("in") ? R.drawable.in_on : R.drawable.mm_on));
		rainSwitch.setTag(rainfall);
		String windspeed = AppPreferences.getPreference(this, "windspeed");
		windSpeedSwitch.setImageDrawable(getResources().getDrawable(
				windspeed.equals("mi/h") ? R.drawable.mi_on : R.drawable.km_on));
		windSpeedSwitch.setTag(windspeed);

		// Listeners are attached after the tags are set, so a tap always finds a tag.
		temperatureSwitch.setOnClickListener(new TemperatureToggleListener(this));
		rainSwitch.setOnClickListener(new RainfallToggleListener(this));
		windSpeedSwitch.setOnClickListener(new WindToggleListener(this));
	}

	@Override
	public void onBackPressed() {
		// Replaces the default exit animation with the left slide-in and right slide-out pair,
		// applied just after finish.
		finish();
		overridePendingTransition(R.anim.left_slide_in, R.anim.right_slide_out);
	}
}
