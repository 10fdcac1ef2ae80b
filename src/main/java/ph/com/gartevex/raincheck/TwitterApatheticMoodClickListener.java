/*
 * Apathetic mood button: shows Feeling Apathetic with the on cloud and stores apathetic, or hides
 * the label when that mood was already chosen.
 */
package ph.com.gartevex.raincheck;

import android.view.View;

final class TwitterApatheticMoodClickListener implements View.OnClickListener {

	TwitterApatheticMoodClickListener(ShareTwitterActivity activity) {
		this.activity = activity;
	}

	final ShareTwitterActivity activity;

	@Override
	public void onClick(View v) {
		// Toggle rule: a second click on apathetic deselects it and leaves the feeling empty until
		// another mood is chosen.
		if (activity.feeling != "apathetic") {
			activity.feelingText.setText("Feeling Apathetic");
			// Same on_cloud_apathetic drawable that the touch listener shows while the cloud is
			// pressed.
			activity.feelingImage.setImageDrawable(activity.getResources()
					.getDrawable(R.drawable.on_cloud_apathetic));
			activity.feelingLayout.setVisibility(View.VISIBLE);
			activity.feeling = "apathetic";
		} else {

			// INVISIBLE rather than GONE, so the hidden label keeps its place in the layout.
			activity.feelingLayout.setVisibility(View.INVISIBLE);

			/* Set Unselected mood */
			activity.feeling = "";
		}
	}

}
