/*
 * Handles taps on the happy mood button of ShareTwitterActivity by reading and writing that
 * activity's emoticon-visibility flag, feeling label, image, layout and the feeling string that
 * marks the chosen mood.
 */
package ph.com.gartevex.raincheck;

import android.view.View;

final class TwitterHappyMoodClickListener implements View.OnClickListener {

	TwitterHappyMoodClickListener(ShareTwitterActivity activity) {
		this.activity = activity;
	}

	/**
	 * The screen whose views and mood state every click changes, held for the listener's whole
	 * life.
	 */
	final ShareTwitterActivity activity;



	@Override
	public void onClick(View v) {
		// The first click only opens the emoticon panel and sets emoticonsVisible for good. Later
		// clicks toggle happy like the other moods.
		if (!activity.emoticonsVisible) {
			activity.emoticonsLayout.setVisibility(View.VISIBLE);
			activity.feelingHintText.setVisibility(View.GONE);
			activity.emoticonsVisible = true;
		} else {
			if (activity.feeling != "happy") {
				activity.feelingText.setText("Feeling Happy");
				activity.feelingImage.setImageDrawable(activity.getResources()
						.getDrawable(R.drawable.on_cloud_happy));
				activity.feelingLayout.setVisibility(View.VISIBLE);
				activity.feeling = "happy";
			} else {

				activity.feelingLayout.setVisibility(View.INVISIBLE);

				/* Set Unselected mood */
				activity.feeling = "";
			}
		}
	}

}
