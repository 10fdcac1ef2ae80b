/*
 * Opens the web view screen on the request token's authentication URL, then closes the current
 * screen. It runs through the handler once TwitterLoginRunnable has the token.
 */
package ph.com.gartevex.raincheck;

import android.content.Intent;

final class TwitterAuthPageRunnable implements Runnable {

	TwitterAuthPageRunnable(TwitterLoginRunnable owner) {
		this.owner = owner;
	}

	final TwitterLoginRunnable owner;

	@Override
	public void run() {

		Intent intent = new Intent(
				owner.activity.getApplicationContext(),
				TwitterWebViewActivity.class);
		intent.putExtra("url", ShareTwitterActivity.requestToken.getAuthenticationURL());
		owner.activity.startActivity(intent);
		owner.activity.finish();
	}

}
