/*
 * Ignores the registration id and only sets the GCM library's own registered-on-server flag to
 * true.
 */
package ph.com.gartevex.raincheck.pushnotification;

import android.content.Context;

import com.google.android.gcm.GCMRegistrar;

/**
 * Records a GCM registration id. The code names no push server, so the registration is only
 * recorded with the GCM library.
 */
public final class GcmRegistration {

	public static void register(Context context, String registrationId) {
		GCMRegistrar.setRegisteredOnServer(context, true);
	}
}
