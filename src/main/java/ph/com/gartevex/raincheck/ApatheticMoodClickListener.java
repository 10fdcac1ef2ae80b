/*
 * Toggles the apathetic mood on ShareFBActivity: a click shows the shared feeling panel with the
 * apathetic text and image and stores the mood. A click while the stored mood is still this value
 * hides the panel and clears the mood, and any other mood is replaced.
 */
package ph.com.gartevex.raincheck;

import android.view.View;

final class ApatheticMoodClickListener implements View.OnClickListener {
    final ShareFBActivity activity;

    ApatheticMoodClickListener(final ShareFBActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onClick(final View v) {
        if (activity.mood != "apathetic") {
            activity.feelingText.setText("Feeling Apathetic");
            activity.feelingImage.setImageDrawable (activity.getResources ().getDrawable (R.drawable.on_cloud_apathetic));
            activity.feelingLayout.setVisibility(View.VISIBLE);
            activity.mood = "apathetic";
        } else {
            // Hiding with INVISIBLE keeps the panel's space so the layout does not shift.
            activity.feelingLayout.setVisibility(View.INVISIBLE);
            activity.mood = "";
        }
    }
}
