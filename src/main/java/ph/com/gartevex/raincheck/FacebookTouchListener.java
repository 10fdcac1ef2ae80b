/*
 * Gives the Facebook share icon a pressed look: the on drawable when the finger goes down, and the
 * off drawable when it goes up.
 */
package ph.com.gartevex.raincheck;

import android.view.MotionEvent;
import android.view.View;

final class FacebookTouchListener implements View.OnTouchListener {
    final MainActivity activity;

    FacebookTouchListener(final MainActivity activity) {
        this.activity = activity;
    }

    @SuppressWarnings("deprecation")
	@Override
    public final boolean onTouch(final View view, final MotionEvent event) {
        if (event.getAction() == android.view.MotionEvent.ACTION_DOWN) {
            activity.sharePanel.facebookIcon.setImageDrawable(activity.getResources().getDrawable(
                    R.drawable.facebook_icon_on));
        }
        if (event.getAction() == android.view.MotionEvent.ACTION_UP) {
            activity.sharePanel.facebookIcon.setImageDrawable(activity.getResources().getDrawable(
                    R.drawable.facebook_icon_off));
        }
        // False leaves the event unconsumed, so click handling on the view still runs.
        return false;
    }
}
