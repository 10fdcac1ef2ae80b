/*
 * Flips the notifications setting on SettingsActivity; the clicked view's tag holds the current
 * state. Each click logs a Flurry event, saves the opposite value under "notifications", and swaps
 * the switch image and tag to match.
 */
package ph.com.gartevex.raincheck;

import android.view.View;

import com.flurry.android.FlurryAgent;

import ph.com.gartevex.raincheck.util.AppPreferences;

final class NotificationToggleListener implements View.OnClickListener {
    final SettingsActivity activity;

    NotificationToggleListener(final SettingsActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onClick(final View v) {
        // The tag is read from the clicked view but written to notificationSwitch, so the listener
        // must sit on that switch for the state to alternate. Any tag other than "on" counts as
        // off.
        if (v.getTag ().equals ("on")) {
            FlurryAgent.logEvent ("SettingsNotificationOff");
            AppPreferences.savePreference(activity.getBaseContext(), "notifications", "off");
            activity.notificationSwitch.setImageDrawable(activity.getResources().getDrawable(R.drawable.off_button));
            activity.notificationSwitch.setTag("off");
        } else {
            FlurryAgent.logEvent ("SettingsNotificationOn");
            AppPreferences.savePreference(activity.getBaseContext(), "notifications", "on");
            activity.notificationSwitch.setImageDrawable(activity.getResources().getDrawable(R.drawable.on_button));
            activity.notificationSwitch.setTag("on");
        }
    }
}
