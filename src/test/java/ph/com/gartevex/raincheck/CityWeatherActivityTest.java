/*
 * Exercises the city detail screen for Baguio ("bag") end to end. setUp points the app at a
 * freshly started ForecastServer through the raincheck.api.url property. It then runs
 * ApiRequestService twice, first for the place list and then for Baguio's weather, so Baguio's
 * feeds are stored before any test opens the screen. Each test builds CityWeatherActivity from an
 * intent carrying cityId and cityName, then reads the adapter's rows directly or lays the list out
 * to get the row as shown. The refresh tests take the service intent the screen started and run it
 * by hand, sometimes after stopping the server so the request fails.
 */
package ph.com.gartevex.raincheck;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.database.Cursor;
import android.os.Looper;
import android.view.View;
import android.widget.ExpandableListView;
import android.widget.FrameLayout;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.Arrays;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import ph.com.gartevex.raincheck.db.query.FeedDao;
import ph.com.gartevex.raincheck.services.ApiRequestService;
import ph.com.gartevex.raincheck.util.AppPreferences;
import ph.com.gartevex.raincheck.util.DateFormats;
import stubs.forecast.ForecastServer;

/** The city detail screen with data fetched from the forecast replacement (stubs.forecast). */
@RunWith(RobolectricTestRunner.class)
public class CityWeatherActivityTest {
	/**
	 * Set in setUp; every helper builds its intents and database queries on it.
	 */
	private Application app;
	/**
	 * Assigned only by open(), which group(), shownToday() and the adapter checks depend on, so
	 * every test calls open() first.
	 */
	private CityWeatherActivity activity;

	@Before
	public void setUp() throws Exception {
		app = RuntimeEnvironment.getApplication();
		// start() returns the base address the service calls; tearDown clears the property so no
		// later test reaches a stopped server.
		System.setProperty("raincheck.api.url", ForecastServer.start());
		// Places are fetched before weather, and both finish before open() builds the screen; the
		// weather request names only "bag" in its cities extra.
		service(new Intent(app, ApiRequestService.class).setAction(ApiRequestService.ACTION_REQUEST_CITY));
		service(new Intent(app, ApiRequestService.class).setAction(ApiRequestService.ACTION_REQUEST_WEATHER)
				.putStringArrayListExtra("cities", new ArrayList<String>(Arrays.asList("bag"))));
	}

	@After
	public void tearDown() {
		// Stopping the server and clearing the property keep one test's server from reaching the
		// next.
		ForecastServer.stop();
		System.clearProperty("raincheck.api.url");
	}

	private void service(Intent intent) {
		// handleIntent runs the service's work on the test thread instead of on the service's
		// worker thread.
		Robolectric.buildIntentService(ApiRequestService.class, intent).create().handleIntent();
		// Idling the main looper lets the screen react to the result before the next assert, such
		// as the refresh arrow stopping.
		shadowOf(Looper.getMainLooper()).idle();
	}

	private ExpandableListView open() {
		Intent intent = new Intent(app, CityWeatherActivity.class).putExtra("cityId", "bag")
				.putExtra("cityName", "Baguio, Philippines");
		// setup() drives the activity to resumed, so the list and adapter are filled when it
		// returns.
		activity = Robolectric.buildActivity(CityWeatherActivity.class, intent).setup().get();
		return activity.forecastList;
	}

	private View group(int position) {
		// A fresh row (null convertView) on a throwaway parent reflects the adapter's data without
		// the list being laid out.
		return activity.adapter.getGroupView(position, false, null, new FrameLayout(activity));
	}

	/** The today row as the laid-out list shows it (the list binds the later days after it). */
	private View shownToday() {
		// Measuring and laying out at 480 by 4000 makes the list create its child views;
		// getChildAt(0) is null before that.
		activity.forecastList.measure(0, 0);
		activity.forecastList.layout(0, 0, 480, 4000);
		return activity.forecastList.getChildAt(0);
	}

	private static String text(View row, int id) {
		return ((TextView) row.findViewById(id)).getText().toString();
	}

	private String todayColumn(String column) {
		// Reads Baguio's feed for today's date stamp; the caller needs that exact row, and the
		// cursor is closed before the value is returned.
		Cursor c = FeedDao.getFeedById(app, "bag", DateFormats.currentDateStamp());
		assertTrue(c.moveToFirst());
		String value = c.getString(c.getColumnIndex(column));
		c.close();
		return value;
	}

