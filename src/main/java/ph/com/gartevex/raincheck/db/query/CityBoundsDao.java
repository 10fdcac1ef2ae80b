package ph.com.gartevex.raincheck.db.query;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;

import ph.com.gartevex.raincheck.db.provider.CityBoundsProvider;

public class CityBoundsDao {
	private static final String TAG = CityBoundsDao.class.getSimpleName();
	
	/**
	 * Returns null, not an empty cursor, when city_center is null, so callers must check before
	 * reading.
	 */
	public static Cursor getBoundsByCenter(Context mContext, String city_center) {
		if (city_center != null) {
			return mContext.getContentResolver()
					.query(CityBoundsProvider.CONTENT_URI, null, "city_center = ?", new String[] { city_center }, null);
		}
		
		return null;
	}
	
	/**
	 * CityBoundsProvider keeps the default bulkInsert, so this returns bounds.length even when
	 * duplicates are ignored.
	 */
	public static int bulkInsertBounds(Context mContext, ContentValues[] bounds) {
			return mContext.getContentResolver()
					.bulkInsert(CityBoundsProvider.CONTENT_URI, bounds);
	}
}
