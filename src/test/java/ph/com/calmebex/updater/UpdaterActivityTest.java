/*
 * Robolectric tests for UpdaterActivity against a local stub update server. Each test binds the
 * real UpdaterService to the screen, opens it, runs the check the activity requested and then
 * polls through waitFor until the screen reaches its up-to-date, list or error state. tearDown
 * destroys any open activity, drains the main looper and stops the server so the next test starts
 * fresh.
 */
package ph.com.calmebex.updater;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;
import static ph.com.calmebex.updater.UpdaterTestSupport.app;
import static ph.com.calmebex.updater.UpdaterTestSupport.install;
import static ph.com.calmebex.updater.UpdaterTestSupport.waitFor;

import android.app.AlertDialog;
import android.content.ComponentName;
import android.content.Intent;
import android.os.Looper;
import android.view.View;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;

import stubs.updater.UpdateServer;

@RunWith(RobolectricTestRunner.class)
public class UpdaterActivityTest {

	private ActivityController<UpdaterActivity> controller;

	@Before
	public void setUp() throws Exception {
		UpdaterTestSupport.pointAtServer();
	}

	@After
	public void tearDown() {
		// A test that destroys the activity itself sets controller to null, so the activity is not
		// destroyed twice.
		if (controller != null) controller.pause().stop().destroy();
		shadowOf(Looper.getMainLooper()).idle();
		UpdateServer.stop();
	}

	/** Opens the screen: it binds the service, registers (1), gets 6 and asks for the check. */
	private UpdaterActivity open() throws Exception {
		UpdaterService service = Robolectric.buildService(UpdaterService.class).create().get();
		// Registers the real service's binder for the component, so the activity's bindService
		// connects to this very instance.
		shadowOf(app()).setComponentNameAndServiceForBindService(
				new ComponentName(app(), UpdaterService.class), service.onBind(new Intent()));
		controller = Robolectric.buildActivity(UpdaterActivity.class).setup();
		shadowOf(Looper.getMainLooper()).idle();
		assertTrue(((SmartLoadingView) controller.get().findViewById(Ids.animationIV)).animation.isRunning());
		UpdaterTestSupport.runRequestedCheck();
		return controller.get();
	}

	@Test
	public void everythingInstalledShowsUpToDateAndUnregistersOnLeaving() throws Exception {
		// Installs the app at version 2, notes at 3 and radar at 4; the test expects these to
		// match what the server offers.
		install(app().getPackageName(), 2);
		install("ph.com.calmebex.notes", 3);
		install("ph.com.calmebex.radar", 4);
		UpdaterActivity activity = open();

		waitFor("up to date", () -> activity.findViewById(Ids.updatedRL).getVisibility() == View.VISIBLE);
		assertEquals(View.GONE, activity.findViewById(Ids.loadingRL).getVisibility());
		assertTrue(UpdaterService.client != null);

		// Destroying the activity must clear UpdaterService.client, which is checked after the
		// looper has drained the unbind.
		controller.pause().stop().destroy();
		controller = null;
		shadowOf(Looper.getMainLooper()).idle();
		assertNull(UpdaterService.client);
	}

	@Test
	public void newerVersionsOpenTheUpdateList() throws Exception {
		// With nothing extra installed, the activity must finish and start the list screen, with
		// two stored items and Raincheck as the current update.
		UpdaterActivity activity = open();

		waitFor("list", activity::isFinishing);
		Intent next = shadowOf(activity).getNextStartedActivity();
		assertEquals(UpdaterListActivity.class.getName(), next.getComponent().getClassName());
		assertEquals("Raincheck", UpdaterService.getCurrentUpdate(activity).name);
		assertEquals(2, UpdaterService.getUpdateList(activity).size());
	}

	@Test
	public void unreachableServerShowsErrorDialogWhoseButtonFinishes() throws Exception {
		UpdateServer.stop();
		// Port 1 on loopback is expected to refuse connections, making the check fail and show the
		// error dialog.
		ServerConfig.updatesServerUrl = "http://127.0.0.1:1";
		UpdaterActivity activity = open();

		waitFor("error dialog", () -> ShadowAlertDialog.getLatestAlertDialog() != null);
		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals(activity.getString(Strings.description_update_check_error), shadowOf(dialog).getMessage().toString());
		dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		assertTrue(activity.isFinishing());
	}
}
