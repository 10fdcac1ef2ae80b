/*
 * Tests each ApiRequestService action against the local forecast server's fixed data. handle()
 * runs one request intent to the end on the test thread. The test then reads back what the service
 * stored through the Dao classes, and what it reported through the "<action>_DONE" broadcasts that
 * Robolectric records on the shadow application. addCities() seeds bare city rows where an action
 * needs cities to exist already. serverDown stops the server first, to show that every action
 * reports failure rather than staying silent. Each test starts from a fresh Robolectric
 * application with an empty database.
 */
package ph.com.gartevex.raincheck.services;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import ph.com.gartevex.raincheck.db.provider.CityBoundsProvider;
import ph.com.gartevex.raincheck.db.provider.CityProvider;
import ph.com.gartevex.raincheck.db.provider.FeedProvider;
import ph.com.gartevex.raincheck.db.provider.ForecastProvider;
import ph.com.gartevex.raincheck.db.query.CityBoundsDao;
import ph.com.gartevex.raincheck.db.query.CityDao;
import ph.com.gartevex.raincheck.db.query.FeedDao;
import ph.com.gartevex.raincheck.db.query.ForecastDao;
import ph.com.gartevex.raincheck.util.DateFormats;
import ph.com.gartevex.raincheck.util.GeoJsonLoader;
import stubs.forecast.ForecastServer;

/** ApiRequestService against the local forecast replacement (stubs.forecast.ForecastServer). */
@RunWith(RobolectricTestRunner.class)
public class ApiRequestServiceTest {
	private Application app;

	/**
	 * Starts the server and points the property at it before any request is handled.
	 */
	@Before
	public void setUp() throws Exception {
		app = RuntimeEnvironment.getApplication();
		System.setProperty("raincheck.api.url", ForecastServer.start());
	}

	@After
	public void tearDown() {
		ForecastServer.stop();
		System.clearProperty("raincheck.api.url");
	}

	/**
	 * create() followed by handleIntent() runs the service's work synchronously, so its rows and
	 * broadcasts all exist when this returns.
	 */
	private void handle(Intent intent) {
		Robolectric.buildIntentService(ApiRequestService.class, intent).create().handleIntent();
	}

	/**
	 * The cities extra is only added when ids are given, so actions that take no cities get no
	 * such extra at all, rather than an empty list.
	 */
	private Intent request(String action, String... cities) {
		Intent intent = new Intent(app, ApiRequestService.class).setAction(action);
		if (cities.length > 0)
			intent.putStringArrayListExtra("cities", new ArrayList<String>(Arrays.asList(cities)));
		return intent;
	}

	/**
	 * Searches every broadcast sent since the test began, in the order sent, and keeps only those
	 * whose action is the request's action followed by "_DONE".
	 */
	private List<Intent> done(String action) {
		List<Intent> sent = new ArrayList<Intent>();
		for (Intent i : shadowOf(app).getBroadcastIntents())
			if ((action + "_DONE").equals(i.getAction()))
				sent.add(i);
		return sent;
	}

	/**
	 * Fails unless exactly one completion was broadcast for the action.
	 */
	private Intent onlyDone(String action) {
		List<Intent> sent = done(action);
		assertEquals(1, sent.size());
		return sent.get(0);
	}

	/**
	 * Every value is read as text, so numbers are compared as strings such as "123.8854".
	 */
	private static String column(Cursor c, String name) {
		return c.getString(c.getColumnIndex(name));
	}

	/**
	 * Seeds bare city rows in which display_name repeats the id and polygon_rev is the text
	 * "null", not an SQL NULL.
	 */
	private void addCities(String... ids) {
		ContentValues[] rows = new ContentValues[ids.length];
		for (int i = 0; i < ids.length; i++) {
			rows[i] = new ContentValues();
			rows[i].put("_id", ids[i]);
			rows[i].put("display_name", ids[i]);
			rows[i].put("polygon_rev", "null");
		}
		CityDao.bulkInsertCities(app, rows);
	}

