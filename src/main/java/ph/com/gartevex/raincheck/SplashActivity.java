/*
 * Runs first-launch setup as a chain of ApiRequestService calls. Each call is started here and
 * answered by a broadcast named after its action plus "_DONE", and one of four receivers turns
 * that answer into the next step. locationRequestKey records the current step, and
 * requestParallelApis starts the step it names. The location comes from a Google Play services
 * LocationClient, and a 10 second LocationFailedRunnable is armed for it, then removed by the
 * first fix.
 */
package ph.com.gartevex.raincheck;

import android.content.Intent;
import android.content.IntentFilter;
import android.location.Location;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.FragmentActivity;
import android.view.View;

import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.GooglePlayServicesClient;
import com.google.android.gms.location.LocationClient;
import com.google.android.gms.location.LocationListener;
import com.google.android.gms.location.LocationRequest;

import java.util.ArrayList;

import ph.com.gartevex.raincheck.services.ApiRequestService;
import ph.com.gartevex.raincheck.util.AppPreferences;

/**
 * Launcher. After setup it opens the main screen after a delay (or at once through skip). On first
 * use it shows the terms and, once agreed, runs the setup chain: location, cities, polygon, weather.
 */
public class SplashActivity extends FragmentActivity implements
		GooglePlayServicesClient.ConnectionCallbacks,
		GooglePlayServicesClient.OnConnectionFailedListener, LocationListener {

	Handler handler;
	Runnable hideRunnable;
	boolean isFirstUse = false;
	/**
	 * Starts at location_request; the result receivers move it on to cities_request and
	 * weather_request as steps succeed.
	 */
	String locationRequestKey = "location_request";
	/**
	 * Filled from the location result's id extra, then sent as the city id for the polygon and
	 * weather requests.
	 */
	String cityName = "";
	/**
	 * Longitude, latitude and accuracy are kept as strings because they go straight into the
	 * location request intent as string extras.
	 */
	String longitude = "";
	String latitude = "";
	String accuracy = "";
	/**
	 * Lets onLocationChanged act on the first fix only, even though updates keep arriving every
	 * second.
	 */
	boolean locationFixed = false;

	private LocationClient locationClient;
	private LocationRequest locationRequest;
	private Runnable locationFailedTask;
	private SplashLocationResultReceiver locationDoneReceiver;
	private CityResultReceiver cityDoneReceiver;
	private SplashPolygonResultReceiver polygonDoneReceiver;
	private WeatherResultReceiver weatherDoneReceiver;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.splash_activity);
		handler = new Handler();

		// All four receivers are registered before any request can be sent, so no _DONE broadcast
		// is missed; onDestroy unregisters each one.
		locationDoneReceiver = new SplashLocationResultReceiver(this);
		registerReceiver(locationDoneReceiver, new IntentFilter(ApiRequestService.ACTION_REQUEST_LOCATION + "_DONE"));
		cityDoneReceiver = new CityResultReceiver(this);
		registerReceiver(cityDoneReceiver, new IntentFilter(ApiRequestService.ACTION_REQUEST_CITY + "_DONE"));
		polygonDoneReceiver = new SplashPolygonResultReceiver(this);
		registerReceiver(polygonDoneReceiver, new IntentFilter(ApiRequestService.ACTION_REQUEST_CITY_POLYGON + "_DONE"));
		weatherDoneReceiver = new WeatherResultReceiver(this);
		registerReceiver(weatherDoneReceiver, new IntentFilter(ApiRequestService.ACTION_REQUEST_WEATHER + "_DONE"));

		View skip = findViewById(R.id.splash_skip);
		// With setup done, the splash stays for 3 seconds, or less through skip; hideRunnable is
		// held in a field rather than a local.
		if (AppPreferences.isSetUp(getApplicationContext())) {
			hideRunnable = new SplashProceedRunnable(this);
			handler.postDelayed(hideRunnable, 3000L);
			skip.setOnClickListener(new SplashSkipClickListener(this));
		} else {
			// On first use, skip is hidden and the terms open after 1 second.
			skip.setVisibility(View.GONE);
			handler.postDelayed(new ShowTermsRunnable(this), 1000L);
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		if (requestCode == 1) {
			// Agreeing starts the setup chain; disagreeing (or backing out) closes the app.
			if (resultCode == RESULT_OK) {
				// The 10 second failure timer is armed before connecting, and onLocationChanged
				// removes it on the first fix.
				handler.postDelayed(locationFailedTask = new LocationFailedRunnable(this), 10000L);
				locationRequest = LocationRequest.create();
				// Updates come at most every 1000 ms and keep coming until onDestroy disconnects
				// the client.
				locationRequest.setInterval(1000L);
				locationRequest.setPriority(100);
				locationRequest.setFastestInterval(1000L);
				// This activity serves as connection callback, failure listener and location
				// listener all at once.
				locationClient = new LocationClient(this, this, this);
				locationClient.connect();
			} else {
				finish();
			}
		}
	}

	@Override
	public void onConnected(Bundle dataBundle) {
		try {
			locationClient.requestLocationUpdates(locationRequest, this);
		} catch (Exception e) {
			e.printStackTrace();
		}
		// getLastLocation can return null when no fix is cached; onLocationChanged ignores null
		// and leaves the outcome to later updates or the timer.
		onLocationChanged(locationClient.getLastLocation());
	}

	/** The first fix settles the location; LocationFailedRunnable settles it when none comes in time. */
	public void onLocationChanged(Location location) {
		if (location == null || locationFixed)
			return;
		longitude = String.valueOf(location.getLongitude());
		latitude = String.valueOf(location.getLatitude());
		// Accuracy is in meters, as Location reports it.
		accuracy = String.valueOf(location.getAccuracy());
		locationFixed = true;
		// Cancelling the timer here means a fix that comes in time never triggers the failure
		// path.
		handler.removeCallbacks(locationFailedTask);
		requestParallelApis();
	}

	@Override
	public void onDisconnected() {
	}

	@Override
	public void onConnectionFailed(ConnectionResult result) {
	}

	/** Starts the step locationRequestKey names: the location lookup, or the cities list without one. */
	void requestParallelApis() {
		// Any other key, weather_request among them, starts nothing here.
		if (locationRequestKey.equals("location_request"))
			sendLocation(longitude, latitude, accuracy);
		else if (locationRequestKey.equals("cities_request"))
			requestCities();
	}

	void openMainActivity() {
		startActivity(new Intent(this, MainActivity.class));
		// finish removes the splash, so pressing back on the main screen does not return to it.
		finish();
	}

	void sendLocation(String longitude, String latitude, String accuracy) {
		// The answer this screen listens for is ACTION_REQUEST_LOCATION plus "_DONE", handled by
		// SplashLocationResultReceiver.
		Intent requestLocationDataIntent = new Intent(getApplicationContext(), ApiRequestService.class);
		requestLocationDataIntent.setAction(ApiRequestService.ACTION_REQUEST_LOCATION);
		requestLocationDataIntent.putExtra("longitude", longitude);
		requestLocationDataIntent.putExtra("latitude", latitude);
		requestLocationDataIntent.putExtra("accuracy", accuracy);
		startService(requestLocationDataIntent);
	}

	void requestCities() {
		Intent requestIntent = new Intent(getApplicationContext(), ApiRequestService.class);
		requestIntent.setAction(ApiRequestService.ACTION_REQUEST_CITY);
		startService(requestIntent);
	}

	void requestPolygon(String cityId) {
		Intent requestIntent = new Intent(getApplicationContext(), ApiRequestService.class);
		requestIntent.setAction(ApiRequestService.ACTION_REQUEST_CITY_POLYGON);
		// The service takes a list of city ids, which here holds a single id.
		ArrayList<String> cities = new ArrayList<String>();
		cities.add(cityId);
		requestIntent.putStringArrayListExtra("cities", cities);
		requestIntent.putExtra("update_added", true);
		requestIntent.putExtra("isLocation", true);
		startService(requestIntent);
	}

	void requestWeather(String cityId) {
		Intent requestIntent = new Intent(getApplicationContext(), ApiRequestService.class);
		requestIntent.setAction(ApiRequestService.ACTION_REQUEST_WEATHER);
		// As in requestPolygon, a list holding one city id; the answer comes back to
		// WeatherResultReceiver.
		ArrayList<String> cities = new ArrayList<String>();
		cities.add(cityId);
		requestIntent.putStringArrayListExtra("cities", cities);
		startService(requestIntent);
	}

	@Override
	protected void onDestroy() {
		// Receivers are unregistered before super; onCreate registers all four unconditionally, so
		// none of these calls meets an unregistered receiver.
		unregisterReceiver(locationDoneReceiver);
		unregisterReceiver(cityDoneReceiver);
		unregisterReceiver(polygonDoneReceiver);
		unregisterReceiver(weatherDoneReceiver);
		// locationClient exists only after the terms were agreed, hence the null check.
		if (locationClient != null)
			locationClient.disconnect();
		super.onDestroy();
	}
}
