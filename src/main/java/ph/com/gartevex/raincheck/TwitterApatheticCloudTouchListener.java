/*
 * Touch listener for the apathetic cloud that shows its on image while pressed and its off image
 * once released.
 */
package ph.com.gartevex.raincheck;

import android.view.MotionEvent;
import android.view.View;

final class TwitterApatheticCloudTouchListener implements View.OnTouchListener {

	TwitterApatheticCloudTouchListener(ShareTwitterActivity activity) {
		this.activity = activity;
	}

	final ShareTwitterActivity activity;

	/**
	 * Swaps the apathetic cloud image on press and release. A cancelled touch keeps the pressed
	 * image until the next up.
	 */
	@Override
	public boolean onTouch(View v, MotionEvent event) {
		
		// Only DOWN and UP change the image; MOVE events leave it as it is.
		if (event.getAction() == MotionEvent.ACTION_DOWN) {
			activity.apatheticImage.setImageDrawable(activity.getResources().getDrawable(
					R.drawable.on_cloud_apathetic));
		}
		if (event.getAction() == MotionEvent.ACTION_UP) {
			activity.apatheticImage.setImageDrawable(activity.getResources().getDrawable(
					R.drawable.off_cloud_apathetic));
		}
		// Returning false leaves the event unconsumed, so the view's click listener still sees the
		// tap.
		return false;
	}

}