	/**
	 * Closes the cursor, so the callers can pass a query straight in.
	 */
	private int count(Cursor c) {
		int n = c.getCount();
		c.close();
		return n;
	}

	@Test
	public void requestCity_storesEveryPlaceAndReportsSuccess() {
		handle(request(ApiRequestService.ACTION_REQUEST_CITY));

		Cursor cities = CityDao.getAllCities(app);
		// The server offers six places, and all six are stored; the first row that getAllCities
		// returns is expected to be "bag".
		assertEquals(6, cities.getCount());
		cities.moveToFirst();
		assertEquals("bag", column(cities, "_id"));
		assertEquals("Baguio, Philippines", column(cities, "display_name"));
		assertEquals("null", column(cities, "polygon_rev"));
		cities.close();
		assertTrue(onlyDone(ApiRequestService.ACTION_REQUEST_CITY).getBooleanExtra("status", false));
	}

	@Test
	public void requestCityPolygon_setsMarkerCachesPlaceAndMarksAdded() {
		addCities("ceb", "dvo");
		// Only "ceb" is requested, and update_added marks it added, so getAddedCities must return
		// it and not "dvo".
		handle(request(ApiRequestService.ACTION_REQUEST_CITY_POLYGON, "ceb").putExtra("update_added", true));

		Cursor city = CityDao.getAddedCities(app);
		assertEquals(1, city.getCount());
		city.moveToFirst();
		assertEquals("ceb", column(city, "_id"));
		assertEquals("123.8854", column(city, "marker_lng"));
		assertEquals("10.3157", column(city, "marker_lat"));
		city.close();
		// The polygon is written to a cache file that GeoJsonLoader reads back as exactly one
		// polygon.
		assertTrue(GeoJsonLoader.readCacheFile(app, "ceb").contains("\"Polygon\""));
		assertEquals(1, GeoJsonLoader.loadPolygons("ceb", app).size());
		Intent done = onlyDone(ApiRequestService.ACTION_REQUEST_CITY_POLYGON);
		assertTrue(done.getBooleanExtra("status", false));
		// The default true means the check fails unless isLocation was sent and set to false.
		assertFalse(done.getBooleanExtra("isLocation", true));
	}

	@Test
	public void requestWeather_storesFeedsForecastsAndCityWeather() {
		addCities("mnl", "ceb");
		// a feed the server no longer returns, with its forecasts
		ContentValues stale = new ContentValues();
		stale.put("_id", "mnl42");
		stale.put("city_fk", "mnl");
		FeedDao.bulkInsertFeeds(app, new ContentValues[] { stale });
		ContentValues staleForecast = new ContentValues();
		staleForecast.put("_id", "mnl420");
		staleForecast.put("feed_fk", "mnl42");
		// The stale forecast points at the stale feed through feed_fk, so it can only disappear if
		// the service also removes a dropped feed's forecasts.
		ForecastDao.bulkInsertForecasts(app, new ContentValues[] { staleForecast });

		handle(request(ApiRequestService.ACTION_REQUEST_WEATHER, "mnl", "ceb"));

		// Feed ids are the city id followed by the date stamp, so today's Manila feed is "mnl"
		// plus today.
		String today = DateFormats.currentDateStamp();
		Cursor feeds = FeedDao.getFeedsByCity(app, "mnl");
		// Four feeds are stored for Manila, with today's first.
		assertEquals(4, feeds.getCount());
		feeds.moveToFirst();
		assertEquals("mnl" + today, column(feeds, "_id"));
		String nowTemp = column(feeds, "temperature");
		// parseInt throws if the value is not a whole number, so the current temperature must be
		// stored as integer text.
		Integer.parseInt(nowTemp);
		feeds.moveToNext();
		// day 2 of Manila: temperatures 25,26,24,28,30,32,30,28 average 27.875 -> 28; no rain
		assertEquals("28", column(feeds, "temperature"));
		assertEquals("0", column(feeds, "volume_of_rainfall"));
		assertEquals("clear day", column(feeds, "weather_outlook"));
		feeds.close();
		// The stale feed's forecast is gone after the update.
		assertEquals(0, count(ForecastDao.getForecastsByFeed(app, "mnl42")));

		Cursor readings = ForecastDao.getForecastsByFeed(app, "mnl" + today);
		// Today's Manila feed holds eight hourly readings, each with a chance of rain and a time
		// such as "3 PM".
		assertEquals(8, readings.getCount());
		readings.moveToFirst();
		assertFalse("null".equals(column(readings, "chance_of_rain")));
		assertTrue(column(readings, "timestamp_chance_of_rain").matches("\\d+ [AP]M"));
		readings.close();
		Cursor cebu = ForecastDao.getForecastsByFeed(app, "ceb" + today);
		cebu.moveToFirst();
		// Cebu has no hourly chance of rain, which the forecast rows store as the text "null".
		assertEquals("null", column(cebu, "chance_of_rain"));
		cebu.close();

		Cursor city = CityDao.getCityById(app, "mnl");
		city.moveToFirst();
		// The city row copies the temperature of today's feed.
		assertEquals(nowTemp, column(city, "temperature"));
		assertFalse(column(city, "weather").contains("_"));
		city.close();

		List<Intent> done = done(ApiRequestService.ACTION_REQUEST_WEATHER);
		// One completion per city, in the order of the cities extra, each carrying its city id.
		assertEquals(2, done.size());
		assertEquals("mnl", done.get(0).getStringExtra("city"));
		assertEquals("ceb", done.get(1).getStringExtra("city"));
		assertTrue(done.get(1).getBooleanExtra("status", false));
	}

