/*
 * Toggles the upset mood on the Twitter share screen through the activity's feeling field. The
 * first click shows the upset banner and records the mood. A second click hides the banner,
 * keeping its space, and clears the mood.
 */
package ph.com.gartevex.raincheck;

import android.view.View;

final class UpsetMoodClickListener implements View.OnClickListener {	
	
	
	UpsetMoodClickListener(ShareTwitterActivity activity) {
		this.activity = activity;
	}

	final ShareTwitterActivity activity;

	@Override
	public void onClick(View v) 
	{
		if (activity.feeling != "upset") {
			activity.feelingText.setText("Feeling Upset");
			activity.feelingImage.setImageDrawable(activity.getResources()
					.getDrawable(R.drawable.on_cloud_upset));
			activity.feelingLayout.setVisibility(View.VISIBLE);
			activity.feeling = "upset";
		} else {

			activity.feelingLayout.setVisibility(View.INVISIBLE);

			/* Set Unselected mood */
			activity.feeling = "";
		}
	}
}
