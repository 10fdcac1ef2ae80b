/*
 * Holder for the views of one settings row: two images, a label and the root view. The code that
 * creates it assigns them after construction.
 */
package ph.com.gartevex.raincheck;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

final class SettingsViewHolder {
    ImageView primaryImage;
    ImageView secondaryImage;
    TextView label;
    View rootView;
    final SettingsActivity activity;

    SettingsViewHolder(final SettingsActivity activity) {
        this.activity = activity;
    }
}
