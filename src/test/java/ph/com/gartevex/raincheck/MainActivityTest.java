/*
 * Drives the map screen, MainActivity, from launch through its data requests. setUp stores the
 * place list and adds Manila ("mnl") and Quezon City ("qzn") through outline requests. launch()
 * builds the screen, and serve() then runs every ApiRequestService intent it starts until none is
 * left. Tests act on views, the map, its markers and drawer rows, and check the screen, the stored
 * rows and the screens started. A later group writes feed and forecast rows for a made-up city
 * "tst" and calls showForecast directly; stopping ForecastServer mid-test drives the offline popup
 * and the retry dialog.
 */
package ph.com.gartevex.raincheck;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Application;
import android.content.ContentValues;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.database.DatabaseUtils;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.location.Location;
import android.location.LocationManager;
import android.net.ConnectivityManager;
import android.os.Looper;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.google.android.gms.maps.model.LatLng;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.android.util.concurrent.InlineExecutorService;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.fakes.RoboMenuItem;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowPausedAsyncTask;

import ph.com.gartevex.raincheck.db.query.CityBoundsDao;
import ph.com.gartevex.raincheck.db.query.CityDao;
import ph.com.gartevex.raincheck.db.query.FeedDao;
import ph.com.gartevex.raincheck.db.query.ForecastDao;
import ph.com.gartevex.raincheck.map.tiles.HamTileProvider;
import ph.com.gartevex.raincheck.services.ApiRequestService;
import ph.com.gartevex.raincheck.util.AppPreferences;
import ph.com.gartevex.raincheck.util.CityPolygons;
import ph.com.gartevex.raincheck.util.DateFormats;
import ph.com.gartevex.raincheck.util.GeoJsonLoader;
import stubs.forecast.ForecastServer;

