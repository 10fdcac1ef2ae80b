// Stand-in for the GCM client library (push sign-in): there is no GCM server. register() makes up a
// registration id and hands it, as a c2dm REGISTRATION intent, to the app's GCM intent service
// (<package>.GCMIntentService) on the main looper, as the library's broadcast would; the service
// stores it and calls onRegistered. The registration id and the registered-on-server flag live in
// the shared preferences "com.google.android.gcm" (keys "regId", "onServer").
package com.google.android.gcm;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Handler;
import android.os.Looper;

import java.util.UUID;

public final class GCMRegistrar {

	static final String PREFERENCES = "com.google.android.gcm";
	static final String PROPERTY_REG_ID = "regId";
	static final String PROPERTY_ON_SERVER = "onServer";
	public static final String ACTION_REGISTRATION = "com.google.android.c2dm.intent.REGISTRATION";
	public static final String ACTION_RECEIVE = "com.google.android.c2dm.intent.RECEIVE";
	public static final String EXTRA_REGISTRATION_ID = "registration_id";
	public static final String EXTRA_UNREGISTERED = "unregistered";
	public static final String EXTRA_ERROR = "error";

	private GCMRegistrar() {
	}

	/** Every device here can use GCM: nothing to refuse. */
	public static void checkDevice(Context context) {
	}

	/** The manifest is the app's own business here: nothing to refuse. */
	public static void checkManifest(Context context) {
	}

	/** The stored registration id, "" until registered. */
	public static String getRegistrationId(Context context) {
		// There is no app-version check here, while the library treats an id stored under another
		// app version as unregistered.
		return preferences(context).getString(PROPERTY_REG_ID, "");
	}

	/**
	 * senderIds are ignored and no server is asked, while the library sends a REGISTER intent to
	 * Google's GCM service and gets the id back by broadcast.
	 */
	public static void register(Context context, String... senderIds) {
		final Context appContext = context.getApplicationContext();
		final Intent intent = new Intent(ACTION_REGISTRATION);
		intent.setPackage(appContext.getPackageName());
		intent.putExtra(EXTRA_REGISTRATION_ID, "APA91-" + UUID.randomUUID());
		new Handler(Looper.getMainLooper()).post(new Runnable() {
			@Override
			public void run() {
				GCMBaseIntentService.deliver(appContext, intent);
			}
		});
	}

	public static void setRegisteredOnServer(Context context, boolean flag) {
		preferences(context).edit().putBoolean(PROPERTY_ON_SERVER, flag).commit();
	}

	public static boolean isRegisteredOnServer(Context context) {
		// The flag never expires here, while the library reads it as false once its on-server
		// lifespan has passed.
		return preferences(context).getBoolean(PROPERTY_ON_SERVER, false);
	}

	static void setRegistrationId(Context context, String regId) {
		preferences(context).edit().putString(PROPERTY_REG_ID, regId).commit();
	}

	private static SharedPreferences preferences(Context context) {
		return context.getSharedPreferences(PREFERENCES, Context.MODE_PRIVATE);
	}
}
