/*
 * Shows a long toast blaming the connection. TweetTask posts it from its outer catch, which also
 * runs after a failed upload.
 */
package ph.com.gartevex.raincheck;

import android.widget.Toast;

final class TweetNetworkErrorRunnable implements Runnable {
	
	TweetNetworkErrorRunnable(TweetTask owner) {
		this.owner = owner;
	}

	final TweetTask owner;

	
	@Override
	public void run() {
		Toast.makeText(owner.activity.getApplicationContext(),
				"Tweet failed due internet connection error", 1).show();
	}

}
