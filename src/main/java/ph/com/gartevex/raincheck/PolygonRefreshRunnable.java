/*
 * Starts a new CityPolygonLoadTask for the receiver's activity on each run, since one AsyncTask
 * instance can execute only once.
 */
package ph.com.gartevex.raincheck;

final class PolygonRefreshRunnable implements Runnable {
    final PolygonRefreshReceiver receiver;

    PolygonRefreshRunnable(final PolygonRefreshReceiver ensureReceiver) {
        receiver = ensureReceiver;
    }

    @Override
    public final void run() {
        new CityPolygonLoadTask(receiver.activity).execute();
    }
}
