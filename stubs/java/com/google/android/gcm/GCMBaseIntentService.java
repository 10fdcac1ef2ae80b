// Stand-in for the GCM client library (push sign-in): the base class of the app's GCM intent
// service. It reads the c2dm intents the GCM broadcast hands it: REGISTRATION with a
// registration_id (stored, then onRegistered), with "unregistered" (cleared, then onUnregistered)
// or with an error (onError); RECEIVE (onMessage). deliver(Context, Intent) runs one such intent
// through the app's service at once; register() uses it, and a run uses it to deliver a push
// message as GCM would.
package com.google.android.gcm;

import android.app.IntentService;
import android.content.Context;
import android.content.Intent;

import java.util.Arrays;

public abstract class GCMBaseIntentService extends IntentService {

	protected GCMBaseIntentService(String... senderIds) {
		super("GCMIntentService-" + Arrays.toString(senderIds));
	}

	protected abstract void onRegistered(Context context, String registrationId);

	protected abstract void onUnregistered(Context context, String registrationId);

	protected abstract void onMessage(Context context, Intent intent);

	protected abstract void onError(Context context, String errorId);

	@Override
	public final void onHandleIntent(Intent intent) {
		Context context = getApplicationContext();
		String action = intent.getAction();
		if (GCMRegistrar.ACTION_REGISTRATION.equals(action)) {
			String registrationId = intent.getStringExtra(GCMRegistrar.EXTRA_REGISTRATION_ID);
			if (registrationId != null) {
				GCMRegistrar.setRegistrationId(context, registrationId);
				onRegistered(context, registrationId);
			} else if (intent.getStringExtra(GCMRegistrar.EXTRA_UNREGISTERED) != null) {
				String oldId = GCMRegistrar.getRegistrationId(context);
				GCMRegistrar.setRegistrationId(context, "");
				onUnregistered(context, oldId);
			} else {
				// Every error goes straight to onError here, while the library first offers
				// SERVICE_NOT_AVAILABLE to onRecoverableError and retries with backoff.
				onError(context, intent.getStringExtra(GCMRegistrar.EXTRA_ERROR));
			}
		} else if (GCMRegistrar.ACTION_RECEIVE.equals(action)) {
			// There is no message_type check here, while the library sends deleted_messages
			// notices to onDeletedMessages and not to onMessage.
			onMessage(context, intent);
		}
	}

	/**
	 * Runs intent through a new instance of the app's GCM intent service
	 * (<package>.GCMIntentService) on the calling thread, e.g. a push message:
	 * new Intent(GCMRegistrar.ACTION_RECEIVE).putExtra(key, value).
	 */
	public static void deliver(Context context, Intent intent) {
		Context appContext = context.getApplicationContext();
		String className = GCMBroadcastReceiver.serviceClassName(appContext);
		GCMBaseIntentService service;
		try {
			service = (GCMBaseIntentService) appContext.getClassLoader().loadClass(className)
					.newInstance();
		} catch (Exception e) {
			throw new IllegalStateException("cannot start GCM intent service " + className, e);
		}
		service.attachBaseContext(appContext);
		service.onHandleIntent(intent);
	}
}
