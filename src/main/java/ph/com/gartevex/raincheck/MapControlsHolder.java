/*
 * Plain holder for the map header views: root, share, toggle and drawer icons, and the city label,
 * all assigned outside this class.
 */
package ph.com.gartevex.raincheck;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

final class MapControlsHolder {

    View rootView;

    ImageView shareIcon;

    ImageView toggleIcon;

    ImageView drawerIcon;

    TextView cityLabelView;
    final MainActivity activity;

    MapControlsHolder(final MainActivity activity) {
        this.activity = activity;
    }
}
