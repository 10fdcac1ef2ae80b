/*
 * Close button handler that finishes the Twitter share screen.
 */
package ph.com.gartevex.raincheck;

import android.view.View;

final class TwitterCloseClickListener implements View.OnClickListener {

	TwitterCloseClickListener(ShareTwitterActivity activity) {
		this.activity = activity;
	}

	final ShareTwitterActivity activity;

	@Override
	public void onClick(View v) {
		activity.finish();
	}
}
