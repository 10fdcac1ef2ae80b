/*
 * Disagree button on the terms screen: it logs a Flurry event and finishes
 * TermsAndConditionsActivity with a result of false.
 */
package ph.com.gartevex.raincheck;

import android.view.View;

import com.flurry.android.FlurryAgent;

final class TermsDisagreeListener implements View.OnClickListener {

	final TermsAndConditionsActivity activity;

	TermsDisagreeListener(TermsAndConditionsActivity a) { activity = a; }

	@Override public final void onClick(View v) {
		FlurryAgent.logEvent("SplashScreenTermsConditionDisagree");
		activity.finishWithResult(false);
	}
}
