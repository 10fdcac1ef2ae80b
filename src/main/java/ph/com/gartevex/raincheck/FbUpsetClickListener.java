/*
 * Toggles the upset mood on the Facebook share screen. The first click shows the feeling banner
 * with the upset image and records the mood. A second click hides the banner and clears the mood.
 */
package ph.com.gartevex.raincheck;

import android.view.View;

final class FbUpsetClickListener implements View.OnClickListener {

	FbUpsetClickListener(ShareFBActivity activity) {
		this.activity = activity;
	}

	final ShareFBActivity activity;

	@Override
	public void onClick(View v) {
		if (activity.mood != "upset") {
			activity.feelingText.setText("Feeling Upset");
			activity.feelingImage.setImageDrawable(activity.getResources()
					.getDrawable(R.drawable.on_cloud_upset));
			activity.feelingLayout.setVisibility(View.VISIBLE);
			activity.mood = "upset";
		} else {

			// INVISIBLE keeps the banner's space, so the layout does not shift when the mood is
			// cleared.
			activity.feelingLayout.setVisibility(View.INVISIBLE);

			/* Set Unselected mood */
			activity.mood = "";
		}
	}
}
