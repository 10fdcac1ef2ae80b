/*
 * When the map camera finishes animating, this starts a CityWeatherTask for the stored city string
 * and a CityPolygonLoadTask. It then passes the corners of the visible region to
 * MainActivity.requestCityInBounds. A cancelled animation starts nothing.
 */
package ph.com.gartevex.raincheck;

import com.google.android.gms.maps.GoogleMap.CancelableCallback;
import com.google.android.gms.maps.model.LatLng;

final class CameraMoveCallback implements CancelableCallback
{

    final MainActivity activity;
    private final String cityName;

    CameraMoveCallback(MainActivity activity, String s)
    {
        this.activity = activity;
        cityName = s;
    }

    @Override
    public final void onCancel()
    {
    }

    @Override
    public final void onFinish()
    {
        (new CityWeatherTask(activity)).execute(new String[] {
            cityName
        });
        (new CityPolygonLoadTask(activity)).execute();
        LatLng northeast = activity.map.getProjection().getVisibleRegion().latLngBounds.northeast;
        LatLng southwest = activity.map.getProjection().getVisibleRegion().latLngBounds.southwest;
        // The coordinates go as strings in this order: southwest longitude, southwest latitude,
        // northeast longitude, northeast latitude.
        activity.requestCityInBounds(cityName, Double.toString(southwest.longitude), Double.toString(southwest.latitude), Double.toString(northeast.longitude), Double.toString(northeast.latitude));
    }
}
