// Stand-in for the Voyager Orion tracking SDK (tracking): tracks nothing; it keeps the key of each
// init call for a run to read back through getInitKeys().
package com.voyager.orion;

import android.content.Context;
import android.util.Log;

import java.util.ArrayList;
import java.util.List;

public final class Orion {

	private static final List<String> initKeys = new ArrayList<String>();

	private Orion() {
	}

	public static synchronized void init(Context context, String key) {
		Log.d("Orion", "init " + key);
		initKeys.add(key);
	}

	public static synchronized List<String> getInitKeys() {
		return new ArrayList<String>(initKeys);
	}

	public static synchronized void clear() {
		initKeys.clear();
	}
}
