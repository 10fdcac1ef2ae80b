/*
 * Gives press feedback on the Twitter share screen's happy label. Pressing shows the lit happy
 * image and turns the hint blue. Releasing restores the unlit image and the gray hint.
 */
package ph.com.gartevex.raincheck;

import android.view.MotionEvent;
import android.view.View;

final class HappyLabelTouchListener implements View.OnTouchListener {

	HappyLabelTouchListener(ShareTwitterActivity activity) {
		this.activity = activity;
	}

	final ShareTwitterActivity activity;


	/**
	 * Same as TwitterFeelingHintTouchListener. Returning false lets the click fire, and press and
	 * release swap image and hint color.
	 */
	@Override
	public boolean onTouch(View v, MotionEvent event) {
		// getAction() is compared whole, so pointer down and up events from extra fingers match
		// neither branch.
		if (event.getAction() == MotionEvent.ACTION_DOWN) {
			activity.happyImage.setImageDrawable(activity.getResources().getDrawable(
					R.drawable.on_cloud_happy));
			activity.feelingHintText.setTextColor(activity.getResources().getColor(R.color.Blue));
		}
		if (event.getAction() == MotionEvent.ACTION_UP) {
			activity.happyImage.setImageDrawable(activity.getResources().getDrawable(
					R.drawable.off_cloud_happy));
			activity.feelingHintText.setTextColor(activity.getResources().getColor(R.color.Gray));
		}
		return false;
	}

}
