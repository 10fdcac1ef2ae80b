/*
 * Swaps the Facebook share icon between its on and off images as the finger goes down and comes
 * up.
 */
package ph.com.gartevex.raincheck;

import android.view.MotionEvent;
import android.view.View;

/**
 * Press highlight for the Facebook share icon.
 */
final class CityWeatherFacebookTouchListener implements View.OnTouchListener {

	final CityWeatherActivity activity;

	CityWeatherFacebookTouchListener(CityWeatherActivity a) { activity = a; }

	@Override public final boolean onTouch(View v, MotionEvent event) {
		// Only DOWN and UP are handled, so a MOVE changes nothing and a CANCEL leaves the on image
		// showing.
		if (event.getAction() == MotionEvent.ACTION_DOWN)
			activity.shareViews.iconView.setImageDrawable(activity.getResources()
				.getDrawable(R.drawable.facebook_icon_on));
		if (event.getAction() == MotionEvent.ACTION_UP)
			activity.shareViews.iconView.setImageDrawable(activity.getResources()
				.getDrawable(R.drawable.facebook_icon_off));
		// false lets the click listener still receive the tap.
		return false;
	}
}
