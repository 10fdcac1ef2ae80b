/*
 * Static helpers used by both updater test classes. All the state they touch lives in
 * Robolectric's application and package manager, the static ServerConfig URL and
 * UpdaterService.client, and pointAtServer resets the last two before each test.
 */
package ph.com.calmebex.updater;

import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.os.Looper;

import org.robolectric.RuntimeEnvironment;

import java.util.function.BooleanSupplier;

import stubs.updater.UpdateServer;

/** Shared steps of the updater tests: the local update server, installed packages, waiting. */
final class UpdaterTestSupport {

	static Application app() {
		return RuntimeEnvironment.getApplication();
	}

	static void pointAtServer() throws Exception {
		ServerConfig.updatesServerUrl = UpdateServer.start();
		// Clears the static client left by an earlier test.
		UpdaterService.client = null;
	}

	/** Idles the main looper until the condition holds (background threads answer through it). */
	static void waitFor(String what, BooleanSupplier condition) throws InterruptedException {
		// Polls for up to 15 seconds, sleeping 20 ms between tries, and fails the test on timeout.
		long end = System.currentTimeMillis() + 15000;
		while (true) {
			shadowOf(Looper.getMainLooper()).idle();
			if (condition.getAsBoolean()) return;
			if (System.currentTimeMillis() > end) fail("timed out waiting for " + what);
			Thread.sleep(20);
		}
	}

	static void install(String packageName, int versionCode) {
		// The app's own package already exists in Robolectric, so its mutable package info is
		// edited instead of a new package being installed.
		if (packageName.equals(app().getPackageName())) {
			shadowOf(app().getPackageManager()).getInternalMutablePackageInfo(packageName).versionCode = versionCode;
			return;
		}
		PackageInfo info = new PackageInfo();
		info.packageName = packageName;
		info.versionCode = versionCode;
		info.applicationInfo = new ApplicationInfo();
		info.applicationInfo.packageName = packageName;
		shadowOf(app().getPackageManager()).installPackage(info);
	}

	/** Runs the service the way start asked for it and waits until the list is stored. */
	static void runRequestedCheck() throws InterruptedException {
		Intent started = shadowOf(app()).getNextStartedService();
		// Fails unless the next started service is UpdaterService; startCommand with flags 0 and
		// start id 1 then calls onStartCommand directly on this thread.
		if (started == null || !UpdaterService.class.getName().equals(started.getComponent().getClassName()))
			fail("UpdaterService was not started: " + started);
		org.robolectric.Robolectric.buildService(UpdaterService.class, started).create().startCommand(0, 1);
	}

	static boolean refreshed() {
		// The refresh action is the package name plus .REFRESH, and any such broadcast sent so far
		// counts.
		String action = app().getPackageName() + ".REFRESH";
		for (Intent intent : shadowOf(app()).getBroadcastIntents()) {
			if (action.equals(intent.getAction())) return true;
		}
		return false;
	}
}
