/*
 * Button handler for a dialog that only cancels the dialog it was clicked in; the stored activity
 * is never read.
 */
package ph.com.gartevex.raincheck;

import android.content.DialogInterface;

final class AddLocationCancelListener implements DialogInterface.OnClickListener {

	final AddLocationActivity activity;
	
	AddLocationCancelListener(AddLocationActivity activity) {
		this.activity = activity;
	}
	
	@Override
	public void onClick(DialogInterface dialog, int id) {
		dialog.cancel();
	}
}
