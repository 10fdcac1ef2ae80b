/*
 * Wraps CityBoundsProvider's table URI with a lookup of bounds by center and a bulk insert.
 */
package ph.com.gartevex.raincheck.db.query;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;

import ph.com.gartevex.raincheck.db.provider.CityBoundsProvider;

public class CityBoundsDao {
	private static final String TAG = CityBoundsDao.class.getSimpleName();
	
	public static Cursor getBoundsByCenter(Context c, String city_center) {
		// A null center returns a null Cursor instead of querying, so callers must check the
		// result.
		if (city_center != null) {
			return c.getContentResolver()
					.query(CityBoundsProvider.CONTENT_URI, null, "city_center = ?", new String[] { city_center }, null);
		}
		
		return null;
	}
	
	public static int bulkInsertBounds(Context c, ContentValues[] bounds) {
			// Each value goes through the provider's insert, which skips rows whose _id is already
			// stored.
			return c.getContentResolver()
					.bulkInsert(CityBoundsProvider.CONTENT_URI, bounds);
	}
}
