/*
 * Runnable that, when run, starts the animation object held in a SmartLoadingView's animation
 * field.
 */
package ph.com.calmebex.updater;

final class LoadingAnimationStarter implements Runnable{
	
	final SmartLoadingView view;
	
	LoadingAnimationStarter(SmartLoadingView view){
		this.view = view;
	}
	
	@Override
	public void run() {		
		this.view.animation.start();
	}
}
