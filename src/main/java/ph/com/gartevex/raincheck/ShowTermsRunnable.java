/*
 * Opens the terms screen with agree and disagree choices on a first use. Its result comes back to
 * SplashActivity under request code 1.
 */
package ph.com.gartevex.raincheck;

import android.content.Intent;

final class ShowTermsRunnable implements Runnable{
	
	final SplashActivity activity;
	
	ShowTermsRunnable(SplashActivity activity) {
		this.activity = activity;
	}

	@Override
	public void run() {
		Intent intentTermsAndConditions = new Intent(activity.getBaseContext(), TermsAndConditionsActivity.class);
		intentTermsAndConditions.putExtra("willShowAgreeDisagree", true);
		activity.isFirstUse = true;
		activity.startActivityForResult(intentTermsAndConditions, 1);
	}
}
