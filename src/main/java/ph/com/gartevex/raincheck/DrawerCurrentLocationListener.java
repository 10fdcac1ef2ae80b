/*
 * Restarts MainActivity's location lookup from the drawer header.
 */
package ph.com.gartevex.raincheck;

import android.view.View;

/**
 * Drawer header "current location": closes the drawer and looks up the device's location again.
 */
final class DrawerCurrentLocationListener implements View.OnClickListener {

	final MainActivity activity;

	DrawerCurrentLocationListener(MainActivity a) { activity = a; }

	@Override public final void onClick(View view) {
		activity.drawerLayout.closeDrawer(activity.drawerList);
		// Reset before updates restart, so a fix that arrives at once finds locationResolved
		// false.
		activity.locationResolved = Boolean.valueOf(false);
		activity.startLocationUpdates();
		activity.scheduleLocationTimeout();
	}
}