/**
 * The map screen as the app starts it, on the map stand-in, with its data from ApiRequestService
 * against the forecast replacement (stubs.forecast.ForecastServer).
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class MainActivityTest {
	private Application app;
	private MainActivity activity;
	/**
	 * Kept so tests can destroy or recreate the same activity, to check released location
	 * listeners and a rebuilt dialog.
	 */
	private ActivityController<MainActivity> controller;

	@Before
	public void setUp() throws Exception {
		app = RuntimeEnvironment.getApplication();
		// start() returns the base address the service calls, and tearDown clears it again.
		System.setProperty("raincheck.api.url", ForecastServer.start());
		// AsyncTask work runs inline on the calling thread, so the screen's background loads
		// finish within the call that starts them.
		ShadowPausedAsyncTask.overrideExecutor(new InlineExecutorService());
		// the place list, and Manila and Quezon City added as through Add Location
		service(new Intent(app, ApiRequestService.class).setAction(ApiRequestService.ACTION_REQUEST_CITY));
		// update_added marks the city as added, which the drawer counts rely on; these outline
		// requests need the place list stored first.
		service(request(ApiRequestService.ACTION_REQUEST_CITY_POLYGON, "mnl").putExtra("update_added", true));
		service(request(ApiRequestService.ACTION_REQUEST_CITY_POLYGON, "qzn").putExtra("update_added", true));
	}

	@After
	public void tearDown() {
		ForecastServer.stop();
		System.clearProperty("raincheck.api.url");
	}

	private Intent request(String action, String... cities) {
		return new Intent(app, ApiRequestService.class).setAction(action)
				.putStringArrayListExtra("cities", new ArrayList<String>(Arrays.asList(cities)));
	}

	/**
	 * Unlike the detail-screen test this does not idle the main looper; serve() and the tests call
	 * idle() themselves.
	 */
	private void service(Intent intent) {
		Robolectric.buildIntentService(ApiRequestService.class, intent).create().handleIntent();
	}

	private static void idle() {
		// A little time passes, as it does while the location client connects.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
	}

	/** Runs every request the screen sent to ApiRequestService, and what their answers start. */
	private void serve() {
		// At most 40 rounds, so a chain of requests that keeps starting new ones ends the loop
		// instead of hanging the test.
		for (int i = 0; i < 40; i++) {
			idle();
			Intent next = shadowOf(app).getNextStartedService();
			if (next == null)
				return;
			// Only ApiRequestService intents are run; any other started service is taken off the
			// queue and ignored.
			if (ApiRequestService.class.getName().equals(next.getComponent().getClassName()))
				service(next);
		}
	}

	private MainActivity launch(String lastViewed) {
		// Saved before the build so the screen opens on that city; null keeps whatever is already
		// stored.
		if (lastViewed != null)
			AppPreferences.savePreference(app, "last_viewed", lastViewed);
		controller = Robolectric.buildActivity(MainActivity.class).setup();
		activity = controller.get();
		serve();
		return activity;
	}

	private <T extends View> T view(int id) {
		return activity.findViewById(id);
	}

	private String text(int id) {
		return ((TextView) view(id)).getText().toString();
	}

	/** The next screen started, dropping the ones started before; null when none. */
	private Intent started() {
		Intent last = null;
		// Drains the whole queue, so tests call started() once before acting to discard launches
		// they don't check.
		for (Intent i; (i = shadowOf(app).getNextStartedActivity()) != null;)
			last = i;
		return last;
	}

	private static String screen(Intent intent) {
		// Returns null for a missing intent, so an assertion can compare against "no screen
		// started".
		return intent == null ? null : intent.getComponent().getClassName();
	}

	private void assertStarted(Class<?> screen, String cityId) {
		Intent intent = started();
		assertEquals(screen.getName(), screen(intent));
		// CityWeatherActivity gets the id as cityId and the share screens get it as city_id;
		// either is accepted.
		if (cityId != null)
			assertEquals(cityId, intent.hasExtra("cityId") ? intent.getStringExtra("cityId")
					: intent.getStringExtra("city_id"));
	}

	private View drawerItem(int position) {
		ListView list = activity.drawerList;
		// A row built with no convertView, whose clicks the tests fire without laying the drawer
		// out.
		return list.getAdapter().getView(position, null, list);
	}

	private void assertOverlayShown(boolean shown) {
		// While hidden the panels are GONE, the share icon keeps its space as INVISIBLE and the
		// refresh arrow carries an animation; shown is the reverse.
		assertEquals(!shown, activity.overlayHidden);
		assertEquals(shown ? View.VISIBLE : View.GONE, view(R.id.overlayFeed).getVisibility());
		assertEquals(shown ? View.VISIBLE : View.GONE, view(R.id.legend).getVisibility());
		assertEquals(shown ? View.VISIBLE : View.INVISIBLE, view(R.id.map_header_share_image).getVisibility());
		assertEquals(shown ? View.VISIBLE : View.GONE, view(R.id.map_timestamp_date_textview).getVisibility());
		assertEquals(!shown, view(R.id.map_timestamp_refresh_arrow).getAnimation() != null);
	}

	@Test
	public void launch_showsLastViewedCityItsForecastOutlineAndTheCitiesInView() {
		launch("qzn");

		assertEquals("Quezon City", text(R.id.map_city_name));
		// The default mode shows chance of rain as a bare whole number with "%" beside it.
		assertTrue(text(R.id.rainfall_temperature_value_textview).matches("\\d+"));
		assertEquals("%", text(R.id.rainfall_temperature_value_symbol_textview));
		assertEquals("chance of rain", text(R.id.rainfall_temperature_value_definition));
		assertOverlayShown(true);
		assertEquals(1, activity.map.getTileOverlays().size());
		assertTrue(activity.map.getTileOverlays().get(0).getTileProvider() instanceof HamTileProvider);
		// camera framed on Quezon City's outline
		LatLng target = activity.map.getCameraTarget();
		// A box around Quezon City's outline, so any centring of the camera on it passes.
		assertTrue(target.latitude > 14.62 && target.latitude < 14.76);
		assertTrue(target.longitude > 121.01 && target.longitude < 121.12);
		// Manila lies in view: its bounds row, weather, outline and label
		assertEquals(2, CityBoundsDao.getBoundsByCenter(app, "qzn").getCount());
		assertEquals(4, FeedDao.getFeedsByCity(app, "mnl").getCount());
		assertTrue(activity.cityPolygons.containsKey("qzn"));
		assertTrue(activity.cityPolygons.containsKey("mnl"));
		assertTrue(activity.map.getPolygons().size() >= 2);
		assertTrue(activity.cityMarkers.size() >= 2);
	}

	@Test
	public void launch_cityWithoutHourlyBlock_showsTheServersUpdateTime() {
		service(request(ApiRequestService.ACTION_REQUEST_CITY_POLYGON, "bag").putExtra("update_added", true));
		launch("bag");

		assertEquals("Baguio", text(R.id.map_city_name));
		// Baguio has no hourly block, so the timestamp is the current hour at minute 0; at 14:xx
		// that is formatTime(14, 0).
		assertEquals(DateFormats.formatTime(Calendar.getInstance().get(Calendar.HOUR_OF_DAY), 0),
				text(R.id.map_timestamp_textview));
	}

	@Test
	public void storedPushMessage_opensPopUpOnceWithTheLastViewedCity() {
		AppPreferences.savePreference(app, "formal_message", "Heavy rain this afternoon");
		AppPreferences.savePreference(app, "informal_message", "Bring an umbrella");
		launch("mnl");

		Intent popup = null;
		for (Intent i; (i = shadowOf(app).getNextStartedActivity()) != null;)
			if (PopUpActivity.class.getName().equals(screen(i)))
				popup = i;
		assertNotNull(popup);
		// The popup carries cause "notification", the last viewed city as location_id and the
		// stored formal message.
		assertEquals("notification", popup.getStringExtra("cause"));
		assertEquals("mnl", popup.getStringExtra("location_id"));
		assertEquals("Heavy rain this afternoon", popup.getStringExtra("formal_message"));

		// A second launch must open no popup, so the stored message is shown only once.
		Robolectric.buildActivity(MainActivity.class).setup();
		for (Intent i; (i = shadowOf(app).getNextStartedActivity()) != null;)
			assertFalse(PopUpActivity.class.getName().equals(screen(i)));
	}

	@Test
	public void tapInsideOutlineOrOnLabel_opensCityWeather_tapOutsideDoesNothing() {
		launch("qzn");
		started();

		// 10.0, 123.0 lies far outside both outlines, so no screen starts.
		activity.map.performMapClick(new LatLng(10.0, 123.0));
		assertNull(started());
		// 14.69, 121.06 falls inside Quezon City's outline.
		activity.map.performMapClick(new LatLng(14.69, 121.06));
		assertStarted(CityWeatherActivity.class, "qzn");
		// The marker click is consumed (true) and opens the same city.
		assertTrue(activity.map.performMarkerClick(activity.map.getMarkers().get(0)));
		assertStarted(CityWeatherActivity.class, "qzn");
	}

	@Test
	public void tapInsideAnOutlineWhoseEdgesFollowOneLongitude_isInside() {
		// GeoJSON puts longitude first, so the box spans longitudes 121 to 122 and latitudes 14 to
		// 15, two of its edges each following one longitude; LatLng(14.5, 121.5) is its centre.
		GeoJsonLoader.writeCacheFile(app, "box", "{\"geometry\":{\"type\":\"Polygon\",\"coordinates\":"
				+ "[[[121,14],[122,14],[122,15],[121,15],[121,14]]]}}");
		assertTrue(CityPolygons.containsPoint(app, new LatLng(14.5, 121.5), "box"));
	}

	@Test
	public void displayModeIcons_switchBetweenChanceOfRainAndTemperature() {
		launch("qzn");
		ImageView toggle = view(R.id.temp_rainfall_small_image);
		// In chance-of-rain mode the small icon shows temperature, the mode a tap switches to.
		assertEquals(R.drawable.temperature_small, shadowOf(toggle.getDrawable()).getCreatedFromResId());

		toggle.performClick();
		serve();
		// As these asserts show, the stored value "rainfall" goes with the temperature reading and
		// "temp" with chance of rain.
		assertEquals("rainfall", AppPreferences.getPreference(app, "display_mode"));
		assertEquals("temperature", text(R.id.rainfall_temperature_value_definition));
		assertEquals("\u00B0", text(R.id.rainfall_temperature_value_symbol_textview));
		assertEquals(R.drawable.rain_small, shadowOf(toggle.getDrawable()).getCreatedFromResId());
		ImageView big = view(R.id.temp_rainfall_image);
		assertEquals(R.drawable.temperature_big, shadowOf(big.getDrawable()).getCreatedFromResId());

		big.performClick();
		serve();
		assertEquals("temp", AppPreferences.getPreference(app, "display_mode"));
		assertEquals("chance of rain", text(R.id.rainfall_temperature_value_definition));
		assertEquals(R.drawable.rain_big, shadowOf(big.getDrawable()).getCreatedFromResId());
	}

	@Test
	public void fractionalReadings_colourTheCityAndItsNeighbourInBothModes() {
		launch("qzn");
		for (String id : new String[] { "qzn", "mnl" }) {
			// Copies today's stored feed row for each city and writes it back under the same _id
			// with fractional readings.
			Cursor feed = FeedDao.getFeedById(app, id, today);
			feed.moveToFirst();
			ContentValues row = new ContentValues();
			DatabaseUtils.cursorRowToContentValues(feed, row);
			feed.close();
			row.put("temperature", "28.5");
			row.put("volume_of_rainfall", "2.5");
			FeedDao.bulkInsertFeeds(app, new ContentValues[] { row });
		}
		ImageView toggle = view(R.id.temp_rainfall_small_image);
		// Two taps pass through both modes and end back in chance of rain, so 28.5 and 2.5 are
		// coloured in each mode.
		toggle.performClick();
		toggle.performClick();
		idle();
		// The shown city gets the opaque colour, its neighbour the same colour with 0x90 alpha.
		assertEquals(Color.parseColor("#3498DB"), activity.cityPolygons.get("qzn").get(0).getFillColor());
		assertEquals(Color.parseColor("#903498DB"), activity.cityPolygons.get("mnl").get(0).getFillColor());
	}

	@Test
	public void refresh_fetchesWeatherAgainWhileTheArrowSpins() {
		launch("mnl");

		view(R.id.map_timestamp_refresh_imageview).performClick();
		assertOverlayShown(false);
		// peek leaves the intent queued, so serve() still runs it.
		Intent weather = shadowOf(app).peekNextStartedService();
		assertEquals(ApiRequestService.ACTION_REQUEST_WEATHER, weather.getAction());
		assertEquals(Arrays.asList("mnl"), weather.getStringArrayListExtra("cities"));

		serve();
		assertOverlayShown(true);
	}

	@Test
	public void bottomPanel_opensTheCityDetailScreen() {
		launch("mnl");
		started();

		view(R.id.summary_linear_layout).performClick();
		// peek keeps the intent in the queue for assertStarted, which drains the queue itself.
		Intent intent = shadowOf(app).peekNextStartedActivity();
		assertStarted(CityWeatherActivity.class, "mnl");
		assertEquals("Manila, Philippines", intent.getStringExtra("cityName"));
	}

	@Test
	public void legend_opensLegendScreen_aTapClosesIt() {
		launch("mnl");
		started();

		view(R.id.legend).performClick();
		Intent intent = started();
		assertEquals(LegendActivity.class.getName(), screen(intent));
		LegendActivity legend = Robolectric.buildActivity(LegendActivity.class, intent).setup().get();
		legend.findViewById(R.id.legend_layout).performClick();
		assertTrue(legend.isFinishing());
	}

	@Test
	public void shareIcon_togglesPanel_iconsOpenShareScreensOnlyWhileOverlayShown() {
		launch("qzn");
		started();
		ImageView share = view(R.id.map_header_share_image);

		share.performClick();
		assertEquals("1", share.getTag());
		assertEquals(View.VISIBLE, view(R.id.share_buttons).getVisibility());
		view(R.id.facebook_icon).performClick();
		assertStarted(ShareFBActivity.class, "qzn");
		view(R.id.twitter_icon).performClick();
		assertStarted(ShareTwitterActivity.class, "qzn");
		share.performClick();
		assertEquals("0", share.getTag());

		// With the overlay hidden the share icons start nothing.
		activity.setOverlayHidden(true);
		view(R.id.facebook_icon).performClick();
		view(R.id.twitter_icon).performClick();
		assertNull(started());
	}

	@Test
	public void drawer_listsAddedCities_aRowShowsThatCity() {
		launch("mnl");
		// logo, current location and add location headers, two added cities, settings footer
		assertEquals(6, activity.drawerList.getAdapter().getCount());

		// Position 4 is the second added city, Quezon City; choosing it shows it and saves it as
		// last viewed.
		activity.drawerList.performItemClick(drawerItem(4), 4, 0);
		assertEquals("Quezon City", text(R.id.map_city_name));
		assertEquals("qzn", AppPreferences.getPreference(app, "last_viewed"));
		serve();
		assertOverlayShown(true);
		assertTrue(activity.cityPolygons.containsKey("qzn"));
		assertTrue(activity.map.getCameraTarget().latitude > 14.62);
		// a city added through Add Location shows in the drawer
		service(request(ApiRequestService.ACTION_REQUEST_CITY_POLYGON, "ceb").putExtra("update_added", true));
		idle();
		// Adding one more city grows the drawer from six rows to seven.
		assertEquals(7, activity.drawerList.getAdapter().getCount());
	}

	@Test
	public void drawer_longPressDeleteCity_removesItFromTheList() {
		launch("mnl");

		// Position 3 is the first added city; confirming the delete leaves five rows and one added
		// city stored.
		activity.drawerList.getOnItemLongClickListener().onItemLongClick(activity.drawerList, drawerItem(3), 3, 0);
		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals("Delete City", shadowOf(dialog).getTitle().toString());
		dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		idle();

		assertEquals(5, activity.drawerList.getAdapter().getCount());
		assertEquals(1, CityDao.getAddedCities(app).getCount());
	}

	@Test
	public void drawer_currentLocation_findsTheDevicesCity() {
		launch("mnl");
		Location here = new Location(LocationManager.GPS_PROVIDER);
		here.setLongitude(121.05);
		here.setLatitude(14.68);
		// 14.68, 121.05 lies inside Quezon City's outline, so the current-location row resolves to
		// qzn.
		shadowOf((LocationManager) app.getSystemService(Context.LOCATION_SERVICE)).simulateLocation(here);

		drawerItem(1).performClick();
		serve();

		assertEquals("Quezon City", text(R.id.map_city_name));
		assertEquals("qzn", activity.cityId);
		assertOverlayShown(true);
	}

	@Test
	public void currentLocation_withoutAFix_keepsOneClient_destroyReleasesIt() {
		launch("mnl");
		LocationManager manager = (LocationManager) app.getSystemService(Context.LOCATION_SERVICE);
		drawerItem(1).performClick();
		// Two taps must not leave two location clients: while no location arrives at most one
		// listener is registered.
		drawerItem(1).performClick();
		// no fix yet: each connection misses and connects again
		for (int i = 0; i < 5; i++)
			idle();
		assertTrue(shadowOf(manager).getLocationUpdateListeners().size() <= 1);
		controller.destroy();
		// Destroying the screen removes every location listener.
		assertEquals(0, shadowOf(manager).getLocationUpdateListeners().size());
	}

	@Test
	public void drawer_footersOpenAddLocationAndSettings_buttonAndHomeItemToggleTheDrawer() {
		launch("mnl");
		started();
		ListView list = activity.drawerList;

		drawerItem(2).performClick();
		assertStarted(AddLocationActivity.class, null);
		// The last row is the settings footer, whatever the number of cities.
		drawerItem(list.getAdapter().getCount() - 1).performClick();
		assertStarted(SettingsActivity.class, null);

		view(R.id.map_drawer_image).performClick();
		settleDrawer();
		assertTrue(activity.drawerLayout.isDrawerOpen(list));
		// The open drawer turns on home-as-up, and the home item then closes the drawer.
		assertTrue((activity.getActionBar().getDisplayOptions() & android.app.ActionBar.DISPLAY_HOME_AS_UP) != 0);
		assertTrue(activity.onOptionsItemSelected(new RoboMenuItem(android.R.id.home)));
		settleDrawer();
		assertFalse(activity.drawerLayout.isDrawerOpen(list));
	}

	/** Draws frames while time passes, as the screen would, so the drawer's slide completes. */
	private void settleDrawer() {
		View decor = activity.getWindow().getDecorView();
		// Drawing needs a real bitmap the size of the decor view, which NATIVE graphics mode
		// renders; 40 frames of 50 ms give the slide two seconds.
		Canvas canvas = new Canvas(Bitmap.createBitmap(decor.getWidth(), decor.getHeight(), Bitmap.Config.ARGB_8888));
		for (int frame = 0; frame < 40; frame++) {
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
			decor.draw(canvas);
		}
	}

	@Test
	public void offline_opensOfflinePopUp() {
		// No active network makes launch take the offline path.
		shadowOf((ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
		launch(null);

		Intent popup = started();
		assertEquals(PopUpActivity.class.getName(), screen(popup));
		assertEquals("offline", popup.getStringExtra("cause"));
	}

	@Test
	public void failedWeather_opensOfflinePopUp() {
		launch("mnl");
		started();
		ForecastServer.stop();

		view(R.id.map_timestamp_refresh_imageview).performClick();
		serve();

		Intent popup = started();
		assertEquals(PopUpActivity.class.getName(), screen(popup));
		assertEquals("offline", popup.getStringExtra("cause"));
		// The failed refresh still stops the arrow and shows the overlay again.
		assertOverlayShown(true);
	}

	@Test
	public void failedLocationThenFailedPolygon_dialogYesRetriesTheStepThatFailed() throws Exception {
		launch("mnl");
		Location here = new Location(LocationManager.GPS_PROVIDER);
		here.setLongitude(121.03);
		here.setLatitude(14.55);
		shadowOf((LocationManager) app.getSystemService(Context.LOCATION_SERVICE)).simulateLocation(here);
		// Stopping the server makes the location request fail, which raises the no-connection
		// dialog.
		ForecastServer.stop();

		drawerItem(1).performClick();
		serve();
		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals("Please check internet connection", shadowOf(dialog).getTitle().toString());
		dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		idle();
		Intent retry = shadowOf(app).getNextStartedService();
		assertEquals(ApiRequestService.ACTION_REQUEST_LOCATION, retry.getAction());
		// The retry carries the original coordinates as strings.
		assertEquals("121.03", retry.getStringExtra("longitude"));

		// the location answers (Makati, whose outline is not stored yet), the outline does not
		System.setProperty("raincheck.api.url", ForecastServer.start());
		service(retry);
		// Stopped again once the location has answered, so the outline request for Makati fails
		// and the dialog's retry repeats that step instead of the location lookup.
		ForecastServer.stop();
		serve();
		assertEquals("polygon_request", activity.locationRequestKey);
		dialog = ShadowAlertDialog.getLatestAlertDialog();
		dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		idle();
		retry = shadowOf(app).getNextStartedService();
		assertEquals(ApiRequestService.ACTION_REQUEST_CITY_POLYGON, retry.getAction());
		assertEquals(Arrays.asList("mkt"), retry.getStringArrayListExtra("cities"));
	}

	@Test
	public void noConnectionDialog_isRebuiltAfterRotation_andItsYesStillRetries() {
		launch("mnl");
		shadowOf((LocationManager) app.getSystemService(Context.LOCATION_SERVICE)).simulateLocation(new Location(LocationManager.GPS_PROVIDER));
		ForecastServer.stop();
		drawerItem(1).performClick();
		serve();
		// recreate() acts as a rotation; the dialog must come back showing on the new activity.
		controller.recreate();
		idle();
		// Services started during recreation are cleared so the next one comes from the dialog's
		// Yes.
		shadowOf(app).clearStartedServices();
		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		assertTrue(dialog.isShowing());
		dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		idle();
		assertEquals(ApiRequestService.ACTION_REQUEST_LOCATION, shadowOf(app).getNextStartedService().getAction());
	}

	// ---- showForecast's rules, on forecast rows put in through the app's DAOs ----

	private final String today = DateFormats.currentDateStamp();

	private void feed(String outlook) {
		ContentValues row = new ContentValues();
		// The feed id is the city plus the date stamp; each forecast id appends its index and
		// points back through feed_fk.
		row.put("_id", "tst" + today);
		row.put("city_fk", "tst");
		row.put("weather_outlook", outlook);
		row.put("time_stamp", String.valueOf(System.currentTimeMillis()));
		row.put("chance_of_rain_last_update", String.valueOf(System.currentTimeMillis()));
		FeedDao.bulkInsertFeeds(app, new ContentValues[] { row });
	}

	private void forecast(int index, String temperature, String chanceOfRain, String time) {
		ContentValues row = new ContentValues();
		row.put("_id", "tst" + today + index);
		row.put("feed_fk", "tst" + today);
		row.put("forecast_index", index);
		row.put("temperature", temperature);
		row.put("chance_of_rain", chanceOfRain);
		row.put("timestamp_chance_of_rain", time);
		ForecastDao.bulkInsertForecasts(app, new ContentValues[] { row });
	}

	@Test
	public void showForecast_chanceOfRain_fillsHoursAndHidesUnusedColumns() {
		launch(null);
		feed("clear day");
		forecast(0, "30", "40", "3 PM");
		// Raw "0 AM" is shown as "12:00 AM", and the string "null" gives an empty cell that stays
		// visible.
		forecast(1, "31", "60", "0 AM");
		forecast(2, "29", "null", "9 PM");

		// In chance-of-rain mode index 0 gives the main value and indexes 1 and 2 the next
		// columns; with no index 3 the fourth column is hidden.
		activity.showForecast("tst", today);

		assertEquals("40", text(R.id.rainfall_temperature_value_textview));
		assertEquals("%", text(R.id.rainfall_temperature_value_symbol_textview));
		assertEquals("60%", text(R.id.rainfall_temperature_second_hour_textview));
		assertEquals("12:00 AM", text(R.id.timestamp_second_hour_textview));
		assertEquals("", text(R.id.rainfall_temperature_third_hour_textview));
		assertEquals("9:00 PM", text(R.id.timestamp_third_hour_textview));
		assertEquals(View.GONE, view(R.id.rainfall_temperature_fourth_hour_textview).getVisibility());
		assertEquals(View.GONE, view(R.id.timestamp_fourth_hour_textview).getVisibility());
		assertEquals(View.VISIBLE, view(R.id.rainfall_temperature_third_hour_textview).getVisibility());
		ImageView outlook = view(R.id.weather_image);
		assertEquals(R.drawable.small_sunny, shadowOf(outlook.getDrawable()).getCreatedFromResId());
	}

	@Test
	public void showForecast_temperatureInFahrenheit_fromTheCurrentThreeHourSlot() {
		launch(null);
		AppPreferences.savePreference(app, "display_mode", "rainfall");
		AppPreferences.savePreference(app, "temperature", "Fahrenheit");
		// Temperature mode starts from the current 3-hour slot: at 14:00 the slot is 14 / 3 = 4,
		// the row shown first.
		int slot = java.util.Calendar.getInstance().get(java.util.Calendar.HOUR_OF_DAY) / 3;
		feed("rainy");
		forecast(slot, "30", "40", "3 PM");
		forecast(slot + 1, "25", "40", "3 PM");

		activity.showForecast("tst", today);

		// 30 °C is 30 * 9 / 5 + 32 = 86 °F; the next slot's 25 gives 77.
		assertEquals("86", text(R.id.rainfall_temperature_value_textview));
		assertEquals("\u00B0", text(R.id.rainfall_temperature_value_symbol_textview));
		assertEquals("temperature", text(R.id.rainfall_temperature_value_definition));
		assertEquals("77\u00B0", text(R.id.rainfall_temperature_second_hour_textview));
		int hour = (slot + 1) * 3;
		// The next slot's hour labels the second column: slot 4 gives hour 15 and "03:00 PM", slot
		// 3 gives hour 12 and "12:00 PM".
		assertEquals((hour % 12 == 0 ? "12" : String.format("%02d", hour % 12)) + ":00 " + (hour > 11 ? "PM" : "AM"),
				text(R.id.timestamp_second_hour_textview));
		assertEquals(View.GONE, view(R.id.rainfall_temperature_third_hour_textview).getVisibility());
		ImageView outlook = view(R.id.weather_image);
		assertEquals(R.drawable.small_heavy_rain_day, shadowOf(outlook.getDrawable()).getCreatedFromResId());
	}

	@Test
	public void showForecast_withoutDataOrWithNullValue_showsNA() {
		launch(null);
		// With no rows for "tst" the main value reads "NA" with an empty symbol, and the hour
		// columns are hidden.
		activity.showForecast("tst", today);
		assertEquals("NA", text(R.id.rainfall_temperature_value_textview));
		assertEquals("", text(R.id.rainfall_temperature_value_symbol_textview));
		assertEquals(View.GONE, view(R.id.rainfall_temperature_second_hour_textview).getVisibility());

		feed("cloudy");
		forecast(0, "30", "null", "3 PM");
		// A stored "null" chance of rain also reads "NA", while the outlook icon still comes from
		// the feed.
		activity.showForecast("tst", today);
		assertEquals("NA", text(R.id.rainfall_temperature_value_textview));
		ImageView outlook = view(R.id.weather_image);
		assertEquals(R.drawable.small_cloudy, shadowOf(outlook.getDrawable()).getCreatedFromResId());
	}

	@Test
	public void overlay_hidesAndShowsPanelsAndCollapsesShare() {
		launch("mnl");
		ImageView share = view(R.id.map_header_share_image);
		share.performClick();
		assertEquals("1", share.getTag());

		// Hiding the overlay also closes an open share panel, resetting its tag to "0".
		activity.setOverlayHidden(true);
		assertOverlayShown(false);
		assertEquals("0", share.getTag());
		activity.setOverlayHidden(false);
		assertOverlayShown(true);
	}
}
