/*
 * Keeps two activity references apart: hostActivity supplies the action bar and window to the base
 * toggle, while activity receives the menu invalidations. Each callback calls the base class
 * first, so the drawer indicator is updated before the menu is rebuilt.
 */
package ph.com.gartevex.raincheck;

import android.app.Activity;
import android.support.v4.app.ActionBarDrawerToggle;
import android.support.v4.widget.DrawerLayout;
import android.view.View;

/**
 * Drawer toggle of the map screen: the action-bar home item opens and closes the drawer, and the
 * options menu is rebuilt when the drawer opens or closes (see onPrepareOptionsMenu).
 */
final class MainDrawerToggle extends ActionBarDrawerToggle {

	final MainActivity activity;

	MainDrawerToggle(MainActivity mainActivity, Activity hostActivity, DrawerLayout drawerLayout) {
		// ic_drawer is the indicator image; the two strings are the accessibility descriptions for
		// the open and closed states.
		super(hostActivity, drawerLayout, R.drawable.ic_drawer, R.string.drawer_open,
				R.string.drawer_close);
		activity = mainActivity;
		// The home item shows the drawer icon and takes the taps this toggle handles.
		hostActivity.getActionBar().setDisplayHomeAsUpEnabled(true);
	}

	@Override public final void onDrawerClosed(View view) {
		super.onDrawerClosed(view);
		activity.invalidateOptionsMenu();
	}

	@Override public final void onDrawerOpened(View drawerView) {
		super.onDrawerOpened(drawerView);
		activity.invalidateOptionsMenu();
	}
}
