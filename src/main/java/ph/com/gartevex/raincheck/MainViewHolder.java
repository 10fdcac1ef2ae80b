/*
 * Plain holder for the weather panel's views: display-mode icon and toggle, current value texts,
 * weather icon, and time and value views for three later hours. Fields are assigned outside this
 * class.
 */
package ph.com.gartevex.raincheck;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

final class MainViewHolder {

    View headerView;

    View contentView;
    View footerView;

    ImageView displayModeIcon;
    ImageView displayModeToggle;
    TextView valueView;
    TextView definitionView;
    TextView symbolView;
    ImageView weatherIcon;
    TextView secondHourTimeView;
    TextView thirdHourTimeView;
    TextView fourthHourTimeView;
    TextView secondHourValueView;
    TextView thirdHourValueView;
    TextView fourthHourValueView;
    final MainActivity activity;

    MainViewHolder(final MainActivity activity) {
        this.activity = activity;
    }
}
