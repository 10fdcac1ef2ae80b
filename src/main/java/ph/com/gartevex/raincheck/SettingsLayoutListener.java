/*
 * Layout listener for SettingsActivity that runs after layout passes. When defaultEnabled is true,
 * it keeps only one of two footer layouts, chosen by whether the measured content fits the screen.
 */
package ph.com.gartevex.raincheck;

import android.view.View;
import android.view.ViewTreeObserver;

final class SettingsLayoutListener implements ViewTreeObserver.OnGlobalLayoutListener{
    final SettingsActivity activity;

    SettingsLayoutListener (final SettingsActivity activity) {
        this.activity = activity;
    }

    /**
     * This runs on every global layout pass while registered; nothing here removes the listener.
     */
    @Override
    public final void onGlobalLayout() {
        if (activity.defaultEnabled == true) {
            // Heights are converted to dp with pxToDp and summed with a fixed 30 dp footer
            // allowance. For example, 120 + 400 + 30 = 550 against a 600 dp screen is shorter, so
            // the in-scroll layout is hidden and the out-of-scroll one kept.
            float panelHeight = SettingsActivity.pxToDp (activity.header.rootView.getHeight (), activity.getBaseContext ());
            float scrollHeight = SettingsActivity.pxToDp (activity.scrollView.getHeight (), activity.getBaseContext ());
            float footerHeight = 30f;
            float combinedHeight = panelHeight + scrollHeight + footerHeight;
            float screenHeight = SettingsActivity.pxToDp (activity.screenHeight, activity.getBaseContext ());

            // Keep only the footer layout that fits the measured content height
            if (combinedHeight >= screenHeight) {
                activity.voyagerOutOfScrollLayout.setVisibility (View.GONE);
            } else {
                activity.voyagerInScrollLayout.setVisibility (View.GONE);
            }
        }
    }
}
