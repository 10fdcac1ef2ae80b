/*
 * Drives an expandable weather list for one city. Each group row is a day's feed from the group
 * cursor, and its children are that feed's forecasts from ForecastDao. The first group uses the
 * today layout, with current conditions, a refresh button and four chance-of-rain slots; later
 * groups use a compact future layout. Each child shows one time slot, and the first child of a day
 * carries a day and date header found through FeedDao. Unit choices are read from AppPreferences
 * once in the constructor, so a preference change only shows in a new adapter.
 */
package ph.com.gartevex.raincheck.adapter;

import android.content.Context;
import android.database.Cursor;
import android.graphics.Typeface;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CursorTreeAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.util.Date;

import ph.com.gartevex.raincheck.R;
import ph.com.gartevex.raincheck.db.query.FeedDao;
import ph.com.gartevex.raincheck.db.query.ForecastDao;
import ph.com.gartevex.raincheck.util.AppPreferences;
import ph.com.gartevex.raincheck.util.DateFormats;
import ph.com.gartevex.raincheck.util.UnitConverter;

public final class WeatherTreeAdapter extends CursorTreeAdapter
{

    /**
     * Raw outlook of the group bound last, compared below to pick its icon.
     */
    String lastOutlook;
    String cityId;
    /**
     * Indexed by a feed's position among the city's feeds, so only the first four feeds get a
     * label.
     */
    String dayLabels[] = {
        "Today", "Tomorrow", "2 Days", "3 Days"
    };
    /**
     * Indexed by forecast_index in three-hour steps, so the index must lie in 0 to 7; for example,
     * 5 gives "3:00 PM".
     */
    String timeLabels[] = {
        "12:00 AM", "3:00 AM", "6:00 AM", "9:00 AM", "12:00 PM", "3:00 PM", "6:00 PM", "9:00 PM"
    };
    /**
     * Starts at -1 and each newGroupView adds one, so after three inflated group views it holds 2.
     */
    int groupCount;
    Boolean useFahrenheit;
    Boolean useInches;
    Boolean useMph;
    /**
     * Both holders point at the one last created or bound; RefreshClickListener keeps the today
     * row's groupHolder from the bind that created it.
     */
    WeatherDetailHolder childHolder;
    WeatherGroupHolder groupHolder;
    Typeface typeface;
    /**
     * Set by RefreshClickListener to the arrow it spins, and read back through getArrowView.
     */
    View arrowView;
    Context context;
    LayoutInflater inflater;
    Boolean unusedFlag;

    public WeatherTreeAdapter(Cursor cursor, Context context, String cityId)
    {
        super(cursor, context);
        unusedFlag = false;
        groupCount = -1;
        useFahrenheit = false;
        useInches = false;
        useMph = false;
        this.context = context;
        inflater = LayoutInflater.from(context);
        typeface = Typeface.createFromAsset(context.getAssets(), "Roboto-Thin.ttf");
        this.cityId = cityId;
        // Each flag is true only on an exact match; any other stored value keeps Celsius,
        // millimetres or km/h.
        useFahrenheit = AppPreferences.getPreference(context, "temperature").equals("Fahrenheit");
        useInches = AppPreferences.getPreference(context, "rainfall").equals("in");
        useMph = AppPreferences.getPreference(context, "windspeed").equals("mi/h");
    }

