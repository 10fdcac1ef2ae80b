// Stand-in for the Voyager Orion tracking SDK (tracking): tracks nothing; it keeps the key of each
// startTracking call for a run to read back through getTrackingKeys().
package com.voyager.orion;

import android.content.Context;
import android.util.Log;

import java.util.ArrayList;
import java.util.List;

public final class UniqueIdentifier {

	private static final List<String> trackingKeys = new ArrayList<String>();

	private UniqueIdentifier() {
	}

	public static synchronized void startTracking(Context context, String key) {
		Log.d("Orion", "startTracking " + key);
		trackingKeys.add(key);
	}

	public static synchronized List<String> getTrackingKeys() {
		return new ArrayList<String>(trackingKeys);
	}

	public static synchronized void clear() {
		trackingKeys.clear();
	}
}
