/*
 * Skip button on the splash screen that opens the main screen at once.
 */
package ph.com.gartevex.raincheck;

import android.view.View;

final class SplashSkipClickListener implements View.OnClickListener {
	
	final SplashActivity activity;
	
	SplashSkipClickListener(SplashActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(View v) {
		// Removing the pending hideRunnable first keeps it from firing after the skip.
		activity.handler.removeCallbacks(activity.hideRunnable);
		activity.openMainActivity();
	}
}
