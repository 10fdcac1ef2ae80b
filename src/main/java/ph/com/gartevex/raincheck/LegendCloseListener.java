/*
 * Click handler that closes the legend screen by finishing LegendActivity.
 */
package ph.com.gartevex.raincheck;

import android.view.View;

final class LegendCloseListener implements View.OnClickListener {

	final LegendActivity activity;

	LegendCloseListener(LegendActivity a) { activity = a; }

	@Override public final void onClick(View view) {
		activity.finish();
	}
}
