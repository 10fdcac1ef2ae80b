/*
 * Handles the result broadcast of a polygon request. On success with the isLocation extra, it
 * moves the map to the city found by LocationResultReceiver. It copies locatedCityId and
 * locatedCityName into the current city, updates the header label, clears markers and polygons,
 * loads the new polygons, fits the camera to them, requests the city's data and shows the overlay.
 * On failure it opens the no-connection dialog, whose retry depends on locationRequestKey.
 */
package ph.com.gartevex.raincheck;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.util.Log;

import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.LatLngBounds;
import com.google.android.gms.maps.model.Marker;
import com.google.android.gms.maps.model.Polygon;
import com.google.android.gms.maps.model.PolygonOptions;

import java.util.ArrayList;

import ph.com.gartevex.raincheck.util.CityPolygons;
import ph.com.gartevex.raincheck.util.DateFormats;
import ph.com.gartevex.raincheck.util.GeoJsonLoader;

final class PolygonResultReceiver extends BroadcastReceiver {

    final MainActivity activity;

    PolygonResultReceiver(final MainActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onReceive(final Context context, final Intent intent) {
        if (intent.getBooleanExtra("status", false)) {
            Log.d("SPLASH_ACTIVITY", "POLYGON_DONE");
            final String[] splitter;
            // Resetting the key makes a later retry in RetryDialogClickListener call
            // requestLocationData again.
            activity.locationRequestKey = "location_request";
            // Without isLocation, only the key changes and the map is left as it is.
            if (intent.getBooleanExtra("isLocation", false)) {
                // locatedCityName was set by LocationResultReceiver; the label shows only the text
                // before the first ", ".
                splitter = activity.locatedCityName.split(", ");
                activity.mapHeader.cityLabelView.setText(splitter[0]);
                activity.mapHeader.cityLabelView.setTypeface(activity.typeface);

                final String todayStr = DateFormats.currentDateStamp();
                Log.d(MainActivity.logTag, "today: " + todayStr);

                activity.cityId = activity.locatedCityId;
                activity.cityName = activity.locatedCityName;
                activity.noop();
                for (final Marker marker : activity.cityMarkers) {
                    marker.remove();
                }
                activity.cityMarkers.clear();
                for (final ArrayList<Polygon> partial : activity.cityPolygons.values()) {
                    for (final Polygon polygon : partial) {
                        polygon.remove();
                    }
                    partial.clear();
                    activity.cityPolygons.remove(partial);
                }
                // An empty map makes the next CityPolygonLoadTask add fresh polygons instead of
                // recoloring removed ones.
                activity.cityPolygons.clear();

                final String cityId = activity.locatedCityId;
                final ArrayList<PolygonOptions> polygonOptionsList = GeoJsonLoader.loadPolygons(
                        activity.locatedCityId, activity.getApplicationContext());
                // The store is filled before the bounds loop, which reads every point back by city
                // id.
                CityPolygons.putCityPolygons(cityId, polygonOptionsList);

                final LatLngBounds.Builder builder = new LatLngBounds.Builder();
                for (int i = 0; i < CityPolygons.getPolygonCount(activity.locatedCityId); i++) {
                    for (int j = 0; j < CityPolygons.getPointCount(activity.locatedCityId, i); j++) {
                        builder.include(new LatLng(CityPolygons.getCoordinate(activity.locatedCityId,
                                "latitude", i, j), CityPolygons.getCoordinate(activity.locatedCityId,
                                "longitude", i, j)));
                    }
                }

                final ArrayList<String> boundedCities = new ArrayList<String>();
                boundedCities.add(activity.locatedCityId);
                activity.requestCityData(boundedCities);

                activity.cameraUpdate = CameraUpdateFactory.newLatLngBounds(builder.build(),
                        (int) activity.getMapPadding());

                activity.map.animateCamera(activity.cameraUpdate, new CameraIdleCallback(this));

                // The drawer path hides the overlay, but this path shows it after the animation is
                // started.
                activity.setOverlayHidden(false);
            }
        } else {
            Log.d("SPLASH_ACTIVITY", "POLYGON_FAIL");
            // If the key still holds "polygon_request", as LocationResultReceiver sets it, Yes in
            // this dialog repeats requestUpdate for the located city.
            final NoConnectionDialogFragment fragment = new NoConnectionDialogFragment(activity);
            fragment.show(activity.getSupportFragmentManager(), "");
        }
    }
}
