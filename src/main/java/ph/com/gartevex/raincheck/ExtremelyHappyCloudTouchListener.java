/*
 * Gives the extremely happy cloud button a pressed look: on touch down its image switches to the
 * on drawable, and on release it switches back to the off drawable.
 */
package ph.com.gartevex.raincheck;

import android.view.MotionEvent;
import android.view.View;

final class ExtremelyHappyCloudTouchListener implements View.OnTouchListener {
    final ShareFBActivity activity;

    ExtremelyHappyCloudTouchListener(final ShareFBActivity activity) {
        this.activity = activity;
    }

    @Override
    public final boolean onTouch(final View v, final MotionEvent event) {
        if (event.getAction() == MotionEvent.ACTION_DOWN) {
            activity.extremelyHappyImage.setImageDrawable (activity.getResources ().getDrawable (R.drawable.on_cloud_extremely_happy));
        }
        if (event.getAction() == MotionEvent.ACTION_UP) {
            activity.extremelyHappyImage.setImageDrawable (activity.getResources ().getDrawable (R.drawable.off_cloud_extremely_happy));
        }
        // False keeps the gesture flowing to the view, so its click listener still fires. Other
        // actions, such as ACTION_MOVE or ACTION_CANCEL, leave the current image in place.
        return false;
    }
}
