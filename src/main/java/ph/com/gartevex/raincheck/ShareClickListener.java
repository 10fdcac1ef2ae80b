/*
 * Share button handler for ShareFBActivity. Without a network it only shows a toast. When logged
 * in it draws the weather image and posts it to Facebook; otherwise it starts the login flow.
 */
package ph.com.gartevex.raincheck;

import android.view.View;
import android.widget.Toast;

final class ShareClickListener implements View.OnClickListener {
    final ShareFBActivity activity;

    ShareClickListener(final ShareFBActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onClick(final View v) {
        if(activity.isNetworkAvailable()) {
            if(ShareFBActivity.isLoggedIn()) {
                try{
                    // drawActualWeatherImage runs before postToFacebook. An exception from either
                    // shows the connection toast and closes the activity.
                    activity.drawActualWeatherImage();
                    ShareFBActivity.postToFacebook(activity);
                } catch (Exception e) {
                    e.printStackTrace();
                    Toast.makeText(activity.getApplicationContext(), "Please check your internet connection", Toast.LENGTH_LONG).show();
                    activity.finish();
                }
            } else {
                activity.login();
            }
        }else {
            // With no network the activity stays open so the user can retry.
            Toast.makeText(activity.getApplicationContext(), "Please check your internet connection", Toast.LENGTH_LONG).show();
        }
    }
}
