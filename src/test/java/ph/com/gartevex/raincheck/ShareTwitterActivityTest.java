/*
 * Runs ShareTwitterActivity with real twitter4j pointed at the local TwitterServer, with
 * ForecastServer supplying Quezon City's data. The linking test walks the whole OAuth round trip:
 * the post click starts TwitterWebViewActivity with an authorization URL, the test fetches that
 * URL itself to get the callback redirect, hands the callback to the web view client, and reopens
 * ShareTwitterActivity with the resulting intent. Because the app's own threads talk to the
 * server, await polls the main looper until a condition holds rather than idling once. The other
 * tests start already linked by setting the MyPref flag.
 */
package ph.com.gartevex.raincheck;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.Looper;
import android.view.View;
import android.webkit.WebView;

import java.net.HttpURLConnection;
import java.net.URL;
import java.util.ArrayList;
import java.util.Arrays;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.util.concurrent.InlineExecutorService;
import org.robolectric.shadows.ShadowPausedAsyncTask;
import org.robolectric.shadows.ShadowToast;

import ph.com.gartevex.raincheck.services.ApiRequestService;
import stubs.forecast.ForecastServer;
import stubs.twitter.TwitterServer;

/** Sharing to Twitter with the real twitter4j against the Twitter stand-in (stubs.twitter.TwitterServer). */
@RunWith(RobolectricTestRunner.class)
public class ShareTwitterActivityTest {
	private Application app;
	private ShareTwitterActivity activity;

	@Before
	public void setUp() throws Exception {
		app = RuntimeEnvironment.getApplication();
		System.setProperty("raincheck.api.url", ForecastServer.start());
		// The URL returned by TwitterServer.start is written into the twitter4j properties, so its
		// calls go to the local server.
		TwitterServer.setTwitter4jProperties(TwitterServer.start());
		// AsyncTask work runs inline, while threads the app starts itself still need await.
		ShadowPausedAsyncTask.overrideExecutor(new InlineExecutorService());
		// Loads only qzn, so mnl has no weather, which
		// aCityWithoutTodaysWeatherStillGetsItsCardDrawn relies on.
		for (String action : new String[] { ApiRequestService.ACTION_REQUEST_CITY, ApiRequestService.ACTION_REQUEST_WEATHER })
			Robolectric.buildIntentService(ApiRequestService.class, new Intent(app, ApiRequestService.class).setAction(action)
					.putStringArrayListExtra("cities", new ArrayList<String>(Arrays.asList("qzn")))).create().handleIntent();
	}

	@After
	public void tearDown() {
		ForecastServer.stop();
		// aFailedPostSaysSoAndCloses also stops the server partway through, so in that test stop
		// is called twice.
		TwitterServer.stop();
		System.clearProperty("raincheck.api.url");
	}

	private ShareTwitterActivity open(Intent intent) {
		// Also stores the activity in the field that post and the assertions read.
		return activity = Robolectric.buildActivity(ShareTwitterActivity.class, intent).setup().get();
	}

	private Intent fromSharePanel() {
		return new Intent(app, ShareTwitterActivity.class).putExtra("city_id", "qzn").putExtra("city_name", "Quezon City, Philippines");
	}

	private void linked() {
		// commit writes synchronously, so the flag is stored before the activity that reads it is
		// built.
		app.getSharedPreferences("MyPref", Context.MODE_PRIVATE).edit().putBoolean("isTwitterLogedIn", true).commit();
	}

	/** Runs the main looper until the condition holds (the app's own threads talk to the server). */
	private interface Condition { boolean holds(); }

	/**
	 * Up to 500 rounds of idling and sleeping 10 ms, about 5 s in all; a final idle and assertion
	 * fail the test if the condition still does not hold.
	 */
	private static void await(Condition condition) throws InterruptedException {
		for (int i = 0; i < 500 && !condition.holds(); i++) {
			shadowOf(Looper.getMainLooper()).idle();
			Thread.sleep(10);
		}
		shadowOf(Looper.getMainLooper()).idle();
		assertTrue(condition.holds());
	}

	private void post() {
		activity.postImage.performClick();
		shadowOf(Looper.getMainLooper()).idle();
	}

