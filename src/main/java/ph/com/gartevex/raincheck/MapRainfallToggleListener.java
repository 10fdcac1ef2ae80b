/*
 * Switches the display between two modes, tracked by the toggle view's tag and by the display_mode
 * preference. It swaps the panel icons, then reruns the weather, polygon and forecast loads so
 * they pick up the new mode.
 */
package ph.com.gartevex.raincheck;

import android.view.View;

import com.flurry.android.FlurryAgent;

import ph.com.gartevex.raincheck.util.AppPreferences;
import ph.com.gartevex.raincheck.util.DateFormats;

final class MapRainfallToggleListener implements View.OnClickListener {

    final MainActivity activity;

    MapRainfallToggleListener(final MainActivity activity) {
        this.activity = activity;
    }

    @SuppressWarnings("deprecation")
    @Override
    public final void onClick(final View view) {
        // toggle between temperature and rainfall modes
        if (activity.rainfallPanel.displayModeToggle.getTag().equals("0")) {
            FlurryAgent.logEvent("MapRainfall");
            AppPreferences.savePreference(activity.getApplicationContext(), "display_mode", "temp");
            activity.rainfallPanel.displayModeIcon.setImageDrawable(activity.getResources().getDrawable(R.drawable.rain_big));
            activity.rainfallPanel.displayModeToggle.setImageDrawable(activity
                    .getResources().getDrawable(R.drawable.temperature_small));
            activity.rainfallPanel.displayModeToggle.setTag("1");
        } else {
            FlurryAgent.logEvent("MapTemperature");
            AppPreferences.savePreference(activity.getApplicationContext(), "display_mode", "rainfall");
            activity.rainfallPanel.displayModeIcon.setImageDrawable(activity.getResources().getDrawable(
                    R.drawable.temperature_big));
            activity.rainfallPanel.displayModeToggle.setImageDrawable(activity.getResources().getDrawable(
                    R.drawable.rain_small));
            activity.rainfallPanel.displayModeToggle.setTag("0");
        }
        // The preference is saved before these refreshes start, so the polygon task started below
        // reads the new mode.
        activity.drawerAdapter.notifyDataSetChanged();

        new CityWeatherTask(activity).execute(new String[]{activity.cityId});
        new CityPolygonLoadTask(activity).execute();
        final String todayStr = DateFormats.currentDateStamp();
        activity.showForecast(activity.cityId, todayStr);
    }
}
