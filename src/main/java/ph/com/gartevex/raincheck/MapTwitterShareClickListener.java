/*
 * Share button on the map screen that starts ShareTwitterActivity for the current city, but only
 * while the overlay is showing.
 */
package ph.com.gartevex.raincheck;

import android.content.Intent;
import android.view.View;

import com.flurry.android.FlurryAgent;

final class MapTwitterShareClickListener implements View.OnClickListener
{

    /**
     * Gives access to overlayHidden, cityId and cityName.
     */
    final MainActivity activity;

    MapTwitterShareClickListener(MainActivity activity)
    {
        this.activity = activity;
    }

    /**
     * The event is logged even when the overlay is hidden; only then is the share screen skipped.
     * Otherwise it gets the current city id and name.
     */
    @Override
    public final void onClick(View view)
    {
        FlurryAgent.logEvent("ShareFacebook");
        if (activity.overlayHidden)
            return;
        // Uses the same city_id and city_name keys as the detail screen's Twitter button, so
        // ShareTwitterActivity gets one format from both places.
        Intent intent = new Intent(activity.getApplicationContext(), ShareTwitterActivity.class);
        intent.putExtra("city_id", activity.cityId);
        intent.putExtra("city_name", activity.cityName);
        activity.startActivity(intent);
    }
}
