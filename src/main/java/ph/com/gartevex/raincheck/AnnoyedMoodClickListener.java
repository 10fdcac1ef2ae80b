/*
 * Toggles the annoyed mood on ShareFBActivity: a click shows the feeling panel with the annoyed
 * text and image and stores the mood. A click while the stored mood is still this value hides the
 * panel and clears the mood. Every mood listener writes the same panel and field, so the last mood
 * picked replaces the one before.
 */
package ph.com.gartevex.raincheck;

import android.view.View;

final class AnnoyedMoodClickListener implements View.OnClickListener {
    final ShareFBActivity activity;

    AnnoyedMoodClickListener(final ShareFBActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onClick(final View v) {
        if (activity.mood != "annoyed") {
            activity.feelingText.setText("Feeling Annoyed");
            activity.feelingImage.setImageDrawable (activity.getResources ().getDrawable (R.drawable.on_cloud_annoyed));
            activity.feelingLayout.setVisibility(View.VISIBLE);
            activity.mood = "annoyed";
        } else {
            activity.feelingLayout.setVisibility(View.INVISIBLE);
            activity.mood = "";
        }
    }
}
