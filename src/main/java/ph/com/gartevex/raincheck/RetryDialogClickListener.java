/*
 * Yes button of the no-connection dialog: repeats the request chosen by locationRequestKey, then
 * dismisses the dialog.
 */
package ph.com.gartevex.raincheck;

import android.content.DialogInterface;

final class RetryDialogClickListener implements DialogInterface.OnClickListener {

    final NoConnectionDialogFragment fragment;

    RetryDialogClickListener(final NoConnectionDialogFragment ensureFragment) {
        fragment = ensureFragment;
    }

    @Override
    public final void onClick(final DialogInterface dialog, final int which) {
        // "location_request" reruns the location lookup with the stored position and accuracy;
        // "polygon_request" reruns requestUpdate for the located city; any other key only
        // dismisses.
        if (fragment.activity.locationRequestKey.equals("location_request")) {
            fragment.activity.requestLocationData(fragment.activity.longitude, fragment.activity.latitude,
                    fragment.activity.accuracy);
        } else if (fragment.activity.locationRequestKey.equals("polygon_request")) {
            fragment.activity.requestUpdate(fragment.activity.locatedCityId);
        }
        dialog.dismiss();
    }

}
