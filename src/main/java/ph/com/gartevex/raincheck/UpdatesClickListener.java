/*
 * Opens UpdaterActivity from the settings screen after logging a Flurry event, building the intent
 * on the application context.
 */
package ph.com.gartevex.raincheck;

import android.content.Intent;
import android.view.View;

import com.flurry.android.FlurryAgent;

import ph.com.calmebex.updater.UpdaterActivity;

final class UpdatesClickListener implements View.OnClickListener {
    final SettingsActivity activity;

    UpdatesClickListener(final SettingsActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onClick(final View v) {
        FlurryAgent.logEvent("SettingsUpdates");
        Intent intent = new Intent(activity.getApplicationContext(), UpdaterActivity.class);
        // FLAG_ACTIVITY_NEW_TASK lets Android place the updater in its own task rather than on
        // this activity's back stack.
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        activity.startActivity(intent);
    }
}
