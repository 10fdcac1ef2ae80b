/*
 * Broadcast receiver that logs each intent it receives and hands the intent's data string to the
 * current list activity's onPackageChanged. It acts only when the receiving context is that
 * activity.
 */
package ph.com.calmebex.updater;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.util.Log;

public final class InstallFinishReceiver extends BroadcastReceiver {
	private String tag = "InstallFinishReceiver";

	@Override
	public final void onReceive(Context context, Intent intent) {

		//Catches the broadcast
		String action = "" + intent.getAction();
		Log.i(tag, action);
		
		// The whole data string is passed on unchanged, including the scheme when the intent
		// carries a uri.
		String packageName = intent.getDataString(); 
		Log.d(tag, "Received install package broadcast");
		
		//Only handle the broadcast when the context is the list activity
		if (context instanceof UpdaterListActivity) {
			Log.d(tag, "context instanceof UpdaterListActivity");
			
			//Get current activity
			UpdaterListActivity activity = UpdaterListActivity.getInstance();
			if (activity != null) {
				Log.d(tag, "current activity is not null. Remove " + packageName);
				activity.onPackageChanged(packageName);
			}
		}
	}
}
