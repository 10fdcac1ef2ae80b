/*
 * Detail screen for one city, given by the "cityId" and "cityName" extras. onCreate wires a header
 * with a back button and a share toggle, and a Facebook and Twitter share bar opened and closed by
 * ExpandCollapse. It picks a background from today's temperature and shows all of the city's feeds
 * in an expandable WeatherTreeAdapter with the first group expanded. It also registers a receiver
 * for "_DONE" broadcasts of weather requests. onDestroy releases the observer, the cursors and the
 * receiver that onCreate set up.
 */
package ph.com.gartevex.raincheck;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Intent;
import android.content.IntentFilter;
import android.database.Cursor;
import android.database.DataSetObserver;
import android.graphics.Typeface;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.CursorTreeAdapter;
import android.widget.ExpandableListView;
import android.widget.ImageView;
import android.widget.TextView;

import com.flurry.android.FlurryAgent;

import ph.com.gartevex.raincheck.adapter.WeatherTreeAdapter;
import ph.com.gartevex.raincheck.db.query.FeedDao;
import ph.com.gartevex.raincheck.services.ApiRequestService;
import ph.com.gartevex.raincheck.util.DateFormats;
import ph.com.gartevex.raincheck.util.ExpandCollapse;

/**
 * Activity displaying more weather details for a city.
 * 
 */
public class CityWeatherActivity extends Activity {

	/**
	 * Tag value for debugging.
	 */
	private static final String TAG = CityWeatherActivity.class
			.getSimpleName();

	/**
	 * Kept so onDestroy can unregister the same observer instance that onCreate registered.
	 */
	DataSetObserver dataObserver;
	/**
	 * Results to be displayed in the listview.
	 */
	CursorTreeAdapter adapter;

	// ListView

	ExpandableListView forecastList;

	/**
	 * Views of the details header.
	 */
	ForecastViewHolder headerViews;

	/**
	 * Views of the share buttons.
	 */
	DetailViewHolder shareViews;

	/**
	 * Input city id.
	 */
	String cityId;

	/**
	 * Input city name.
	 */
	String cityName;

	/**
	 * Manages the opening and closing of the share buttons.
	 */
	ExpandCollapse shareHelper;

	/**
	 * Receives completion broadcasts from ApiRequestService.
	 */
	private BroadcastReceiver receiver;

