/*
 * Confirms the download-choices dialog: it starts downloading the selected items on the activity
 * and only then removes the dialog.
 */
package ph.com.calmebex.updater;

import android.content.DialogInterface;

final class ConfirmDialogListener implements DialogInterface.OnClickListener {
	final UpdaterListActivity activity;

	ConfirmDialogListener(UpdaterListActivity activity) {
		this.activity = activity;
	}

	@Override
	public final void onClick(DialogInterface dialog, int which) {
		this.activity.downloadSelected();
		this.activity.removeDialog(UpdaterListActivity.DIALOG_DOWNLOAD_CHOICES);
	}
}
