/*
 * Agree button on the terms screen: it logs a Flurry event and finishes TermsAndConditionsActivity
 * with a result of true.
 */
package ph.com.gartevex.raincheck;

import android.view.View;

import com.flurry.android.FlurryAgent;

final class TermsAgreeListener implements View.OnClickListener {

	final TermsAndConditionsActivity activity;

	TermsAgreeListener(TermsAndConditionsActivity a) { activity = a; }

	@Override public final void onClick(View v) {
		FlurryAgent.logEvent("SplashScreenTermsConditionAgree");
		activity.finishWithResult(true);
	}
}
