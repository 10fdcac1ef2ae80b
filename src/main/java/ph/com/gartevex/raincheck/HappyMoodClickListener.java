/*
 * Click handler for the happy cloud that works in two stages. The first click reveals the
 * emoticons row and hides the feeling hint. Later clicks toggle the happy mood on the shared
 * feeling panel, the same way the other mood listeners do.
 */
package ph.com.gartevex.raincheck;

import android.view.View;

final class HappyMoodClickListener implements View.OnClickListener {
    final ShareFBActivity activity;

    HappyMoodClickListener(final ShareFBActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onClick(final View v) {
        // Nothing here sets emoticonsVisible back to false, so once the row is revealed every
        // click goes to the mood toggle.
        if (activity.emoticonsVisible == false) {
            activity.emoticonsLayout.setVisibility(View.VISIBLE);
            activity.feelingHintText.setVisibility(View.GONE);
            activity.emoticonsVisible = true;
        } else {
            if (activity.mood != "happy") {
                activity.feelingText.setText("Feeling Happy");
                activity.feelingImage.setImageDrawable(activity.getResources().getDrawable(R.drawable.on_cloud_happy));
                activity.feelingLayout.setVisibility(View.VISIBLE);
                activity.mood = "happy";
            } else {
                // A second click while the stored mood is still happy hides the panel and clears
                // the mood.
                activity.feelingLayout.setVisibility(View.INVISIBLE);
                activity.mood = "";
            }
        }
    }
}
