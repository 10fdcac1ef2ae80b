/*
 * Dialog click listener that finishes the held UpdaterActivity on any button press; the dialog and
 * the button id are ignored.
 */
package ph.com.calmebex.updater;

import android.content.DialogInterface;

final class FinishOnClickListener implements DialogInterface.OnClickListener {

	final UpdaterActivity activity;

	FinishOnClickListener(final UpdaterActivity updaterActivity) {
		activity = updaterActivity;
	}

	public final void onClick(DialogInterface dialog, int id) {
		activity.finish();
	}
}
