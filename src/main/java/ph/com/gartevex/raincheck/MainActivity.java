/*
 * Shows one selected city on a fixed, gesture-free map with a tile overlay, draws label markers,
 * loads the city's boundary polygons, and fills a panel with the current forecast slot plus up to
 * three later slots. onCreate binds the view holders, listeners, map and city drawer. It registers
 * four receivers, each for an ApiRequestService action with "_DONE" appended, and reopens the last
 * viewed city from preferences. showCity is the central path: it stores the city, clears old
 * markers and polygons, asks the service for weather, fills the panel through showForecast and
 * moves the camera to fit the city. Location runs through a LocationClient connection, a timeout
 * runnable on the shared handler, and a location request sent to the same service.
 * setOverlayHidden switches the panel, legend and timestamp views between their hidden and shown
 * states.
 */
package ph.com.gartevex.raincheck;

import android.app.Dialog;
import android.app.NotificationManager;
import android.content.BroadcastReceiver;
import android.content.Intent;
import android.content.IntentFilter;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.graphics.Typeface;
import android.location.Location;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.ActionBarDrawerToggle;
import android.support.v4.app.FragmentActivity;
import android.support.v4.widget.DrawerLayout;
import android.text.TextPaint;
import android.util.Log;
import android.util.TypedValue;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.flurry.android.FlurryAgent;
import com.google.android.gcm.GCMRegistrar;
import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.GooglePlayServicesClient;
import com.google.android.gms.common.GooglePlayServicesUtil;
import com.google.android.gms.location.LocationClient;
import com.google.android.gms.location.LocationListener;
import com.google.android.gms.location.LocationRequest;
import com.google.android.gms.maps.CameraUpdate;
import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.SupportMapFragment;
import com.google.android.gms.maps.UiSettings;
import com.google.android.gms.maps.model.BitmapDescriptorFactory;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.LatLngBounds;
import com.google.android.gms.maps.model.Marker;
import com.google.android.gms.maps.model.MarkerOptions;
import com.google.android.gms.maps.model.Polygon;
import com.google.android.gms.maps.model.PolygonOptions;
import com.google.android.gms.maps.model.TileOverlayOptions;
import com.voyager.orion.Orion;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;

import ph.com.gartevex.raincheck.adapter.DrawerCityAdapter;
import ph.com.gartevex.raincheck.db.query.CityDao;
import ph.com.gartevex.raincheck.db.query.FeedDao;
import ph.com.gartevex.raincheck.db.query.ForecastDao;
import ph.com.gartevex.raincheck.map.tiles.HamTileProvider;
import ph.com.gartevex.raincheck.pushnotification.ConnectivityChecker;
import ph.com.gartevex.raincheck.pushnotification.GcmRegistration;
import ph.com.gartevex.raincheck.pushnotification.PushNotificationHelper;
import ph.com.gartevex.raincheck.services.ApiRequestService;
import ph.com.gartevex.raincheck.util.AppPreferences;
import ph.com.gartevex.raincheck.util.CityPolygons;
import ph.com.gartevex.raincheck.util.DateFormats;
import ph.com.gartevex.raincheck.util.ExpandCollapse;
import ph.com.gartevex.raincheck.util.GeoJsonLoader;
import ph.com.gartevex.raincheck.util.LocationFormatter;
import ph.com.gartevex.raincheck.util.UnitConverter;

/**
 * Implements the Play services connection and location callbacks and the map click listener. The
 * LocationClient built in startLocationUpdates therefore reports to this instance, and taps on the
 * map arrive in onMapClick.
 */
