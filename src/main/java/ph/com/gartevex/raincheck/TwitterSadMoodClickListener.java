/*
 * Toggles the sad mood on ShareTwitterActivity by rewriting its feeling label, image, layout
 * visibility and feeling string, the same state the other mood listeners share.
 */
package ph.com.gartevex.raincheck;

import android.view.View;

final class TwitterSadMoodClickListener implements View.OnClickListener {


	TwitterSadMoodClickListener(ShareTwitterActivity activity) {
		this.activity = activity;
	}

	final ShareTwitterActivity activity;


	@Override
	public void onClick(View v) {
		// Selecting sad replaces any other mood, and clicking sad again clears the selection and
		// hides the label.
		if (activity.feeling != "sad") {
			activity.feelingText.setText("Feeling Sad");
			activity.feelingImage.setImageDrawable(activity.getResources()
					.getDrawable(R.drawable.on_cloud_sad));
			activity.feelingLayout.setVisibility(View.VISIBLE);
			activity.feeling = "sad";
		} else {

			// INVISIBLE rather than GONE keeps the label's space in the layout when no mood is
			// chosen.
			activity.feelingLayout.setVisibility(View.INVISIBLE);

			/* Set Unselected mood */
			activity.feeling = "";
		}
	}

}
