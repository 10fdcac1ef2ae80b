/*
 * Drawer item handler that starts AddLocationActivity with a slide transition.
 */
package ph.com.gartevex.raincheck;

import android.content.Intent;
import android.view.View;

/**
 * Drawer "add location": opens the city search screen.
 */
final class DrawerAddLocationListener implements View.OnClickListener {

	final MainActivity activity;

	DrawerAddLocationListener(MainActivity a) { activity = a; }

	@Override public final void onClick(View view) {
		activity.startActivity(new Intent(activity, AddLocationActivity.class));
		// Must come right after startActivity to apply to that transition: the new screen slides
		// in from the right and the old one leaves to the left.
		activity.overridePendingTransition(R.anim.right_slide_in, R.anim.left_slide_out);
	}
}
