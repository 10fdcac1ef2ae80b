/*
 * No button of the no-connection dialog: dismisses it without repeating any request, and leaves
 * the activity's locationRequestKey unchanged.
 */
package ph.com.gartevex.raincheck;

import android.content.DialogInterface;

final class DismissDialogClickListener implements DialogInterface.OnClickListener {
    final NoConnectionDialogFragment fragment;

    DismissDialogClickListener(final NoConnectionDialogFragment ensureFragment) {
        fragment = ensureFragment;
    }

    @Override
    public final void onClick(final DialogInterface dialog, final int which) {
        dialog.dismiss();
    }
}
