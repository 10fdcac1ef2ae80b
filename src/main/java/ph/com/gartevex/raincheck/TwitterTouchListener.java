/*
 * Gives the share toggle image pressed feedback: it shows the on icon when a touch goes down and
 * the off icon when the touch lifts.
 */
package ph.com.gartevex.raincheck;

import android.view.MotionEvent;
import android.view.View;

final class TwitterTouchListener implements View.OnTouchListener {

	final CityWeatherActivity activity;

	TwitterTouchListener(CityWeatherActivity a) { activity = a; }

	@Override public final boolean onTouch(View v, MotionEvent event) {
		if (event.getAction() == MotionEvent.ACTION_DOWN)
			activity.shareViews.toggleView.setImageDrawable(activity.getResources()
				.getDrawable(R.drawable.twitter_icon_on));
		if (event.getAction() == MotionEvent.ACTION_UP)
			activity.shareViews.toggleView.setImageDrawable(activity.getResources()
				.getDrawable(R.drawable.twitter_icon_off));
        // Returning false leaves the touch unconsumed, so the view still gets its normal click
        // handling.
        return false;
	}
}
