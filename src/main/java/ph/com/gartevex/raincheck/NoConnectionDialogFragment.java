package ph.com.gartevex.raincheck;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;

/**
 * The lint check is suppressed because a constructor takes the activity. The empty one lets the
 * framework rebuild the dialog after a rotation.
 */
@SuppressLint("ValidFragment")
public final class NoConnectionDialogFragment extends DialogFragment {
    Context context = getActivity();
    MainActivity activity;

    public NoConnectionDialogFragment() {
    }

    public NoConnectionDialogFragment(final MainActivity activity) {
        this.activity = activity;
    }

    @Override
    public final Dialog onCreateDialog(final Bundle savedInstanceState) {
        // Built on the activity the fragment is attached to when it is shown.
        activity = (MainActivity) getActivity();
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
