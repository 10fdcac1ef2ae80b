/*
 * Shows the pressed Twitter icon of the share panel while a finger is down and the normal icon
 * once it lifts; only down and up events change it.
 */
package ph.com.gartevex.raincheck;

import android.view.MotionEvent;
import android.view.View;

final class TwitterIconTouchListener implements View.OnTouchListener {

	final MainActivity activity;

	TwitterIconTouchListener(MainActivity activity) {
		this.activity = activity;
	}

	@Override
	public boolean onTouch(View view, MotionEvent event) {
		if (event.getAction() == android.view.MotionEvent.ACTION_DOWN) {
			activity.sharePanel.twitterIcon.setImageDrawable(activity.getResources().getDrawable(R.drawable.twitter_icon_on));
		}
		if (event.getAction() == android.view.MotionEvent.ACTION_UP) {
			activity.sharePanel.twitterIcon.setImageDrawable(activity.getResources().getDrawable(R.drawable.twitter_icon_off));
		}
		// Returning false leaves the event unconsumed, so the view's own touch handling, such as
		// click dispatch, still runs.
		return false;
	}
}
