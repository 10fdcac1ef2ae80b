/*
 * Reads, bulk-inserts and deletes feeds through FeedProvider's table URI, keyed by the feed's TEXT
 * _id or by city_fk.
 */
package ph.com.gartevex.raincheck.db.query;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;

import ph.com.gartevex.raincheck.db.provider.FeedProvider;

public class FeedDao {
	private static final String TAG = FeedDao.class.getSimpleName();
	
	/**
	 * Stored feed ids carry date_stamp as a suffix: city_id "101" with date_stamp "1700000000000"
	 * looks up "1011700000000000".
	 */
	public static Cursor getFeedById(Context c, String city_id, String date_stamp) {
		return c.getContentResolver().query(FeedProvider.CONTENT_URI, 
				null, 
				"_id = ? ",
				new String[] { city_id + date_stamp },
				null);
	}
	
	/**
	 * Oldest first, by the integer time_stamp column.
	 */
	public static Cursor getFeedsByCity(Context c, String city_fk) {
		return c.getContentResolver().query(FeedProvider.CONTENT_URI, 
				null, 
				"city_fk = ? ", 
				new String[] { city_fk }, 
				"time_stamp ASC");
	}
	
	public static int bulkInsertFeeds(Context c, ContentValues[] feeds) {
		// Each value is inserted separately. A feed whose _id is already stored replaces the old
		// row.
		return c.getContentResolver().bulkInsert(FeedProvider.CONTENT_URI, feeds);
	}
	
	public static int deleteFeedById(Context c, String feed_id) {
		// Removes only the feed row itself. Its forecasts are removed separately through
		// ForecastDao.deleteForecastsByFeed.
		return c.getContentResolver().delete(FeedProvider.CONTENT_URI, 
				"_id = ? ", 
				new String[] { feed_id });
	}
}
