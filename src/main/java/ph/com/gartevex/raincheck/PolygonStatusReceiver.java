/*
 * Routes the polygon request's result broadcast on the add-location screen: a true status extra
 * opens the main screen through openMainScreen, while a false or missing status shows the
 * activity's retry dialog.
 */
package ph.com.gartevex.raincheck;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.util.Log;

final class PolygonStatusReceiver extends BroadcastReceiver {

	final AddLocationActivity activity;

	PolygonStatusReceiver(AddLocationActivity a) { activity = a; }

	@Override public final void onReceive(Context context, Intent intent) {
		if (intent.getBooleanExtra("status", false)) {
			Log.d("SPLASH_ACTIVITY", "POLYGON_DONE");
			activity.openMainScreen();
		}
		else {
			Log.d("SPLASH_ACTIVITY", "POLYGON_FAIL");
			activity.showRetryDialog();
		}
	}
}
