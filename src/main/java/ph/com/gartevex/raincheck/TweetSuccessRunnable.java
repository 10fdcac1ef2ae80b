/*
 * Shows a long success toast; TweetTask posts it right after updateStatus returns.
 */
package ph.com.gartevex.raincheck;

import android.widget.Toast;

final class TweetSuccessRunnable implements Runnable {

	TweetSuccessRunnable(TweetTask owner) {
		this.owner = owner;
	}

	final TweetTask owner;

	@Override
	public void run() {
		Toast.makeText(owner.activity.getApplicationContext(),
				"Successfully updated to Twitter", 1).show();

	}

}
