/*
 * Robolectric tests of SplashActivity's start-up. Each test starts the local forecast server in
 * setUp and puts its URL in the raincheck.api.url property. It then drives the splash through the
 * shadow main looper: idle() lets a little virtual time pass, and runServices() runs each queued
 * ApiRequestService intent on the test thread. answerTerms() takes a first launch through the
 * terms screen and hands the result back by hand. Each test then checks the next started activity,
 * the toasts, the latest dialog and AppPreferences. Nothing advances unless the test idles the
 * looper, so the order of idle calls decides what the splash has done by each assertion.
 */
package ph.com.gartevex.raincheck;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.location.Location;
import android.location.LocationManager;
import android.os.Looper;
import android.view.View;

import java.time.Duration;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLocationManager;
import org.robolectric.shadows.ShadowToast;

import ph.com.gartevex.raincheck.services.ApiRequestService;
import ph.com.gartevex.raincheck.util.AppPreferences;
import stubs.forecast.ForecastServer;

/** Start-up: returning launch, terms, and the first-run chain against the local forecast replacement. */
@RunWith(RobolectricTestRunner.class)
public class SplashActivityTest {
	/**
	 * Fresh Robolectric application for each test, taken in setUp.
	 */
	private Application app;

	@Before
	public void setUp() throws Exception {
		app = RuntimeEnvironment.getApplication();
		// Set before any activity or service is built, so every request made in the test uses the
		// server URL that start() returns.
		System.setProperty("raincheck.api.url", ForecastServer.start());
	}

	@After
	public void tearDown() {
		// Undone after every test, so a URL from this test never reaches the next one.
		ForecastServer.stop();
		System.clearProperty("raincheck.api.url");
	}

	/**
	 * Only tasks that fall due within the 100 ms of virtual time run; any later delayed task stays
	 * queued.
	 */
	static void idle() {
		// A little time passes, as it does while the location client connects.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
	}

	/** Runs every ApiRequestService request started so far, delivering its broadcasts. */
	static void runServices(Application app) {
		// A handled request can start the next one in the first-run chain, so the queue is drained
		// until it is empty rather than read once.
		Intent i;
		while ((i = shadowOf(app).getNextStartedService()) != null) {
			// handleIntent runs the service's work on the test thread, so its database writes and
			// broadcasts are finished when it returns.
			Robolectric.buildIntentService(ApiRequestService.class, i).create().handleIntent();
			// Lets the receivers handle the broadcast before the next queued request runs.
			idle();
		}
	}

	/**
	 * The longitude comes first, unlike the usual latitude-first order, and every fix claims a 50
	 * m accuracy.
	 */
	private static Location fix(double lng, double lat) {
		Location location = new Location(LocationManager.GPS_PROVIDER);
		location.setLongitude(lng);
		location.setLatitude(lat);
		location.setAccuracy(50f);
		return location;
	}

	private ShadowLocationManager device() {
		return shadowOf((LocationManager) app.getSystemService(Context.LOCATION_SERVICE));
	}

	/**
	 * A last known GPS fix that is present before the splash asks, so the location is available at
	 * once.
	 */
	private void setDeviceLocation(double lng, double lat) {
		device().setLastKnownLocation(LocationManager.GPS_PROVIDER, fix(lng, lat));
	}

	/** First launch up to the terms screen; answers it through the terms screen's own buttons. */
	private SplashActivity answerTerms(int button) {
		SplashActivity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
		// On a first run the skip control is hidden, because AppPreferences has not been marked
		// set up.
		assertEquals(View.GONE, splash.findViewById(R.id.splash_skip).getVisibility());
		// One second of virtual time lets the splash start the terms screen for a result.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
		Intent termsIntent = shadowOf(splash).getNextStartedActivityForResult().intent;
		assertTrue(termsIntent.getBooleanExtra("willShowAgreeDisagree", false));
		// The terms screen is built from the very intent the splash sent, so it sees the same
		// willShowAgreeDisagree extra.
		TermsAndConditionsActivity terms = Robolectric.buildActivity(TermsAndConditionsActivity.class, termsIntent).setup().get();
		assertEquals(View.GONE, terms.findViewById(R.id.terms_close).getVisibility());
		terms.findViewById(button).performClick();
		assertTrue(terms.isFinishing());
		// Robolectric does not pass a finished activity's result back on its own, so the terms
		// screen's result code is handed to the splash by hand, with no data.
		shadowOf(splash).receiveResult(termsIntent, shadowOf(terms).getResultCode(), null);
		idle();
		return splash;
	}

	private void assertOpenedMain(SplashActivity splash) {
		Intent main = shadowOf(splash).getNextStartedActivity();
		assertEquals(MainActivity.class.getName(), main.getComponent().getClassName());
		assertTrue(splash.isFinishing());
	}

