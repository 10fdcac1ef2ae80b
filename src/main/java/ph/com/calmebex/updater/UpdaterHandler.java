/*
 * Main-thread handler for UpdaterActivity that turns message codes into screen actions. Code 6
 * starts UpdaterService, and code 3 opens UpdaterListActivity and closes this screen. Code 5 swaps
 * the loading view for the up-to-date view, and code 4 shows dialog 1. Other codes fall through to
 * Handler.
 */
package ph.com.calmebex.updater;

import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Message;
import android.view.View;

import ph.com.calmebex.debug.DebugLog;

final class UpdaterHandler extends Handler {

	final UpdaterActivity activity;
	private Context context;

	public UpdaterHandler(final UpdaterActivity updaterActivity,
			final Context baseContext) {
		activity = updaterActivity;
		context = baseContext;
	}

	public final void handleMessage(Message msg) {
		DebugLog.debugLog("UpdaterActivity", msg.what + "");
		switch (msg.what) {
		case 6:
			UpdaterService.start(activity);
			break;
		case 3:
			Intent intent = new Intent(context, UpdaterListActivity.class);
			activity.startActivity(intent);
			activity.finish();
			break;
		case 5:
			activity.findViewById(Ids.loadingRL).setVisibility(View.GONE);
			activity.findViewById(Ids.updatedRL).setVisibility(View.VISIBLE);
			break;
		case 4:
			// The dialog is shown only when the activity has recorded itself as current, so a
			// message that arrives while another screen is in front does nothing.
			if (activity.currentActivity != null) {
				if (activity.currentActivity == activity) {
					activity.showDialog(1);
				}
			}
			break;
		default:
			super.handleMessage(msg);
			break;
		}
	}
}
