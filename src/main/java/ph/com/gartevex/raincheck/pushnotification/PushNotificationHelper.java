/*
 * Holds no state and does nothing; its constructor takes no arguments and performs no work.
 */
package ph.com.gartevex.raincheck.pushnotification;

/**
 * Push settings holder MainActivity creates. The messages themselves are stored and shown by
 * ph.com.gartevex.raincheck.GCMIntentService.
 */
public class PushNotificationHelper {

	public PushNotificationHelper() {
	}
}
