/*
 * Receives GCM callbacks on the intent service's worker thread. Registration passes the id on to
 * GcmRegistration. Each push message is written to AppPreferences under three keys, and only then
 * does the notifications setting decide whether a status-bar notification is posted. The
 * notification and its pending intent both use id 0, so every new message replaces the one before
 * it.
 */
package ph.com.gartevex.raincheck;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;

import com.google.android.gcm.GCMBaseIntentService;

import ph.com.gartevex.raincheck.pushnotification.GcmRegistration;
import ph.com.gartevex.raincheck.util.AppPreferences;

/**
 * The intent service the GCM library starts under its default name. A registration id goes to
 * GcmRegistration; a message is stored for the next launch's popup and, with notifications "on",
 * shown in the status bar, its tap opening NotificationActivity.
 */
public class GCMIntentService extends GCMBaseIntentService {

	public GCMIntentService() {
		// The base constructor passes this string to the GCM library as the sender id.
		super("YOUR_GCM_SENDER_ID");
	}

	@Override
	protected void onRegistered(Context context, String registrationId) {
		GcmRegistration.register(context, registrationId);
	}

	@Override
	protected void onUnregistered(Context context, String registrationId) {
	}

	@Override
	protected void onMessage(Context context, Intent intent) {
		String formalMessage = intent.getStringExtra("formal_message");
		// All three values are saved together, so they always describe the same message; a missing
		// extra is stored as null.
		AppPreferences.savePreference(context, "formal_message", formalMessage);
		AppPreferences.savePreference(context, "informal_message", intent.getStringExtra("informal_message"));
		AppPreferences.savePreference(context, "notification_timestamp", intent.getStringExtra("notification_timestamp"));
		// Only the exact value "on" posts a notification; any other value skips it.
		if (AppPreferences.getPreference(context, "notifications").equals("on")) {
			Intent notificationIntent = new Intent(context, NotificationActivity.class);
			notificationIntent.putExtra("message", formalMessage);
			// NEW_TASK is required when an activity is started from a non-activity context such as
			// this service.
			notificationIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			// Request code 0 with FLAG_UPDATE_CURRENT reuses one PendingIntent and replaces its
			// message extra, so a tap always opens the latest message.
			PendingIntent contentIntent = PendingIntent.getActivity(context, 0, notificationIntent,
					PendingIntent.FLAG_UPDATE_CURRENT);
			// setAutoCancel removes the notification once it is tapped.
			Notification notification = new Notification.Builder(context)
					.setSmallIcon(R.drawable.cloud_chance)
					.setContentTitle("HAM Notifications")
					.setContentText(formalMessage)
					.setContentIntent(contentIntent)
					.setAutoCancel(true)
					.build();
			((NotificationManager) context.getSystemService(NOTIFICATION_SERVICE)).notify(0, notification);
		}
	}

	@Override
	protected void onError(Context context, String errorId) {
	}
}
