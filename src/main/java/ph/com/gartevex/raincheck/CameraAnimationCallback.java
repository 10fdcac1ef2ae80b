/*
 * Runs once the camera has finished moving to a city chosen in the drawer. It starts loading that
 * city's weather and the polygons of the cities around it, then asks the activity for the cities
 * inside the new visible map area.
 */
package ph.com.gartevex.raincheck;

import com.google.android.gms.maps.GoogleMap.CancelableCallback;
import com.google.android.gms.maps.model.LatLng;

final class CameraAnimationCallback implements CancelableCallback {

    final DrawerItemClickListener parent;
    private final String cityId;

    CameraAnimationCallback(final DrawerItemClickListener ensureParent, final String cityId) {
        parent = ensureParent;
        this.cityId = cityId;
    }

    /**
     * An interrupted animation starts none of these loads.
     */
    @Override
    public void onCancel() {

    }

    @Override
    public void onFinish() {
        new CityWeatherTask(parent.activity).execute(new String[]{cityId});
        new CityPolygonLoadTask(parent.activity).execute();

        // get the new positions of map bounds
        final LatLng northeast = parent.activity.map.getProjection().getVisibleRegion().latLngBounds.northeast;
        final LatLng southwest = parent.activity.map.getProjection().getVisibleRegion().latLngBounds.southwest;
        // Bounds go to requestCityInBounds as decimal strings, in west, south, east, north order.
        final String westlong = Double.toString(southwest.longitude);
        final String southLat = Double.toString(southwest.latitude);
        final String eastlong = Double.toString(northeast.longitude);
        final String northlat = Double.toString(northeast.latitude);
        parent.activity.requestCityInBounds(cityId, westlong, southLat, eastlong, northlat);

    }
}
