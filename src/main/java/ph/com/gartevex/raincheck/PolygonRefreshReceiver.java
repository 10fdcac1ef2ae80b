/*
 * On each broadcast it receives, queues a PolygonRefreshRunnable on the UI thread, which starts a
 * CityPolygonLoadTask to redraw the nearby city polygons.
 */
package ph.com.gartevex.raincheck;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

final class PolygonRefreshReceiver extends BroadcastReceiver {
    final MainActivity activity;

    PolygonRefreshReceiver(final MainActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onReceive(final Context context, final Intent intent) {
        activity.runOnUiThread(new PolygonRefreshRunnable(this));
    }
}
