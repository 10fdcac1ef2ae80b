/*
 * Drawer icon handler: logs a MapDrawerButton event through Flurry and opens the navigation drawer
 * that holds the city list.
 */
package ph.com.gartevex.raincheck;

import android.view.View;

import com.flurry.android.FlurryAgent;

final class DrawerButtonClickListener implements View.OnClickListener {

    final MainActivity activity;

    DrawerButtonClickListener(final MainActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onClick(final View view) {
        FlurryAgent.logEvent("MapDrawerButton");
        // open the drawer
        activity.drawerLayout.openDrawer(activity.drawerList);

    }

}
