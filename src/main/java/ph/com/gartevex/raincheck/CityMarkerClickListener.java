/*
 * Opens CityWeatherActivity with a slide-in transition for the city currently held in
 * MainActivity, whichever marker was tapped.
 */
package ph.com.gartevex.raincheck;

import android.content.Intent;

import com.google.android.gms.maps.GoogleMap.OnMarkerClickListener;
import com.google.android.gms.maps.model.Marker;

final class CityMarkerClickListener implements OnMarkerClickListener
{

    final MainActivity activity;

    CityMarkerClickListener(MainActivity activity)
    {
        this.activity = activity;
    }

    @Override
    public final boolean onMarkerClick(Marker marker)
    {
        Intent intent = new Intent(activity.getApplicationContext(), CityWeatherActivity.class);
        intent.putExtra("cityName", activity.cityName);
        intent.putExtra("cityId", activity.cityId);
        activity.startActivity(intent);
        activity.overridePendingTransition(R.anim.right_slide_in, R.anim.left_slide_out);
        // Returning true consumes the tap, so the map's default marker behaviour of showing an
        // info window and centring the camera does not run.
        return true;
    }
}
