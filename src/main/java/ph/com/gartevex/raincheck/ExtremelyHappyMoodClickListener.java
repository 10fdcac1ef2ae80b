/*
 * Toggles the extremely happy mood on ShareFBActivity: a click shows the shared feeling panel with
 * this mood's text and image and stores the mood. A click while the stored mood is still this
 * value hides the panel and clears it.
 */
package ph.com.gartevex.raincheck;

import android.view.View;

final class ExtremelyHappyMoodClickListener implements View.OnClickListener {
    final ShareFBActivity activity;

    ExtremelyHappyMoodClickListener(final ShareFBActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onClick(final View v) {
        if (activity.mood != "extremely_happy") {
            // The newline puts "Extremely Happy" on its own line under "Feeling", because this
            // label is longer than the others.
            activity.feelingText.setText("Feeling\nExtremely Happy");
            activity.feelingImage.setImageDrawable (activity.getResources ().getDrawable (R.drawable.on_cloud_extremely_happy));
            activity.feelingLayout.setVisibility(View.VISIBLE);
            activity.mood = "extremely_happy";
        } else {
            activity.feelingLayout.setVisibility(View.INVISIBLE);
            activity.mood = "";
        }
    }
}
