/*
 * When this receiver gets a broadcast, it starts UniqueIdentifier tracking under the tag ham, but
 * only once AppPreferences reports the app set up; before setup the broadcast is ignored.
 */
package ph.com.gartevex.raincheck.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.voyager.orion.UniqueIdentifier;

import ph.com.gartevex.raincheck.util.AppPreferences;

public class NetworkStateReceiver extends BroadcastReceiver {

	@Override
	public void onReceive(Context context, Intent intent) {
		
		if(AppPreferences.isSetUp(context)){
			UniqueIdentifier.startTracking(context, "ham");
		}

	}
}
