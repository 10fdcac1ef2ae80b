/*
 * Close button on the terms screen; it finishes the activity without calling finishWithResult.
 */
package ph.com.gartevex.raincheck;

import android.view.View;

final class TermsCloseListener implements View.OnClickListener {

	final TermsAndConditionsActivity activity;

	TermsCloseListener(TermsAndConditionsActivity a) { activity = a; }

	@Override public final void onClick(View v) {
		activity.finish();
	}
}
