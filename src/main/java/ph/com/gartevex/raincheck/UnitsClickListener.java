/*
 * Opens UnitsActivity from the settings screen after logging a Flurry event.
 */
package ph.com.gartevex.raincheck;

import android.content.Intent;
import android.view.View;

import com.flurry.android.FlurryAgent;

final class UnitsClickListener implements View.OnClickListener {
    final SettingsActivity activity;

    UnitsClickListener(final SettingsActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onClick(final View v) {
        FlurryAgent.logEvent("SettingsUnits");
        Intent unitsIntent = new Intent(activity.getBaseContext(), UnitsActivity.class);

        activity.startActivity(unitsIntent);
        // overridePendingTransition must follow startActivity to replace the default animation
        // with the right-slide-in, left-slide-out pair.
        activity.overridePendingTransition(R.anim.right_slide_in, R.anim.left_slide_out);
    }
}
