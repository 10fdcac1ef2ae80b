/*
 * Dismisses the download-choices dialog without downloading anything; the click only removes that
 * dialog from the activity it was given.
 */
package ph.com.calmebex.updater;

import android.content.DialogInterface;

final class CancelDialogListener implements DialogInterface.OnClickListener {
	final UpdaterListActivity activity;

	CancelDialogListener(UpdaterListActivity activity) {
		this.activity = activity;
	}

	@Override
	public final void onClick(DialogInterface dialog, int which) {
		this.activity.removeDialog(UpdaterListActivity.DIALOG_DOWNLOAD_CHOICES);
	}
}
