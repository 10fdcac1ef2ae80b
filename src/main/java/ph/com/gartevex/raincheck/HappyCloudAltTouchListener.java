/*
 * Touch feedback for the happy cloud on ShareFBActivity: on touch down it shows the on image and
 * colors the feeling hint blue, and on release it shows the off image and colors the hint gray.
 */
package ph.com.gartevex.raincheck;

import android.view.MotionEvent;
import android.view.View;

/**
 * Has the same effect as HappyCloudTouchListener: the pressed image and blue hint show
 * while pressed, and both reset on release.
 */
final class HappyCloudAltTouchListener implements View.OnTouchListener {
    final ShareFBActivity activity;

    HappyCloudAltTouchListener(final ShareFBActivity activity) {
        this.activity = activity;
    }

    @Override
    public final boolean onTouch(final View v, final MotionEvent event) {
        if (event.getAction() == MotionEvent.ACTION_DOWN) {
            activity.happyImage.setImageDrawable(activity.getResources().getDrawable(R.drawable.on_cloud_happy));
            activity.feelingHintText.setTextColor(activity.getResources().getColor(R.color.Blue));
        }
        if (event.getAction() == MotionEvent.ACTION_UP) {
            activity.happyImage.setImageDrawable (activity.getResources ().getDrawable (R.drawable.off_cloud_happy));
            activity.feelingHintText.setTextColor(activity.getResources().getColor(R.color.Gray));
        }
        // False keeps the gesture going to the view's own handling, so a click listener set on it
        // still fires. ACTION_MOVE and ACTION_CANCEL match neither branch and change nothing.
        return false;
    }
}
