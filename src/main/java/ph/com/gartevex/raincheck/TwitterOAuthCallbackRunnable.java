package ph.com.gartevex.raincheck;

import android.content.SharedPreferences;
import android.net.Uri;
import android.util.Log;

import twitter4j.TwitterException;

final class TwitterOAuthCallbackRunnable implements Runnable {

	TwitterOAuthCallbackRunnable(ShareTwitterActivity activity) {
		this.activity = activity;
	}

	final ShareTwitterActivity activity;

	@Override
	public void run() {
		try {
			Uri uri = activity.getIntent().getData();
			// Any other launch, or an intent with no URI, changes nothing.
			if (uri != null && uri.toString().startsWith("oauth://t4jsample")) {
				String verifier = uri
						.getQueryParameter("oauth_verifier");
				System.out.println("@@@@Twittwit@@@@@@@@ verifier received");
				try {
					// The static client and request token set by TwitterLoginRunnable are used
					// here; the verifier belongs to that token.
					activity.accessToken = ShareTwitterActivity.twitter.getOAuthAccessToken(
							ShareTwitterActivity.requestToken, verifier);
					System.out.println("@@@@memememememem@@@@@@@@");

					SharedPreferences.Editor e = ShareTwitterActivity.appPreferences.edit();
					e.putString("oauth_token",
							activity.accessToken.getToken());
					e.putString("oauth_token_secret",
							activity.accessToken.getTokenSecret());
					e.putBoolean("isTwitterLogedIn", true);
					// commit writes synchronously, so the values are stored before run returns.
					e.commit();
				} catch (TwitterException e) {
					Log.e("Twitter Login Error", "> " + e.getMessage());
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
};
