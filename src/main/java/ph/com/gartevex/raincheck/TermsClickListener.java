/*
 * Opens TermsAndConditionsActivity from the settings screen after logging a Flurry event. It
 * passes willShowAgreeDisagree as the boolean false for that screen to read.
 */
package ph.com.gartevex.raincheck;

import android.content.Intent;
import android.view.View;

import com.flurry.android.FlurryAgent;

final class TermsClickListener implements View.OnClickListener {
    final SettingsActivity activity;

    TermsClickListener(final SettingsActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onClick(final View v) {
        FlurryAgent.logEvent("SettingsTermsConditions");
        Intent intent = new Intent(activity, TermsAndConditionsActivity.class);
        intent.putExtra("willShowAgreeDisagree", false);
        activity.startActivity(intent);
    }
}
