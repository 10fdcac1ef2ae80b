/*
 * Click handler that routes a back-button view on the units screen through the activity's
 * onBackPressed.
 */
package ph.com.gartevex.raincheck;

import android.view.View;

final class UnitsBackListener implements View.OnClickListener {

	final UnitsActivity activity;

	UnitsBackListener(UnitsActivity a) { activity = a; }

	@Override public final void onClick(View view) {
		activity.onBackPressed();
	}
}