	@Test
	public void firstRunWithLocationReachesMainActivity() {
		// Worked example: the fix at 120.9842, 14.5995 is answered by the local server as "mnl",
		// and the test expects that id in the city extra and in last_viewed.
		setDeviceLocation(120.9842, 14.5995);
		SplashActivity splash = answerTerms(R.id.terms_agree);
		// The fix is already true right after the agree click, because the last known location was
		// set before launch.
		assertTrue(splash.locationFixed);
		runServices(app);
		Intent main = shadowOf(splash).getNextStartedActivity();
		assertEquals(MainActivity.class.getName(), main.getComponent().getClassName());
		assertEquals("mnl", main.getStringExtra("city"));
		assertEquals("mnl", AppPreferences.getPreference(app, "last_viewed"));
		assertTrue(AppPreferences.isSetUp(app));
		assertTrue(splash.isFinishing());
	}

	@Test
	public void firstRunFixArrivingAfterAgreeReachesMainActivity() {
		SplashActivity splash = answerTerms(R.id.terms_agree);
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
		// Two seconds without any fix leave locationFixed false; the test then delivers a live
		// update to the registered listeners.
		assertFalse(splash.locationFixed);
		device().simulateLocation(fix(120.5960, 16.4023));
		idle();
		assertTrue(splash.locationFixed);
		runServices(app);
		Intent main = shadowOf(splash).getNextStartedActivity();
		assertEquals(MainActivity.class.getName(), main.getComponent().getClassName());
		// The live fix at 120.5960, 16.4023 is expected to resolve to "bag".
		assertEquals("bag", main.getStringExtra("city"));
		assertTrue(splash.isFinishing());
	}

	@Test
	public void returningLaunchOpensMainAfterDelay() {
		// Marking the app set up makes this a returning launch, which skips the terms screen.
		AppPreferences.markSetUp(app);
		SplashActivity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
		// Nothing opens after one second, but MainActivity is open after four, so the delay falls
		// between the two.
		assertNull(shadowOf(splash).getNextStartedActivity());
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
		assertOpenedMain(splash);
	}

	@Test
	public void skipOpensMainAtOnce() {
		AppPreferences.markSetUp(app);
		SplashActivity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
		splash.findViewById(R.id.splash_skip).performClick();
		assertOpenedMain(splash);
		// Five more seconds pass after the skip; no second MainActivity may open, which means the
		// skip must cancel the delayed launch.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(5));
		assertNull(shadowOf(splash).getNextStartedActivity());
	}

	@Test
	public void disagreeClosesApp() {
		SplashActivity splash = answerTerms(R.id.terms_disagree);
		assertTrue(splash.isFinishing());
		// After a disagree no request is ever started and the app is not marked set up.
		assertNull(shadowOf(app).getNextStartedService());
		assertFalse(AppPreferences.isSetUp(app));
	}

	@Test
	public void noLocationOpensAddLocation() {
		SplashActivity splash = answerTerms(R.id.terms_agree);
		// With no fix, no request is started at once; the ten seconds that follow let the location
		// wait run out.
		assertNull(shadowOf(app).getNextStartedService());
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(10));
		assertEquals("unable to get your current location", ShadowToast.getTextOfLatestToast());
		runServices(app);
		Intent add = shadowOf(splash).getNextStartedActivity();
		assertEquals(AddLocationActivity.class.getName(), add.getComponent().getClassName());
		// The state extra must be true; the default false makes a missing extra fail the check.
		assertTrue(add.getBooleanExtra("state", false));
		assertEquals("Please choose a city", ShadowToast.getTextOfLatestToast());
		assertFalse(AppPreferences.isSetUp(app));
	}

	@Test
	public void failedStepOffersRetry() throws Exception {
		// Port 1 on the loopback address refuses the connection, so the first request fails while
		// the local server started in setUp is still running.
		System.setProperty("raincheck.api.url", "http://127.0.0.1:1/v1");
		setDeviceLocation(123.8854, 10.3157);
		SplashActivity splash = answerTerms(R.id.terms_agree);
		runServices(app);
		AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
		assertTrue(dialog.isShowing());
		// The failed step's key is kept, so the retry button repeats that step.
		assertEquals("location_request", splash.locationRequestKey);
		// Points the property back at the local server before retry, so the repeated request
		// succeeds and the chain goes on to "ceb".
		System.setProperty("raincheck.api.url", ForecastServer.start());
		dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		idle();
		runServices(app);
		assertEquals("ceb", AppPreferences.getPreference(app, "last_viewed"));
		assertOpenedMain(splash);
	}

	@Test
	public void failedStepExit() {
		setDeviceLocation(123.8854, 10.3157);
		SplashActivity splash = answerTerms(R.id.terms_agree);
		// Stopped only after the terms are answered, so the already queued request fails when
		// runServices runs it.
		ForecastServer.stop();
		runServices(app);
		AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
		dialog.getButton(AlertDialog.BUTTON_NEGATIVE).performClick();
		idle();
		assertTrue(splash.isFinishing());
		assertFalse(AppPreferences.isSetUp(app));
	}
}
