/*
 * Negative-button handler of the retry dialog: it dismisses the dialog and finishes the activity
 * the fragment is attached to, ending that screen.
 */
package ph.com.gartevex.raincheck;

import android.content.DialogInterface;

final class ExitClickListener implements DialogInterface.OnClickListener {

	final RetryDialogFragment fragment;

	ExitClickListener(RetryDialogFragment f) { fragment = f; }

	@Override public final void onClick(DialogInterface dialog, int which) {
		dialog.dismiss();
		fragment.getActivity().finish();
	}
}
