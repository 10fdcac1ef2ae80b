/*
 * Dialog click listener that finishes the held UpdaterListActivity on any button press, ignoring
 * both the dialog and the button id.
 */
package ph.com.calmebex.updater;

import android.content.DialogInterface;

final class FinishListClickListener implements DialogInterface.OnClickListener {

	final UpdaterListActivity activity;

	FinishListClickListener(final UpdaterListActivity updaterListActivity) {
		activity = updaterListActivity;
	}

	public final void onClick(DialogInterface dialog, int id) {
		activity.finish();
	}

}
