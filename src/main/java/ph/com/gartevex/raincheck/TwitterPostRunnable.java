/*
 * Runs on a background thread; the message text is read only when the posted step runs, after
 * drawing has finished, so edits made meanwhile are included.
 */
package ph.com.gartevex.raincheck;

/**
 * Draws the full weather card off the UI thread, then posts the message with it through TweetTask
 * on the UI thread, as the post button does.
 */
final class TwitterPostRunnable implements Runnable {

	TwitterPostRunnable(ShareTwitterActivity activity) {
		this.activity = activity;
	}

	final ShareTwitterActivity activity;

	@Override
	public void run() {
		activity.drawActualWeather();
		activity.handler.post(new Runnable() {
			@Override
			public void run() {
				new TweetTask(activity).execute(new String[] { activity.postMessage.getText().toString() });
			}
		});
	}
}
