/*
 * Loads today's weather for one city off the main thread and paints it on MainActivity's map.
 * doInBackground works only when the id passed in still matches activity.cityId. It reads the
 * city's name and marker position and today's feed row, picks a temperature or rainfall reading by
 * the display_mode preference, turns that reading into a fill color and hands the id and color to
 * CityPolygons. It returns six strings. On the main thread, onPostExecute uses them to add the
 * label, show the forecast and reveal the overlay. It then colors the city's cached polygons, or
 * creates and caches them.
 */
package ph.com.gartevex.raincheck;

import android.database.Cursor;
import android.graphics.Color;
import android.os.AsyncTask;

import com.google.android.gms.maps.model.Polygon;
import com.google.android.gms.maps.model.PolygonOptions;

import java.util.ArrayList;
import java.util.List;

import ph.com.gartevex.raincheck.util.AppPreferences;
import ph.com.gartevex.raincheck.util.CityPolygons;
import ph.com.gartevex.raincheck.util.ColorScale;
import ph.com.gartevex.raincheck.util.DateFormats;
import ph.com.gartevex.raincheck.db.query.CityDao;
import ph.com.gartevex.raincheck.db.query.FeedDao;

final class CityWeatherTask extends AsyncTask<String, String, String[]> {
    /**
     * MainActivity whose cityId, map and cityPolygons cache both steps read and write.
     */
    final MainActivity activity;

    @Override
    protected final String[] doInBackground(final String... params) {
        String displayName = null;
        // -1 marks a position that was not read; it travels as "-1.0" through Double.toString and
        // back through parseDouble in onPostExecute.
        double lng = -1;
        double lat = -1;
        final String cityId = params[0];

        String weatherValue = null;
        String fillColor = null;
        Cursor feedCursor;
        Cursor cityCursor;
        // For a null id, or one that no longer matches the selection, no query runs and only slot
        // 0 is set, so onPostExecute just reveals the overlay.
        if (cityId != null && cityId.equals(activity.cityId)) {
            final String currentDate = DateFormats.currentDateStamp();
            feedCursor = FeedDao.getFeedById(activity, cityId, currentDate);
            cityCursor = CityDao.getCityById(activity, cityId);
            if (cityCursor != null) {
                // Only the first city row is read; with no row the name stays null and the
                // position stays -1.
                if (cityCursor.moveToNext()) {
                    displayName = cityCursor.getString(cityCursor.getColumnIndex("display_name"));
                    lng = cityCursor.getDouble(cityCursor.getColumnIndex("marker_lng"));
                    lat = cityCursor.getDouble(cityCursor.getColumnIndex("marker_lat"));

                }
            }
            // Only the exact value "temp" selects the rainfall branch; an unset value reads as
            // "temp". Any other value reads the temperature column.
            if (!"temp".equals(AppPreferences.getPreference(activity.getApplicationContext(),
                    "display_mode"))) {
                if (feedCursor != null && feedCursor.moveToNext()) {
                    weatherValue = feedCursor.getString(feedCursor.getColumnIndex("temperature"));
                }
                // The column can hold the literal text "null", which counts as no reading, so no
                // color is computed and onPostExecute leaves the polygons alone.
                if ("null".equals(weatherValue) || weatherValue == null) {
                    weatherValue = null;
                } else {
                    // A fraction such as "28.5" is rounded to the nearest degree.
                    final int temperatureInt = (int) Math.rint(Double.parseDouble(weatherValue));
                    fillColor = ColorScale.temperatureColor(temperatureInt, false);
                    // styleCityPolygons gets the id and color here, before onPostExecute reads the
                    // same id's options from getCityPolygons.
                    CityPolygons.styleCityPolygons(cityId, fillColor);
                }
            } else {
                if (feedCursor != null && feedCursor.moveToNext()) {
                    weatherValue = feedCursor.getString(feedCursor.getColumnIndex("volume_of_rainfall"));
                }
                if ("null".equals(weatherValue) || weatherValue == null) {
                    weatherValue = null;
                } else {
                    // The value is parsed as a float, so fractional rainfall such as "2.5" keeps
                    // its band.
                    fillColor = ColorScale.rainfallColor(Float.parseFloat(weatherValue), false);
                    CityPolygons.styleCityPolygons(cityId, fillColor);
                }
            }
            feedCursor.close();
            cityCursor.close();
        }
        // Slots: 0 id, 1 display name, 2 longitude, 3 latitude, 4 raw reading or null, 5 fill
        // color or null.
        return new String[] { cityId, displayName, Double.toString(lng), Double.toString(lat),
                               weatherValue, fillColor};
    }

    @Override
    protected final void onPostExecute(final String[] result) {
        String displayName = result[1];
        double lng = Double.parseDouble(result[2]);
        double lat = Double.parseDouble(result[3]);

        boolean hasWeather = false;
        // A reading is kept only after a color was computed from it, so a non-null slot 4 goes
        // with a color in slot 5.
        if (result[4] != null) {
            hasWeather = true;
        }
        String fillColor = result[5];
        if ((displayName != null)) {
            activity.addCityLabel(displayName, lat, lng);
        }
        final String selectedCityId = result[0];
        // The id is checked again on the main thread because the selection can change while the
        // background step runs. A stale result still adds its label and colors polygons.
        if (selectedCityId != null && selectedCityId.equals(activity.cityId)) {
            activity.showForecast(result[0], DateFormats.currentDateStamp());
        }
        // The overlay is revealed whether or not a reading was found.
        activity.setOverlayHidden(false);
        if (hasWeather) {
            ArrayList<Polygon> polygons = activity.cityPolygons.get(selectedCityId);
            // Polygons already on the map are recolored in place; Color.parseColor throws on a
            // malformed color string.
            if (polygons != null && !polygons.isEmpty()) {
                for (Polygon polygon : polygons) {
                    polygon.setFillColor(Color.parseColor(fillColor));
                }
            } else {
                // Otherwise the options are added to the map and cached under the id, so the next
                // run recolors them instead of adding duplicates. A null option list returns
                // before super.onPostExecute.
                List<PolygonOptions> options = CityPolygons.getCityPolygons(selectedCityId);
                if (options == null) {
                    return;
                }
                polygons = new ArrayList<>();
                for (PolygonOptions option : options) {
                    polygons.add(activity.map.addPolygon(option));
                }
                activity.cityPolygons.put(selectedCityId, polygons);
            }
        }

        super.onPostExecute(result);
    }

    CityWeatherTask(final MainActivity activity) {
        this.activity = activity;
    }
}
