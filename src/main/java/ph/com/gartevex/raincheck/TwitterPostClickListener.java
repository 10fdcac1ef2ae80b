/*
 * Handles the post button of the Twitter share screen. With no network it only shows a toast. When
 * logged in, it starts the token exchange, draws the weather and hands the typed text to
 * TweetTask. Otherwise it starts login and keeps the draft for later in the activity's
 * preferences.
 */
package ph.com.gartevex.raincheck;

import android.view.View;
import android.widget.Toast;

final class TwitterPostClickListener implements View.OnClickListener {

	TwitterPostClickListener(ShareTwitterActivity activity) {
		this.activity = activity;
	}

	final ShareTwitterActivity activity;

	@Override
	public void onClick(View v) {
		if (activity.isNetworkAvailable()) {
			if (ShareTwitterActivity.isTwitterLoggedIn()) {
				// The token exchange runs on its own thread and is not awaited, so the tweet is
				// queued right after it starts.
				Thread thread = new Thread(new TwitterOAuthTokenRunnable(this));
				thread.start();
				try {
					String status = activity.postMessage.getText().toString();
					// Blank or whitespace-only text is refused with a toast.
					if (status.trim().length() > 0) {
						try {
							// Draws the weather before the task starts; if drawing throws, the
							// tweet is not sent and the connection toast is shown instead.
							activity.drawActualWeather();

							new TweetTask(activity).execute(new String[] { status });

						} catch (Exception e) {
							Toast.makeText(
									activity.getApplicationContext(),
									"Please check your internet connection",
									Toast.LENGTH_LONG).show();

							e.printStackTrace();
						}
					} else {
						Toast.makeText(activity.getApplicationContext(),
								"Please enter status message",
								Toast.LENGTH_SHORT).show();
					}
				} catch (Exception e) {
					// Any other failure in this block also closes the share screen, unlike the
					// inner catch, which leaves it open.
					e.printStackTrace();
					Toast.makeText(activity.getApplicationContext(),
							"Please check your internet connection",
							Toast.LENGTH_LONG).show();
					activity.finish();
				}

			}
			else {
				// Not logged in: login starts first. Then the draft text and the feeling are saved
				// under the firstTime keys.
				new Thread(new TwitterLoginRunnable(activity)).start();
				activity.prefsEditor.putBoolean("firstTimeLogin",true);
				activity.prefsEditor.putString("firstTimeMessage",activity.postMessage.getText().toString());
				activity.prefsEditor.putString("firstTimeCurrentFeeling",activity.feeling.toString());
				// commit writes the three values together on this thread before the click returns.
				activity.prefsEditor.commit();
			}
		} else {
			Toast.makeText(activity.getApplicationContext(),
					"Please check your internet connection", Toast.LENGTH_LONG)
					.show();
		}

		
	}

}
