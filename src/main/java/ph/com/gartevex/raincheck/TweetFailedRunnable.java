/*
 * Shows a long "Tweet failed" toast; TweetTask posts it when the status update with the image
 * throws.
 */
package ph.com.gartevex.raincheck;

import android.widget.Toast;

final class TweetFailedRunnable implements Runnable {
	
	TweetFailedRunnable(TweetTask owner) {
		this.owner = owner;
	}

	final TweetTask owner;

	
	@Override
	public void run() {
		Toast.makeText(owner.activity.getApplicationContext(),
				"Tweet failed", 1).show();
	}

}
