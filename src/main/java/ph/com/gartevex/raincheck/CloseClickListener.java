/*
 * Click handler that ends ShareFBActivity through finish, whichever view was clicked.
 */
package ph.com.gartevex.raincheck;

import android.view.View;

final class CloseClickListener implements View.OnClickListener {
    final ShareFBActivity activity;

    CloseClickListener(final ShareFBActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onClick(final View v) {
        activity.finish();
    }
}
