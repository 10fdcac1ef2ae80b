/*
 * Gives the annoyed cloud button a pressed look: on touch down its image switches to the on
 * drawable, and on release it switches back to the off drawable.
 */
package ph.com.gartevex.raincheck;

import android.view.MotionEvent;
import android.view.View;

final class AnnoyedCloudTouchListener implements View.OnTouchListener {
    final ShareFBActivity activity;

    AnnoyedCloudTouchListener(final ShareFBActivity activity) {
        this.activity = activity;
    }

    @Override
    public final boolean onTouch(final View v, final MotionEvent event) {
        if (event.getAction() == MotionEvent.ACTION_DOWN) {
            activity.annoyedImage.setImageDrawable (activity.getResources ().getDrawable (R.drawable.on_cloud_annoyed));
        }
        if (event.getAction() == MotionEvent.ACTION_UP) {
            activity.annoyedImage.setImageDrawable (activity.getResources ().getDrawable (R.drawable.off_cloud_annoyed));
        }
        // False lets the view go on handling the gesture, so its click listener still gets the
        // tap. ACTION_MOVE and ACTION_CANCEL match neither branch and change nothing.
        return false;
    }
}
