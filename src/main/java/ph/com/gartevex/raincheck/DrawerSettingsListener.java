/*
 * Opens SettingsActivity from the drawer footer, using the same slide pair as the add-location
 * item.
 */
package ph.com.gartevex.raincheck;

import android.content.Intent;
import android.view.View;

/**
 * Drawer footer "settings": opens the settings screen.
 */
final class DrawerSettingsListener implements View.OnClickListener {

	final MainActivity activity;

	DrawerSettingsListener(MainActivity a) { activity = a; }

	@Override public final void onClick(View view) {
		activity.startActivity(new Intent(activity, SettingsActivity.class));
		// Applies only to the transition started on the line above.
		activity.overridePendingTransition(R.anim.right_slide_in, R.anim.left_slide_out);
	}
}