    /**
     * Fills one time-slot row; cursor is this day's forecast cursor, positioned at the row being
     * bound.
     */
    @Override
    protected final void bindChildView(View view, Context viewContext, Cursor cursor, boolean isLastChild)
    {
        // Child views are recycled, so every visibility is reset before the position cases.
        childHolder = (WeatherDetailHolder)view.getTag();
        childHolder.headerLayout.setVisibility(View.GONE);
        childHolder.lastLineText.setVisibility(View.VISIBLE);
        childHolder.lastSpacingLayout.setVisibility(View.GONE);
        // Only the first child of a day gets the header, which names the day by finding this
        // child's feed among the city's feeds.
        if (cursor.getPosition() == 0)
        {
            childHolder.headerLayout.setVisibility(View.VISIBLE);
            Cursor feedCursor = FeedDao.getFeedsByCity(context, cityId);
            if (feedCursor.moveToFirst())
            {
                // At most four feeds are checked, one per dayLabels entry. If none matches
                // feed_fk, the day and date keep whatever text the row held before. For example, a
                // match at feed position 1 shows "Tomorrow".
                for (int i = 0; i < 4 && !feedCursor.isAfterLast(); i++)
                {
                    if (feedCursor.getString(feedCursor.getColumnIndex("_id")).equals(cursor.getString(cursor.getColumnIndex("feed_fk"))))
                    {
                        childHolder.dayText.setText(dayLabels[feedCursor.getPosition()]);
                        Date date = DateFormats.parseDate(feedCursor.getString(feedCursor.getColumnIndex("time_stamp")));
                        childHolder.dateText.setText(DateFormats.monthAbbrev(date.getMonth()) + " " + String.valueOf(date.getDate()));
                    }
                    feedCursor.moveToNext();
                }

            }
            // Closed here because a new cursor is opened on every first-child bind.
            feedCursor.close();
        } else
        if (cursor.isLast())
        {
            childHolder.lastLineText.setVisibility(View.INVISIBLE);
            childHolder.lastSpacingLayout.setVisibility(View.VISIBLE);
        }
        childHolder.timeText.setText(timeLabels[cursor.getInt(cursor.getColumnIndex("forecast_index"))]);
        // The octal escape 260 is the degree sign. The outlook has "day" and "night" removed
        // before UnitConverter.capitalize, so "cloudy night" becomes "cloudy " first.
        if (useFahrenheit)
            childHolder.tempWeatherText.setText(UnitConverter.toFahrenheit(cursor.getString(cursor.getColumnIndex("temperature"))) + "\260" + " " + UnitConverter.capitalize(cursor.getString(cursor.getColumnIndex("weather_outlook")).replace("day", "").replace("night", "")));
        else
            childHolder.tempWeatherText.setText(cursor.getString(cursor.getColumnIndex("temperature")) + "\260" + " " + UnitConverter.capitalize(cursor.getString(cursor.getColumnIndex("weather_outlook")).replace("day", "").replace("night", "")));
        // Millimetres and km/h go through UnitConverter.roundValue, while inches and mi/h go
        // through the converting methods; the wind label keeps a trailing space.
        if (useInches)
            childHolder.cubicRainText.setText(UnitConverter.toInches(cursor.getString(cursor.getColumnIndex("volume_of_rainfall"))) + "in");
        else
            childHolder.cubicRainText.setText(UnitConverter.roundValue(cursor.getString(cursor.getColumnIndex("volume_of_rainfall"))) + "mm");
        if (useMph)
            childHolder.windSpeedText.setText(UnitConverter.toMph(cursor.getString(cursor.getColumnIndex("windspeed"))) + "mi/h ");
        else
            childHolder.windSpeedText.setText(UnitConverter.roundValue(cursor.getString(cursor.getColumnIndex("windspeed"))) + "km/h ");
    }

