// Stand-in for the Flurry Analytics SDK (analytics): sends nothing anywhere. Each call is written to
// the log (tag "FlurryAgent"); logged events are kept, in order, for a run to read back through
// getEvents() (names) and getEventParameters() (the parameters of each, or null), together with
// the count of sessions started and ended.
package com.flurry.android;

import android.content.Context;
import android.util.Log;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public final class FlurryAgent {

	private static final String TAG = "FlurryAgent";
	private static final List<String> events = Collections.synchronizedList(new ArrayList<String>());
	private static final List<Map<String, String>> eventParameters =
			Collections.synchronizedList(new ArrayList<Map<String, String>>());
	private static int sessionsStarted;
	private static int sessionsEnded;

	private FlurryAgent() {
	}

	/**
	 * apiKey is ignored here, while the Flurry SDK uses it to tie the session to an app.
	 */
	public static synchronized void onStartSession(Context context, String apiKey) {
		sessionsStarted++;
		Log.d(TAG, "onStartSession " + context.getClass().getName());
	}

	public static synchronized void onEndSession(Context context) {
		sessionsEnded++;
		Log.d(TAG, "onEndSession " + context.getClass().getName());
	}

	public static void setLogEnabled(boolean enabled) {
		Log.d(TAG, "setLogEnabled " + enabled);
	}

	public static void setLogEvents(boolean enabled) {
		Log.d(TAG, "setLogEvents " + enabled);
	}

	public static void setLogLevel(int level) {
		Log.d(TAG, "setLogLevel " + level);
	}

	public static synchronized void logEvent(String eventId) {
		Log.d(TAG, "logEvent " + eventId);
		events.add(eventId);
		eventParameters.add(null);
	}

	/**
	 * Events are kept in memory only, while the Flurry SDK queues them for upload.
	 */
	public static synchronized void logEvent(String eventId, Map<String, String> parameters) {
		Log.d(TAG, "logEvent " + eventId + " " + parameters);
		events.add(eventId);
		eventParameters.add(parameters == null ? null : new HashMap<String, String>(parameters));
	}

	// ---- read back by a run ----

	public static synchronized List<String> getEvents() {
		return new ArrayList<String>(events);
	}

	public static synchronized List<Map<String, String>> getEventParameters() {
		return new ArrayList<Map<String, String>>(eventParameters);
	}

	public static synchronized int getSessionsStarted() {
		return sessionsStarted;
	}

	public static synchronized int getSessionsEnded() {
		return sessionsEnded;
	}

	public static synchronized void clear() {
		events.clear();
		eventParameters.clear();
		sessionsStarted = 0;
		sessionsEnded = 0;
	}
}
