package ph.com.gartevex.raincheck;

import android.view.MotionEvent;
import android.view.View;

/**
 * While the hint is pressed, the cloud shows the "on" image and the hint turns blue. Returning
 * false leaves the event unconsumed, so click listeners still fire.
 */
final class HappyCloudTouchListener implements View.OnTouchListener {
    final ShareFBActivity activity;

    HappyCloudTouchListener(final ShareFBActivity activity) {
        this.activity = activity;
    }

    @Override
    public final boolean onTouch(final View v, final MotionEvent event) {
        if (event.getAction() == MotionEvent.ACTION_DOWN) {
            activity.happyImage.setImageDrawable(activity.getResources().getDrawable(R.drawable.on_cloud_happy));
            activity.feelingHintText.setTextColor(activity.getResources().getColor(R.color.Blue));
        }
        // On release, both the image and the hint color go back to their idle state.
        if (event.getAction() == MotionEvent.ACTION_UP) {
            activity.happyImage.setImageDrawable (activity.getResources ().getDrawable (R.drawable.off_cloud_happy));
            activity.feelingHintText.setTextColor(activity.getResources().getColor(R.color.Gray));
        }
        return false;    }
}
