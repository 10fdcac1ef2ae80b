// Stand-in for the GCM client library (push sign-in): the receiver of the c2dm RECEIVE and
// REGISTRATION broadcasts; it hands each to the app's GCM intent service
// (<package>.GCMIntentService) with startService.
package com.google.android.gcm;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

public class GCMBroadcastReceiver extends BroadcastReceiver {

	@Override
	public final void onReceive(Context context, Intent intent) {
		Intent serviceIntent = new Intent(intent);
		serviceIntent.setClassName(context, serviceClassName(context));
		// No wake lock is taken here, while the library holds one until the service has run.
		context.startService(serviceIntent);
	}

	static String serviceClassName(Context context) {
		return context.getPackageName() + ".GCMIntentService";
	}
}
