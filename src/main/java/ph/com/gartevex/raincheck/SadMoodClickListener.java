/*
 * Toggles the sad mood on ShareFBActivity: a click shows the shared feeling panel with the sad
 * text and image and stores the mood. A click while the stored mood is still sad hides the panel
 * and clears it.
 */
package ph.com.gartevex.raincheck;

import android.view.View;

final class SadMoodClickListener implements View.OnClickListener {
    final ShareFBActivity activity;

    SadMoodClickListener(final ShareFBActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onClick(final View v) {
        if (activity.mood != "sad") {
            activity.feelingText.setText("Feeling Sad");
            activity.feelingImage.setImageDrawable (activity.getResources ().getDrawable (R.drawable.on_cloud_sad));
            activity.feelingLayout.setVisibility(View.VISIBLE);
            activity.mood = "sad";
        } else {
            activity.feelingLayout.setVisibility(View.INVISIBLE);
            activity.mood = "";
        }
    }
}
