/*
 * Waits for a layout pass of the map view, then animates the activity's camera update. The given
 * string goes to a CameraMoveCallback that runs when the animation ends.
 */
package ph.com.gartevex.raincheck;

import android.annotation.SuppressLint;
import android.os.Build;
import android.view.View;
import android.view.ViewTreeObserver;

final class MapLayoutListener implements ViewTreeObserver.OnGlobalLayoutListener
{

    final MainActivity activity;
    private final String cityId;
    private final View mapView;

    MapLayoutListener(MainActivity activity, View view, String s)
    {
        this.activity = activity;
        mapView = view;
        cityId = s;
    }

    @Override
    @SuppressLint("NewApi")
    public final void onGlobalLayout()
    {
        // The listener removes itself first so the animation runs once per registration. Below API
        // 16 it uses the older removal method, because removeOnGlobalLayoutListener does not exist
        // there.
        if (Build.VERSION.SDK_INT < 16)
        {
            mapView.getViewTreeObserver().removeGlobalOnLayoutListener(this);
        } else
        {
            mapView.getViewTreeObserver().removeOnGlobalLayoutListener(this);
        }
        activity.map.animateCamera(activity.cameraUpdate, new CameraMoveCallback(activity, cityId));
    }
}
