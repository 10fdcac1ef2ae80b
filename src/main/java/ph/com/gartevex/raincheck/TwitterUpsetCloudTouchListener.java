/*
 * Swaps upsetImage between its on and off cloud drawables as a press starts and ends, leaving the
 * rest of the touch handling to other listeners.
 */
package ph.com.gartevex.raincheck;

import android.view.MotionEvent;
import android.view.View;

final class TwitterUpsetCloudTouchListener implements View.OnTouchListener {

	TwitterUpsetCloudTouchListener(ShareTwitterActivity activity) {
		this.activity = activity;
	}

	final ShareTwitterActivity activity;

	/**
	 * Pressed-state image for the upset cloud. Returning false lets the mood click listener still
	 * receive the tap.
	 */
	@Override
	public boolean onTouch(View v, MotionEvent event) {
		if (event.getAction() == MotionEvent.ACTION_DOWN) {
			activity.upsetImage.setImageDrawable(activity.getResources().getDrawable(
					R.drawable.on_cloud_upset));
		}
		// Down and up are tested separately, so move events pass both tests and change nothing.
		if (event.getAction() == MotionEvent.ACTION_UP) {
			activity.upsetImage.setImageDrawable(activity.getResources().getDrawable(
					R.drawable.off_cloud_upset));
		}
		return false;
	}

}