    /**
     * Fills one day row from the group cursor, positioned at that day's feed.
     */
    @Override
    protected final void bindGroupView(View view, Context viewContext, Cursor cursor, boolean isExpanded)
    {
        // This must be set before the RefreshClickListener below is built, because that listener
        // copies groupHolder in its constructor to reach this row's arrow.
        groupHolder = (WeatherGroupHolder)view.getTag();
        // Recycled views may have shown either layout, so both are hidden before the position
        // picks one.
        groupHolder.todayView.setVisibility(View.GONE);
        groupHolder.futureView.setVisibility(View.GONE);
        Date date = DateFormats.parseDate(cursor.getString(cursor.getColumnIndex("time_stamp")));
        // Position 0 is today; any other position uses the future layout.
        if (cursor.getPosition() == 0)
        {
            // The last update time of the chance of rain goes into timeText, unless the slot loop
            // below replaces it with "-".
            Date updateDate = DateFormats.parseDate(cursor.getString(cursor.getColumnIndex("chance_of_rain_last_update")));
            groupHolder.todayView.setVisibility(View.VISIBLE);
            // A new listener is attached on each bind, so it holds this bind's holder.
            groupHolder.refreshButton.setOnClickListener(new RefreshClickListener(this));
            if (useFahrenheit)
            {
                groupHolder.tempText.setText(UnitConverter.toFahrenheit(cursor.getString(cursor.getColumnIndex("temperature"))) + "\260");
                groupHolder.realFeelText.setText("Real Feel: " + UnitConverter.toFahrenheit(cursor.getString(cursor.getColumnIndex("real_feel"))) + "\260");
                groupHolder.tempUnitText.setText("Fahrenheit");
            } else
            {
                groupHolder.tempText.setText(cursor.getString(cursor.getColumnIndex("temperature")) + "\260");
                groupHolder.realFeelText.setText("Real Feel: " + cursor.getString(cursor.getColumnIndex("real_feel")) + "\260");
                groupHolder.tempUnitText.setText("Celsius");
            }
            groupHolder.tempText.setTypeface(typeface);
            groupHolder.weatherText.setText(UnitConverter.capitalize(cursor.getString(cursor.getColumnIndex("weather_outlook")).replace("day", "").replace("night", "")));
            groupHolder.dateText.setText(DateFormats.weekdayName(date.getDay()) + ", " + DateFormats.monthAbbrev(date.getMonth()) + " " + String.valueOf(date.getDate()));
            groupHolder.timeText.setText(DateFormats.formatTime(updateDate.getHours(), updateDate.getMinutes()));
            lastOutlook = cursor.getString(cursor.getColumnIndex("weather_outlook"));
            // Matching uses the raw outlook with "day" or "night" still in it; any value not
            // listed falls back to the plain cloudy image.
            if (lastOutlook.equals("clear day"))
                groupHolder.weatherImage.setImageResource(R.drawable.large_sunny);
            else
            if (lastOutlook.equals("clear night"))
                groupHolder.weatherImage.setImageResource(R.drawable.large_clear_night);
            else
            if (lastOutlook.equals("cloudy day"))
                groupHolder.weatherImage.setImageResource(R.drawable.large_cloudy_morning);
            else
            if (lastOutlook.equals("cloudy night"))
                groupHolder.weatherImage.setImageResource(R.drawable.large_cloudy_night);
            else
            if (lastOutlook.equals("rainy"))
                groupHolder.weatherImage.setImageResource(R.drawable.large_heavy_rain_day);
            else
            {
                groupHolder.weatherImage.setImageResource(R.drawable.large_cloudy);
            }
            // This query is separate from getChildrenCursor and is used only to fill the four
            // chance slots of today's row.
            Cursor forecastCursor = ForecastDao.getForecastsByFeed(context, cursor.getString(cursor.getColumnIndex("_id")));
            if (forecastCursor.moveToFirst())
            {
                int i = 0;
                // Fills slots 0 to 3 in forecast order. With fewer than four forecasts the
                // remaining slots keep their earlier text, and any further forecasts are ignored.
                do
                {
                    String chanceTime = forecastCursor.getString(forecastCursor.getColumnIndex("timestamp_chance_of_rain"));
                    // a missing time is stored as the text "null"
                    if (!"null".equals(chanceTime))
                    {
                        groupHolder.chanceTexts[i].setText(forecastCursor.getString(forecastCursor.getColumnIndex("chance_of_rain")) + "%");
                        // A leading zero is dropped, so "09:00" shows as "9:00"; the time needs at
                        // least one character or substring throws.
                        if (chanceTime.substring(0, 1).equals("0"))
                            groupHolder.chanceTimeTexts[i].setText(chanceTime.substring(1, chanceTime.length()));
                        else
                            groupHolder.chanceTimeTexts[i].setText(chanceTime);
                    } else
                    {
                        // Any slot without a time also blanks the update time set above.
                        groupHolder.timeText.setText("-");
                        groupHolder.chanceTexts[i].setText(" - ");
                        groupHolder.chanceTimeTexts[i].setText(" - ");
                    }
                    i++;
                } while (forecastCursor.moveToNext() && i < 4);
            }
            forecastCursor.close();
        } else
        {
            // The future layout shows the weekday, date, temperature, outlook, rain and wind,
            // using the same unit rules as the child rows.
            groupHolder.futureView.setVisibility(View.VISIBLE);
            groupHolder.futureDayText.setText(DateFormats.weekdayName(date.getDay()));
            groupHolder.futureDateText.setText(DateFormats.monthAbbrev(date.getMonth()) + " " + String.valueOf(date.getDate()));
            if (useFahrenheit)
                groupHolder.futureTempText.setText(UnitConverter.toFahrenheit(cursor.getString(cursor.getColumnIndex("temperature"))) + "\260");
            else
                groupHolder.futureTempText.setText(cursor.getString(cursor.getColumnIndex("temperature")) + "\260");
            groupHolder.futureTempText.setTypeface(typeface);
            groupHolder.futureWeatherText.setText(UnitConverter.capitalize(cursor.getString(cursor.getColumnIndex("weather_outlook")).replace("day", "").replace("night", "")));
            if (useInches)
                groupHolder.futureRainText.setText(UnitConverter.toInches(cursor.getString(cursor.getColumnIndex("volume_of_rainfall"))) + "in");
            else
                groupHolder.futureRainText.setText(UnitConverter.roundValue(cursor.getString(cursor.getColumnIndex("volume_of_rainfall"))) + "mm");
            if (useMph)
                groupHolder.futureWindText.setText(UnitConverter.toMph(cursor.getString(cursor.getColumnIndex("windspeed"))) + "mi/h ");
            else
                groupHolder.futureWindText.setText(UnitConverter.roundValue(cursor.getString(cursor.getColumnIndex("windspeed"))) + "km/h ");
            // Same outlook matching as the today branch, using the small icon set.
            lastOutlook = cursor.getString(cursor.getColumnIndex("weather_outlook"));
            if (lastOutlook.equals("clear day"))
                groupHolder.futureWeatherImage.setImageResource(R.drawable.small_sunny);
            else
            if (lastOutlook.equals("clear night"))
                groupHolder.futureWeatherImage.setImageResource(R.drawable.small_clear_night);
            else
            if (lastOutlook.equals("cloudy day"))
                groupHolder.futureWeatherImage.setImageResource(R.drawable.small_cloudy_morning);
            else
            if (lastOutlook.equals("cloudy night"))
                groupHolder.futureWeatherImage.setImageResource(R.drawable.small_cloudy_night);
            else
            if (lastOutlook.equals("rainy"))
                groupHolder.futureWeatherImage.setImageResource(R.drawable.small_heavy_rain_day);
            else
            {
                groupHolder.futureWeatherImage.setImageResource(R.drawable.small_cloudy);
            }
        }
    }

