/*
 * Runs once the map camera animation finishes. It starts a CityWeatherTask for the located city
 * and a CityPolygonLoadTask, then sends the visible region to requestCityInBounds as strings in
 * the order southwest longitude, southwest latitude, northeast longitude, northeast latitude.
 */
package ph.com.gartevex.raincheck;

import com.google.android.gms.maps.GoogleMap.CancelableCallback;
import com.google.android.gms.maps.model.LatLng;

final class CameraIdleCallback implements CancelableCallback {
    final PolygonResultReceiver owner;

    CameraIdleCallback(final PolygonResultReceiver owner) {
        this.owner = owner;
    }

    @Override
    public final void onFinish() {
        new CityWeatherTask(owner.activity).execute(owner.activity.locatedCityId);
        new CityPolygonLoadTask(owner.activity).execute();
        final LatLng northEast =
                owner.activity.map.getProjection().getVisibleRegion().latLngBounds.northeast;
        final LatLng southWest =
                owner.activity.map.getProjection().getVisibleRegion().latLngBounds.southwest;
        owner.activity.requestCityInBounds(owner.activity.locatedCityId,
                Double.toString(southWest.longitude),
                Double.toString(southWest.latitude),
                Double.toString(northEast.longitude),
                Double.toString(northEast.latitude));
    }

    /**
     * A cancelled animation starts none of these loads.
     */
    @Override
    public final void onCancel() {
        // do nothing
    }
}