	@Test
	public void linksThenPostsTheMessageWithTheCard() throws Exception {
		open(fromSharePanel());
		assertEquals("TWITTER", activity.headerText.getText().toString());
		assertEquals(R.drawable.link_item, shadowOf(activity.postImage.getDrawable()).getCreatedFromResId());
		activity.postMessage.setText("Clouds over QC");
		// The first click opens the picker and the second selects happy.
		activity.happyImage.performClick();
		activity.happyImage.performClick();
		assertEquals("happy", activity.feeling);

		activity.postImage.performClick();
		final Intent[] page = new Intent[1];
		// The lambda keeps the first started intent in page[0]; getNextStartedActivity consumes
		// intents, so it is not called again once one is found.
		await(() -> page[0] != null || (page[0] = shadowOf(app).getNextStartedActivity()) != null);
		assertEquals(TwitterWebViewActivity.class.getName(), page[0].getComponent().getClassName());
		// ShareTwitterActivity finishes as soon as it hands off to the web view.
		assertTrue(activity.isFinishing());

		TwitterWebViewActivity web = Robolectric.buildActivity(TwitterWebViewActivity.class, page[0]).setup().get();
		WebView view = web.webView;
		String authUrl = page[0].getStringExtra("url");
		assertEquals(authUrl, shadowOf(view).getLastLoadedUrl());
		// the browser's part: the authentication page redirects to the callback with the verifier
		HttpURLConnection page2 = (HttpURLConnection) new URL(authUrl).openConnection();
		page2.setInstanceFollowRedirects(false);
		assertEquals(302, page2.getResponseCode());
		String callback = page2.getHeaderField("Location");
		assertTrue(callback.startsWith("oauth://t4jsample?"));
		// A true return means the web view client handles the callback itself: it finishes and
		// starts an intent carrying the callback URI, which the manifest resolves to
		// ShareTwitterActivity.
		assertTrue(shadowOf(view).getWebViewClient().shouldOverrideUrlLoading(view, callback));
		assertTrue(web.isFinishing());
		Intent back = shadowOf(app).getNextStartedActivity();
		assertEquals(Uri.parse(callback), back.getData());
		assertEquals(ShareTwitterActivity.class.getName(), app.getPackageManager().resolveActivity(back, 0).activityInfo.name);

		// setClass makes the launch explicit for buildActivity while keeping the callback data.
		open(back.setClass(app, ShareTwitterActivity.class));
		final SharedPreferences myPref = app.getSharedPreferences("MyPref", Context.MODE_PRIVATE);
		// The verifier exchange finishes on the app's own thread, so the test waits for the stored
		// logged-in flag.
		await(() -> myPref.getBoolean("isTwitterLogedIn", false));
		assertEquals("Successfully linked to Twitter", ShadowToast.getTextOfLatestToast());
		// The message and mood entered before linking survive the round trip.
		assertEquals("Clouds over QC", activity.postMessage.getText().toString());
		assertEquals("Feeling Happy", activity.feelingText.getText().toString());
		assertEquals(View.VISIBLE, activity.feelingLayout.getVisibility());

		post();
		// Exactly one tweet must arrive, carrying the typed text, signed with the stored
		// oauth_token, and with media equal to imageBytes.
		assertEquals(1, TwitterServer.posts.size());
		TwitterServer.Post tweet = TwitterServer.posts.get(0);
		assertEquals("Clouds over QC", tweet.text);
		assertEquals(myPref.getString("oauth_token", null), tweet.accessToken);
		assertArrayEquals(activity.imageBytes, tweet.media);
		assertEquals("Successfully updated to Twitter", ShadowToast.getTextOfLatestToast());
		assertTrue(activity.isFinishing());
	}

	@Test
	public void anEmptyMessageIsNotPosted() {
		linked();
		open(fromSharePanel());
		assertEquals(R.drawable.post_item, shadowOf(activity.postImage.getDrawable()).getCreatedFromResId());
		// Whitespace-only text counts as empty: a toast appears, nothing is posted, and the screen
		// stays open.
		activity.postMessage.setText("   ");
		post();
		assertEquals("Please enter status message", ShadowToast.getTextOfLatestToast());
		assertEquals(0, TwitterServer.posts.size());
		assertTrue(!activity.isFinishing());
	}

	@Test
	public void aCityWithoutTodaysWeatherStillGetsItsCardDrawn() {
		linked();
		open(new Intent(app, ShareTwitterActivity.class).putExtra("city_id", "mnl").putExtra("city_name", "Manila, Philippines"));
		activity.postMessage.setText("Sunny");
		post();
		// mnl has no weather loaded in setUp, yet the card bytes are still produced.
		assertNotNull(activity.imageBytes);
	}

	@Test
	public void aFailedPostSaysSoAndCloses() {
		linked();
		open(fromSharePanel());
		// Stopping the server after the screen opens makes the post itself fail.
		TwitterServer.stop();
		activity.postMessage.setText("Sunny");
		post();
		// showedToast searches every toast shown, so the short failure message is found, while the
		// latest toast is the connection message; the screen then closes.
		assertTrue(ShadowToast.showedToast("Tweet failed"));
		assertEquals("Tweet failed due internet connection error", ShadowToast.getTextOfLatestToast());
		assertTrue(activity.isFinishing());
	}
}
