/*
 * Click handler that resets the location search field to empty text.
 */
package ph.com.gartevex.raincheck;

import android.view.View;

/**
 * The close icon on the location screen empties the search field.
 */
final class ClearTextListener implements View.OnClickListener {

	final AddLocationActivity activity;

	ClearTextListener(AddLocationActivity a) { activity = a; }

	@Override public final void onClick(View view) {
		// Like any setText call, this runs any text watchers attached to searchInput.
		activity.searchInput.setText("");
	}
}
