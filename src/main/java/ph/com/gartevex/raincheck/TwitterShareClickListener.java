/*
 * Twitter share handler: logs a ShareTwitter event and, while the overlay is shown, opens
 * ShareFBActivity for the current city.
 */
package ph.com.gartevex.raincheck;

import android.content.Intent;
import android.view.View;

import com.flurry.android.FlurryAgent;

final class TwitterShareClickListener implements View.OnClickListener {
    final MainActivity activity;

    TwitterShareClickListener(final MainActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onClick(final View view) {
        FlurryAgent.logEvent("ShareTwitter");
        // While the overlay is hidden, nothing opens, but the event is still logged.
        if (!activity.overlayHidden) {
            final Intent shareFacebookIntent = new Intent(activity.getApplicationContext(), ShareFBActivity.class);
            // The started activity receives the current city under the city_id and city_name
            // extras.
            shareFacebookIntent.putExtra("city_id", activity.cityId);
            shareFacebookIntent.putExtra("city_name", activity.cityName);
            activity.startActivity(shareFacebookIntent);
        }
    }
}
