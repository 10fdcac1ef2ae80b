package ph.com.gartevex.raincheck;

import android.widget.Toast;

final class LocationTimeoutRunnable implements Runnable
{

    final MainActivity activity;

    LocationTimeoutRunnable(MainActivity activity)
    {
        this.activity = activity;
    }

    /**
     * Sets locationResolved before reporting, then shows a short toast (duration 0) and calls
     * setOverlayHidden with false.
     */
    @Override
    public final void run()
    {
        activity.locationResolved = true;
        Toast.makeText(activity, "unable to get current location please try again", 0).show();
        activity.setOverlayHidden(false);
    }
}
