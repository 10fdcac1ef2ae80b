/*
 * Plain holder that groups the share panel's root view and its two icons with the MainActivity
 * that owns them.
 */
package ph.com.gartevex.raincheck;

import android.view.View;
import android.widget.ImageView;

/**
 * Only the activity is set in the constructor. The view fields stay null until something assigns
 * them.
 */
final class SharePanelHolder {
    ImageView facebookIcon;
    ImageView twitterIcon;
    View rootView;

    /**
     * Final, so the holder always refers to the activity it was built for.
     */
    final MainActivity activity;

    SharePanelHolder(final MainActivity activity) {
        this.activity = activity;
    }
}
