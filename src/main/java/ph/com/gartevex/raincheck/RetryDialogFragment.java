package ph.com.gartevex.raincheck;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;

@SuppressLint("ValidFragment")
public final class RetryDialogFragment extends DialogFragment {

	SplashActivity activity;
	Context context;

	/** The framework rebuilds the dialog after a rotation with this one. */
	public RetryDialogFragment() {
	}

	public RetryDialogFragment(SplashActivity a) {
		activity = a;
		context = getActivity();
	}

	@Override public final Dialog onCreateDialog(Bundle savedInstanceState) {
		// Built on the SplashActivity the fragment is attached to, not on the context field.
		activity = (SplashActivity) getActivity();
		AlertDialog.Builder dialog = new AlertDialog.Builder(activity)
		.setTitle("Please check internet connection")
		.setMessage("Would you like to try again?")
		.setCancelable(false)
		.setPositiveButton("YES", new RetryClickListener(this))
		.setNegativeButton("No", new ExitClickListener(this));
		// The fragment's own non-cancelable flag is what blocks back-press dismissal. The builder
		// flag alone does not.
		return dialog.create();
	}
}
