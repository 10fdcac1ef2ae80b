/*
 * No button of the delete-city dialog from DrawerItemLongClickListener: cancels the dialog and
 * leaves the city in the drawer list.
 */
package ph.com.gartevex.raincheck;

import android.content.DialogInterface;

final class CancelDialogClickListener implements DialogInterface.OnClickListener {

    final DrawerItemLongClickListener parent;

    CancelDialogClickListener(final DrawerItemLongClickListener ensureParent) {
        parent = ensureParent;
    }

    @Override
    public final void onClick(final DialogInterface dialog, final int which) {
        dialog.cancel();
    }
}
