/*
 * Drives SettingsActivity and UnitsActivity under Robolectric, checking each click on a switch or
 * row against the stored preference, the switch image, or the intent the click starts. setUp
 * builds a fresh SettingsActivity for each test, so the @Config height qualifiers on the footer
 * tests are already applied when the layout is chosen. fahrenheitReachesMainPanel follows a unit
 * choice through ApiRequestService, the forecast database and MainActivity to the displayed
 * temperature text.
 */
package ph.com.gartevex.raincheck;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.database.Cursor;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.flurry.android.FlurryAgent;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import ph.com.gartevex.raincheck.db.query.ForecastDao;
import ph.com.gartevex.raincheck.services.ApiRequestService;
import ph.com.gartevex.raincheck.util.AppPreferences;
import ph.com.gartevex.raincheck.util.DateFormats;
import ph.com.gartevex.raincheck.util.UnitConverter;
import stubs.forecast.ForecastServer;

/** Settings and Units screens: toggles, rows and the footer choice. */
@RunWith(RobolectricTestRunner.class)
public class SettingsActivityTest {
	private Application app;
	private SettingsActivity settings;

	@Before
	public void setUp() {
		app = RuntimeEnvironment.getApplication();
		// setup() takes the activity through to resumed, so views, images and click listeners are
		// in place for every test.
		settings = Robolectric.buildActivity(SettingsActivity.class).setup().get();
	}

	/**
	 * Reads which drawable resource an ImageView shows; the view must be an ImageView whose
	 * drawable came from a resource.
	 */
	private static int drawableOf(View view) {
		return shadowOf(((ImageView) view).getDrawable()).getCreatedFromResId();
	}

	/**
	 * Clicks a row and returns the activity it started, or null; each call consumes one started
	 * intent, so rows must be read in the order they are clicked.
	 */
	private Intent clickRow(int id) {
		settings.findViewById(id).performClick();
		return shadowOf(settings).getNextStartedActivity();
	}

	@Test
	public void notificationSwitchFlipsPreferenceAndImage() {
		View toggle = settings.findViewById(R.id.notification_switch);
		// Notifications start on when no preference has been saved.
		assertEquals(R.drawable.on_button, drawableOf(toggle));
		// Each click flips both the stored string and the image, and two clicks return to the
		// start.
		toggle.performClick();
		assertEquals("off", AppPreferences.getPreference(app, "notifications"));
		assertEquals(R.drawable.off_button, drawableOf(toggle));
		toggle.performClick();
		assertEquals("on", AppPreferences.getPreference(app, "notifications"));
		assertEquals(R.drawable.on_button, drawableOf(toggle));
	}

	@Test
	public void rowsOpenTheirScreens() {
		assertEquals(UnitsActivity.class.getName(), clickRow(R.id.units_layout).getComponent().getClassName());
		// Only the full class name of the updater screen is compared.
		assertEquals("ph.com.calmebex.updater.UpdaterActivity", clickRow(R.id.update_layout).getComponent().getClassName());
		Intent hoops = clickRow(R.id.pinoyhoops_layout);
		assertEquals(Intent.ACTION_VIEW, hoops.getAction());
		assertEquals("market://search?q=PinoyHoops", hoops.getDataString());
		assertEquals("market://search?q=Babble", clickRow(R.id.babble_layout).getDataString());
		// Both store rows must record analytics events under these names.
		assertTrue(FlurryAgent.getEvents().containsAll(Arrays.asList("SettingsPinoyHoops", "SettingsBabble")));
		Intent terms = clickRow(R.id.terms_and_conditions_layout);
		// The default of true in this read means an absent extra fails the check, so Settings must
		// send false explicitly.
		assertFalse(terms.getBooleanExtra("willShowAgreeDisagree", true));
		// Opened read-only, the terms screen hides agree and disagree, leaving only the close
		// button to dismiss it.
		TermsAndConditionsActivity readOnly = Robolectric.buildActivity(TermsAndConditionsActivity.class, terms).setup().get();
		assertEquals(View.GONE, readOnly.findViewById(R.id.terms_agree).getVisibility());
		assertEquals(View.GONE, readOnly.findViewById(R.id.terms_disagree).getVisibility());
		readOnly.findViewById(R.id.terms_close).performClick();
		assertTrue(readOnly.isFinishing());
		// map_header_share_image finishes the Settings screen.
		settings.findViewById(R.id.map_header_share_image).performClick();
		assertTrue(settings.isFinishing());
	}

