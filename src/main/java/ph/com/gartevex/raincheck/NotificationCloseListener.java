/*
 * Click handler that ends NotificationActivity through finish, regardless of which view was
 * clicked.
 */
package ph.com.gartevex.raincheck;

import android.view.View;

final class NotificationCloseListener implements View.OnClickListener {
    final NotificationActivity activity;

    NotificationCloseListener(final NotificationActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onClick(final View v) {
        activity.finish();
    }
}