public class MainActivity extends FragmentActivity implements
		GooglePlayServicesClient.ConnectionCallbacks,
		GooglePlayServicesClient.OnConnectionFailedListener, LocationListener,
		GoogleMap.OnMapClickListener {
	/**
	 * Tag used for this class's Log output.
	 */
	public static final String logTag = MainActivity.class.getSimpleName();

	public static void noop() {
	}

	DrawerCityAdapter drawerAdapter;
	DrawerLayout drawerLayout;
	ListView drawerList;
	GoogleMap map;
	/**
	 * Set up once in onCreate with a HamTileProvider at z-index 0, then added to the map.
	 */
	private TileOverlayOptions tileOverlayOptions = new TileOverlayOptions();
	ExpandCollapse shareHelper;
	CameraUpdate cameraUpdate;
	private UiSettings uiSettings;
	private BroadcastReceiver locationDoneReceiver;
	private BroadcastReceiver updateDoneReceiver;
	private BroadcastReceiver boundsDoneReceiver;
	private BroadcastReceiver citiesDoneReceiver;
	Typeface typeface;

	/**
	 * Records the value of the last setOverlayHidden call and starts as true.
	 */
	boolean overlayHidden = true;

	/**
	 * Set to true in onCreate just before the restore block and reset to false inside it, so the
	 * last viewed city is reopened once per creation.
	 */
	private boolean pendingRestore = false;
	/**
	 * Holds the polygon lists drawn on the map. showCity removes every polygon and empties this
	 * map before it loads a new city.
	 */
	HashMap<String, ArrayList<Polygon>> cityPolygons;
	/**
	 * Holds the label markers created by addCityLabel. showCity removes them from the map and
	 * clears the list when the city changes.
	 */
	List<Marker> cityMarkers;

	/**
	 * Becomes true once a last known location has been sent to the service, or when requesting
	 * updates throws. onConnected reads the last location only while this is still false.
	 */
	Boolean locationResolved = Boolean.valueOf(false);
	Boolean locationDenied = Boolean.valueOf(false);
	/**
	 * Reset to false each time startLocationUpdates builds a new request.
	 */
	boolean locationRequested = false;
	private LocationClient locationClient;
	private LocationRequest locationRequest;
	String locationRequestKey = "location_request";
	String locatedCityName = "";
	String locatedCityId = "";
	/**
	 * Filled in onConnected from the last known location and passed as strings to
	 * requestLocationData.
	 */
	String longitude = "";
	String latitude = "";
	String accuracy = "";
	/**
	 * Created in onCreate. It posts and cancels locationTimeoutTask, so it must exist before
	 * scheduleLocationTimeout runs.
	 */
	private Handler handler;
	/**
	 * The timeout runnable posted last. onConnected cancels it when a location resolves, and
	 * onDestroy cancels it on teardown.
	 */
	private Runnable locationTimeoutTask;

	MapControlsHolder mapHeader;
	DrawerViewHolder timestampPanel;
	ImageView legendImage;
	SharePanelHolder sharePanel;
	MainViewHolder rainfallPanel;
	/**
	 * Id and display name of the city on screen. showCity returns early when asked for this same
	 * id, and onMapClick ignores taps while the id is null.
	 */
	String cityId;
	String cityName;

	private ActionBarDrawerToggle drawerToggle;
	/**
	 * Outlook text read in showForecast from the first feed row for the city. It picks the summary
	 * weather icon.
	 */
	String weatherOutlook;

	private String registrationId;
	ConnectivityChecker connectivityChecker;
	private PushNotificationHelper pushSettings;

	/**
	 * Only creates the push settings helper. Everything that needs a Context waits until onCreate.
	 */
	public MainActivity() {
		pushSettings = new PushNotificationHelper();
	}

	/**
	 * Order matters here. Collections, receivers, view holders, the map and the drawer are all set
	 * up before the restore block at the end, because showCity uses mapHeader, rainfallPanel,
	 * timestampPanel, the map and both marker and polygon collections.
	 */
	protected void onCreate(Bundle savedInstanceState) {
		// Load AsyncTask on the main thread before anything uses it
		try {
			Class.forName("android.os.AsyncTask");
		} catch (ClassNotFoundException e1) {
			e1.printStackTrace();
		}
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_main);

		Orion.init(getApplicationContext(), "ham");
		// Created before any showCity call, because showCity iterates both collections
		// unconditionally.
		cityPolygons = new HashMap<String, ArrayList<Polygon>>();
		cityMarkers = new ArrayList<Marker>();
		NotificationManager notificationManager = (NotificationManager) getSystemService(
				NOTIFICATION_SERVICE);
		// Clears every notification this app has posted whenever the activity is created.
		notificationManager.cancelAll();
		// A stored formal_message means a notification message was saved earlier. It is forwarded
		// to PopUpActivity together with the last viewed city and the informal message, and the
		// stored messages are cleared in both branches.
		if (AppPreferences.getPreference(getApplicationContext(),
				"formal_message") != null) {
			Intent intent = new Intent(this, PopUpActivity.class);
			intent.putExtra("cause", "notification");
			intent.putExtra(
					"location_id",
					AppPreferences.getPreference(getApplicationContext(),
							"last_viewed"));
			intent.putExtra("formal_message", AppPreferences.getPreference(
					getApplicationContext(), "formal_message"));
			intent.putExtra("informal_message", AppPreferences.getPreference(
					getApplicationContext(), "informal_message"));
			try {
				// Formats the saved notification time from Date fields through the DateFormats
				// lookups. If the timestamp cannot be parsed, the error is only logged and the
				// intent is sent without the notification_timestamp extra.
				Date today = DateFormats.parseDate(AppPreferences
						.getPreference(getApplicationContext(),
								"notification_timestamp"));
				intent.putExtra(
						"notification_timestamp",
						DateFormats.weekdayName(today.getDay()) + ", "
								+ DateFormats.monthAbbrev(today.getMonth())
								+ " " + today.getDate() + " " + today.getHours()
								+ ":" + today.getMinutes() + "");
			} catch (Exception e) {
				e.printStackTrace();
			}
			// Messages are cleared before the popup starts, so the same message is not shown again
			// on the next creation.
			AppPreferences.clearMessages(getApplicationContext());
			startActivity(intent);
		} else
			AppPreferences.clearMessages(getApplicationContext());
		// Set immediately before the restore check at the end of onCreate, so the restore always
		// runs once here.
		pendingRestore = true;
		// Each filter listens for the ApiRequestService action name with "_DONE" appended. These
		// strings must match exactly what the service broadcasts for the receiver to fire.
		boundsDoneReceiver = new PolygonRefreshReceiver(this);
		IntentFilter polygonsReceived = new IntentFilter(
				ApiRequestService.ACTION_REQUEST_CITY_IN_BOUNDS + "_DONE");
		registerReceiver(boundsDoneReceiver, polygonsReceived);
		citiesDoneReceiver = new NetworkReceiver(this);
		IntentFilter cityRequestComplete = new IntentFilter(
				ApiRequestService.ACTION_REQUEST_WEATHER + "_" + "DONE");
		registerReceiver(citiesDoneReceiver, cityRequestComplete);

		/** Bind view holders and their listeners **/
		handler = new Handler();
		// The thin font is loaded once here and applied to the city label each time showCity runs.
		typeface = Typeface.createFromAsset(getAssets(), "Roboto-Thin.ttf");
		legendImage = (ImageView) findViewById(R.id.legend);
		// The holders are created empty, and their view fields are assigned one by one below. Any
		// listener that reads a holder field must be attached after that assignment.
		sharePanel = new SharePanelHolder(this);
		mapHeader = new MapControlsHolder(this);
		timestampPanel = new DrawerViewHolder(this);
		rainfallPanel = new MainViewHolder(this);
		rainfallPanel.contentView = findViewById(R.id.overlayFeed);
		rainfallPanel.headerView = findViewById(R.id.summary_linear_layout);
		rainfallPanel.footerView = findViewById(R.id.feed_details);
		rainfallPanel.displayModeIcon = (ImageView) rainfallPanel.headerView
				.findViewById(R.id.temp_rainfall_image);
		rainfallPanel.displayModeToggle = (ImageView) findViewById(R.id.temp_rainfall_small_image);
		rainfallPanel.valueView = (TextView) rainfallPanel.headerView
				.findViewById(R.id.rainfall_temperature_value_textview);
		rainfallPanel.definitionView = (TextView) rainfallPanel.headerView
				.findViewById(R.id.rainfall_temperature_value_definition);
		rainfallPanel.symbolView = (TextView) rainfallPanel.headerView
				.findViewById(R.id.rainfall_temperature_value_symbol_textview);
		rainfallPanel.weatherIcon = (ImageView) rainfallPanel.headerView
				.findViewById(R.id.weather_image);
		// The hour labels and values sit two layouts deep inside the summary header. Each one is
		// reached through the timestamp or value list layout within the header.
		rainfallPanel.secondHourTimeView = (TextView) rainfallPanel.headerView
				.findViewById(R.id.timestamp_rainfall_temperature_relative_layout)
				.findViewById(R.id.timestamp_list_relative_layout)
				.findViewById(R.id.timestamp_second_hour_textview);
		rainfallPanel.thirdHourTimeView = (TextView) rainfallPanel.headerView
				.findViewById(R.id.timestamp_rainfall_temperature_relative_layout)
				.findViewById(R.id.timestamp_list_relative_layout)
				.findViewById(R.id.timestamp_third_hour_textview);
		rainfallPanel.fourthHourTimeView = (TextView) rainfallPanel.headerView
				.findViewById(R.id.timestamp_rainfall_temperature_relative_layout)
				.findViewById(R.id.timestamp_list_relative_layout)
				.findViewById(R.id.timestamp_fourth_hour_textview);
		rainfallPanel.secondHourValueView = (TextView) rainfallPanel.headerView
				.findViewById(R.id.timestamp_rainfall_temperature_relative_layout)
				.findViewById(R.id.rainfall_temperature_list_relative_layout)
				.findViewById(R.id.rainfall_temperature_second_hour_textview);
		rainfallPanel.thirdHourValueView = (TextView) rainfallPanel.headerView
				.findViewById(R.id.timestamp_rainfall_temperature_relative_layout)
				.findViewById(R.id.rainfall_temperature_list_relative_layout)
				.findViewById(R.id.rainfall_temperature_third_hour_textview);
		rainfallPanel.fourthHourValueView = (TextView) rainfallPanel.headerView
				.findViewById(R.id.timestamp_rainfall_temperature_relative_layout)
				.findViewById(R.id.rainfall_temperature_list_relative_layout)
				.findViewById(R.id.rainfall_temperature_fourth_hour_textview);

		mapHeader.rootView = findViewById(R.id.map_header_layout);
		mapHeader.drawerIcon = (ImageView) mapHeader.rootView
				.findViewById(R.id.map_drawer_image);
		mapHeader.cityLabelView = (TextView) mapHeader.rootView
				.findViewById(R.id.map_city_name);
		mapHeader.toggleIcon = (ImageView) mapHeader.rootView
				.findViewById(R.id.map_header_share_image);

		sharePanel.rootView = findViewById(R.id.share_buttons);
		// prepareExpand is called once at startup, before setOverlayHidden can first call collapse
		// on this helper.
		shareHelper = new ExpandCollapse(sharePanel.rootView);
		shareHelper.prepareExpand();
		sharePanel.facebookIcon = (ImageView) sharePanel.rootView
				.findViewById(R.id.facebook_icon);
		sharePanel.twitterIcon = (ImageView) sharePanel.rootView
				.findViewById(R.id.twitter_icon);
		timestampPanel.refreshIcon = findViewById(R.id.map_timestamp_refresh_imageview);
		timestampPanel.refreshArrow = findViewById(R.id.map_timestamp_refresh_arrow);
		timestampPanel.rootView = findViewById(R.id.map_header_timestamp_layout);
		timestampPanel.lastUpdateView = timestampPanel.rootView
				.findViewById(R.id.map_timestamp_date_lastupdate);
		timestampPanel.dateView = (TextView) timestampPanel.rootView
				.findViewById(R.id.map_timestamp_date_textview);
		timestampPanel.timeView = (TextView) timestampPanel.rootView
				.findViewById(R.id.map_timestamp_textview);

		// Every listener gets this activity, so it can call back into the package-level methods
		// and fields.
		legendImage.setOnClickListener(new MapLegendClickListener(this));
		timestampPanel.refreshIcon.setOnClickListener(new MapRefreshListener(this));
		rainfallPanel.headerView
				.setOnClickListener(new MapBottomPanelListener(this));
		rainfallPanel.displayModeIcon
				.setOnClickListener(new MapRainfallToggleListener(this));
		rainfallPanel.displayModeToggle
				.setOnClickListener(new MapRainfallToggleListener(this));
		mapHeader.toggleIcon
				.setOnClickListener(new MapShareClickListener(this));
		mapHeader.drawerIcon
				.setOnClickListener(new DrawerButtonClickListener(this));
		sharePanel.facebookIcon
				.setOnTouchListener(new FacebookTouchListener(this));
		sharePanel.facebookIcon
				.setOnClickListener(new TwitterShareClickListener(this));
		sharePanel.twitterIcon
				.setOnTouchListener(new TwitterIconTouchListener(this));
		sharePanel.twitterIcon
				.setOnClickListener(new MapTwitterShareClickListener(this));

		// The camera starts at a fixed point at zoom 12. MAP_TYPE_NONE turns off the base map so
		// only the tile overlay is drawn. Zoom buttons and the zoom, scroll and rotate gestures
		// are disabled, so the camera only moves through code such as showCity.
		SupportMapFragment mapFragment = (SupportMapFragment) getSupportFragmentManager()
				.findFragmentById(R.id.map);
		map = mapFragment.getMap();
		map.setOnMapClickListener(this);
		this.uiSettings = map.getUiSettings();
		map.moveCamera(CameraUpdateFactory.newLatLngZoom(new LatLng(
				14.601952458841033, 120.99064160138367), 12F));
		tileOverlayOptions.tileProvider(new HamTileProvider(this));
		tileOverlayOptions.zIndex(0.0f);
		map.addTileOverlay(tileOverlayOptions);
		this.map.setMapType(GoogleMap.MAP_TYPE_NONE);
		map.setOnMarkerClickListener(new CityMarkerClickListener(this));
		this.uiSettings.setZoomControlsEnabled(false);
		this.uiSettings.setZoomGesturesEnabled(false);
		this.uiSettings.setScrollGesturesEnabled(false);
		this.uiSettings.setRotateGesturesEnabled(false);

		/** Setup sidebar related views and listeners **/
		drawerLayout = (DrawerLayout) findViewById(R.id.drawer_layout);
		drawerList = (ListView) findViewById(R.id.left_drawer);

		// Each view is inflated with the list as parent but not attached, so the list's layout
		// parameters apply when it is added as a header or footer.
		ViewGroup appLogoHeader = (ViewGroup) getLayoutInflater().inflate(
				R.layout.drawer_header_app_logo, drawerList, false);
		ViewGroup currentLocationHeader = (ViewGroup) getLayoutInflater()
				.inflate(R.layout.drawer_header_current_location, drawerList,
						false);
		ViewGroup addLocationFooter = (ViewGroup) getLayoutInflater().inflate(
				R.layout.drawer_footer_add_location, drawerList, false);

		ViewGroup settingsFooter = (ViewGroup) getLayoutInflater().inflate(
				R.layout.drawer_footer_settings, drawerList, false);

		// The logo header is added as not selectable. ListView counts header views in item
		// positions, so the item listeners see the first city at position 3, after the three
		// headers.
		drawerList.addHeaderView(appLogoHeader, null, false);
		drawerList.addHeaderView(currentLocationHeader, null, true);
		drawerList.addHeaderView(addLocationFooter, null, true);
		drawerList.addFooterView(settingsFooter, null, true);

		currentLocationHeader
				.setOnClickListener(new DrawerCurrentLocationListener(this));
		addLocationFooter
				.setOnClickListener(new DrawerAddLocationListener(this));
		settingsFooter.setOnClickListener(new DrawerSettingsListener(this));

		// Drawer rows come from the cursor of added cities that CityDao returns.
		drawerAdapter = new DrawerCityAdapter(this, CityDao.getAddedCities(this));
		drawerList.setAdapter(drawerAdapter);
		drawerList.setOnItemClickListener(new DrawerItemClickListener(this));
		drawerList
				.setOnItemLongClickListener(new DrawerItemLongClickListener(this));
		// The toggle is also the drawer listener, and onOptionsItemSelected passes menu items to
		// it.
		drawerToggle = new MainDrawerToggle(this, this, drawerLayout);
		drawerLayout.setDrawerListener(this.drawerToggle);

		locationDoneReceiver = new LocationResultReceiver(this);
		IntentFilter locationRequestComplete = new IntentFilter(
				ApiRequestService.ACTION_REQUEST_LOCATION + "_" + "DONE");
		registerReceiver(locationDoneReceiver, locationRequestComplete);

		updateDoneReceiver = new PolygonResultReceiver(this);
		IntentFilter polygonRequestComplete = new IntentFilter(
				ApiRequestService.ACTION_REQUEST_CITY_POLYGON + "_" + "DONE");
		registerReceiver(updateDoneReceiver, polygonRequestComplete);

		connectivityChecker = new ConnectivityChecker(getApplicationContext());
		// When offline, only the offline popup is shown and GCM setup is skipped for this
		// creation. When online, device and manifest checks run before the stored registration id
		// is read.
		if (!connectivityChecker.isConnected()) {
			Intent intent = new Intent(this, PopUpActivity.class);
			intent.putExtra("cause", "offline");
			startActivity(intent);
		} else {
			System.out.println("Internet Connection Good...");
			GCMRegistrar.checkDevice(getApplicationContext());
			GCMRegistrar.checkManifest(getApplicationContext());
			registrationId = GCMRegistrar
					.getRegistrationId(getApplicationContext());

			// An empty id means none is stored yet, so the device registers with GCM. Otherwise
			// the existing id is passed to GcmRegistration.
			if (registrationId.equals("")) {
				System.out.println("1Registration id: " + registrationId);
				GCMRegistrar.register(this, "YOUR_GCM_SENDER_ID");
			} else {
				System.out.println("2Registration id: " + registrationId);
				GcmRegistration.register(getApplicationContext(),
						registrationId);
			}
		}

		// When display_mode is "temp", the icons are swapped, the symbol is set to "o" and the
		// toggle's tag is set to "1", to match the temperature state at startup.
		if ("temp".equals(AppPreferences.getPreference(
				getApplicationContext(), "display_mode"))) {
			rainfallPanel.displayModeIcon.setImageDrawable(getResources().getDrawable(
					R.drawable.rain_big));
			rainfallPanel.displayModeToggle.setImageDrawable(getResources().getDrawable(
					R.drawable.temperature_small));
			rainfallPanel.symbolView.setText("o");
			rainfallPanel.displayModeToggle.setTag("1");
		}
		// Reopens last_viewed only when CityDao returns a row for it. The cursor is closed whether
		// or not a row was found.
		if (pendingRestore) {
			String lastId = AppPreferences.getPreference(
					getApplicationContext(), "last_viewed");
			if (lastId != null) {
				Cursor cityRow = CityDao.getCityById(
						getApplicationContext(), lastId);
				if (cityRow.moveToNext())
					showCity(cityRow);
				cityRow.close();
			}
			pendingRestore = false;
		}
	}

	/**
	 * These are the four receivers registered in onCreate. Each must be unregistered here, or the
	 * activity leaks them. The location client, with its updates, goes too.
	 */
	protected void onDestroy() {
		unregisterReceiver(locationDoneReceiver);
		unregisterReceiver(updateDoneReceiver);
		unregisterReceiver(this.boundsDoneReceiver);
		unregisterReceiver(this.citiesDoneReceiver);
		if (locationClient != null)
			locationClient.disconnect();
		// Any exception from cancelling the pending timeout is only logged, so super.onDestroy
		// still runs.
		try {
			this.handler.removeCallbacks(this.locationTimeoutTask);
		} catch (Exception localException) {
			localException.printStackTrace();
		}
		super.onDestroy();
	}

	/**
	 * Draws only the part of the name before the first comma into a bitmap at 12 dp and uses it as
	 * a marker icon. For example, "Alpha, Beta" becomes "Alpha". The marker is kept in cityMarkers
	 * so showCity can remove it. The bitmap needs a non-zero width and height, so the first
	 * segment must not be empty.
	 */
	public final void addCityLabel(String cityName, double latitude,
			double longitude) {

		cityName = cityName.split(",")[0];
		TextPaint textPaint = new TextPaint();
		textPaint.setTextSize((int) TypedValue.applyDimension(
				TypedValue.COMPLEX_UNIT_DIP, 12, getResources()
						.getDisplayMetrics()));
		Rect bounds = new Rect();
		textPaint.getTextBounds(cityName, 0, cityName.length(), bounds);
		Bitmap.Config conf = Bitmap.Config.ARGB_8888;
		// The width is the measured text width rounded to the nearest pixel by adding 0.5 and
		// truncating. The height is the text bounds height. Drawing the baseline at height minus
		// bounds.bottom keeps descenders inside the bitmap; for example, top -20 and bottom 5 give
		// a height of 25 and a baseline at 20.
		Bitmap bmp = Bitmap.createBitmap((int) (textPaint
				.measureText(cityName) + 0.5), bounds.height(), conf);
		Canvas canvas = new Canvas(bmp);
		canvas.drawText(cityName, 0, bounds.height() - bounds.bottom, textPaint);
		MarkerOptions cityMarkerOptions = new MarkerOptions();
		cityMarkerOptions.icon(BitmapDescriptorFactory.fromBitmap(bmp))
				.position(new LatLng(latitude, longitude));
		cityMarkers.add(map.addMarker(cityMarkerOptions));
	}

	/**
	 * Posts a LocationTimeoutRunnable to run after 10 seconds. The runnable is kept in
	 * locationTimeoutTask so onConnected can cancel it once a location resolves, and onDestroy can
	 * cancel it on teardown.
	 */
	public final void scheduleLocationTimeout() {
		this.handler.postDelayed(
				this.locationTimeoutTask = new LocationTimeoutRunnable(this),
				10000L);
	}

	/**
	 * Reads _id and display_name from the cursor's current row, so the caller must have moved the
	 * cursor to a valid row. If the id matches the city already shown, nothing is redrawn and no
	 * request is sent.
	 */
	private void showCity(Cursor cursor) {
		String cityId = cursor.getString(cursor
				.getColumnIndex("_id"));
		String cityName = cursor.getString(cursor
				.getColumnIndex("display_name"));
		if (cityId.equals(this.cityId))
			return;

		// Saving last_viewed here is what lets the next onCreate reopen this city.
		AppPreferences.savePreference(getApplicationContext(), "last_viewed",
				cityId);
		this.cityName = cityName;
		this.cityId = cityId;
		// The header shows only the text before the first ", " of the display name.
		String[] tokens = this.cityName.split(", ");
		mapHeader.cityLabelView.setText(tokens[0]);

		mapHeader.cityLabelView.setTypeface(typeface);

		// This date stamp is appended to the city id to form the forecast key that showForecast
		// looks up.
		String todseg = DateFormats.currentDateStamp();
		Log.d(logTag, "today: " + todseg);
		showForecast(cityId, todseg);

		Iterator<Marker> markerIterator;
		Marker currentMarker;
		// Every label marker from the previous city is removed from the map before the list is
		// cleared.
		for (markerIterator = this.cityMarkers.iterator(); markerIterator
				.hasNext();) {
			currentMarker = (Marker) markerIterator.next();
			currentMarker.remove();
		}

		this.cityMarkers.clear();
		Iterator<ArrayList<Polygon>> polygonListIterator;
		Iterator<Polygon> polygonIterator;
		Polygon polygons;
		ArrayList<Polygon> cityPolygons;
		// Every drawn polygon is removed from the map and its list emptied. The final clear then
		// empties the map of lists.
		for (polygonListIterator = this.cityPolygons.values().iterator(); polygonListIterator
				.hasNext();) {
			cityPolygons = (ArrayList<Polygon>) polygonListIterator.next();
			for (polygonIterator = cityPolygons.iterator(); polygonIterator
					.hasNext();) {
				polygons = (Polygon) polygonIterator.next();
				polygons.remove();
			}

			cityPolygons.clear();
			this.cityPolygons.remove(cityPolygons);
		}
		this.cityPolygons.clear();

		// The city's polygons are loaded from GeoJSON and stored in CityPolygons. The loops below
		// read them back to build the camera bounds, and onMapClick later uses them to test taps.
		ArrayList<PolygonOptions> polygonList = GeoJsonLoader.loadPolygons(
				cityId, getApplicationContext());
		GoogleMap map = this.map;
		CityPolygons.putCityPolygons(cityId, polygonList);
		LatLngBounds.Builder builder = new LatLngBounds.Builder();

		// Includes every vertex of every polygon, so the bounds cover the whole city. If the city
		// has no polygons, no point is added and builder.build() below throws
		// IllegalStateException.
		for (int i = 0; i < CityPolygons.getPolygonCount(cityId); i++) {
			for (int j = 0; j < CityPolygons.getPointCount(cityId, i); j++) {
				builder.include(new LatLng(CityPolygons.getCoordinate(cityId,
						"latitude", i, j), CityPolygons.getCoordinate(cityId,
						"longitude", i, j)));
			}
		}
		// Sends a weather request for this city alone. Its completion broadcast goes to the
		// receiver registered for ACTION_REQUEST_WEATHER.
		ArrayList<String> cities = new ArrayList<String>();
		cities.add(cityId);
		requestCityData(cities);
		Cursor feed = FeedDao.getFeedsByCity(
				getApplicationContext(), cityId);
		Log.d("@@@@@@@@@", String.valueOf(feed.getCount()));

		// Only the first feed row is used. Its time_stamp sets the date label and its
		// chance_of_rain_last_update sets the time label. When there are no rows, the labels keep
		// their previous text.
		if (feed.moveToFirst()) {
			Date timestampDate = DateFormats.parseDate(feed.getString(feed
					.getColumnIndex("time_stamp")));
			Date timestampLastPropertyUpdate = DateFormats.parseDate(feed
					.getString(feed.getColumnIndex("chance_of_rain_last_update")));

			timestampPanel.dateView.setText(DateFormats
					.weekdayName(timestampDate.getDay())
					+ ", "
					+ DateFormats.monthAbbrev(timestampDate.getMonth())
					+ " "
					+ timestampDate.getDate() + "");
			timestampPanel.timeView.setText(DateFormats.formatTime(
					timestampLastPropertyUpdate.getHours(),
					timestampLastPropertyUpdate.getMinutes()));
		}
		feed.close();
		// Uses 75 dp of padding from getMapPadding. When the bounds are empty, build() throws, and
		// requestUpdate asks the service for this city's polygon data instead.
		try {
			cameraUpdate = CameraUpdateFactory.newLatLngBounds(builder.build(),
					(int) getMapPadding());
		} catch (IllegalStateException e) {
			requestUpdate(this.cityId);
			e.printStackTrace();
		}
		View view;
		try {
			if (cameraUpdate != null)
				this.map.animateCamera(this.cameraUpdate,
						new CameraMoveCallback(this, cityId));
		} catch (IllegalStateException e) {
			// Map has no layout yet; animate once it has been laid out
			view = getSupportFragmentManager().findFragmentById(R.id.map)
					.getView();
			// The listener is added only while the view tree observer is alive. MapLayoutListener
			// gets the map view and the city id, so it can animate once layout has happened.
			if (view.getViewTreeObserver().isAlive()) {
				view.getViewTreeObserver().addOnGlobalLayoutListener(
						new MapLayoutListener(this, view, cityId));
			}
		}
	}

	/**
	 * Reads the forecast rows whose feed key is cityId followed by todaysDate. Slot 0 fills the
	 * summary value and icon, and slots 1 to 3 fill the three detail columns. changed records the
	 * highest detail column filled, which decides which columns stay visible. The display_mode and
	 * temperature preferences must both be set, because equals is called on them directly.
	 */
	public final void showForecast(String cityId, String todaysDate) {
		char degree = (char) 0x00B0;
		char percent = '%';
		int changed = 0;
		Cursor weather = ForecastDao.getForecastsByFeed(this, cityId + todaysDate);
		// When display_mode is "rainfall", this method shows the temperature column with the
		// degree symbol and the label "temperature". Otherwise it shows chance_of_rain with "%"
		// and the label "chance of rain".
		boolean rainfall = AppPreferences
				.getPreference(getApplicationContext(), "display_mode").equals(
						"rainfall");
		boolean fahrenheit = AppPreferences.getPreference(this, "temperature")
				.equals("Fahrenheit");
		char symbol;

		Calendar cal = Calendar.getInstance();
		// Turns the current hour into a 3-hour slot number. For example, 14:00 gives 14 / 3 = 4.
		int hourNow = cal.get(Calendar.HOUR_OF_DAY);
		hourNow /= 3;
		if (rainfall) {
			symbol = degree;
			rainfallPanel.definitionView.setText("temperature");
		} else {
			symbol = percent;
			rainfallPanel.definitionView.setText("chance of rain");
		}

		/** Assume no data **/
		if (weather.getCount() == 0) {
			rainfallPanel.valueView.setText("NA");
			rainfallPanel.symbolView.setText("");
			rainfallPanel.weatherIcon.setImageDrawable(null);
		}
		while (weather.moveToNext()) {

			String value = null;
			String timestamp = "";
			int forecastIndex = weather.getInt(weather
					.getColumnIndex("forecast_index"));

			if (rainfall) {
				value = weather
						.getString(weather
								.getColumnIndex("temperature"));

				if (fahrenheit)
					value = UnitConverter.toFahrenheit(value);
				// This builds "hour AM/PM" from the slot index. For example, forecastIndex 5 gives
				// (5 * 3) % 12 = 3, and 5 * 3 = 15 > 11 gives PM, so the result is "3 PM". An hour
				// of 0 is turned into "12:00" further down.
				timestamp = ((forecastIndex * 3) % 12)
						+ (forecastIndex * 3 > 11 ? " PM"
								: " AM");
				// Rebuilds the same "hour AM/PM" string from the first token, so the later
				// reformatting always sees exactly two tokens.
				timestamp = timestamp.split(" ")[0]
						+ ((forecastIndex * 3 > 11) ? " PM"
								: " AM");

			} else {
				value = weather
						.getString(weather
								.getColumnIndex("chance_of_rain"));
				// In chance-of-rain mode the label comes from the stored timestamp_chance_of_rain
				// column instead of being computed from the index.
				timestamp = weather
						.getString(weather
								.getColumnIndex("timestamp_chance_of_rain"));
			}

			// A stored value equal to the text "null" is treated as missing and shown as an empty
			// string, with no symbol.
			String displayValue = "null".equals(value) ? "" : value + symbol;

			// Only two-token values like "3 PM" are reformatted, and anything else gives an empty
			// label. An hour of "0" becomes "12:00". In temperature mode the hour is padded to two
			// digits, so "3 PM" becomes "03:00 PM". In the other mode it is not padded, so "3 PM"
			// becomes "3:00 PM".
			if (timestamp.split(" ").length == 2) {
				if ("0".equals(timestamp.split(" ")[0])) {
					timestamp = "12:00 " + timestamp.split(" ")[1];
				} else if (rainfall) {
					String[] tokens = timestamp.split(" ");
					tokens[0] = Integer.parseInt(tokens[0]) + "";
					if (tokens[0].length() == 1)
						tokens[0] = "0" + tokens[0];
					timestamp = tokens[0] + ":00 " + tokens[1];
				} else
					timestamp = timestamp.split(" ")[0] + ":00 "
							+ timestamp.split(" ")[1];
			} else
				timestamp = "";

			// In temperature mode the index is made relative to the current slot. At 14:00 (slot
			// 4), forecast_index 5 maps to column 1. Indices that end up below 0 or above 3 match
			// no case and are skipped.
			if (rainfall)
				forecastIndex -= hourNow;
			switch (forecastIndex) {
			case 0:
				/** Set summary container text **/
				if (displayValue.equals("")) {
					rainfallPanel.valueView.setText("NA");
					rainfallPanel.symbolView.setText("");
				} else {
					// The value is shown without its last character, which is the appended symbol,
					// and the symbol goes into its own view. For example, "28" plus the degree
					// sign shows "28" in the value view and the sign in the symbol view.
					rainfallPanel.valueView.setText(displayValue.subSequence(
							0, displayValue.length() - 1));
					rainfallPanel.symbolView.setText(String.valueOf(symbol));
				}

				// Slot 0 opens the city's feed again to refresh both timestamp labels and to pick
				// the outlook icon. The weather_outlook column must be non-null, because equals is
				// called on it.
				Cursor actualWeather = FeedDao.getFeedsByCity(getApplicationContext(), cityId);
				if (actualWeather.moveToFirst()) {
					Date timestampLastPropertyUpdate = DateFormats
							.parseDate(actualWeather
									.getString(actualWeather
											.getColumnIndex("chance_of_rain_last_update")));
					timestampPanel.timeView.setText(DateFormats.formatTime(
							timestampLastPropertyUpdate.getHours(),
							timestampLastPropertyUpdate.getMinutes()));

					Date timestampDate = DateFormats
							.parseDate(actualWeather
									.getString(actualWeather
											.getColumnIndex("time_stamp")));

					timestampPanel.dateView.setText(DateFormats
							.weekdayName(timestampDate.getDay())
							+ ", "
							+ DateFormats.monthAbbrev(timestampDate.getMonth())
							+ " " + timestampDate.getDate() + "");
					weatherOutlook = actualWeather
							.getString(actualWeather
									.getColumnIndex("weather_outlook"));
					if (weatherOutlook.equals("clear day"))
						rainfallPanel.weatherIcon.setImageResource(R.drawable.small_sunny);
					else if (weatherOutlook.equals("clear night"))
						rainfallPanel.weatherIcon
								.setImageResource(R.drawable.small_clear_night);
					else if (weatherOutlook.equals("cloudy day"))
						rainfallPanel.weatherIcon
								.setImageResource(R.drawable.small_cloudy_morning);
					else if (weatherOutlook.equals("cloudy night"))
						rainfallPanel.weatherIcon
								.setImageResource(R.drawable.small_cloudy_night);
					else if (weatherOutlook.equals("rainy"))
						rainfallPanel.weatherIcon
								.setImageResource(R.drawable.small_heavy_rain_day);
					else {
						// Any other outlook falls back to the cloudy icon
						weatherOutlook.equals("cloudy");
						rainfallPanel.weatherIcon.setImageResource(R.drawable.small_cloudy);
					}
				}
				actualWeather.close();

				break;
			case 1:
				rainfallPanel.secondHourValueView.setText(displayValue);
				rainfallPanel.secondHourTimeView.setText(timestamp);
				// Keeps the highest detail column seen, whatever order the rows arrive in.
				changed = forecastIndex > changed ? forecastIndex : changed;
				break;
			case 2:
				rainfallPanel.thirdHourValueView.setText(displayValue);
				rainfallPanel.thirdHourTimeView.setText(timestamp);
				changed = forecastIndex > changed ? forecastIndex : changed;
				break;
			case 3:
				rainfallPanel.fourthHourValueView.setText(displayValue);
				rainfallPanel.fourthHourTimeView.setText(timestamp);
				changed = forecastIndex > changed ? forecastIndex : changed;
				break;
			}
		}
		// Show all detail columns, then hide the ones past the last filled hour
		rainfallPanel.secondHourValueView.setVisibility(View.VISIBLE);
		rainfallPanel.secondHourTimeView.setVisibility(View.VISIBLE);
		rainfallPanel.thirdHourValueView.setVisibility(View.VISIBLE);
		rainfallPanel.thirdHourTimeView.setVisibility(View.VISIBLE);
		rainfallPanel.fourthHourValueView.setVisibility(View.VISIBLE);
		rainfallPanel.fourthHourTimeView.setVisibility(View.VISIBLE);
		// The cases fall through on purpose, so each value hides every column after the last one
		// filled. changed 0 hides all three, 1 hides the third and fourth, 2 hides only the
		// fourth, and 3 hides none.
		switch (changed) {
		case 0:
			rainfallPanel.secondHourValueView.setText("");
			rainfallPanel.secondHourTimeView.setText("");
			rainfallPanel.secondHourValueView.setVisibility(View.GONE);
			rainfallPanel.secondHourTimeView.setVisibility(View.GONE);
		case 1:
			rainfallPanel.thirdHourValueView.setText("");
			rainfallPanel.thirdHourTimeView.setText("");
			rainfallPanel.thirdHourValueView.setVisibility(View.GONE);
			rainfallPanel.thirdHourTimeView.setVisibility(View.GONE);
		case 2:
			rainfallPanel.fourthHourValueView.setText("");
			rainfallPanel.fourthHourTimeView.setText("");
			rainfallPanel.fourthHourValueView.setVisibility(View.GONE);
			rainfallPanel.fourthHourTimeView.setVisibility(View.GONE);
		case 3:
		default:
			break;
		}
		weather.close();
	}

	/**
	 * The menu is inflated, but returning false tells Android not to display it.
	 */
	public boolean onCreateOptionsMenu(Menu menu) {
		getMenuInflater().inflate(R.menu.main, menu);
		return false;
	}

	protected void onPostCreate(Bundle savedInstanceState) {
		super.onPostCreate(savedInstanceState);
	}

	/**
	 * The drawer toggle handles the items it recognises and returns true for them. Any other item
	 * goes to the default handling.
	 */
	public boolean onOptionsItemSelected(MenuItem item) {
		if (drawerToggle.onOptionsItemSelected(item)) {
			return true;
		}

		return super.onOptionsItemSelected(item);
	}

	/**
	 * The settings item in R.menu.main is hidden while the drawer covers the list, and the null
	 * check covers calls that arrive before drawerLayout is set.
	 */
	public boolean onPrepareOptionsMenu(Menu menu) {
		if (drawerLayout != null) {
			// If the nav drawer is open, hide action items related to the
			// content view
			boolean drawerOpen = drawerLayout.isDrawerOpen(drawerList);
			menu.findItem(R.id.action_settings).setVisible(!drawerOpen);
		}
		return super.onPrepareOptionsMenu(menu);
	}

	/**
	 * Each view is animated only if it is not already in the target state, so repeated calls do
	 * not replay animations. The toggle icon moves between VISIBLE and INVISIBLE and keeps its
	 * layout space, while the other views move between VISIBLE and GONE. Hiding also collapses the
	 * share panel, sets the toggle's tag to "0" and starts the refresh arrow rotation. Showing
	 * clears that rotation.
	 */
	void setOverlayHidden(boolean hidden) {
		overlayHidden = hidden;
		if (hidden) {
			if (mapHeader.toggleIcon.getVisibility() == View.VISIBLE) {
				mapHeader.toggleIcon.startAnimation(AnimationUtils
						.loadAnimation(this, R.anim.fade_out));
				mapHeader.toggleIcon.setVisibility(View.INVISIBLE);
			}
			if (rainfallPanel.contentView.getVisibility() == View.VISIBLE) {
				rainfallPanel.contentView.startAnimation(AnimationUtils
						.loadAnimation(this, R.anim.overlay_slide_out));
				rainfallPanel.contentView.setVisibility(View.GONE);
			}
			shareHelper.collapse();
			mapHeader.toggleIcon.setTag("0");
			if (legendImage.getVisibility() == View.VISIBLE) {
				legendImage.startAnimation(AnimationUtils.loadAnimation(this,
						R.anim.fade_out));
				legendImage.setVisibility(View.GONE);
			}
			if (timestampPanel.dateView.getVisibility() == View.VISIBLE) {
				timestampPanel.dateView.startAnimation(AnimationUtils
						.loadAnimation(this, R.anim.fade_out));
				timestampPanel.dateView.setVisibility(View.GONE);
			}
			if (timestampPanel.lastUpdateView.getVisibility() == View.VISIBLE) {
				timestampPanel.lastUpdateView.startAnimation(AnimationUtils
						.loadAnimation(this, R.anim.fade_out));
				timestampPanel.lastUpdateView.setVisibility(View.GONE);
			}
			if (timestampPanel.timeView.getVisibility() == View.VISIBLE) {
				timestampPanel.timeView.startAnimation(AnimationUtils
						.loadAnimation(this, R.anim.fade_out));
				timestampPanel.timeView.setVisibility(View.GONE);
			}
			timestampPanel.refreshArrow.startAnimation(AnimationUtils
					.loadAnimation(this, R.anim.arrow_rotate));
		} else {
			if (mapHeader.toggleIcon.getVisibility() == View.INVISIBLE) {
				mapHeader.toggleIcon.startAnimation(AnimationUtils
						.loadAnimation(this, R.anim.fade_in));
				mapHeader.toggleIcon.setVisibility(View.VISIBLE);
			}
			if (rainfallPanel.contentView.getVisibility() == View.GONE) {
				rainfallPanel.contentView.startAnimation(AnimationUtils
						.loadAnimation(this, R.anim.overlay_slide_in));
				rainfallPanel.contentView.setVisibility(View.VISIBLE);
			}
			if (legendImage.getVisibility() == View.GONE) {
				legendImage.startAnimation(AnimationUtils.loadAnimation(this,
						R.anim.fade_in));
				legendImage.setVisibility(View.VISIBLE);
			}
			if (timestampPanel.lastUpdateView.getVisibility() == View.GONE) {
				timestampPanel.lastUpdateView.startAnimation(AnimationUtils
						.loadAnimation(this, R.anim.fade_in));
				timestampPanel.lastUpdateView.setVisibility(View.VISIBLE);
			}
			if (timestampPanel.dateView.getVisibility() == View.GONE) {
				timestampPanel.dateView.startAnimation(AnimationUtils
						.loadAnimation(this, R.anim.fade_in));
				timestampPanel.dateView.setVisibility(View.VISIBLE);
			}
			if (timestampPanel.timeView.getVisibility() == View.GONE) {
				timestampPanel.timeView.startAnimation(AnimationUtils
						.loadAnimation(this, R.anim.fade_in));
				timestampPanel.timeView.setVisibility(View.VISIBLE);
			}
			timestampPanel.refreshArrow.clearAnimation();
		}
	}

	/**
	 * Opens the city detail screen only when a city is shown and the tap falls inside its
	 * polygons, as tested by CityPolygons. The city's name and id go as extras, and the screen
	 * opens with a slide transition.
	 */
	@Override
	public void onMapClick(LatLng point) {
		Log.d(logTag, "CityId: " + cityId);
		if (cityId != null) {
			if (CityPolygons.containsPoint(this, point, cityId)) {
				Intent intent = new Intent(getApplicationContext(),
						CityWeatherActivity.class);
				intent.putExtra("cityName", this.cityName);
				intent.putExtra("cityId", this.cityId);
				startActivity(intent);
				this.overridePendingTransition(R.anim.right_slide_in,
						R.anim.left_slide_out);
			}
		}
	}

	/**
	 * Each request method sends an explicit intent to ApiRequestService with one action and its
	 * extras. The matching "_DONE" broadcast is what the receivers registered in onCreate listen
	 * for.
	 */
	void requestCityData(ArrayList<String> cities) {
		Intent requestCityDataIntent = new Intent(getApplicationContext(),
				ApiRequestService.class);
		requestCityDataIntent
				.setAction(ApiRequestService.ACTION_REQUEST_WEATHER);
		requestCityDataIntent.putStringArrayListExtra("cities", cities);
		startService(requestCityDataIntent);
	}

	/**
	 * All four corners and the center are passed as strings under fixed extra keys, so the service
	 * must read exactly these names.
	 */
	void requestCityInBounds(String cityCenter, String lowerLeftLong,
			String lowerLeftLat, String upperRightLong, String upperRightLat) {
		Intent requestBoundsIntent = new Intent(getApplicationContext(),
				ApiRequestService.class);
		requestBoundsIntent
				.setAction(ApiRequestService.ACTION_REQUEST_CITY_IN_BOUNDS);
		requestBoundsIntent.putExtra("lower_left_long", lowerLeftLong);
		requestBoundsIntent.putExtra("lower_left_lat", lowerLeftLat);
		requestBoundsIntent.putExtra("upper_right_long", upperRightLong);
		requestBoundsIntent.putExtra("upper_right_lat", upperRightLat);
		requestBoundsIntent.putExtra("city_center", cityCenter);
		startService(requestBoundsIntent);
	}

	/**
	 * The coordinates and accuracy are the strings stored by onConnected, and the completion
	 * broadcast goes to LocationResultReceiver.
	 */
	void requestLocationData(String longitude, String latitude,
			String accuracy) {
		Intent requestLocationDataIntent = new Intent(getApplicationContext(),
				ApiRequestService.class);
		requestLocationDataIntent
				.setAction(ApiRequestService.ACTION_REQUEST_LOCATION);
		requestLocationDataIntent.putExtra("longitude", longitude);
		requestLocationDataIntent.putExtra("latitude", latitude);
		requestLocationDataIntent.putExtra("accuracy", accuracy);
		startService(requestLocationDataIntent);
	}

	/**
	 * Requests updates every second, with a fastest interval of one second, and builds a new
	 * client each time. Connecting leads to onConnected, which finds the request in
	 * locationRequest, so the request must be set before connect.
	 */
	public final void startLocationUpdates() {
		locationRequest = LocationRequest.create();
		locationRequest.setInterval(1000L);
		locationRequest.setPriority(100);
		locationRequest.setFastestInterval(1000L);
		locationRequested = false;
		// The previous client and its updates are dropped before a new one connects.
		if (locationClient != null)
			locationClient.disconnect();
		locationClient = new LocationClient(this, this, this);
		locationClient.connect();
	}

	public void onLocationChanged(Location location) {
	}

	/**
	 * Asks for the polygon data of a single city, with update_added and isLocation both set to
	 * true. showCity calls this when a city has no polygons to fit the camera to.
	 */
	void requestUpdate(String cityId) {
		Intent requestIntent = new Intent(getApplicationContext(),
				ApiRequestService.class);
		requestIntent.setAction(ApiRequestService.ACTION_REQUEST_CITY_POLYGON);
		ArrayList<String> cities = new ArrayList<String>();
		cities.add(cityId);
		requestIntent.putStringArrayListExtra("cities", cities);
		requestIntent.putExtra("update_added", true);
		requestIntent.putExtra("isLocation", true);
		startService(requestIntent);
	}

	/**
	 * Sends the same kind of weather request as requestCityData, but for a single city id.
	 */
	void requestCityWeather(String cityId) {
		Intent requestIntent = new Intent(getApplicationContext(),
				ApiRequestService.class);
		requestIntent.setAction(ApiRequestService.ACTION_REQUEST_WEATHER);
		ArrayList<String> cities = new ArrayList<String>();
		cities.add(cityId);
		requestIntent.putStringArrayListExtra("cities", cities);
		startService(requestIntent);
	}

	@Override
	public void onConnectionFailed(ConnectionResult result) {
	}

	/**
	 * Requests updates first. If that throws, locationResolved is set to true, which skips the
	 * last-location read, and the user sees a toast. The method then checks that Play services are
	 * available and shows the platform error dialog in a fragment if they are not. While the
	 * location is unresolved, it reads the last known location.
	 */
	@Override
	public void onConnected(Bundle dataBundle) {
		boolean servicesConnected = true;
		try {
			locationClient.requestLocationUpdates(locationRequest, this);
		} catch (Exception e) {
			locationResolved = new Boolean(true);
			Toast.makeText(getApplicationContext(),
					"please check your device's location settings",
					Toast.LENGTH_SHORT).show();
			e.printStackTrace();
		}

		int resultCode = GooglePlayServicesUtil
				.isGooglePlayServicesAvailable(this);

		if (ConnectionResult.SUCCESS == resultCode) {
			Log.d("LocationSample",
					getString(R.string.play_services_available));
			servicesConnected = true;
		} else {
			Dialog errorDialog = GooglePlayServicesUtil.getErrorDialog(
					resultCode, this, 0);

			if (errorDialog != null) {
				PrebuiltDialogFragment errorFragment = new PrebuiltDialogFragment();
				errorFragment.setDialog(errorDialog);
				errorFragment.show(getSupportFragmentManager(),
						"LocationSample");
			}

			servicesConnected = false;
		}

		if (servicesConnected == true) {

			if (!locationResolved.booleanValue()) {

				// A null last known location leads to a NullPointerException below. That is caught
				// and sent to startLocationUpdates, which reconnects and brings control back into
				// this method.
				try {
					Location location = locationClient.getLastLocation();
					Log.d("DATA :",
							LocationFormatter.formatLatLng(this, location));

					longitude = String.valueOf(location.getLongitude());
					latitude = String.valueOf(location.getLatitude());
					accuracy = String.valueOf(location.getAccuracy());
					// A resolved location cancels the pending timeout before the coordinates go to
					// the service, so the timeout does not also fire.
					locationResolved = new Boolean(true);
					handler.removeCallbacks(locationTimeoutTask);

					requestLocationData(longitude, latitude, accuracy);
				} catch (NullPointerException e) {
					startLocationUpdates();
				}

			}
		} else {

			Log.d("fail", "fail");
		}
	}

	@Override
	public void onDisconnected() {
	}

	/**
	 * Converts 75 dp to pixels for the current display. For example, a density of 2.0 gives 150
	 * px. showCity uses it as the camera padding around the city bounds.
	 */
	public final float getMapPadding() {
		return TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 75f,
				getResources().getDisplayMetrics());
	}

	/**
	 * Starts the Flurry analytics session and turns on its event logging. onStop ends the session,
	 * so the two calls stay paired with the activity's visible lifetime.
	 */
	public void onStart() {
		super.onStart();
		FlurryAgent.onStartSession(this, "YOUR_FLURRY_API_KEY");
		FlurryAgent.setLogEnabled(true);
		FlurryAgent.setLogEvents(true);
		FlurryAgent.setLogLevel(2);
	}

	public void onStop() {
		super.onStop();
		FlurryAgent.onEndSession(this);
	}

}
