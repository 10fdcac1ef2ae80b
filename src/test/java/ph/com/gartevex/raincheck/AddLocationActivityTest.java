/*
 * Robolectric tests for AddLocationActivity. setUp starts the stub forecast server, points the app
 * at it through the raincheck.api.url system property and runs ApiRequestService once to fill the
 * city list. Services started later are captured from the shadow application and run by hand with
 * service. The tests cover searching, picking a city from the drawer, and the first-run flow with
 * its retry dialog.
 */
package ph.com.gartevex.raincheck;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Application;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import java.util.Arrays;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import ph.com.gartevex.raincheck.db.query.CityDao;
import ph.com.gartevex.raincheck.services.ApiRequestService;
import ph.com.gartevex.raincheck.util.AppPreferences;
import stubs.forecast.ForecastServer;

/** The Add Location screen over the place list of the forecast replacement (stubs.forecast). */
@RunWith(RobolectricTestRunner.class)
public class AddLocationActivityTest {
	private Application app;
	private AddLocationActivity activity;

	@Before
	public void setUp() throws Exception {
		app = RuntimeEnvironment.getApplication();
		System.setProperty("raincheck.api.url", ForecastServer.start());
		service(new Intent(app, ApiRequestService.class).setAction(ApiRequestService.ACTION_REQUEST_CITY));
	}

	@After
	public void tearDown() {
		ForecastServer.stop();
		System.clearProperty("raincheck.api.url");
	}

	private void service(Intent intent) {
		// Runs the intent service's handler on this thread and then drains the main looper so its
		// results reach the UI.
		Robolectric.buildIntentService(ApiRequestService.class, intent).create().handleIntent();
		shadowOf(Looper.getMainLooper()).idle();
	}

	private void open(boolean state) {
		// The state extra selects the first-run flow when true.
		Intent intent = new Intent(app, AddLocationActivity.class).putExtra("state", state);
		activity = Robolectric.buildActivity(AddLocationActivity.class, intent).setup().get();
	}

	private ListView list() {
		ListView list = activity.findViewById(R.id.city_name_listview);
		list.measure(0, 0);
		// A 4000-pixel-tall layout lets every row be created as a child view, so the item clicks
		// below can reach any of them.
		list.layout(0, 0, 480, 4000);
		return list;
	}

	private String name(ListView list, int position) {
		Cursor c = (Cursor) list.getAdapter().getItem(position);
		// Rows are cursor positions, so display_name is read from the cursor rather than from the
		// row view.
		return c.getString(c.getColumnIndex("display_name"));
	}

	/** Taps the row of the named city, as the user does. */
	private void choose(String displayName) {
		ListView list = list();
		for (int i = 0; i < list.getAdapter().getCount(); i++)
			if (displayName.equals(name(list, i))) {
				shadowOf(list).performItemClick(i);
				return;
			}
		throw new AssertionError(displayName + " not listed");
	}

	@Test
	public void typingFiltersByNameAndCloseClearsTheSearch() {
		open(false);
		ListView list = list();
		// Six cities come from the stub server, with Baguio first.
		assertEquals(6, list.getAdapter().getCount());
		assertEquals("Baguio, Philippines", ((TextView) list.getChildAt(0).findViewById(R.id.city_name_list_textview)).getText().toString());

		EditText search = activity.findViewById(R.id.inputSearch);
		// ma leaves Makati and Manila in that order, and city leaves three rows.
		search.setText("ma");
		assertEquals(2, list().getAdapter().getCount());
		assertEquals("Makati, Philippines", name(list(), 0));
		assertEquals("Manila, Philippines", name(list(), 1));
		search.setText("city");
		assertEquals(3, list().getAdapter().getCount());

		// Close must both empty the search box and restore all six rows.
		activity.findViewById(R.id.close).performClick();
		assertEquals("", search.getText().toString());
		assertEquals(6, list().getAdapter().getCount());
	}

	@Test
	public void choosingACityFromTheDrawerAddsItAndReturns() {
		open(false);
		choose("Cebu City, Philippines");

		// Choosing starts two services in order, the polygon fetch for ceb with update_added set
		// and then the weather request, and ends the screen with RESULT_OK.
		Intent polygon = shadowOf(app).getNextStartedService();
		assertEquals(ApiRequestService.ACTION_REQUEST_CITY_POLYGON, polygon.getAction());
		assertEquals(Arrays.asList("ceb"), polygon.getStringArrayListExtra("cities"));
		assertTrue(polygon.getBooleanExtra("update_added", false));
		Intent weather = shadowOf(app).getNextStartedService();
		assertEquals(ApiRequestService.ACTION_REQUEST_WEATHER, weather.getAction());
		assertEquals(Activity.RESULT_OK, shadowOf(activity).getResultCode());
		assertTrue(activity.isFinishing());

		// The city is listed as added only after the polygon request has run.
		service(polygon);
		Cursor added = CityDao.getAddedCities(app);
		assertTrue(added.moveToFirst());
		assertEquals("ceb", added.getString(added.getColumnIndex("_id")));
		added.close();
	}

	@Test
	public void firstRunChoiceOpensTheMainScreenOnceTheOutlineArrives() {
		open(true);
		choose("Davao City, Philippines");
		// In first-run mode the search box is hidden and the screen stays open until the outline
		// arrives.
		assertEquals(View.GONE, activity.findViewById(R.id.inputSearch).getVisibility());
		assertTrue(!activity.isFinishing());

		// Running the polygon request must open MainActivity for dvo, store it as last viewed and
		// mark setup done.
		service(shadowOf(app).getNextStartedService());
		Intent main = shadowOf(app).getNextStartedActivity();
		assertEquals(MainActivity.class.getName(), main.getComponent().getClassName());
		assertEquals("dvo", main.getStringExtra("city"));
		assertEquals("dvo", AppPreferences.getPreference(app, "last_viewed"));
		assertTrue(AppPreferences.isSetUp(app));
		assertTrue(activity.isFinishing());
	}

	@Test
	public void firstRunFailureAsksToRetry() {
		open(true);
		choose("Davao City, Philippines");
		Intent polygon = shadowOf(app).getNextStartedService();
		// Discards the weather request so the next captured service is the retry.
		shadowOf(app).getNextStartedService();
		// Stopping the server makes the polygon request fail.
		ForecastServer.stop();

		service(polygon);
		AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
		assertEquals("Connectivity Issue", shadowOf(dialog).getTitle().toString());
		assertTrue(!AppPreferences.isSetUp(app));
		// The positive button restarts only the polygon request for dvo and keeps the screen open.
		dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		Intent retry = shadowOf(app).getNextStartedService();
		assertEquals(ApiRequestService.ACTION_REQUEST_CITY_POLYGON, retry.getAction());
		assertEquals(Arrays.asList("dvo"), retry.getStringArrayListExtra("cities"));
		assertTrue(!activity.isFinishing());
	}
}
