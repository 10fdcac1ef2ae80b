/*
 * Share icon handler: logs a MapShare event and expands or collapses the share panel through
 * shareHelper.
 */
package ph.com.gartevex.raincheck;

import android.view.View;

import com.flurry.android.FlurryAgent;

final class MapShareClickListener implements View.OnClickListener {
    final MainActivity activity;

    MapShareClickListener(final MainActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onClick(final View view) {
        FlurryAgent.logEvent("MapShare");
        // toggle the share panel
        if (activity.mapHeader.toggleIcon.getTag().equals("0")) {
            activity.shareHelper.expand();
            activity.mapHeader.toggleIcon.setTag("1");
        } else {
            activity.shareHelper.collapse();
            activity.mapHeader.toggleIcon.setTag("0");
        }
    }
}
