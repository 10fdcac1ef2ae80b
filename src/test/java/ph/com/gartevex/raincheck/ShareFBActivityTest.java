/*
 * Tests ShareFBActivity's share flow through the Facebook SDK's Session and Request classes, whose
 * Request side records executed requests and answers with answerError when it is set. setUp starts
 * the local ForecastServer, makes AsyncTasks run inline, resets session and request state, then
 * loads Manila's city and weather so the activity has data for its card. Each test opens the
 * screen with city extras and links through logIn. After that, the first post asks for publishing
 * permission and the second sends a me/photos request carrying the message and a PNG card.
 */
package ph.com.gartevex.raincheck;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.net.ConnectivityManager;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;

import com.facebook.Request;
import com.facebook.Session;

import java.util.ArrayList;
import java.util.Arrays;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.android.util.concurrent.InlineExecutorService;
import org.robolectric.shadows.ShadowPausedAsyncTask;
import org.robolectric.shadows.ShadowToast;

import ph.com.gartevex.raincheck.db.query.ForecastDao;
import ph.com.gartevex.raincheck.services.ApiRequestService;
import ph.com.gartevex.raincheck.util.DateFormats;
import stubs.forecast.ForecastServer;

/** Sharing to Facebook through the Facebook SDK stand-in, with Manila's weather from stubs.forecast. */
@RunWith(RobolectricTestRunner.class)
public class ShareFBActivityTest {
	private Application app;
	/**
	 * Kept so logIn can pause and resume the same activity instance.
	 */
	private ActivityController<ShareFBActivity> controller;
	private ShareFBActivity activity;

	@Before
	public void setUp() throws Exception {
		app = RuntimeEnvironment.getApplication();
		System.setProperty("raincheck.api.url", ForecastServer.start());
		// The inline executor runs AsyncTask work on the calling thread, so a click's background
		// work has finished once post has idled the looper.
		ShadowPausedAsyncTask.overrideExecutor(new InlineExecutorService());
		// The active session and the executed-request list are static calls, so they are reset to
		// keep one test's login and requests from reaching the next.
		Session.setActiveSession(null);
		Request.clearExecuted();
		Request.answerError = null;
		// The same two-step load as elsewhere, city then weather for mnl, handled synchronously
		// before any screen opens.
		for (String action : new String[] { ApiRequestService.ACTION_REQUEST_CITY, ApiRequestService.ACTION_REQUEST_WEATHER })
			Robolectric.buildIntentService(ApiRequestService.class, new Intent(app, ApiRequestService.class).setAction(action)
					.putStringArrayListExtra("cities", new ArrayList<String>(Arrays.asList("mnl")))).create().handleIntent();
	}

	@After
	public void tearDown() {
		ForecastServer.stop();
		System.clearProperty("raincheck.api.url");
		// Cleared again in case a test set it and then failed before finishing.
		Request.answerError = null;
	}

	/** Opens the screen with the extras the share panels send. */
	private void open() {
		open("mnl", "Manila, Philippines");
	}

	private void open(String id, String name) {
		// setup() takes the activity to resumed; in the offline test, the toast and the finish
		// already happen within it.
		controller = Robolectric.buildActivity(ShareFBActivity.class, new Intent(app, ShareFBActivity.class)
				.putExtra("city_id", id).putExtra("city_name", name)).setup();
		activity = controller.get();
	}

	private static int image(ImageView view) {
		return shadowOf(view.getDrawable()).getCreatedFromResId();
	}

	private void post() {
		// Idling the main looper lets posted UI updates and toasts land before the assertions.
		activity.postButton.performClick();
		shadowOf(Looper.getMainLooper()).idle();
	}

