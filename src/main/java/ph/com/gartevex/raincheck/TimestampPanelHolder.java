package ph.com.gartevex.raincheck;

import android.view.View;
import android.widget.TextView;

/**
 * Plain holder of the map timestamp view references. Its fields are assigned outside this class.
 */
final class TimestampPanelHolder {

    View toolbar;

    View header;

    View drawerContent;

    View cityLabelView;

    TextView dateView;

    TextView temperatureView;

    /**
     * Outer class reference.
     */
    final MainActivity activity;

    TimestampPanelHolder(final MainActivity ensureActivity) {
        activity = ensureActivity;
    }
}
