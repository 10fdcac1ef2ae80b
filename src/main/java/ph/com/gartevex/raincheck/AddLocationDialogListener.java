/*
 * Dialog button handler that asks AddLocationActivity to request data for its selectedCity and
 * then cancels the dialog. The which argument is ignored, so every button wired to it acts the
 * same.
 */
package ph.com.gartevex.raincheck;

import android.content.DialogInterface;

final class AddLocationDialogListener implements DialogInterface.OnClickListener {
    final AddLocationActivity activity;

    AddLocationDialogListener(final AddLocationActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onClick(final DialogInterface dialog, final int which) {
        AddLocationActivity.requestCityData(activity, activity.selectedCity);
        dialog.cancel();
    }
}