	@Test
	@Config(qualifiers = "h320dp")
	public void smallScreenKeepsFooterInScroll() throws Exception {
		// At a 320dp height, the footer copy inside the scroll view is shown and the copy outside
		// it is hidden.
		assertEquals(View.GONE, settings.findViewById(R.id.voyager_out_of_scroll).getVisibility());
		assertEquals(View.VISIBLE, settings.findViewById(R.id.voyager_in_scroll).getVisibility());
	}

	@Test
	@Config(qualifiers = "h1000dp")
	public void tallScreenKeepsFooterOutOfScroll() throws Exception {
		// At a 1000dp height the choice is reversed.
		assertEquals(View.GONE, settings.findViewById(R.id.voyager_in_scroll).getVisibility());
		assertEquals(View.VISIBLE, settings.findViewById(R.id.voyager_out_of_scroll).getVisibility());
	}

	@Test
	public void unitSwitchesFlipPreferencesAndImages() {
		// Saved before the screen is built, so the rain switch starts on inches while temperature
		// and wind speed show their defaults, Celsius and km.
		AppPreferences.savePreference(app, "rainfall", "in");
		UnitsActivity units = Robolectric.buildActivity(UnitsActivity.class).setup().get();
		assertEquals(R.drawable.celsius_on, drawableOf(units.temperatureSwitch));
		assertEquals(R.drawable.in_on, drawableOf(units.rainSwitch));
		assertEquals(R.drawable.km_on, drawableOf(units.windSpeedSwitch));
		// One click each moves every unit to its other value: Celsius to Fahrenheit, in to mm, and
		// km to mi/h.
		units.temperatureSwitch.performClick();
		units.rainSwitch.performClick();
		units.windSpeedSwitch.performClick();
		assertEquals("Fahrenheit", AppPreferences.getPreference(app, "temperature"));
		assertEquals("mm", AppPreferences.getPreference(app, "rainfall"));
		assertEquals("mi/h", AppPreferences.getPreference(app, "windspeed"));
		assertEquals(R.drawable.fahrenheit_on, drawableOf(units.temperatureSwitch));
		assertEquals(R.drawable.mm_on, drawableOf(units.rainSwitch));
		assertEquals(R.drawable.mi_on, drawableOf(units.windSpeedSwitch));
		// A second click goes back, so each switch toggles between two values.
		units.temperatureSwitch.performClick();
		assertEquals("Celsius", AppPreferences.getPreference(app, "temperature"));
		units.findViewById(R.id.map_header_share_image).performClick();
		assertTrue(units.isFinishing());
	}

	@Test
	public void fahrenheitReachesMainPanel() throws Exception {
		// A single click on a freshly built UnitsActivity switches temperature from Celsius to
		// Fahrenheit.
		Robolectric.buildActivity(UnitsActivity.class).setup().get().temperatureSwitch.performClick();
		// Selects the rainfall display, so the rainfall temperature view read at the end is the
		// one on screen.
		AppPreferences.savePreference(app, "display_mode", "rainfall");
		// The server runs only for the two requests; try/finally stops it and clears the URL even
		// if a request throws.
		System.setProperty("raincheck.api.url", ForecastServer.start());
		try {
			// City first, then weather for mnl, each handled synchronously so the rows exist
			// before MainActivity is built.
			for (String action : new String[] { ApiRequestService.ACTION_REQUEST_CITY, ApiRequestService.ACTION_REQUEST_WEATHER })
				Robolectric.buildIntentService(ApiRequestService.class, new Intent(app, ApiRequestService.class).setAction(action)
						.putStringArrayListExtra("cities", new ArrayList<String>(Arrays.asList("mnl")))).create().handleIntent();
		} finally {
			ForecastServer.stop();
			System.clearProperty("raincheck.api.url");
		}
		AppPreferences.savePreference(app, "last_viewed", "mnl");
		MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
		SplashActivityTest.idle();
		// Reads the stored Celsius value from today's feed (mnl plus the current date stamp) at
		// the row whose forecast_index equals the hour divided by 3; at 14:00 that is index 4, and
		// if several rows match, the last one wins.
		String celsius = null;
		Cursor c = ForecastDao.getForecastsByFeed(app, "mnl" + DateFormats.currentDateStamp());
		while (c.moveToNext())
			if (c.getInt(c.getColumnIndex("forecast_index")) == Calendar.getInstance().get(Calendar.HOUR_OF_DAY) / 3)
				celsius = c.getString(c.getColumnIndex("temperature"));
		c.close();
		// Null means no row for the current three-hour block was stored.
		assertNotNull(celsius);
		// The panel must show exactly the string that UnitConverter.toFahrenheit produces from the
		// stored value.
		assertEquals(UnitConverter.toFahrenheit(celsius),
				((TextView) main.findViewById(R.id.rainfall_temperature_value_textview)).getText().toString());
	}
}
