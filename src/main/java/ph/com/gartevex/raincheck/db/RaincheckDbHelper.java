/*
 * Creates and opens the SQLite database "ham_data" at schema version 1 and builds four tables the
 * first time the file is made: cities, feeds, forecasts and city bounds. The providers get a
 * helper through getInstance and open the database from it. Apart from the integer revision, index
 * and timestamp columns, every column is TEXT. No foreign-key constraint ties feed_fk or city_fk
 * to a parent table, so only the code that writes rows keeps those links consistent.
 */
package ph.com.gartevex.raincheck.db;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

public final class RaincheckDbHelper extends SQLiteOpenHelper {
	private Context mContext;
	private static RaincheckDbHelper sInstance;

	private RaincheckDbHelper(Context context) {
		// onCreate runs only when no database file exists yet. Raising this version number routes
		// an existing file to onUpgrade instead.
		super(context, "ham_data", null, 1);
		mContext = context;
	}

	// a new helper is created whenever a different context asks for it
	public static RaincheckDbHelper getInstance(Context context) {
		// The != is a reference comparison. Two distinct Context objects from the same app each
		// cause a new helper, replacing the one held before.
		if (sInstance == null || sInstance.mContext != context) {
			sInstance = new RaincheckDbHelper(context);
		}

		return sInstance;
	}

	@Override
	public final void onCreate(SQLiteDatabase db) {
		// TABLE: city
		String cityTableScript = "CREATE TABLE city_table("
				+ "_id TEXT PRIMARY KEY, "
				+ "display_name TEXT, "
				+ "polygon_rev INTEGER, "
				+ "marker_lng TEXT, "
				+ "marker_lat TEXT, "
				+ "temperature TEXT, "
				+ "chance_of_rain TEXT, "
				+ "weather TEXT, "
				+ "added TEXT)";
		// _id is a TEXT primary key, so each table also keeps SQLite's hidden integer rowid. The
		// providers address single rows by that rowid.
		db.execSQL(cityTableScript);
		
		// TABLE: feed
		String feedTableScript = "CREATE TABLE feed_table("
				+ "_id TEXT PRIMARY KEY, "
				+ "city_fk TEXT, "
				+ "temperature TEXT, "
				+ "real_feel TEXT, "
				+ "windspeed TEXT, "
				+ "winddirection TEXT,"
				+ "weather_outlook TEXT,"
				+ "relative_humidity TEXT,"
				+ "volume_of_rainfall TEXT, "
				+ "chance_of_rain_last_update TEXT, "
				+ "time_stamp INTEGER )";
		// city_fk holds a city's TEXT _id. time_stamp is stored as an integer so that feeds sort
		// in time order.
		db.execSQL(feedTableScript);
		
		// TABLE: forecast
		String forecastTableScript = "CREATE TABLE forecast_table("
				+ "_id TEXT PRIMARY KEY, "
				+ "feed_fk TEXT, "
				+ "chance_of_rain TEXT, "
				+ "temperature TEXT, "
				+ "windspeed TEXT, "
				+ "volume_of_rainfall TEXT, "
				+ "winddirection TEXT, "
				+ "weather_outlook TEXT, "
				+ "relative_hum TEXT, "
				+ "forecast_index INTEGER, "
				+ "timestamp_chance_of_rain INTEGER )";
		db.execSQL(forecastTableScript);
		
		// TABLE: city bounds
		String cityBoundsTableScript = "CREATE TABLE city_bounds_table("
				+ "_id TEXT PRIMARY KEY, "
				+ "city_center TEXT, "
				+ "city_in_bounds TEXT)";
		db.execSQL(cityBoundsTableScript);
	}

	/**
	 * Empty, so opening with a higher version leaves the existing tables and their data as they
	 * are.
	 */
	@Override
	public final void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
	}
}
