/*
 * A JUnit entry point that plays the role of Android's scheduler for one run. It polls for five
 * seconds of wall-clock time, and in each round takes at most one newly started activity and one
 * started service. The last activity built counts as the one on top, whatever happened to the
 * earlier ones. Only explicit intents are followed. It writes the screenshot and the text dump
 * from that top activity and then stops the three servers.
 */
package ph.com.gartevex.raincheck;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowLooper;

import ph.com.calmebex.updater.ServerConfig;
import stubs.forecast.ForecastServer;
import stubs.twitter.TwitterServer;
import stubs.updater.UpdateServer;

/**
 * The start: runs the app as its host does here. It starts the replacement servers from stubs/,
 * points the app's server settings at them, launches the launcher activity (SplashActivity) under
 * Robolectric, runs its main looper for a few seconds (starting the activities and services the app
 * asks for, as Android would), then saves a PNG of the window on top under target/ and prints that
 * activity's class name and visible texts.
 * Run: mvn -B -q test -Dtest=StartApp -Dsurefire.failIfNoSpecifiedTests=false
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class StartApp {

	@Test
	public void start() throws Exception {
		System.setProperty("raincheck.api.url", ForecastServer.start());
		// Each server is wired in its own way: forecast through a system property, updates through
		// a static field, and Twitter through twitter4j properties. All three are set before the
		// splash is built.
		ServerConfig.updatesServerUrl = UpdateServer.start();
		TwitterServer.setTwitter4jProperties(TwitterServer.start());

		Application app = RuntimeEnvironment.getApplication();
		Activity top = Robolectric.buildActivity(SplashActivity.class).setup().get();
		// Each round idles 100 ms of virtual time and sleeps 50 ms of real time, giving the server
		// threads time to answer, so the five seconds allow fewer than 100 rounds.
		long end = System.currentTimeMillis() + 5000;
		while (System.currentTimeMillis() < end) {
			ShadowLooper.idleMainLooper(100, java.util.concurrent.TimeUnit.MILLISECONDS);
			Intent started = shadowOf(app).getNextStartedActivity();
			// Intents with no component, which are implicit ones, are dropped rather than
			// resolved.
			if (started != null && started.getComponent() != null) {
				Class<? extends Activity> cls = Class.forName(started.getComponent().getClassName()).asSubclass(Activity.class);
				// The new activity replaces top; the one it covers is neither paused nor finished
				// by this loop.
				top = Robolectric.buildActivity(cls, started).setup().get();
			}
			Intent service = shadowOf(app).getNextStartedService();
			if (service != null && service.getComponent() != null) {
				Class<? extends android.app.Service> cls = Class.forName(service.getComponent().getClassName()).asSubclass(android.app.Service.class);
				// Every service is started with flags 0 and start id 1, however many times it is
				// started.
				Robolectric.buildService(cls, service).create().startCommand(0, 1);
			}
			Thread.sleep(50);
		}

		View decor = top.getWindow().getDecorView();
		// A decor view that was never laid out has zero width or height, and createBitmap rejects
		// a zero size, so each side is at least 1 pixel.
		Bitmap bitmap = Bitmap.createBitmap(Math.max(decor.getWidth(), 1), Math.max(decor.getHeight(), 1), Bitmap.Config.ARGB_8888);
		decor.draw(new Canvas(bitmap));
		File png = new File("target/start-screen.png");
		png.getParentFile().mkdirs();
		try (FileOutputStream out = new FileOutputStream(png)) {
			bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
		}
		List<String> texts = new ArrayList<String>();
		collectTexts(decor, texts);
		System.out.println("Activity on top: " + top.getClass().getName());
		System.out.println("Visible texts: " + texts);
		System.out.println("Screenshot: " + png.getAbsolutePath());
		// The servers are stopped only when the run gets this far; an exception earlier leaves
		// them running.
		ForecastServer.stop();
		UpdateServer.stop();
		TwitterServer.stop();
	}

	/**
	 * Walks the views depth first and skips a view that is not VISIBLE together with all its
	 * children. Buttons and edit fields count as well, being TextView subclasses.
	 */
	private static void collectTexts(View view, List<String> texts) {
		if (view.getVisibility() != View.VISIBLE) {
			return;
		}
		if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
			texts.add(((TextView) view).getText().toString());
		}
		if (view instanceof ViewGroup) {
			ViewGroup group = (ViewGroup) view;
			for (int i = 0; i < group.getChildCount(); i++) {
				collectTexts(group.getChildAt(i), texts);
			}
		}
	}
}
