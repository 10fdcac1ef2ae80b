/*
 * Moves the map to the city tapped in the drawer. For a city other than the current one, it
 * updates the activity's city id, name and header label and the saved last_viewed preference. It
 * then removes every marker and polygon, loads the new city's polygons, fits the camera around
 * their points and requests the city's data. When the camera stops, CameraAnimationCallback loads
 * the weather and the nearby cities. Tapping the current city only closes the drawer and logs the
 * event.
 */
package ph.com.gartevex.raincheck;

import android.database.Cursor;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;

import com.flurry.android.FlurryAgent;
import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.LatLngBounds;
import com.google.android.gms.maps.model.Marker;
import com.google.android.gms.maps.model.Polygon;
import com.google.android.gms.maps.model.PolygonOptions;

import java.util.ArrayList;
import java.util.HashMap;

import ph.com.gartevex.raincheck.util.AppPreferences;
import ph.com.gartevex.raincheck.util.CityPolygons;
import ph.com.gartevex.raincheck.util.DateFormats;
import ph.com.gartevex.raincheck.util.GeoJsonLoader;

final class DrawerItemClickListener implements AdapterView.OnItemClickListener {

    final MainActivity activity;

    DrawerItemClickListener(final MainActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onItemClick(
            final AdapterView<?> parent, final View view, final int position, final long id) {

        // A null view skips everything, so the drawer stays open.
        if (view != null) {
            activity.drawerLayout.closeDrawer(activity.drawerList);
            // The adapter item is a Cursor already moved to the tapped row.
            final Cursor cursor = (Cursor) parent.getItemAtPosition(position);
            final String cityId = cursor.getString(cursor.getColumnIndex("_id"));
            final String cityName = cursor.getString(cursor.getColumnIndex("display_name"));

            final String[] split;
            final HashMap<String, String> params = new HashMap<String, String>();

            params.put("CityName", cityName);
            FlurryAgent.logEvent("DrawerGoToLocation", params);

            if (!cityId.equals(activity.cityId)) {
                activity.setOverlayHidden(true);
                AppPreferences.savePreference(activity.getApplicationContext(), "last_viewed", cityId);
                activity.cityName = cityName;
                activity.cityId = cityId;
                // Only the part before the first ", " is shown; "Alpha, Beta" becomes "Alpha".
                split = activity.cityName.split(", ");
                activity.mapHeader.cityLabelView.setText(split[0]);
                activity.mapHeader.cityLabelView.setTypeface(activity.typeface);

                final String todayStr = DateFormats.currentDateStamp();
                Log.d(MainActivity.logTag, "today: " + todayStr);
                activity.noop();
                // Markers and polygons leave the map before new ones are loaded, so no old city
                // stays drawn.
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
                // An empty map makes CityPolygonLoadTask build fresh polygons instead of
                // recoloring old ones.
                activity.cityPolygons.clear();

                final ArrayList<PolygonOptions> polygonOptionsList = GeoJsonLoader.loadPolygons(cityId, activity
                        .getApplicationContext());
                // The store must be filled first, since the bounds loop reads the coordinates back
                // from it by city id.
                CityPolygons.putCityPolygons(cityId, polygonOptionsList);

                final LatLngBounds.Builder builder = new LatLngBounds.Builder();
                for (int i = 0; i < CityPolygons.getPolygonCount(cityId); i++) {
                    for (int j = 0; j < CityPolygons.getPointCount(cityId, i); j++) {
                        builder.include(new LatLng(CityPolygons.getCoordinate(cityId, "latitude", i, j),
                                CityPolygons.getCoordinate(cityId, "longitude", i, j)));
                    }
                }

                final ArrayList<String> boundedCities = new ArrayList<String>();
                boundedCities.add(cityId);
                // Only the new city is passed to requestCityData.
                activity.requestCityData(boundedCities);

                // LatLngBounds.Builder.build throws IllegalStateException when no point was
                // included; in that case requestUpdate is called for the city instead.
                try {
                    activity.cameraUpdate = CameraUpdateFactory.newLatLngBounds(builder.build(),
                            (int) activity.getMapPadding());
                } catch (final IllegalStateException e) {
                    e.printStackTrace();
                    activity.requestUpdate(activity.cityId);
                }

                if (activity.cameraUpdate != null) {
                    // The callback receives cityId, so it loads data for the same city after the
                    // animation.
                    activity.map.animateCamera(activity.cameraUpdate, new CameraAnimationCallback(this, cityId));
                }
            }

        }
    }
}