	@Test
	public void requestWeather_cityWithoutHourlyDataTakesNothingFromTheCityBefore() {
		addCities("mnl", "ceb");
		handle(request(ApiRequestService.ACTION_REQUEST_WEATHER, "mnl", "ceb"));

		Cursor cebu = CityDao.getCityById(app, "ceb");
		cebu.moveToFirst();
		// In the city row the missing chance is an SQL NULL, and column() gives null; it is
		// neither Manila's value nor the text "null".
		assertNull(column(cebu, "chance_of_rain"));
		cebu.close();
		// today's update time is the daily one, as on the later days
		Cursor feeds = FeedDao.getFeedsByCity(app, "ceb");
		feeds.moveToFirst();
		String today = column(feeds, "chance_of_rain_last_update");
		feeds.moveToNext();
		// Today's chance_of_rain_last_update must equal the next day's.
		assertEquals(column(feeds, "chance_of_rain_last_update"), today);
		feeds.close();
	}

	@Test
	public void providers_rowUriOfAnInsertReachesThatRowOnly() {
		// The same check is run on each of the four content providers.
		for (Uri table : new Uri[] { CityProvider.CONTENT_URI, CityBoundsProvider.CONTENT_URI,
				FeedProvider.CONTENT_URI, ForecastProvider.CONTENT_URI }) {
			ContentValues row = new ContentValues();
			row.put("_id", "b");
			app.getContentResolver().insert(table, row);
			// The same ContentValues is reused, so the second insert differs only in its _id.
			row.put("_id", "a");
			Uri a = app.getContentResolver().insert(table, row);
			// Querying the row URI of "a" returns one row, although "b" is in the same table; the
			// table URI labels any failure.
			assertEquals(table.toString(), 1, count(app.getContentResolver().query(a, null, null, null, null)));
			// deletes the row only if it is "b" or "a": it is "a", and "b" stays
			assertEquals(table.toString(), 1, app.getContentResolver().delete(a, "_id = ? OR _id = ?", new String[] { "b", "a" }));
		}
	}

