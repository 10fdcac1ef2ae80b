/*
 * Shows a long toast saying Twitter is already logged in; TwitterLoginRunnable posts it to the
 * activity's handler when a login is already recorded.
 */
package ph.com.gartevex.raincheck;

import android.widget.Toast;

final class AlreadyLoggedInRunnable implements Runnable {

	AlreadyLoggedInRunnable(TwitterLoginRunnable owner) {
		this.owner = owner;
	}

	final TwitterLoginRunnable owner;

	
	@Override
	public void run() {
		// The duration argument 1 is the value of Toast.LENGTH_LONG.
		Toast.makeText(owner.activity.getApplicationContext(), "Already Logged into twitter", 1).show();
	}

}
