/*
 * Loads, in the background, every city listed as lying within the bounds of the activity's current
 * city, and draws their polygons on the map. For each such city, doInBackground reads its display
 * name, its marker position and today's feed entry. For every city except the current one, it also
 * loads the GeoJSON polygons into the CityPolygons store and styles them with a color from the
 * feed value. Each city then goes to onProgressUpdate on the UI thread, which adds or recolors its
 * map polygons, keeps them in activity.cityPolygons by city id, and adds a name label.
 */
package ph.com.gartevex.raincheck;

import android.database.Cursor;
import android.graphics.Color;
import android.os.AsyncTask;

import com.google.android.gms.maps.model.Polygon;
import com.google.android.gms.maps.model.PolygonOptions;

import java.util.ArrayList;
import java.util.List;

import ph.com.gartevex.raincheck.db.query.CityBoundsDao;
import ph.com.gartevex.raincheck.db.query.CityDao;
import ph.com.gartevex.raincheck.db.query.FeedDao;
import ph.com.gartevex.raincheck.util.AppPreferences;
import ph.com.gartevex.raincheck.util.CityPolygons;
import ph.com.gartevex.raincheck.util.ColorScale;
import ph.com.gartevex.raincheck.util.DateFormats;
import ph.com.gartevex.raincheck.util.GeoJsonLoader;

final class CityPolygonLoadTask extends AsyncTask {
    final MainActivity activity;

    CityPolygonLoadTask(final MainActivity activity) {
        this.activity = activity;
    }

    @Override
    protected final Object doInBackground(final Object... params) {
        // No cursor means nothing is published and no polygons change.
        final Cursor cityBoundsCursor = CityBoundsDao.getBoundsByCenter(activity, activity.cityId);

        if (cityBoundsCursor != null) {
            while (cityBoundsCursor.moveToNext()) {
                final String boundedCity = cityBoundsCursor.getString(cityBoundsCursor
                        .getColumnIndex("city_in_bounds"));
                final Cursor cityCursor = CityDao.getCityById(activity, boundedCity);
                final Cursor feedCursor = FeedDao.getFeedById(activity, boundedCity, DateFormats.currentDateStamp());
                String cityName = null;
                String tempStr = null;
                String lat = null;
                String lng = null;
                String fillColor = null;
                // A city row is expected for every bounded id; only the first row is read.
                cityCursor.moveToNext();

                // get displayed name
                cityName = cityCursor.getString(cityCursor.getColumnIndex("display_name"));
                lng = cityCursor.getString(cityCursor.getColumnIndex("marker_lng"));
                lat = cityCursor.getString(cityCursor.getColumnIndex("marker_lat"));
                // The current city gets no polygons here, so its tempStr and fillColor stay null
                // and it only receives a label.
                if (!boundedCity.equals(activity.cityId)) {
                    final ArrayList<PolygonOptions> polygonOptionsList = GeoJsonLoader.loadPolygons(
                            boundedCity, activity.getApplicationContext());
                    CityPolygons.putCityPolygons(boundedCity, polygonOptionsList);

                    // Without a feed row for today, tempStr stays null and onProgressUpdate draws
                    // no fill for this city.
                    if (feedCursor != null && feedCursor.moveToNext()) {
                        // color city polygons depending from feed volume of rainfall or temperature entries
                        if (!"temp".equals(AppPreferences.getPreference(activity.getApplicationContext(), "display_mode"))) {
                            tempStr = feedCursor.getString(feedCursor.getColumnIndex("temperature"));
                            if (tempStr == null) {
                                // A missing value gets a fixed color, but tempStr stays null, so
                                // onProgressUpdate still skips the fill.
                                fillColor = "#00000000";
                            } else {
                                // A fraction such as "27.5" is rounded to the nearest degree.
                                fillColor = ColorScale.temperatureColor((int) Math.rint(Double.parseDouble(tempStr)), true);
                            }
                            CityPolygons.styleCityPolygons(boundedCity, fillColor);
                        }
                        else {
                            tempStr = feedCursor.getString(feedCursor.getColumnIndex("volume_of_rainfall"));

                            if (tempStr == null) {
                                fillColor = "#00000000";
                            } else {
                                // The value is parsed as a float, so "2.5" stays 2.5f.
                                fillColor = ColorScale.rainfallColor(Float.parseFloat(tempStr), true);
                            }
                            CityPolygons.styleCityPolygons(boundedCity, fillColor);
                        }
                    }
                }

                feedCursor.close();
                cityCursor.close();
                // Slot order is fixed: 0 id, 1 name, 2 longitude, 3 latitude, 4 raw value, 5
                // color; onProgressUpdate reads by these indexes.
                publishProgress(new String[]{boundedCity, cityName, lng, lat, tempStr, fillColor});
            }
            cityBoundsCursor.close();
        }
        return null;
    }

    @Override
    protected final void onProgressUpdate(final Object[] value) {
        // The String[] given to publishProgress becomes the varargs array itself, so this cast
        // holds.
        final String[] split = (String[]) value;
        final String cityName = split[1];
        final boolean addPolygonFill = split[4] != null ? true : false;
        final String fillColor = split[5];

        if (addPolygonFill) {
            ArrayList<Polygon> localCityPolygonsList = activity.cityPolygons.get(split[0]);

            // On the first pass for a city, map polygons are built from the already styled
            // options; later passes only recolor the polygons kept.
            if (localCityPolygonsList == null || localCityPolygonsList.isEmpty()) {
                localCityPolygonsList = new ArrayList<Polygon>();
                final List<PolygonOptions> polygonOptionsList = CityPolygons.getCityPolygons(split[0]);
                // With no stored options nothing is kept, so the next update tries again.
                if (polygonOptionsList != null) {
                    for (final PolygonOptions options : polygonOptionsList) {
                        localCityPolygonsList.add(activity.map.addPolygon(options));
                    }
                    activity.cityPolygons.put(split[0], localCityPolygonsList);
                }
            }
            else {
                for (final Polygon polygon : localCityPolygonsList) {
                    polygon.setFillColor(Color.parseColor(fillColor));
                }
            }
        }

        // Slots 2 and 3 hold longitude then latitude, while addCityLabel takes latitude first.
        if (cityName != null && split[2] != null && split[3] != null) {
            final double lng = Double.parseDouble(split[2]);
            final double lat = Double.parseDouble(split[3]);
            activity.addCityLabel(cityName, lat, lng);
        }
    }
}
