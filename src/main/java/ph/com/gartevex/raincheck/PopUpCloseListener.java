/*
 * Click handler that ends PopUpActivity through finish, regardless of which view was clicked.
 */
package ph.com.gartevex.raincheck;

import android.view.View;

final class PopUpCloseListener implements View.OnClickListener {
    final PopUpActivity activity;

    PopUpCloseListener(final PopUpActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onClick(final View v) {
        activity.finish();
    }
}
