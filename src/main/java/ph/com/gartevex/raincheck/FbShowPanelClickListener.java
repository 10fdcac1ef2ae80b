/*
 * Click handler on the Facebook share screen that reveals the emoticon panel and removes the
 * feeling hint, which frees its space in the layout.
 */
package ph.com.gartevex.raincheck;

import android.view.View;

final class FbShowPanelClickListener implements View.OnClickListener {

	FbShowPanelClickListener(ShareFBActivity activity) {
		this.activity = activity;
	}

	final ShareFBActivity activity;

	@Override
	public void onClick(View v) {
		activity.emoticonsLayout.setVisibility(View.VISIBLE);
		activity.feelingHintText.setVisibility(View.GONE);
	}

}
