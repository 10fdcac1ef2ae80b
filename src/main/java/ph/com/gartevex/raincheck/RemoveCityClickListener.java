/*
 * Yes button of the delete-city dialog: logs the removal, marks the city as no longer added, and
 * gives the drawer a new adapter built from the added cities, so the removed city disappears from
 * the list.
 */
package ph.com.gartevex.raincheck;

import android.content.DialogInterface;
import android.database.Cursor;
import android.util.Log;

import com.flurry.android.FlurryAgent;

import java.util.HashMap;

import ph.com.gartevex.raincheck.adapter.DrawerCityAdapter;
import ph.com.gartevex.raincheck.db.query.CityDao;

final class RemoveCityClickListener implements DialogInterface.OnClickListener {

    final DrawerItemLongClickListener parent;
    private final String displayName;
    private final String cityId;
    private final Cursor cursor;

    RemoveCityClickListener(final DrawerItemLongClickListener ensureParent, final String displayName, final String cityId,
            final Cursor cursor) {
        parent = ensureParent;
        this.displayName = displayName;
        this.cityId = cityId;
        this.cursor = cursor;
    }

    @Override
    public final void onClick(final DialogInterface dialog, final int which) {
        final HashMap<String, String> params = new HashMap<String, String>();
        params.put("CityName", displayName);
        FlurryAgent.logEvent("DrawerRemoveLocation", params);
        // The flag is cleared before the query below, so the new cursor already leaves this city
        // out.
        CityDao.updateAdded(parent.activity.getApplicationContext(), cityId, Boolean.valueOf(false));
        parent.activity.drawerAdapter = new DrawerCityAdapter(parent.activity.getApplicationContext(), CityDao
                .getAddedCities(parent.activity.getApplicationContext()));
        parent.activity.drawerList.setAdapter(parent.activity.drawerAdapter);
        Log.d("DrawerItemLongClickListener", "$$$$$$$$$");
        // The old row cursor is closed only after the new adapter is set, so the list never binds
        // a closed cursor.
        cursor.close();

        FlurryAgent.logEvent("DrawerRemoveLocation");
    }

}
