package ph.com.gartevex.raincheck.db.query;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;

import ph.com.gartevex.raincheck.db.provider.FeedProvider;

public class FeedDao {
	private static final String TAG = FeedDao.class.getSimpleName();
	
	/**
	 * Stored feed ids carry target_api as a suffix: feed_id "101" with target_api "a" looks up
	 * "101a".
	 */
	public static Cursor getFeedById(Context c, String feed_id, String target_api) {
		return c.getContentResolver().query(FeedProvider.CONTENT_URI, 
				null, 
				"_id = ? ",
				new String[] { feed_id + target_api },
				null);
	}
	
	public static Cursor getFeedsByCity(Context c, String city_fk) {
		return c.getContentResolver().query(FeedProvider.CONTENT_URI, 
				null, 
				"city_fk = ? ", 
				new String[] { city_fk }, 
				"time_stamp ASC");
	}
	
	public static int bulkInsertFeeds(Context c, ContentValues[] feeds) {
		return c.getContentResolver().bulkInsert(FeedProvider.CONTENT_URI, feeds);
	}
	
	/**
	 * Unlike getFeedById, nothing is appended here, so feed_id must be the full stored _id.
	 */
	public static int deleteFeedById(Context c, String feed_id) {
		return c.getContentResolver().delete(FeedProvider.CONTENT_URI, 
				"_id = ? ", 
				new String[] { feed_id });
	}
}
