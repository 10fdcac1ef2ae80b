/*
 * Gives the sad cloud a pressed look by swapping sadImage's drawable on touch down and back on
 * touch up.
 */
package ph.com.gartevex.raincheck;

import android.view.MotionEvent;
import android.view.View;

final class TwitterSadCloudTouchListener implements View.OnTouchListener {

	TwitterSadCloudTouchListener(ShareTwitterActivity activity) {
		this.activity = activity;
	}

	/**
	 * Owner of sadImage and of the resources the drawables are loaded from.
	 */
	final ShareTwitterActivity activity;

	/**
	 * Swaps the sad cloud image while it is pressed. Returning false keeps the click listener
	 * working.
	 */
	@Override
	public boolean onTouch(View v, MotionEvent event) {
		if (event.getAction() == MotionEvent.ACTION_DOWN) {
			activity.sadImage.setImageDrawable(activity.getResources().getDrawable(
					R.drawable.on_cloud_sad));
		}
		if (event.getAction() == MotionEvent.ACTION_UP) {
			activity.sadImage.setImageDrawable(activity.getResources().getDrawable(
					R.drawable.off_cloud_sad));
		}
		return false;
	}

}
