/*
 * Static helpers that reach city_table only through CityProvider's table URI. They build
 * selections on the TEXT _id and other columns. Reads return cursors sorted by display_name where
 * order matters. Updates put only the fields that were given, so a null argument leaves that
 * column unchanged.
 */
package ph.com.gartevex.raincheck.db.query;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;

import ph.com.gartevex.raincheck.db.provider.CityProvider;

public class CityDao {
	private static final String TAG = CityDao.class.getSimpleName();
	
	public static Cursor getAllCities(Context c) {
		return c.getContentResolver().query(CityProvider.CONTENT_URI, null, null, null, "display_name ASC");
	}
	
	public static Cursor getAddedCities(Context c) {
		// updateAdded(true) stores 1, so this returns only the cities marked as added, sorted by
		// name.
		return c.getContentResolver().query(CityProvider.CONTENT_URI, null, "added = 1 ", null, "display_name ASC");
	}
	
	public static Cursor getCityById(Context c, String city_id) {
		// Matches the TEXT _id column, not the rowid used in the provider's row URIs.
		return c.getContentResolver().query(CityProvider.CONTENT_URI, null, "_id = ? ", new String[] { city_id }, null);
	}
	
	public static Cursor searchCitiesByName(Context c, CharSequence name) {
		// The name is wrapped in "%", so "ila" finds any display_name containing it. A "%" or "_"
		// in the input acts as a wildcard too.
		return c.getContentResolver().query(CityProvider.CONTENT_URI, null, "display_name LIKE ? ", new String[] { "%" + (name) + "%" }, "display_name ASC");
	}
	
	public static int bulkInsertCities(Context c, ContentValues[] cities) {
		return c.getContentResolver().bulkInsert(CityProvider.CONTENT_URI, cities);
	}
	
	public static int updateMarkerAndRev(Context c, String city_id, String polygon_rev, String marker_lng, String marker_lat) {
		ContentValues cv = new ContentValues();
		// If all three arguments are null, the values are empty, and SQLiteDatabase.update rejects
		// empty values with an exception.
		if (polygon_rev != null) cv.put("polygon_rev", polygon_rev);
		if (marker_lng != null) cv.put("marker_lng", marker_lng);
		if (marker_lat != null) cv.put("marker_lat", marker_lat);
		
		// Returns the number of rows updated, which is 0 when no city has that _id.
		return c.getContentResolver().update(CityProvider.CONTENT_URI, cv, "_id = ? ", new String[] { city_id });
	}
	
	public static int updateWeather(Context c, String city_id, String temperature, String chance_of_rain, String weather) {
		ContentValues cv = new ContentValues();
		if (temperature != null) cv.put("temperature", temperature);
		if (chance_of_rain != null) cv.put("chance_of_rain", chance_of_rain);
		if (weather != null) cv.put("weather", weather);
		
		return c.getContentResolver().update(CityProvider.CONTENT_URI, cv, "_id = ? ", new String[] { city_id });
	}
	
	public static int updateAdded(Context c, String city_id, Boolean added) {
		// A null flag skips the database and returns -1, which callers can tell apart from 0 rows
		// matched.
		if (added != null) {
			ContentValues cv = new ContentValues();
			cv.put("added", added);
			
			return c.getContentResolver().update(CityProvider.CONTENT_URI, cv, "_id = ? ", new String[] { city_id });
		}
		
		return -1;
	}
}