	/** Logs in with the post button; the log-in screen's return resumes this one. */
	private void logIn() {
		// The first post on an unlinked screen starts log-in; pausing and resuming acts as the
		// return from it, after which the button shows post_item and a link toast.
		post();
		controller.pause().resume();
		assertEquals(R.drawable.post_item, image(activity.postButton));
		assertEquals("Successfully linked to Facebook", ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void logsInAsksForPublishingThenPostsTheCardWithMessageAndMood() {
		open();
		// The preview is asserted at 240 px wide, while the card that is sent is 800.
		Bitmap preview = ((BitmapDrawable) activity.previewImage.getDrawable()).getBitmap();
		assertEquals(240, preview.getWidth());
		assertEquals(R.drawable.link_item, image(activity.postButton));
		logIn();
		assertTrue(Session.getActiveSession().isOpened());

		// Tapping the feeling hint opens the mood picker; picking sad sets both the text and the
		// lit cloud.
		activity.feelingHintText.performClick();
		assertEquals(View.VISIBLE, activity.emoticonsLayout.getVisibility());
		activity.sadImage.performClick();
		assertEquals("Feeling Sad", activity.feelingText.getText().toString());
		assertEquals(R.drawable.on_cloud_sad, image(activity.feelingImage));
		activity.postMessage.setText("Rain later?");

		// The first post after linking only adds publish_actions and sets
		// pendingPermissionRequest; nothing is sent yet.
		post();
		assertTrue(activity.pendingPermissionRequest);
		assertTrue(Session.getActiveSession().getPermissions().contains("publish_actions"));
		assertEquals(0, Request.getExecuted().size());

		// The second post sends exactly one me/photos request, whose message is the typed text and
		// whose picture is the same bytes the activity kept in pictureBytes.
		post();
		assertEquals(1, Request.getExecuted().size());
		Request sent = Request.getExecuted().get(0);
		assertEquals("me/photos", sent.getGraphPath());
		assertEquals("Rain later?", sent.getParameters().getString("message"));
		byte[] png = sent.getParameters().getByteArray("picture");
		assertArrayEquals(activity.pictureBytes, png);
		// Decoding the sent bytes proves they form a real 800-wide image; the pixel at (300, 340)
		// must match the asserted ARGB value exactly.
		Bitmap card = BitmapFactory.decodeByteArray(png, 0, png.length);
		assertEquals(800, card.getWidth());
		assertEquals(0xFF3949AB, card.getPixel(300, 340));
		assertEquals("Successfully Posted in Facebook.", ShadowToast.getTextOfLatestToast());
		assertTrue(activity.isFinishing());
	}

	@Test
	public void aCityWithoutTodaysFeedOrChanceOfRainStillPostsItsCard() {
		// Quezon City: no feed row for today, one forecast row with an empty chance of rain
		ContentValues row = new ContentValues();
		// The row id is city, date stamp and index 0; feed_fk points at a feed row that is never
		// inserted, and only these two columns are set.
		row.put("_id", "qzn" + DateFormats.currentDateStamp() + 0);
		row.put("feed_fk", "qzn" + DateFormats.currentDateStamp());
		ForecastDao.bulkInsertForecasts(app, new ContentValues[] { row });
		open("qzn", "Quezon City, Philippines");
		// One login, then the permission post and the sending post, must still yield one request.
		logIn();
		post();
		post();
		assertEquals(1, Request.getExecuted().size());
	}

	@Test
	public void errorResponseToastsAndStays() {
		open();
		logIn();
		// The error is set only after the permission post, so only the sending request is answered
		// with it.
		post();
		Request.answerError = "(#200) The user hasn't authorized the application to perform this action";
		post();
		assertEquals(1, Request.getExecuted().size());
		// The error answer produces the connection toast, and the screen stays open until
		// cancelView is tapped.
		assertEquals("Please check your internet connection", ShadowToast.getTextOfLatestToast());
		assertTrue(!activity.isFinishing());
		activity.cancelView.performClick();
		assertTrue(activity.isFinishing());
	}

	@Test
	public void moodsToggleAndTheirCloudsLightUpWhilePressed() {
		open();
		// Pressing shows the on_ cloud and releasing restores off_, separately from click
		// handling.
		activity.upsetImage.dispatchTouchEvent(MotionEvent.obtain(0, SystemClock.uptimeMillis(), MotionEvent.ACTION_DOWN, 1, 1, 0));
		assertEquals(R.drawable.on_cloud_upset, image(activity.upsetImage));
		activity.upsetImage.dispatchTouchEvent(MotionEvent.obtain(0, SystemClock.uptimeMillis(), MotionEvent.ACTION_UP, 1, 1, 0));
		assertEquals(R.drawable.off_cloud_upset, image(activity.upsetImage));

		// The first click on a mood only opens the picker and leaves the feeling row hidden; a
		// second click selects the mood.
		activity.happyImage.performClick();
		assertEquals(View.VISIBLE, activity.emoticonsLayout.getVisibility());
		assertEquals(View.INVISIBLE, activity.feelingLayout.getVisibility());
		activity.happyImage.performClick();
		assertEquals("Feeling Happy", activity.feelingText.getText().toString());
		activity.upsetImage.performClick();
		assertEquals("upset", activity.mood);
		// Clicking the selected mood again clears mood to the empty string and hides the feeling
		// row.
		activity.upsetImage.performClick();
		assertEquals("", activity.mood);
		assertEquals(View.INVISIBLE, activity.feelingLayout.getVisibility());
	}

	@Test
	public void offlineSaysSoAndCloses() {
		ConnectivityManager cm = (ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE);
		// With no active network, opening the screen must toast and finish without any further
		// interaction.
		shadowOf(cm).setActiveNetworkInfo(null);
		open();
		assertEquals("Please check your internet connection", ShadowToast.getTextOfLatestToast());
		assertTrue(activity.isFinishing());
	}
}
