package ph.com.gartevex.raincheck;

import android.view.View;
import android.widget.TextView;

/**
 * Plain holder of the map timestamp view references. Its fields are assigned outside this class.
 */
final class DrawerViewHolder {

    View refreshArrow;

    View refreshIcon;

    View lastUpdateView;

    View rootView;

    TextView timeView;

    TextView dateView;

    final MainActivity activity;

    DrawerViewHolder(final MainActivity activity) {
        this.activity = activity;
    }
}
