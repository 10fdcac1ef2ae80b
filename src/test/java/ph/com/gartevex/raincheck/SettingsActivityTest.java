package ph.com.gartevex.raincheck;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.view.View;
import android.widget.ImageView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import ph.com.gartevex.raincheck.util.AppPreferences;

/** Settings and Units screens: toggles, rows and the footer choice. */
@RunWith(RobolectricTestRunner.class)
public class SettingsActivityTest {
	private Application app;
	private SettingsActivity settings;

	@Before
	public void setUp() {
		app = RuntimeEnvironment.getApplication();
		settings = Robolectric.buildActivity(SettingsActivity.class).setup().get();
	}

	private static int drawableOf(View view) {
		return shadowOf(((ImageView) view).getDrawable()).getCreatedFromResId();
	}

	private Intent clickRow(int id) {
		settings.findViewById(id).performClick();
		return shadowOf(settings).getNextStartedActivity();
	}

	@Test
	public void notificationSwitchFlipsPreferenceAndImage() {
		View toggle = settings.findViewById(R.id.notification_switch);
		assertEquals(R.drawable.on_button, drawableOf(toggle));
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
		assertEquals("ph.com.calmebex.updater.UpdaterActivity", clickRow(R.id.update_layout).getComponent().getClassName());
		Intent hoops = clickRow(R.id.pinoyhoops_layout);
		assertEquals(Intent.ACTION_VIEW, hoops.getAction());
		assertEquals("market://search?q=PinoyHoops", hoops.getDataString());
		assertEquals("market://search?q=Babble", clickRow(R.id.babble_layout).getDataString());
		Intent terms = clickRow(R.id.terms_and_conditions_layout);
		assertFalse(terms.getBooleanExtra("willShowAgreeDisagree", true));
		TermsAndConditionsActivity readOnly = Robolectric.buildActivity(TermsAndConditionsActivity.class, terms).setup().get();
		assertEquals(View.GONE, readOnly.findViewById(R.id.terms_agree).getVisibility());
		assertEquals(View.GONE, readOnly.findViewById(R.id.terms_disagree).getVisibility());
		readOnly.findViewById(R.id.terms_close).performClick();
		assertTrue(readOnly.isFinishing());
		settings.findViewById(R.id.map_header_share_image).performClick();
		assertTrue(settings.isFinishing());
	}

	@Test
	@Config(qualifiers = "h320dp")
	public void smallScreenKeepsFooterInScroll() {
		System.out.println("DBG header=" + settings.header.rootView.getHeight() + " scroll=" + settings.scrollView.getHeight() + " screen=" + settings.screenHeight + " dpi=" + settings.getResources().getDisplayMetrics().densityDpi + " in=" + settings.voyagerInScrollLayout.getVisibility() + " out=" + settings.voyagerOutOfScrollLayout.getVisibility()+ " root=" + settings.getWindow().getDecorView().getHeight() + " child=" + ((android.view.ViewGroup)settings.scrollView.getChildAt(0)).getHeight());
		assertEquals(View.GONE, settings.findViewById(R.id.voyager_out_of_scroll).getVisibility());
		assertEquals(View.VISIBLE, settings.findViewById(R.id.voyager_in_scroll).getVisibility());
	}

	@Test
	@Config(qualifiers = "h1000dp")
	public void tallScreenKeepsFooterOutOfScroll() {
		assertEquals(View.GONE, settings.findViewById(R.id.voyager_in_scroll).getVisibility());
		assertEquals(View.VISIBLE, settings.findViewById(R.id.voyager_out_of_scroll).getVisibility());
	}

	@Test
	public void unitSwitchesFlipPreferencesAndImages() {
		AppPreferences.savePreference(app, "rainfall", "in");
		UnitsActivity units = Robolectric.buildActivity(UnitsActivity.class).setup().get();
		assertEquals(R.drawable.celsius_on, drawableOf(units.temperatureSwitch));
		assertEquals(R.drawable.in_on, drawableOf(units.rainSwitch));
		assertEquals(R.drawable.km_on, drawableOf(units.windSpeedSwitch));
		units.temperatureSwitch.performClick();
		units.rainSwitch.performClick();
		units.windSpeedSwitch.performClick();
		assertEquals("Fahrenheit", AppPreferences.getPreference(app, "temperature"));
		assertEquals("mm", AppPreferences.getPreference(app, "rainfall"));
		assertEquals("mi/h", AppPreferences.getPreference(app, "windspeed"));
		assertEquals(R.drawable.fahrenheit_on, drawableOf(units.temperatureSwitch));
		assertEquals(R.drawable.mm_on, drawableOf(units.rainSwitch));
		assertEquals(R.drawable.mi_on, drawableOf(units.windSpeedSwitch));
		units.temperatureSwitch.performClick();
		assertEquals("Celsius", AppPreferences.getPreference(app, "temperature"));
		units.findViewById(R.id.map_header_share_image).performClick();
		assertTrue(units.isFinishing());
	}
}
