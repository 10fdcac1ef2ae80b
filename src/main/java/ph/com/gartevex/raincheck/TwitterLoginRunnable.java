package ph.com.gartevex.raincheck;

import twitter4j.TwitterException;
import twitter4j.TwitterFactory;
import twitter4j.conf.Configuration;
import twitter4j.conf.ConfigurationBuilder;

final class TwitterLoginRunnable implements Runnable {

	TwitterLoginRunnable(ShareTwitterActivity activity) {
		this.activity = activity;
	}

	final ShareTwitterActivity activity;


	@Override
	public void run() {
		if (!ShareTwitterActivity.isTwitterLoggedIn()) {

			ConfigurationBuilder builder = new ConfigurationBuilder();
			builder.setOAuthConsumerKey(ShareTwitterActivity.consumerKey);
			builder.setOAuthConsumerSecret(ShareTwitterActivity.consumerSecret);

			Configuration configuration = builder.build();

			TwitterFactory factory = new TwitterFactory(configuration);
			// The client and request token go into static fields so the callback runnables can
			// exchange that same token later.
			ShareTwitterActivity.twitter = factory.getInstance();
			try {
				ShareTwitterActivity.requestToken = ShareTwitterActivity.twitter
						.getOAuthRequestToken("oauth://t4jsample");

				activity.handler.post(new TwitterAuthPageRunnable(this));
			} catch (TwitterException e) {
				// On failure only the stack trace is printed; no screen opens and no toast is
				// shown.
				e.printStackTrace();
			}
		
		}
		else {
			activity.handler.post(new AlreadyLoggedInRunnable(this));
		}
		
	}

}
