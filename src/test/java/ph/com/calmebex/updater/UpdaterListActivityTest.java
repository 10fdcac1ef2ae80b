/*
 * Robolectric tests for UpdaterListActivity. setUp points the updater at the stub server, marks
 * external storage removed, fires the daily alarm receiver with no screen open and waits until the
 * check has broadcast REFRESH and posted one notification. Every test therefore starts with a
 * stored two-item update list, then opens the list screen and drives its select-all and update
 * buttons, downloads, rotation and package-added broadcasts.
 */
package ph.com.calmebex.updater;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;
import static ph.com.calmebex.updater.UpdaterTestSupport.app;
import static ph.com.calmebex.updater.UpdaterTestSupport.install;
import static ph.com.calmebex.updater.UpdaterTestSupport.waitFor;

import android.app.AlarmManager;
import android.app.AlertDialog;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Environment;
import android.os.Looper;
import android.widget.ImageView;
import android.widget.ListView;

import java.io.File;
import java.net.URL;
import java.nio.file.Files;

import javax.imageio.ImageIO;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowAlarmManager;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowStatFs;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import stubs.updater.UpdateServer;

@RunWith(RobolectricTestRunner.class)
public class UpdaterListActivityTest {

	/**
	 * File name the main update is saved under in the files directory: the main package followed
	 * by -2.apk.
	 */
	private static final String MAIN_APK = UpdateServer.MAIN_PACKAGE + "-2.apk";

	private ActivityController<UpdaterListActivity> controller;

