/*
 * Exercises the push-message path under Robolectric: deliverMessage hands a receive intent to
 * GCMBaseIntentService, and the tests then check the stored preferences, the posted notification,
 * and the screens opened by its tap and by the next launch. launchMain loads Manila through
 * ApiRequestService from the local ForecastServer, whose URL setUp publishes in the
 * raincheck.api.url system property, so every launch depends on setUp having run. The remaining
 * tests cover the offline popup, the boot and connectivity receivers that wait for setup to be
 * marked, and crash reporting in the application class.
 */
package ph.com.gartevex.raincheck;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.google.android.gcm.GCMBaseIntentService;
import com.google.android.gcm.GCMRegistrar;
import com.voyager.orion.UniqueIdentifier;

import java.util.List;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.acra.ACRA;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import ph.com.gartevex.raincheck.acra.HamApplication;
import ph.com.gartevex.raincheck.services.ApiRequestService;
import ph.com.gartevex.raincheck.util.AppPreferences;
import stubs.forecast.ForecastServer;

/** Push messages, the popups they and the offline state lead to, and GCM registration. */
@RunWith(RobolectricTestRunner.class)
public class PushNotificationTest {
	/**
	 * Fetched anew in setUp for each test; every preference, notification and broadcast below goes
	 * through it.
	 */
	private Application app;

	@Before
	public void setUp() throws Exception {
		app = RuntimeEnvironment.getApplication();
		// ForecastServer.start returns the base URL that the app reads from this property; it must
		// be set before launchMain runs ApiRequestService, so those requests reach the local
		// server.
		System.setProperty("raincheck.api.url", ForecastServer.start());
	}

	@After
	public void tearDown() {
		// Stops the server and clears the property so no later test picks up a URL whose server is
		// gone.
		ForecastServer.stop();
		System.clearProperty("raincheck.api.url");
	}

	private void deliverMessage() {
		// The formal text is what NotificationActivity is expected to show, and the informal text
		// is what the next-launch popup shows; the timestamp string is passed as is.
		GCMBaseIntentService.deliver(app, new Intent(GCMRegistrar.ACTION_RECEIVE)
				.putExtra("formal_message", "Heavy rain expected this afternoon")
				.putExtra("informal_message", "Bring an umbrella!")
				.putExtra("notification_timestamp", "Mar 05, 2014 02:30 PM"));
	}

	private List<Notification> notifications() {
		// Queried anew on each call rather than kept, so it reflects notifications posted after
		// any earlier call.
		return shadowOf((NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE)).getAllNotifications();
	}

	private static String text(android.app.Activity activity, int id) {
		// Casts without a check, so the id must name a TextView present in the activity's layout.
		return ((TextView) activity.findViewById(id)).getText().toString();
	}

	/** Launches MainActivity after setup with Manila stored and viewed; returns what it started. */
	private Intent launchMain() {
		// handleIntent runs the city request synchronously, so the Manila row exists before
		// MainActivity is built.
		Intent cities = new Intent(app, ApiRequestService.class).setAction(ApiRequestService.ACTION_REQUEST_CITY);
		Robolectric.buildIntentService(ApiRequestService.class, cities).create().handleIntent();
		// Both preferences are saved before the activity is built, so its setup sees Manila as
		// last viewed and the app as set up.
		AppPreferences.savePreference(app, "last_viewed", "mnl");
		AppPreferences.markSetUp(app);
		MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
		// Called after setup and before reading the started activity, so work that MainActivity
		// queues during setup gets the chance to start its popup.
		SplashActivityTest.idle();
		// Returns null when nothing was started, which the second launch in
		// nextLaunchShowsMessageOnceAndRegistersForPush allows for.
		return shadowOf(main).getNextStartedActivity();
	}

	@Test
	public void messageWithNotificationsOnIsStoredAndNotified() {
		// No notifications preference is saved first, yet exactly one notification is expected, so
		// notifications are on by default.
		deliverMessage();
		assertEquals("Heavy rain expected this afternoon", AppPreferences.getPreference(app, "formal_message"));
		assertEquals("Bring an umbrella!", AppPreferences.getPreference(app, "informal_message"));
		assertEquals(1, notifications().size());
		// getSavedIntent unwraps the PendingIntent so the tap can be replayed as a real activity
		// launch.
		Intent tap = shadowOf(notifications().get(0).contentIntent).getSavedIntent();
		assertEquals(NotificationActivity.class.getName(), tap.getComponent().getClassName());
		NotificationActivity shown = Robolectric.buildActivity(NotificationActivity.class, tap).setup().get();
		assertEquals("Heavy rain expected this afternoon", text(shown, R.id.infos_text));
		// The skip button in the header closes the notification screen.
		shown.findViewById(R.id.header_button_skip).performClick();
		assertTrue(shown.isFinishing());
	}

