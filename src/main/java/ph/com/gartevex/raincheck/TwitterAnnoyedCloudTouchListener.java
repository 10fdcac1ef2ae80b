/*
 * Touch listener for the annoyed mood cloud on the Twitter share screen, swapping its on and off
 * images.
 */
package ph.com.gartevex.raincheck;

import android.view.MotionEvent;
import android.view.View;

final class TwitterAnnoyedCloudTouchListener implements View.OnTouchListener {

	TwitterAnnoyedCloudTouchListener(ShareTwitterActivity activity) {
		this.activity = activity;
	}

	/**
	 * Assigned in the constructor above; Java allows the declaration to come after it.
	 */
	final ShareTwitterActivity activity;

	/**
	 * Pressed-state feedback for the annoyed cloud. Returning false lets the click listener still
	 * receive the tap.
	 */
	@Override
	public boolean onTouch(View v, MotionEvent event) {
		// Only DOWN and UP are checked, so a cancelled gesture leaves the on image in place until
		// the next release.
		if (event.getAction() == MotionEvent.ACTION_DOWN) {
			activity.annoyedImage.setImageDrawable(activity.getResources().getDrawable(
					R.drawable.on_cloud_annoyed));
		}
		if (event.getAction() == MotionEvent.ACTION_UP) {
			activity.annoyedImage.setImageDrawable(activity.getResources().getDrawable(
					R.drawable.off_cloud_annoyed));
		}
		return false;
	}

}
