/*
 * Handler that relays download events for update items into UpdaterListActivity. Each message
 * carries the UpdateItem in obj. The handler looks up the item's row in the activity's adapter and
 * passes that index to the matching static callback. Codes not listed are dropped without a call
 * to super.
 */
package ph.com.calmebex.updater;

import android.os.Handler;
import android.os.Message;
import android.util.Log;

final class UpdaterListHandler extends Handler {

	final UpdaterListActivity activity;

	UpdaterListHandler(final UpdaterListActivity updaterListActivity) {
		activity = updaterListActivity;
	}

	public final void handleMessage(Message msg) {
		int index;
		switch (msg.what) {
		// Download start only logs and finds the row; no callback follows.
		case 3:
			Log.d("UpdaterListActivity", "Message DOWNLOAD_START received!");
			UpdateItem updateStart = (UpdateItem) msg.obj;
			index = activity.adapter.getPosition(updateStart);
			break;
		case 1:
			Log.d("UpdaterListActivity", "Message DOWNLOAD_COMPLETE received!");
			UpdateItem updateComplete = (UpdateItem) msg.obj;
			index = activity.adapter.getPosition(updateComplete);
			UpdaterListActivity.onDownloadComplete(activity, index);
			break;
		case 0:
			Log.d("UpdaterListActivity", "Message DOWNLOAD_ERROR received!");
			UpdateItem updateError = (UpdateItem) msg.obj;
			index = activity.adapter.getPosition(updateError);
			UpdaterListActivity.onDownloadFailed(activity, index);
			break;
		case 2:
			Log.d("UpdaterListActivity", "Message DOWNLOAD_PROGRESS received!");
			// arg1 carries the download percentage for this item.
			int percentage = msg.arg1;
			UpdateItem updateProgress = (UpdateItem) msg.obj;
			index = activity.adapter.getPosition(updateProgress);
			UpdaterListActivity.onDownloadProgress(activity, index, percentage);
			break;
		}

	}

}
