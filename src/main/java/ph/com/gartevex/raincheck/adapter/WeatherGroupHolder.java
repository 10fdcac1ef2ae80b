/*
 * Plain field bag with no behaviour; the adapter writes and reads its fields directly, and the
 * today and future parts of a row are kept side by side.
 */
package ph.com.gartevex.raincheck.adapter;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

/**
 * Cached views of one day group row (today and future layouts), filled in newGroupView and kept
 * as the row's tag.
 */
final class WeatherGroupHolder
{

    View todayView;
    View futureView;
    TextView dateText;
    TextView timeText;
    TextView tempText;
    TextView realFeelText;
    TextView weatherText;
    TextView tempUnitText;
    ImageView weatherImage;
    ImageView refreshButton;
    ImageView refreshArrow;
    /**
     * Four slots each for chance values and their times, allocated with the holder so the arrays
     * exist before the row fills them.
     */
    TextView chanceTexts[] = new TextView[4];
    TextView chanceTimeTexts[] = new TextView[4];
    TextView futureDayText;
    TextView futureDateText;
    TextView futureTempText;
    TextView futureWeatherText;
    TextView futureRainText;
    TextView futureWindText;
    ImageView futureWeatherImage;

    WeatherGroupHolder()
    {
    }
}
