package ph.com.gartevex.raincheck;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;

/**
 * The lint check is suppressed because the only constructor takes the activity.
 */
@SuppressLint("ValidFragment")
public final class NoConnectionDialogFragment extends DialogFragment {
    Context context = getActivity();
    final MainActivity activity;

    public NoConnectionDialogFragment(final MainActivity ensureActivity) {
        activity = ensureActivity;
    }

    @Override
    public final Dialog onCreateDialog(final Bundle savedInstanceState) {
        // Built on the activity the fragment is attached to when it is shown.
        final AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(getActivity());

        // set title
        alertDialogBuilder.setTitle("Please check internet connection");

        // set dialog message
        alertDialogBuilder.setMessage("Would you like to try again?");
        // Yes repeats the last request chosen by locationRequestKey. No only dismisses the dialog.
        alertDialogBuilder.setPositiveButton("YES", new RetryDialogClickListener(this));

        alertDialogBuilder.setNegativeButton("No", new DismissDialogClickListener(this));

        // create alert dialog
        return alertDialogBuilder.create();
    }
}
