/*
 * Reads, bulk-inserts and deletes forecast rows through ForecastProvider's content URI, always
 * grouped by the feed they belong to through feed_fk.
 */
package ph.com.gartevex.raincheck.db.query;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;

import ph.com.gartevex.raincheck.db.provider.ForecastProvider;

public class ForecastDao {
	private static final String TAG = ForecastDao.class.getSimpleName();

	public static Cursor getForecastsByFeed(Context c, String feed_fk) {
		// Rows come back in ascending forecast_index order.
		return c.getContentResolver().query(ForecastProvider.CONTENT_URI,
				null,
				"feed_fk = ? ",
				new String[] { feed_fk },
				"forecast_index ASC");
	}

	public static int bulkInsertForecasts(Context c, ContentValues[] forecasts) {
		return c.getContentResolver().bulkInsert(ForecastProvider.CONTENT_URI, forecasts);
	}

	public static int deleteForecastsByFeed(Context c, String feed_fk) {
		// Deletes every forecast whose feed_fk matches and returns how many were removed.
		return c.getContentResolver().delete(ForecastProvider.CONTENT_URI,
				"feed_fk = ?",
				new String[] { feed_fk });
	}
}