	@Test
	public void messageWithNotificationsOffIsOnlyStored() {
		// Only this preference differs from the previous test: the message is still saved, but
		// nothing is posted.
		AppPreferences.savePreference(app, "notifications", "off");
		deliverMessage();
		assertEquals("Heavy rain expected this afternoon", AppPreferences.getPreference(app, "formal_message"));
		assertEquals(0, notifications().size());
	}

	@Test
	public void nextLaunchShowsMessageOnceAndRegistersForPush() {
		// Delivering first leaves a stored message, so the launch that follows is expected to
		// start PopUpActivity with cause "notification".
		deliverMessage();
		Intent popup = launchMain();
		assertEquals(PopUpActivity.class.getName(), popup.getComponent().getClassName());
		assertEquals("notification", popup.getStringExtra("cause"));
		// Push registration is checked on the same launch that shows the popup.
		assertTrue(GCMRegistrar.isRegisteredOnServer(app));
		PopUpActivity shown = Robolectric.buildActivity(PopUpActivity.class, popup).setup().get();
		// The popup combines the viewed city's name, the informal text and a weather image.
		assertEquals("Manila", text(shown, R.id.popup_title));
		assertEquals("Bring an umbrella!", text(shown, R.id.popup_small_text));
		assertEquals(R.drawable.cloud_chance, shadowOf(((ImageView) shown.findViewById(R.id.popup_image)).getDrawable()).getCreatedFromResId());
		shown.findViewById(R.id.ok).performClick();
		assertTrue(shown.isFinishing());
		// Tapping OK clears formal_message, and that clearing is what keeps the second launch from
		// showing the popup again.
		assertNull(AppPreferences.getPreference(app, "formal_message"));
		Intent second = launchMain();
		// Accepts either no started activity or one that is not the popup.
		assertTrue(second == null || !PopUpActivity.class.getName().equals(second.getComponent().getClassName()));
	}

	@Test
	public void offlineLaunchShowsWarning() {
		// A null active network is how the ConnectivityManager shadow reports being offline.
		shadowOf((ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
		Intent popup = launchMain();
		assertEquals("offline", popup.getStringExtra("cause"));
		PopUpActivity shown = Robolectric.buildActivity(PopUpActivity.class, popup).setup().get();
		// The offline popup uses a fixed title, hides the timestamp row and shows the error cloud.
		assertEquals("WARNING", text(shown, R.id.popup_title));
		assertEquals(View.GONE, shown.findViewById(R.id.popup_timestamp).getVisibility());
		assertEquals(R.drawable.cloud_error, shadowOf(((ImageView) shown.findViewById(R.id.popup_image)).getDrawable()).getCreatedFromResId());
		shown.findViewById(R.id.ok).performClick();
		assertTrue(shown.isFinishing());
	}

	@Test
	public void receiversStartTrackingOnlyAfterSetup() {
		// Cleared first so that keys left by earlier tests are not counted.
		UniqueIdentifier.clear();
		// Before markSetUp, both broadcasts are sent and drained, and no tracking key may appear.
		app.sendBroadcast(new Intent(Intent.ACTION_BOOT_COMPLETED));
		app.sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
		SplashActivityTest.idle();
		assertEquals(0, UniqueIdentifier.getTrackingKeys().size());
		AppPreferences.markSetUp(app);
		app.sendBroadcast(new Intent(Intent.ACTION_BOOT_COMPLETED));
		app.sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
		SplashActivityTest.idle();
		// After setup, the same two broadcasts must yield exactly these keys in this order, so a
		// missing or duplicate key fails the equality.
		assertEquals(java.util.Arrays.asList("orion", "ham"), UniqueIdentifier.getTrackingKeys());
	}

	@Test
	public void applicationStartsCrashReporting() {
		// Checks that the running application is HamApplication and that an ACRA error reporter
		// exists once it has started.
		assertTrue(app instanceof HamApplication);
		assertTrue(ACRA.getErrorReporter() != null);
	}
}