    @Override
    protected final Cursor getChildrenCursor(Cursor cursor)
    {
        // The children of a group are the forecasts whose feed is the group row's _id.
        return ForecastDao.getForecastsByFeed(context, cursor.getString(cursor.getColumnIndex("_id")));
    }

    /**
     * Returns the arrow from the most recent refresh tap, or null if none has happened.
     */
    public final View getArrowView()
    {
        return arrowView;
    }

    @Override
    public final View getGroupView(int groupPosition, boolean isExpanded, View view, ViewGroup parent)
    {
        // Only defers to CursorTreeAdapter, which reuses the given view or calls newGroupView,
        // then calls bindGroupView.
        return super.getGroupView(groupPosition, isExpanded, view, parent);
    }

    @Override
    protected final View newChildView(Context viewContext, Cursor cursor, boolean isLastChild, ViewGroup parent)
    {
        // Inflated without a parent. The holder goes into the view's tag so bindChildView can read
        // it back, and childHolder also points to it.
        View view = inflater.inflate(R.layout.city_weather_row_details, null);
        childHolder = new WeatherDetailHolder();
        childHolder.headerLayout = (LinearLayout)view.findViewById(R.id.header);
        childHolder.lastSpacingLayout = (LinearLayout)view.findViewById(R.id.last_spacing);
        childHolder.dayText = (TextView)view.findViewById(R.id.detail_day);
        childHolder.dateText = (TextView)view.findViewById(R.id.detail_date);
        childHolder.timeText = (TextView)view.findViewById(R.id.detail_time);
        childHolder.tempWeatherText = (TextView)view.findViewById(R.id.detail_temp_weather);
        childHolder.cubicRainText = (TextView)view.findViewById(R.id.detail_cubic_rain);
        childHolder.windSpeedText = (TextView)view.findViewById(R.id.detail_wind_speed);
        childHolder.lastLineText = (TextView)view.findViewById(R.id.last_line);
        view.setTag(childHolder);
        return view;
    }

