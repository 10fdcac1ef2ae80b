/*
 * Annoyed mood button: selects the annoyed feeling on the share screen, or clears it when it is
 * already selected.
 */
package ph.com.gartevex.raincheck;

import android.view.View;

final class TwitterAnnoyedMoodClickListener implements View.OnClickListener {

	TwitterAnnoyedMoodClickListener(ShareTwitterActivity activity) {
		this.activity = activity;
	}

	final ShareTwitterActivity activity;

	@Override
	public void onClick(View v) {
		// Clicking the selected mood again hides the feeling label and sets the feeling to an
		// empty string.
		if (activity.feeling != "annoyed") {
			// Text, image and visibility are all set before feeling changes, so the shown mood and
			// the stored key change together.
			activity.feelingText.setText("Feeling Annoyed");
			activity.feelingImage.setImageDrawable(activity.getResources()
					.getDrawable(R.drawable.on_cloud_annoyed));
			activity.feelingLayout.setVisibility(View.VISIBLE);
			activity.feeling = "annoyed";
		} else {
			// INVISIBLE keeps the label's space in the layout, so the views around it do not
			// shift.
			activity.feelingLayout.setVisibility(View.INVISIBLE);
			activity.feeling = "";
		}
	}

}
