/*
 * Caches the views of one time-slot forecast row, including the day header shown on a day's first
 * row and the spacing shown on its last.
 */
package ph.com.gartevex.raincheck.adapter;

import android.widget.LinearLayout;
import android.widget.TextView;

final class WeatherDetailHolder
{

    TextView cubicRainText;
    TextView dateText;
    TextView dayText;
    TextView lastLineText;
    LinearLayout lastSpacingLayout;
    LinearLayout headerLayout;
    TextView tempWeatherText;
    TextView timeText;
    TextView windSpeedText;

    WeatherDetailHolder()
    {
    }
}