	/**
	 * Setup the activity.
	 */
	protected void onCreate(final Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Set view
		setContentView(R.layout.city_weather_activity);
		// Get intent values
		Intent intent = getIntent();
		cityId = intent.getStringExtra("cityId");
		// cityName must be supplied; the split below dereferences it.
		cityName = intent.getStringExtra("cityName");
		// Loaded before the header label uses it; the field is declared at the end of the class.
		typeface = Typeface.createFromAsset(getAssets(), "Roboto-Thin.ttf");

		// Set up view holders
		headerViews = new ForecastViewHolder(this);
		headerViews.rowView = findViewById(R.id.map_header_layout);
		headerViews.labelView = (TextView) headerViews.rowView
				.findViewById(R.id.map_city_name);
		headerViews.iconView = (ImageView) headerViews.rowView
				.findViewById(R.id.map_drawer_image);
		// Only the text before the first comma is shown, e.g. "Alpha, Beta" becomes "Alpha".
		headerViews.labelView.setText(cityName.split(",")[0]);
		headerViews.labelView.setTypeface(typeface);
		headerViews.iconView.setImageDrawable(getResources().getDrawable(
				R.drawable.previous));
		headerViews.toggleView = (ImageView) headerViews.rowView
				.findViewById(R.id.map_header_share_image);
		headerViews.rowView.bringToFront();
		// The share bar reuses a holder: iconView is the Facebook button and toggleView the
		// Twitter button.
		shareViews = new DetailViewHolder(this);
		shareViews.rowView = findViewById(R.id.share_buttons);
		shareHelper = new ExpandCollapse(shareViews.rowView);
		shareHelper.prepareExpand();
		shareViews.iconView = (ImageView) shareViews.rowView
				.findViewById(R.id.facebook_icon);
		shareViews.toggleView = (ImageView) shareViews.rowView
				.findViewById(R.id.twitter_icon);
		shareViews.rowView.bringToFront();
		forecastList = (ExpandableListView) findViewById(R.id.lvExp);
		// Set event listeners
		headerViews.iconView
				.setOnClickListener(new CityWeatherBackListener(this));
		headerViews.toggleView
				.setOnClickListener(new ShareToggleListener(this));
		shareViews.iconView
				.setOnTouchListener(new CityWeatherFacebookTouchListener(this));
		shareViews.iconView
				.setOnClickListener(new FacebookShareClickListener(this));
		shareViews.toggleView.setOnTouchListener(new TwitterTouchListener(this));
		shareViews.toggleView
				.setOnClickListener(new CityWeatherTwitterShareClickListener(this));
		// Set background
		String date = DateFormats.currentDateStamp();
		// Only the first row of today's feed is read for the temperature.
		Cursor results = FeedDao.getFeedById(this, cityId, date);
		String temp = null;
		if (results.moveToFirst()) {
			temp = results.getString(results.getColumnIndex("temperature"));
		}
		// The cursor is closed before parsing, so a parse failure cannot leave it open.
		results.close();
		// With no row, temp stays null and parseInt throws; that case, like any non-numeric text,
		// falls to the coolest background. For example, 35 selects background_34to37, and 13 or
		// any lower value selects background_10to13.
		try {
			int tempValue = Integer.parseInt(temp);
			if (tempValue >= 38) {
				forecastList.setBackgroundResource(R.drawable.background_38up);
			} else if (tempValue >= 34) {
				forecastList.setBackgroundResource(R.drawable.background_34to37);
			} else if (tempValue >= 30) {
				forecastList.setBackgroundResource(R.drawable.background_30to33);
			} else if (tempValue >= 26) {
				forecastList.setBackgroundResource(R.drawable.background_26to29);
			} else if (tempValue >= 22) {
				forecastList.setBackgroundResource(R.drawable.background_22to25);
			} else if (tempValue >= 18) {
				forecastList.setBackgroundResource(R.drawable.background_18to21);
			} else if (tempValue >= 14) {
				forecastList.setBackgroundResource(R.drawable.background_14to17);
			} else {
				forecastList.setBackgroundResource(R.drawable.background_10to13);
			}
		} catch (Exception e) {
			forecastList.setBackgroundResource(R.drawable.background_10to13);
		}
		// Display the forecast results
		Log.d(TAG, "cityName: " + cityName);
		// This cursor is not closed here: the adapter owns it, and changeCursor(null) in onDestroy
		// closes it.
		Cursor results2 = FeedDao.getFeedsByCity(this, cityId);

		adapter = new WeatherTreeAdapter(results2, this, cityId);
		forecastList.setAdapter(adapter);

		forecastList.setOnGroupClickListener(new ForecastGroupClickListener(
				this));
		forecastList
				.setOnGroupExpandListener(new ForecastGroupExpandListener(this));
		dataObserver = new ForecastDataObserver(
				this);
		adapter.registerDataSetObserver(dataObserver);
		forecastList.expandGroup(0);
		// Set up broadcast receiver
		receiver = new OfflineStatusReceiver(this);
		IntentFilter filter = new IntentFilter(
				ApiRequestService.ACTION_REQUEST_WEATHER + "_DONE");
		registerReceiver(receiver, filter);

		// A count of zero means no forecast groups, so the share toggle is hidden.
		if (forecastList.getCount() == 0) {
			headerViews.toggleView.setVisibility(View.GONE);
		}

	}

	/**
	 * Deallocate all resources when the activity is killed.
	 */
	protected void onDestroy() {
		// The observer is removed first so it is not called back while the cursors are being
		// closed.
		adapter.unregisterDataSetObserver(dataObserver);
		// Closes the group cursor and the children's cursors.
		adapter.changeCursor(null);
		// Registered unconditionally in onCreate, so it is unregistered unconditionally.
		unregisterReceiver(receiver);
		super.onDestroy();
	}

	public void onBackPressed() {
		// The slide transition is set right after finish so it applies to the closing of this
		// screen.
		finish();
		overridePendingTransition(R.anim.left_slide_in,
				R.anim.right_slide_out);
	}

	public void onStart() {
		super.onStart();
		// Opens an analytics session that onStop ends, with verbose logging of sessions and
		// events.
		FlurryAgent.onStartSession(this, "YOUR_FLURRY_API_KEY");
		FlurryAgent.setLogEnabled(true);
		FlurryAgent.setLogEvents(true);
		FlurryAgent.setLogLevel(Log.VERBOSE);
	}

	public void onStop() {
		super.onStop();
		FlurryAgent.onEndSession(this);
	}

	/**
	 * App typeface.
	 */
	Typeface typeface;
}
