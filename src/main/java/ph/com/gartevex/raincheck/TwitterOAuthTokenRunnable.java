/*
 * Does the same exchange as TwitterOAuthCallbackRunnable, reached through the share screen held by
 * a TwitterPostClickListener. On the callback URI it trades the stored request token and verifier
 * for an access token. It then saves the token, secret and logged-in flag, and logs that they were
 * stored.
 */
package ph.com.gartevex.raincheck;

import android.content.SharedPreferences;
import android.net.Uri;
import android.util.Log;

import twitter4j.TwitterException;

final class TwitterOAuthTokenRunnable implements Runnable {

	TwitterOAuthTokenRunnable(TwitterPostClickListener owner) {
		this.owner = owner;
	}

	final TwitterPostClickListener owner;

	@Override
	public void run() {
		try {
			// This reads the intent the activity holds now, so it acts only if that intent carries
			// the callback URI.
			Uri uri = owner.activity.getIntent().getData();
			if (uri != null && uri.toString().startsWith("oauth://t4jsample")) {
				String verifier = uri
						.getQueryParameter("oauth_verifier");
				System.out.println("@@@@Twittwit@@@@@@@@ verifier received");
				try {
					owner.activity.accessToken = ShareTwitterActivity.twitter.getOAuthAccessToken(
							ShareTwitterActivity.requestToken, verifier);
					System.out.println("@@@@memememememem@@@@@@@@");

					SharedPreferences.Editor e = ShareTwitterActivity.appPreferences.edit();
					e.putString("oauth_token",
							owner.activity.accessToken.getToken());
					e.putString("oauth_token_secret",
							owner.activity.accessToken.getTokenSecret());
					e.putBoolean("isTwitterLogedIn", true);
					// commit writes synchronously, so TweetTask can read the token straight
					// afterwards.
					e.commit();
					Log.e("Twitter OAuth Token", "> stored");
				} catch (TwitterException e) {
					Log.e("Twitter Login Error", "> " + e.getMessage());
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	
	}
};
