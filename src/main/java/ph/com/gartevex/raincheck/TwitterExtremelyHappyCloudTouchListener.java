/*
 * Swaps the pressed-state image of the extremely happy cloud on the Twitter share screen.
 */
package ph.com.gartevex.raincheck;

import android.view.MotionEvent;
import android.view.View;

final class TwitterExtremelyHappyCloudTouchListener implements View.OnTouchListener {

	TwitterExtremelyHappyCloudTouchListener(ShareTwitterActivity activity) {
		this.activity = activity;
	}

	final ShareTwitterActivity activity;


	/**
	 * Pressed-state image for the extremely happy cloud. Returning false leaves the click event
	 * free to fire.
	 */
	@Override
	public boolean onTouch(View v, MotionEvent event) {
		// ACTION_DOWN shows on_cloud_extremely_happy and a later ACTION_UP brings back the off
		// image; other actions such as MOVE leave it unchanged.
		if (event.getAction() == MotionEvent.ACTION_DOWN) {
			activity.extremelyHappyImage.setImageDrawable(activity.getResources().getDrawable(
					R.drawable.on_cloud_extremely_happy));
		}
		if (event.getAction() == MotionEvent.ACTION_UP) {
			activity.extremelyHappyImage.setImageDrawable(activity.getResources().getDrawable(
					R.drawable.off_cloud_extremely_happy));
		}
		return false;
	}

}
