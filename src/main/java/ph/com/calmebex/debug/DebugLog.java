/*
 * Wraps Android's Log.d so that one static flag can turn every debug line on or off.
 */
package ph.com.calmebex.debug;

import android.util.Log;

/**
 * Debug logging of the updater library, written only while DebugApplication.debuggable is set.
 */
public final class DebugLog {

	public static void debugLog(String tag, String message) {
		// The flag is read on every call, so changing it takes effect at once.
		if (DebugApplication.debuggable) {
			Log.d(tag, message);
		}
	}
}
