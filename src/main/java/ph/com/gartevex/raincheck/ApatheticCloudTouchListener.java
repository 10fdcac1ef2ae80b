/*
 * Gives the apathetic cloud button a pressed look: on touch down its image switches to the on
 * drawable, and on release it switches back to the off drawable.
 */
package ph.com.gartevex.raincheck;

import android.view.MotionEvent;
import android.view.View;

final class ApatheticCloudTouchListener implements View.OnTouchListener {
    final ShareFBActivity activity;

    ApatheticCloudTouchListener(final ShareFBActivity activity) {
        this.activity = activity;
    }

    @Override
    public final boolean onTouch(final View v, final MotionEvent event) {
        if (event.getAction() == MotionEvent.ACTION_DOWN) {
            activity.apatheticImage.setImageDrawable (activity.getResources ().getDrawable (R.drawable.on_cloud_apathetic));
        }
        if (event.getAction() == MotionEvent.ACTION_UP) {
            activity.apatheticImage.setImageDrawable (activity.getResources ().getDrawable (R.drawable.off_cloud_apathetic));
        }
        // Returning false leaves the gesture to the view's own handling, so a click listener on it
        // still runs. Actions other than down and up, such as ACTION_CANCEL, leave the image as it
        // is.
        return false;
    }
}
