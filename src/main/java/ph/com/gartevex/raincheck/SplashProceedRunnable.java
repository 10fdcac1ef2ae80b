/*
 * Runnable that moves the splash screen on to the main screen.
 */
package ph.com.gartevex.raincheck;

final class SplashProceedRunnable implements Runnable {

	final SplashActivity activity;

	SplashProceedRunnable(SplashActivity activity) {
		this.activity = activity;
	}

	@Override
	public void run() {
		activity.openMainActivity();
	}
}
