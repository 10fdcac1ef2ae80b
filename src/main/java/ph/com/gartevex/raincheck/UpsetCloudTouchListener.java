/*
 * Gives the upset cloud button a pressed look: on touch down its image switches to the on
 * drawable, and on release it switches back to the off drawable.
 */
package ph.com.gartevex.raincheck;

import android.view.MotionEvent;
import android.view.View;

final class UpsetCloudTouchListener implements View.OnTouchListener {
    final ShareFBActivity activity;

    UpsetCloudTouchListener(final ShareFBActivity activity) {
        this.activity = activity;
    }

    @Override
    public final boolean onTouch(final View v, final MotionEvent event) {
        if (event.getAction() == MotionEvent.ACTION_DOWN) {
            activity.upsetImage.setImageDrawable (activity.getResources ().getDrawable (R.drawable.on_cloud_upset));
        }
        if (event.getAction() == MotionEvent.ACTION_UP) {
            activity.upsetImage.setImageDrawable (activity.getResources ().getDrawable (R.drawable.off_cloud_upset));
        }
        // False lets the view keep handling the gesture, so its click listener still fires.
        // Actions other than down and up leave the image unchanged.
        return false;
    }
}
