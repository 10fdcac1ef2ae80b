/*
 * Posts the user's text as one Twitter status update, with the share screen's image attached.
 * onPreExecute shows a progress dialog that cannot be cancelled. The background step builds a
 * twitter4j client from the app's consumer key and the access token saved in shared preferences,
 * then sends the update. Outcomes reach the user as toast runnables posted to the activity's
 * handler. onPostExecute logs an analytics event only when the status text came back, then
 * dismisses the dialog and finishes.
 */
package ph.com.gartevex.raincheck;

import android.app.ProgressDialog;
import android.os.AsyncTask;
import android.util.Log;

import com.flurry.android.FlurryAgent;

import java.io.ByteArrayInputStream;

import twitter4j.StatusUpdate;
import twitter4j.Twitter;
import twitter4j.TwitterException;
import twitter4j.TwitterFactory;
import twitter4j.auth.AccessToken;
import twitter4j.conf.ConfigurationBuilder;

final class TweetTask extends AsyncTask {

	@Override
	protected Object doInBackground(Object... args) {
		// postTweet reads only the first argument, as the status text.
		return postTweet((String[])args);
	}

	@Override
	protected void onPostExecute(Object result) {
		// A non-null result means updateStatus returned; every failure path returns null.
		if (result != null)
			FlurryAgent.logEvent("ShareSuccessfulTwitterPost");
		activity.progressDialog.dismiss();
		// Runs after success and after failure alike, because postTweet catches its errors and
		// then returns null. The screen always closes.
		activity.activity.finish();
	}
	
	TweetTask(ShareTwitterActivity activity) {
		this.activity = activity;
	}

	final ShareTwitterActivity activity;

	@Override
	protected void onPreExecute() {
		super.onPreExecute();

		// A new dialog is made for each task and stored on the activity, where onPostExecute
		// dismisses it.
		activity.progressDialog = new ProgressDialog(activity);
		activity.progressDialog.setMessage("Updating to twitter...");
		activity.progressDialog.setIndeterminate(false);
		activity.progressDialog.setCancelable(false);
		activity.progressDialog.show();
	}

	private String postTweet(String... arg0) {
		Log.d("Tweet Text", "> " + arg0[0]); 
		String status = arg0[0];

		try  {

			ConfigurationBuilder builder = new ConfigurationBuilder();  
			builder.setOAuthConsumerKey(ShareTwitterActivity.consumerKey);
			builder.setOAuthConsumerSecret(ShareTwitterActivity.consumerSecret);

			// Access Token 
			String access_token = ShareTwitterActivity.appPreferences.getString("oauth_token", "");
			// Access Token Secret
			String access_token_secret = ShareTwitterActivity.appPreferences.getString("oauth_token_secret", "");

			AccessToken accessToken = new AccessToken(access_token, access_token_secret);
			Twitter twitter = new TwitterFactory(builder.build()).getInstance(accessToken);
			// A fresh stream over imageBytes is made for each post, so reading starts at the first
			// byte.
			activity.imageStream = new ByteArrayInputStream(activity.imageBytes);
			// Update status
			twitter4j.Status response1;
			try {
				StatusUpdate st = new StatusUpdate(status);
				// The first argument is the file name sent along with the image.
				st.setMedia("WeatherPH", activity.imageStream);
				response1 = twitter.updateStatus(st);
				activity.handler.post(new TweetSuccessRunnable(this));

			} 
			catch(TwitterException e){
				Log.d("TAG","Pic Upload error"+e.getErrorMessage());
				activity.handler.post(new TweetFailedRunnable(this));
				// Rethrowing passes control to the outer catch. A failed upload therefore posts
				// both the failed toast and the network error toast, then returns null.
				throw e;
			}

			Log.d("Status", "> " + response1.getText());
			// Returning the text, not the response, is what tells onPostExecute the post
			// succeeded.
			return status;
		} catch (TwitterException e) {
			// Error in updating status
			activity.handler.post(new TweetNetworkErrorRunnable(this));
			Log.d("Twitter Update Error", e.getMessage());
		}
		return null;
	}

}
