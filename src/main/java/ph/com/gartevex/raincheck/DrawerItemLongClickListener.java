/*
 * Long-pressing a drawer city asks whether to remove it. Yes goes to RemoveCityClickListener with
 * the row's name, id and the adapter cursor; No goes to CancelDialogClickListener.
 */
package ph.com.gartevex.raincheck;

import android.app.AlertDialog;
import android.database.Cursor;
import android.view.View;
import android.widget.AdapterView;

final class DrawerItemLongClickListener implements AdapterView.OnItemLongClickListener {

    final MainActivity activity;

    DrawerItemLongClickListener(final MainActivity activity) {
        this.activity = activity;
    }

    @Override
    public final boolean onItemLongClick(
            final AdapterView<?> parent, final View view, final int position, final long id) {

        if (view != null) {
            final Cursor cursor = (Cursor) parent.getItemAtPosition(position);
            final String cityId = cursor.getString(cursor.getColumnIndex("_id"));
            final String displayName = cursor.getString(cursor.getColumnIndex("display_name"));

            final AlertDialog.Builder alertbox = new AlertDialog.Builder(activity);
            alertbox.setTitle("Delete City");
            alertbox.setIcon(android.R.drawable.ic_delete);
            // The dialog is not cancelable, so back and outside touches cannot close it; one of
            // the two buttons must be chosen.
            alertbox.setMessage("Do you want to delete the " + displayName + " in the list?").setCancelable(false)
                    .setPositiveButton("Yes", new RemoveCityClickListener(this, displayName, cityId, cursor))
                    .setNegativeButton("No", new CancelDialogClickListener(this));

            final AlertDialog alert = alertbox.create();
            alert.show();
        }
        // Returning true consumes the long press even for a null view, so no item click follows
        // it.
        return true;
    }
}
