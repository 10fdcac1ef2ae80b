/*
 * Click handler that makes SettingsActivity act as if the system back key was pressed, by calling
 * its onBackPressed.
 */
package ph.com.gartevex.raincheck;

import android.view.View;

final class BackClickListener implements View.OnClickListener {
    final SettingsActivity activity;

    BackClickListener(final SettingsActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onClick(final View v) {
        activity.onBackPressed();
    }
}
