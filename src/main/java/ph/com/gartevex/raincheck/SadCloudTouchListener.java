/*
 * Gives the sad cloud button a pressed look: on touch down its image switches to the on drawable,
 * and on release it switches back to the off drawable.
 */
package ph.com.gartevex.raincheck;

import android.view.MotionEvent;
import android.view.View;

final class SadCloudTouchListener implements View.OnTouchListener {
    final ShareFBActivity activity;

    SadCloudTouchListener(final ShareFBActivity activity) {
        this.activity = activity;
    }

    @Override
    public final boolean onTouch(final View v, final MotionEvent event) {
        if (event.getAction() == MotionEvent.ACTION_DOWN) {
            activity.sadImage.setImageDrawable (activity.getResources ().getDrawable (R.drawable.on_cloud_sad));
        }
        if (event.getAction() == MotionEvent.ACTION_UP) {
            activity.sadImage.setImageDrawable (activity.getResources ().getDrawable (R.drawable.off_cloud_sad));
        }
        // False leaves the event unhandled here, so the view's click listener still receives the
        // tap. ACTION_CANCEL and ACTION_MOVE change nothing.
        return false;
    }
}
