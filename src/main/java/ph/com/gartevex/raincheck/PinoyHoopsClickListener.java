/*
 * Settings click handler that logs a Flurry event and fires a market search view intent.
 */
package ph.com.gartevex.raincheck;

import android.content.Intent;
import android.net.Uri;
import android.view.View;

import com.flurry.android.FlurryAgent;

/**
 * Logs an analytics event, then opens the PinoyHoops page in the app store.
 */
final class PinoyHoopsClickListener implements View.OnClickListener {
    final SettingsActivity activity;

    PinoyHoopsClickListener(final SettingsActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onClick(final View v) {
        FlurryAgent.logEvent("SettingsPinoyHoops");
        // If no app handles market: URIs, startActivity throws ActivityNotFoundException, and
        // nothing here catches it.
        activity.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("market://search?q=PinoyHoops")));
    }
}
