package ph.com.gartevex.raincheck;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

/**
 * Holds references to the main panel's views. All fields except activity are assigned outside this
 * class.
 */
final class MainViewHolder {

    View headerView;

    View contentView;
    View footerView;

    ImageView displayModeIcon;
    ImageView displayModeToggle;
    TextView cityNameView;
    TextView dateView;
    TextView timeView;
    ImageView weatherIcon;
    TextView temperatureView;
    TextView humidityView;
    TextView windView;
    TextView pressureView;
    TextView rainfallView;
    TextView forecastView;
    /**
     * Outer class reference.
     */
    final MainActivity activity;

    MainViewHolder(final MainActivity ensureActivity) {
        activity = ensureActivity;
    }
}
