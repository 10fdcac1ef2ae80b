/*
 * Extremely happy mood button that toggles the share screen's feeling between extremely_happy and
 * empty, keeping the label, image and visibility in step.
 */
package ph.com.gartevex.raincheck;

import android.view.View;

final class TwitterExtremelyHappyMoodClickListener implements View.OnClickListener {

	TwitterExtremelyHappyMoodClickListener(ShareTwitterActivity activity) {
		this.activity = activity;
	}

	final ShareTwitterActivity activity;

	@Override
	public void onClick(View v) {
		if (activity.feeling != "extremely_happy") {
			// The label breaks across two lines. The stored feeling key uses an underscore instead
			// of a space.
			activity.feelingText.setText("Feeling\nExtremely Happy");
			activity.feelingImage.setImageDrawable(activity.getResources()
					.getDrawable(R.drawable.on_cloud_extremely_happy));
			activity.feelingLayout.setVisibility(View.VISIBLE);
			activity.feeling = "extremely_happy";
		} else {
			// Hidden with INVISIBLE so the layout keeps its space; the label's text and image are
			// not reset and stay as they were.
			activity.feelingLayout.setVisibility(View.INVISIBLE);
			activity.feeling = "";
		}
	}
}