	@Test
	public void showsTodayAndNextDaysWithReadingsInChosenUnits() {
		// Saved before open() so the rows are bound in Fahrenheit and inches from the start.
		AppPreferences.savePreference(app, "temperature", "Fahrenheit");
		AppPreferences.savePreference(app, "rainfall", "in");
		ExpandableListView list = open();

		assertEquals("Baguio", ((TextView) activity.findViewById(R.id.map_city_name)).getText().toString());
		// Four groups, today and three later days; today opens expanded with eight 3-hour
		// children, 12:00 AM through 9:00 PM.
		assertEquals(4, activity.adapter.getGroupCount());
		assertTrue(list.isGroupExpanded(0));
		assertEquals(8, activity.adapter.getChildrenCount(0));
		// Baguio is in the coolest bands: its list background follows today's temperature
		int temp = Integer.parseInt(todayColumn("temperature"));
		// Example: today at 15 gives background_14to17, at 12 gives background_10to13.
		assertEquals(temp >= 14 ? R.drawable.background_14to17 : R.drawable.background_10to13,
				shadowOf(list.getBackground()).getCreatedFromResId());

		View today = group(0);
		assertEquals(View.VISIBLE, today.findViewById(R.id.today).getVisibility());
		assertEquals(View.GONE, today.findViewById(R.id.future).getVisibility());
		assertEquals("Fahrenheit", text(today, R.id.temp_unit));
		// temp * 9 is integer arithmetic before dividing by 5.0; today at 15 gives 135 / 5.0 + 32
		// = 59, shown as "59°".
		assertEquals(Math.round(temp * 9 / 5.0 + 32) + "\u00b0", text(today, R.id.temp));
		View tomorrow = group(1);
		assertEquals(View.VISIBLE, tomorrow.findViewById(R.id.future).getVisibility());
		// Later days use the future layout and show rainfall in the chosen "in" unit.
		assertTrue(text(tomorrow, R.id.cubic_rain).endsWith("in"));

		// children in forecast_index order, with their time labels; the first carries the day header
		View first = activity.adapter.getChildView(0, 0, false, null, new FrameLayout(activity));
		assertEquals("12:00 AM", text(first, R.id.detail_time));
		assertEquals("Today", text(first, R.id.detail_day));
		// isLastChild true shows last_spacing, and a child past the first hides the day header.
		View last = activity.adapter.getChildView(0, 7, true, null, new FrameLayout(activity));
		assertEquals("9:00 PM", text(last, R.id.detail_time));
		assertEquals(View.GONE, last.findViewById(R.id.header).getVisibility());
		assertEquals(View.VISIBLE, last.findViewById(R.id.last_spacing).getVisibility());
		assertTrue(text(last, R.id.detail_temp_weather).contains("\u00b0"));
	}

	@Test
	public void dayHeaderShowsWhenFewerThanFourDaysAreStored() {
		open();
		Cursor feeds = FeedDao.getFeedsByCity(app, "bag");
		feeds.moveToLast();
		// Deleting the cursor's last feed row leaves fewer than four days stored; the first child
		// must still carry "Today".
		FeedDao.deleteFeedById(app, feeds.getString(feeds.getColumnIndex("_id")));
		feeds.close();
		View first = activity.adapter.getChildView(0, 0, false, null, new FrameLayout(activity));
		assertEquals("Today", text(first, R.id.detail_day));
	}

	@Test
	public void todayStaysOpenAndOnlyOneOfTheNextTwoDaysOpens() {
		ExpandableListView list = open();
		// Clicking today's laid-out row must not collapse it.
		list.performItemClick(shownToday(), 0, 0);
		assertTrue(list.isGroupExpanded(0));
		list.expandGroup(1);
		// Expanding day 2 collapses day 1 and expanding day 1 again collapses day 2, while today
		// stays open throughout.
		list.expandGroup(2);
		assertTrue(list.isGroupExpanded(2));
		assertTrue(!list.isGroupExpanded(1));
		assertTrue(list.isGroupExpanded(0));
		list.expandGroup(1);
		assertTrue(!list.isGroupExpanded(2));
	}

	@Test
	public void refreshFetchesTheCityAndStopsTheArrow() {
		open();
		View today = shownToday();
		today.findViewById(R.id.refresh).performClick();
		View arrow = today.findViewById(R.id.refresh_arrow);
		// The arrow's running animation marks the refresh as in progress until the service
		// answers.
		assertNotNull(arrow.getAnimation());
		Intent request = shadowOf(app).getNextStartedService();
		assertEquals(ApiRequestService.ACTION_REQUEST_WEATHER, request.getAction());
		assertEquals(Arrays.asList("bag"), request.getStringArrayListExtra("cities"));

		service(request);
		assertNull(arrow.getAnimation());
		Intent next = shadowOf(app).getNextStartedActivity();
		// Success opens no offline popup; the next started screen may be absent or some other
		// screen.
		assertTrue(next == null || !PopUpActivity.class.getName().equals(next.getComponent().getClassName()));
	}

	@Test
	public void refreshFailureOpensTheOfflinePopup() {
		open();
		View today = shownToday();
		today.findViewById(R.id.refresh).performClick();
		Intent request = shadowOf(app).getNextStartedService();
		// Stopping the server after the request was started but before it runs makes the weather
		// fetch fail.
		ForecastServer.stop();

		service(request);
		assertNull(today.findViewById(R.id.refresh_arrow).getAnimation());
		Intent popup = shadowOf(app).getNextStartedActivity();
		assertEquals(PopUpActivity.class.getName(), popup.getComponent().getClassName());
		assertEquals("offline", popup.getStringExtra("cause"));
	}

	@Test
	public void shareToggleOpensThePanelWhoseIconsOpenTheShareScreens() {
		open();
		View toggle = activity.findViewById(R.id.map_header_share_image);
		toggle.performClick();
		// The toggle keeps its state in its tag: "1" while the share panel is open, "0" once it is
		// closed.
		assertEquals("1", toggle.getTag());
		assertEquals(View.VISIBLE, activity.findViewById(R.id.share_buttons).getVisibility());

		activity.findViewById(R.id.facebook_icon).performClick();
		Intent fb = shadowOf(app).getNextStartedActivity();
		assertEquals(ShareFBActivity.class.getName(), fb.getComponent().getClassName());
		// Share screens receive city_id and city_name, not the cityId and cityName extras this
		// screen was given.
		assertEquals("bag", fb.getStringExtra("city_id"));
		assertEquals("Baguio, Philippines", fb.getStringExtra("city_name"));
		activity.findViewById(R.id.twitter_icon).performClick();
		assertEquals(ShareTwitterActivity.class.getName(), shadowOf(app).getNextStartedActivity().getComponent().getClassName());

		toggle.performClick();
		assertEquals("0", toggle.getTag());
		// On this screen the drawer image finishes the activity instead of opening a drawer.
		activity.findViewById(R.id.map_drawer_image).performClick();
		assertTrue(activity.isFinishing());
	}
}
