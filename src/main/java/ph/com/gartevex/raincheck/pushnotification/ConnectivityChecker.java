/*
 * Looks up ConnectivityManager on each call and reports true only when an active network exists
 * and is connected, so a network that is still connecting counts as offline.
 */
package ph.com.gartevex.raincheck.pushnotification;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

/**
 * Tells whether a network is active and connected, the same check as
 * ShareFBActivity.isNetworkAvailable.
 */
public class ConnectivityChecker {

	/**
	 * Kept for the system service lookup in isConnected.
	 */
	private final Context context;

	public ConnectivityChecker(Context context) {
		this.context = context;
	}

	public boolean isConnected() {
		ConnectivityManager connectivityManager = (ConnectivityManager) context
				.getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo activeNetworkInfo = connectivityManager.getActiveNetworkInfo();
		return activeNetworkInfo != null && activeNetworkInfo.isConnected();
	}
}
