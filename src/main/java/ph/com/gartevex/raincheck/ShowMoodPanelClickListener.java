/*
 * Click handler on the Twitter share screen that reveals the emoticon panel and removes the
 * feeling hint, which frees its space in the layout.
 */
package ph.com.gartevex.raincheck;

import android.view.View;

final class ShowMoodPanelClickListener implements View.OnClickListener {

	ShowMoodPanelClickListener(ShareTwitterActivity activity) {
		this.activity = activity;
	}

	final ShareTwitterActivity activity;

	@Override
	public void onClick(View v) {
		activity.emoticonsLayout.setVisibility(View.VISIBLE);
		activity.feelingHintText.setVisibility(View.GONE);
	}

}
