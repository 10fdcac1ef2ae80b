/*
 * Touch listener set on a downloaded list row that replays every touch on the row's install
 * button, so tapping anywhere on the row presses that button.
 */
package ph.com.calmebex.updater;

import android.view.MotionEvent;
import android.view.View;
import android.widget.Button;

final class ForwardTouchListener implements View.OnTouchListener{
	
	private final Button button;
	ForwardTouchListener(final Button button){
		this.button = button;
	}
	@Override
	public boolean onTouch(View view, MotionEvent event) {
		button.dispatchTouchEvent(event);
		/**
		 * The event was forwarded, resume normal processing of the event
		 * on the listener itself.
		 */
		return false;
	}
}