	@Before
	public void setUp() throws Exception {
		UpdaterTestSupport.pointAtServer();
		// Marks external storage removed for every test; the download tests then look for the apk
		// under getFilesDir.
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_REMOVED);
		// the daily alarm fires with no screen open: the check stores the list and notifies
		new UpdateAlarmReceiver().onReceive(app(), new Intent());
		UpdaterTestSupport.runRequestedCheck();
		waitFor("stored updates", () -> UpdaterTestSupport.refreshed()
				&& shadowOf((NotificationManager) app().getSystemService(Context.NOTIFICATION_SERVICE)).size() == 1);
	}

	@After
	public void tearDown() {
		if (controller != null) controller.destroy(); // clears UpdaterListActivity.getInstance()
		UpdateServer.stop();
	}

	private UpdaterListActivity openList() {
		controller = Robolectric.buildActivity(UpdaterListActivity.class).setup();
		return controller.get();
	}

	@Test
	public void alarmCheckIsDailyAndNotifiesWithoutClient() {
		ShadowAlarmManager alarms = shadowOf((AlarmManager) app().getSystemService(Context.ALARM_SERVICE));
		// The receiver must schedule an alarm repeating once a day, and notification id 1 must
		// carry the Updates Available ticker.
		assertEquals(AlarmManager.INTERVAL_DAY, alarms.getNextScheduledAlarm().getIntervalMs());
		assertEquals("Updates Available", shadowOf((NotificationManager) app().getSystemService(Context.NOTIFICATION_SERVICE))
				.getNotification(1).tickerText.toString());
	}

	@Test
	@GraphicsMode(GraphicsMode.Mode.NATIVE)
	public void rowsShowTheIconsTheServerServes() throws Exception {
		ListView list = openList().findViewById(Ids.componentsLV);
		// Measuring and laying out at 480 by 800 makes the ListView create its rows, which only
		// then have child views to inspect.
		list.measure(0, 0);
		list.layout(0, 0, 480, 800);
		assertEquals(2, list.getChildCount());
		for (int i = 0; i < list.getChildCount(); i++) {
			ImageView icon = list.getChildAt(i).findViewById(Ids.updateitem_image);
			// Each icon's tag holds the URL it was loaded from; the test fetches that image itself
			// and waits until the shown bitmap's top-left pixel matches it.
			int served = ImageIO.read(new URL((String) icon.getTag())).getRGB(0, 0);
			waitFor("icon " + icon.getTag(), () -> icon.getDrawable() instanceof BitmapDrawable
					&& ((BitmapDrawable) icon.getDrawable()).getBitmap().getPixel(0, 0) == served);
		}
	}

	@Test
	public void chargeableItemsAreNamedInTheWarning() {
		UpdaterListActivity activity = openList();
		// Two items are expected, and clicking update with both selected shows the charge warning,
		// which must name Radar and not Notes.
		assertEquals(2, activity.adapter.getCount());

		activity.updateButton.performClick();
		String message = shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString();
		assertTrue(message, message.startsWith("Download of Calmebex Radar is FREE."));
		assertFalse(message, message.contains("Notes"));
	}

	@Test
	public void rotationKeepsTheListAndItsSelection() {
		ReflectionHelpers.setStaticField(UpdaterService.class, "updateList", null); // read back from the saved file
		UpdateListAdapter adapter = openList().adapter;
		controller.recreate();
		ListView list = controller.get().findViewById(Ids.componentsLV);
		// After recreate, the new ListView must hold the very same adapter object, so the
		// selection survives rotation.
		assertSame(adapter, list.getAdapter());
		// With nothing chargeable left, update goes on to the space check, which with no storage
		// stats registered ends in the low-memory error.
		list.performItemClick(null, 1, 0); // deselects Calmebex Radar, the only chargeable one
		controller.get().updateButton.performClick();
		assertEquals(controller.get().getString(Strings.description_memory_low_error),
				shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString());
	}

	@Test
	public void whitelistedOnlyGoesStraightToTheSpaceCheck() {
		UpdaterListActivity activity = openList();
		activity.selectAllButton.performClick(); // deselects the related apps; the locked main update stays
		activity.updateButton.performClick();

		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		// The error dialog's positive button must finish the screen once the looper runs its
		// handler.
		assertEquals(activity.getString(Strings.description_memory_low_error), shadowOf(dialog).getMessage().toString());
		dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		assertTrue(activity.isFinishing());
	}

	private UpdaterListActivity downloadMainUpdate(String checksum) throws Exception {
		// Registers 100000 total, free and available blocks for the data directory so the space
		// check passes.
		ShadowStatFs.registerStats(Environment.getDataDirectory(), 100000, 100000, 100000);
		UpdaterListActivity activity = openList();
		// A non-null checksum overrides the one the server gave.
		if (checksum != null) activity.mainItem.checksum = checksum;
		// One click on select all leaves only the locked main update selected, as in the
		// whitelisted test.
		activity.selectAllButton.performClick();
		activity.updateButton.performClick();
		waitFor("download", () -> !UpdaterListActivity.downloading);
		return activity;
	}

	@Test
	public void goodChecksumHandsTheApkToTheInstaller() throws Exception {
		UpdaterListActivity activity = downloadMainUpdate(null);

		assertTrue(activity.mainItem.downloaded);
		File apk = new File(activity.getFilesDir(), MAIN_APK);
		// The saved file must match the server's apk byte for byte, and the next activity must be
		// an ACTION_VIEW install intent for that file with the package-archive type.
		assertArrayEquals(Files.readAllBytes(UpdateServer.apkFile(app().getPackageName())), Files.readAllBytes(apk.toPath()));
		Intent install = shadowOf(activity).getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW, install.getAction());
		assertEquals(Uri.fromFile(apk), install.getData());
		assertEquals("application/vnd.android.package-archive", install.getType());
	}

	@Test
	public void badChecksumDeletesTheFileAndReportsFailure() throws Exception {
		UpdaterListActivity activity = downloadMainUpdate("00000000000000000000000000000000");

		// A failed check must leave the item not downloaded, remove the file, show a failure toast
		// naming Raincheck and re-enable the update button.
		assertFalse(activity.mainItem.downloaded);
		assertFalse(new File(activity.getFilesDir(), MAIN_APK).exists());
		assertEquals("Download of Raincheck failed", ShadowToast.getTextOfLatestToast());
		assertTrue(activity.updateButton.isEnabled());
	}

	private static void packageAdded(UpdaterListActivity activity, String packageName) {
		Intent added = new Intent(Intent.ACTION_PACKAGE_ADDED, Uri.parse("package:" + packageName));
		// The activity must have a receiver registered for ACTION_PACKAGE_ADDED before it is
		// called directly.
		assertTrue(shadowOf(app()).hasReceiverForIntent(added));
		// Android hands a registered receiver the context that registered it (the activity);
		// Robolectric hands it the ContextImpl, so the broadcast is delivered as Android does.
		activity.packageReceiver.onReceive(activity, added);
	}

	@Test
	public void addedPackageAtTheNewVersionLeavesTheList() throws Exception {
		UpdaterListActivity activity = openList();

		install("ph.com.calmebex.notes", 2); // older than the update's baseline 3: stays
		packageAdded(activity, "ph.com.calmebex.notes");
		assertEquals(2, activity.adapter.getCount());

		// Radar at version 5 counts as current, so its row leaves the list and only Notes remains.
		install("ph.com.calmebex.radar", 5);
		packageAdded(activity, "ph.com.calmebex.radar");
		assertEquals(1, activity.adapter.getCount());
		assertEquals("Calmebex Notes", activity.adapter.getItem(0).name);
	}
}