	@Test
	public void requestCityInBounds_storesBoundsAndFetchesNeighbours() {
		// a box around Manila and Makati, centred on Manila
		Intent intent = request(ApiRequestService.ACTION_REQUEST_CITY_IN_BOUNDS)
				.putExtra("lower_left_lat", "14.5").putExtra("lower_left_long", "120.9")
				.putExtra("upper_right_lat", "14.6").putExtra("upper_right_long", "121.03")
				.putExtra("city_center", "mnl");
		// The city_center extra names the place whose bounds the rows are filed under.
		handle(intent);

		Cursor bounds = CityBoundsDao.getBoundsByCenter(app, "mnl");
		assertEquals(2, bounds.getCount());
		bounds.moveToFirst();
		// The centre's own bounds row has the id "mnlmnl", the centre id followed by the city id;
		// the second row holds the neighbour "mkt".
		assertEquals("mnlmnl", column(bounds, "_id"));
		bounds.moveToNext();
		assertEquals("mkt", column(bounds, "city_in_bounds"));
		bounds.close();
		// Both places found in the box become city rows.
		assertEquals(2, count(CityDao.getAllCities(app)));
		// weather only for the neighbour, markers for both
		assertEquals(4, count(FeedDao.getFeedsByCity(app, "mkt")));
		assertEquals(0, count(FeedDao.getFeedsByCity(app, "mnl")));
		Cursor makati = CityDao.getCityById(app, "mkt");
		makati.moveToFirst();
		// Makati's marker longitude comes from its polygon, "121.0244".
		assertEquals("121.0244", column(makati, "marker_lng"));
		makati.close();
		// This action's completion carries no status extra at all.
		assertFalse(onlyDone(ApiRequestService.ACTION_REQUEST_CITY_IN_BOUNDS).hasExtra("status"));
	}

	@Test
	public void requestLocation_reportsNearestPlace() {
		handle(request(ApiRequestService.ACTION_REQUEST_LOCATION)
				.putExtra("longitude", "121.05").putExtra("latitude", "14.68").putExtra("accuracy", "30"));

		Intent done = onlyDone(ApiRequestService.ACTION_REQUEST_LOCATION);
		assertTrue(done.getBooleanExtra("status", false));
		assertEquals("qzn", done.getStringExtra("id"));
		assertEquals("Quezon City, Philippines", done.getStringExtra("location"));
	}

	@Test
	public void requestLocation_nothingWithinReachReportsEmptyPlace() {
		handle(request(ApiRequestService.ACTION_REQUEST_LOCATION)
				.putExtra("longitude", "119.0").putExtra("latitude", "13.0").putExtra("accuracy", "50"));

		Intent done = onlyDone(ApiRequestService.ACTION_REQUEST_LOCATION);
		// A point with no place within reach still reports success, with an empty id, so an empty
		// id, not a false status, means nothing was found.
		assertTrue(done.getBooleanExtra("status", false));
		assertEquals("", done.getStringExtra("id"));
	}

	@Test
	public void serverDown_reportsFailureForCityWeatherLocationAndPolygon() {
		addCities("mnl");
		// Cities are seeded before the server stops, so the weather and polygon requests have a
		// city to work on.
		ForecastServer.stop();

		handle(request(ApiRequestService.ACTION_REQUEST_CITY));
		handle(request(ApiRequestService.ACTION_REQUEST_WEATHER, "mnl"));
		handle(request(ApiRequestService.ACTION_REQUEST_LOCATION)
				.putExtra("longitude", "121.05").putExtra("latitude", "14.68").putExtra("accuracy", "30"));
		handle(request(ApiRequestService.ACTION_REQUEST_CITY_POLYGON, "mnl"));

		for (String action : new String[] { ApiRequestService.ACTION_REQUEST_CITY, ApiRequestService.ACTION_REQUEST_WEATHER,
				ApiRequestService.ACTION_REQUEST_LOCATION, ApiRequestService.ACTION_REQUEST_CITY_POLYGON }) {
			Intent done = onlyDone(action);
			assertNotNull(action, done);
			// The default true means a missing status extra fails the check as well.
			assertFalse(action, done.getBooleanExtra("status", true));
		}
		// A failed weather request stores no feeds.
		assertEquals(0, count(FeedDao.getFeedsByCity(app, "mnl")));
	}
}