    @Override
    protected final View newGroupView(Context viewContext, Cursor cursor, boolean isExpanded, ViewGroup parent)
    {
        // Every group view holds both the today and the future layout, and bindGroupView shows one
        // of them.
        View view = inflater.inflate(R.layout.city_weather_row_summary, null);
        groupHolder = new WeatherGroupHolder();
        groupHolder.todayView = view.findViewById(R.id.today);
        // Views are looked up inside todayView or futureView because both layouts use the same
        // ids, such as date, temp, weather and weather_image.
        groupHolder.dateText = (TextView)groupHolder.todayView.findViewById(R.id.date);
        groupHolder.timeText = (TextView)groupHolder.todayView.findViewById(R.id.time);
        groupHolder.tempText = (TextView)groupHolder.todayView.findViewById(R.id.temp);
        groupHolder.realFeelText = (TextView)groupHolder.todayView.findViewById(R.id.real_feel);
        groupHolder.weatherText = (TextView)groupHolder.todayView.findViewById(R.id.weather);
        groupHolder.tempUnitText = (TextView)groupHolder.todayView.findViewById(R.id.temp_unit);
        groupHolder.weatherImage = (ImageView)groupHolder.todayView.findViewById(R.id.weather_image);
        groupHolder.refreshButton = (ImageView)groupHolder.todayView.findViewById(R.id.refresh);
        groupHolder.refreshArrow = (ImageView)groupHolder.todayView.findViewById(R.id.refresh_arrow);
        // The two id arrays are parallel, so slot i pairs a chance value with its time; the loop
        // fills indexes 0 to 3.
        int chanceIds[] = {
            R.id.chance1, R.id.chance2, R.id.chance3, R.id.chance4
        };
        int chanceTimeIds[] = {
            R.id.four_hour_time1, R.id.four_hour_time2, R.id.four_hour_time3, R.id.four_hour_time4
        };
        for (int i = 0; i < chanceIds.length; i++)
        {
            groupHolder.chanceTexts[i] = (TextView)groupHolder.todayView.findViewById(chanceIds[i]);
            groupHolder.chanceTimeTexts[i] = (TextView)groupHolder.todayView.findViewById(chanceTimeIds[i]);
        }

        groupHolder.futureView = view.findViewById(R.id.future);
        groupHolder.futureDayText = (TextView)groupHolder.futureView.findViewById(R.id.day);
        groupHolder.futureDateText = (TextView)groupHolder.futureView.findViewById(R.id.date);
        groupHolder.futureTempText = (TextView)groupHolder.futureView.findViewById(R.id.temp);
        groupHolder.futureWeatherText = (TextView)groupHolder.futureView.findViewById(R.id.weather);
        groupHolder.futureRainText = (TextView)groupHolder.futureView.findViewById(R.id.cubic_rain);
        groupHolder.futureWindText = (TextView)groupHolder.futureView.findViewById(R.id.wind_speed);
        groupHolder.futureWeatherImage = (ImageView)groupHolder.futureView.findViewById(R.id.weather_image);
        view.setTag(groupHolder);
        groupCount = 1 + groupCount;
        return view;
    }
}
