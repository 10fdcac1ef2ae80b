/*
 * Fetches place and weather data from the forecast API, writes it to the local database and
 * reports each outcome as a broadcast. onHandleIntent picks a branch by intent action: the city
 * list and nearest-place lookups are handled inline, while polygon, weather and bounds requests go
 * through fetchCityLocations, fetchWeather and handleCityInBounds. Every network call goes through
 * fetchUrl, which returns the response body as one string or null. handleCityInBounds reuses the
 * other two helpers, passing flags that suppress their failure broadcasts or added-city updates.
 * Results are announced under the request action plus a _DONE suffix, mostly with a boolean status
 * extra.
 */
package ph.com.gartevex.raincheck.services;

import android.app.IntentService;
import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.text.TextUtils;
import android.util.Log;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.util.ArrayList;

import org.apache.http.Header;
import org.apache.http.HttpResponse;
import org.apache.http.client.ClientProtocolException;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.impl.client.DefaultHttpClient;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.json.JSONTokener;

import ph.com.gartevex.raincheck.util.DateFormats;
import ph.com.gartevex.raincheck.util.GeoJsonLoader;
import ph.com.gartevex.raincheck.db.query.CityBoundsDao;
import ph.com.gartevex.raincheck.db.query.CityDao;
import ph.com.gartevex.raincheck.db.query.FeedDao;
import ph.com.gartevex.raincheck.db.query.ForecastDao;

public class ApiRequestService extends IntentService {
	private static final String TAG = ApiRequestService.class.getSimpleName();
	
	/**
	 * Each action concatenates the Package object, so its text comes from Package.toString and
	 * starts with the word package rather than the bare package name; senders and receivers should
	 * use these constants instead of rebuilding the string. Completion broadcasts append _DONE to
	 * the matching action.
	 */
	public static final String ACTION_REQUEST_CITY = ApiRequestService.class.getPackage()+".API_REQUEST_CITY";
	public static final String ACTION_REQUEST_CITY_POLYGON = ApiRequestService.class.getPackage()+".API_REQUEST_CITY_POLYGON";
	public static final String ACTION_REQUEST_WEATHER = ApiRequestService.class.getPackage()+".API_REQUEST_WEATHER";
	public static final String ACTION_REQUEST_CITY_IN_BOUNDS = ApiRequestService.class.getPackage()+".API_REQUEST_CITY_IN_BOUNDS";
	public static final String ACTION_REQUEST_LOCATION = ApiRequestService.class.getPackage()+".API_REQUEST_LOCATION";

	/** The forecast API address; the raincheck.api.url setting points a run at another server. */
	static String apiUrl() {
		return System.getProperty("raincheck.api.url", "https://api.forecast-host.example/v1");
	}
	
	public ApiRequestService() {
		// The name given to IntentService names its worker thread; replacing the whole simple name
		// with itself plus a prefix gives HamApiRequestService.
		super(ApiRequestService.class.getSimpleName().replace(ApiRequestService.class.getSimpleName(), "Ham"+ApiRequestService.class.getSimpleName()));
	}

	@Override
	protected void onHandleIntent(Intent intent) {
		
		String action = intent.getAction();
		
		//retrieve all cities and insert to database
		if(ACTION_REQUEST_CITY.equals(action)){
			// Asks only for the id and location of every place; each becomes a city row whose
			// polygon_rev is the literal string null until a marker is stored.
			String target		= apiUrl()+"/places?fields=id,location";
			String retValue		= fetchUrl(target);
			JSONTokener readTok	= new JSONTokener(retValue);
			
			try {
				JSONArray cityArray		= new JSONArray(readTok);
				ContentValues[] cities	= new ContentValues[cityArray.length()];
				
				for (int i = 0; i < cityArray.length(); i++) {
					JSONObject cityObj = cityArray.getJSONObject(i);
					String cityId	= cityObj.getString("id");
					String cityName	= cityObj.getString("location");
					
					ContentValues cityValues = new ContentValues();
					cityValues.put("_id", cityId);
					cityValues.put("display_name", cityName);
					cityValues.put("polygon_rev", "null");
					cities[i] = cityValues;
				}
				// The whole list is inserted only after the loop finishes, so a JSON error on any
				// element leaves the table untouched and reports status false.
				CityDao.bulkInsertCities(this, cities);

				Intent broadCastCityAdded = new Intent(ACTION_REQUEST_CITY+"_DONE");
				broadCastCityAdded.putExtra("status", true);
				sendBroadcast(broadCastCityAdded);
				
			} catch (JSONException e) {
				e.printStackTrace();
				Intent broadCastCityAdded = new Intent(ACTION_REQUEST_CITY+"_DONE");
				broadCastCityAdded.putExtra("status", false);
				sendBroadcast(broadCastCityAdded);
			}catch(NullPointerException e){
				e.printStackTrace();
				Intent broadCastCityAdded = new Intent(ACTION_REQUEST_CITY+"_DONE");
				broadCastCityAdded.putExtra("status", false);
				sendBroadcast(broadCastCityAdded);
			}
			
		}else if(ACTION_REQUEST_CITY_POLYGON.equals(action)){
			
			// cities holds the ids whose markers are needed; update_added and isLocation decide
			// how fetchCityLocations marks them afterwards.
			ArrayList<String> requestCities = intent.getStringArrayListExtra("cities");
			boolean addCity = intent.getBooleanExtra("update_added", false);
			boolean isLocation = intent.getBooleanExtra("isLocation", false);
			fetchCityLocations(requestCities, addCity, isLocation);
			
		}else if(ACTION_REQUEST_WEATHER.equals(action)){
			ArrayList<String> cities = intent.getStringArrayListExtra("cities");
			// Passing true lets fetchWeather broadcast status false when parsing fails.
			fetchWeather(cities, true);
			
		}else if(ACTION_REQUEST_CITY_IN_BOUNDS.equals(action)){
			
			handleCityInBounds(intent);
			
		}else if(ACTION_REQUEST_LOCATION.equals(action)){
			
			// The point is written longitude first, then latitude, and accuracy is passed as the
			// search distance; all three extras are inserted as given.
			String target	= String.format(apiUrl()+"/places/near?point=[%s,%s]&distance=%s&fields=id,location"
					, intent.getStringExtra("longitude")
					, intent.getStringExtra("latitude")
					, intent.getStringExtra("accuracy"));
			Log.d("TargetURL", "target = " + target);
			String retValue		= fetchUrl(target);
			// A null body means fetchUrl hit a protocol or I/O error.
			if(retValue == null){
				Intent broadCastCityNear = new Intent(ACTION_REQUEST_LOCATION+"_DONE");
				broadCastCityNear.putExtra("status", false);
				sendBroadcast(broadCastCityNear);
			}else{
				JSONTokener readTok	= new JSONTokener(retValue);
				
				try {
					JSONArray cityArray		= new JSONArray(readTok);
					// No place within range still counts as success, reported with an empty id and
					// location so listeners can tell it apart from a failure.
					if(cityArray.length() == 0){
						Intent broadCastCityNear = new Intent(ACTION_REQUEST_LOCATION+"_DONE");
						broadCastCityNear.putExtra("status", true);
						broadCastCityNear.putExtra("id", "");
						broadCastCityNear.putExtra("location", "");
						sendBroadcast(broadCastCityNear);
					}else{
						// Only the first returned place is used.
						JSONObject placeObj	= cityArray.getJSONObject(0);
						String id			= placeObj.getString("id");
						String location		= placeObj.getString("location");
						
						Intent broadCastCityNear = new Intent(ACTION_REQUEST_LOCATION+"_DONE");
						broadCastCityNear.putExtra("status", true);
						broadCastCityNear.putExtra("id", id);
						broadCastCityNear.putExtra("location", location);
						sendBroadcast(broadCastCityNear);
					}
					
				} catch (JSONException e) {
					e.printStackTrace();
					Intent broadCastCityNear = new Intent(ACTION_REQUEST_LOCATION+"_DONE");
					broadCastCityNear.putExtra("status", false);
					sendBroadcast(broadCastCityNear);
				}
			}
		}
	}
	
	/**
	 * Finds the places inside a rectangle around cityCenter, using rows cached for that center
	 * when present and otherwise the API, then fetches their weather and any markers not found
	 * locally. A cache hit skips the API call and the marker checks, so a second request for the
	 * same center only refreshes weather. The _DONE broadcast carries no status and is sent even
	 * when the API call or parsing fails.
	 */
	private void handleCityInBounds(Intent intent){
		
		String lowLeftLat	= intent.getStringExtra("lower_left_lat");
		String lowLeftLong	= intent.getStringExtra("lower_left_long");
		String upRightLat	= intent.getStringExtra("upper_right_lat");
		String upRightLong	= intent.getStringExtra("upper_right_long");
		String cityCenter	= intent.getStringExtra("city_center");
		
		ArrayList<String> citiesForWeather	= new ArrayList<String>();
		ArrayList<String> cityWithNoPolygon	= new ArrayList<String>();
				
		Cursor  cursor		= CityBoundsDao.getBoundsByCenter(this, cityCenter);
		JSONArray cityArray	= null;
		
		// Bounds rows saved by an earlier call act as the cache, looked up by center.
		if(cursor.getCount() > 0){
			while (cursor.moveToNext()) {
				String cityId	= cursor.getString(cursor.getColumnIndex("city_in_bounds"));
				citiesForWeather.add(cityId);
			}
		}else{
			// Each corner is written longitude first: lower-left 14.5,120.9 and upper-right
			// 14.7,121.1, given as lat,long, become bounds=[[120.9,14.5],[121.1,14.7]].
			String target		= String.format(apiUrl()+"/places/intersect?bounds=[[%s,%s],[%s,%s]]&fields=id,location"
					, lowLeftLong
					, lowLeftLat
					, upRightLong
					, upRightLat);
			
			Log.d(TAG, "target: "+target);
			String retValue		= fetchUrl(target);
			
			
			try {
				JSONTokener readTok	= new JSONTokener(retValue);
				cityArray	= new JSONArray(readTok);
				ContentValues[] cities	= new ContentValues[cityArray.length()];
				ContentValues[] bounds	= new ContentValues[cityArray.length()];
				
				for (int i = 0; i < cityArray.length(); i++) {
					JSONObject cityObj		= cityArray.getJSONObject(i);
					String cityId	= cityObj.getString("id");
					String cityName	= cityObj.getString("location");
					
					ContentValues cityValues = new ContentValues();
					cityValues.put("_id", cityId);
					cityValues.put("display_name", cityName);
					cityValues.put("polygon_rev", "null");
					cities[i] = cityValues;

					ContentValues cityInBounds = new ContentValues();
					// The bounds row id joins center and city id as text, so center 7 and city 12
					// give 712, and the same pair yields the same id on every insert.
					cityInBounds.put("_id", cityCenter+""+cityId);
					cityInBounds.put("city_center", cityCenter);
					cityInBounds.put("city_in_bounds", cityId);
					bounds[i] = cityInBounds;
					
					// Every returned place is queued for weather, including the center itself,
					// which is removed below.
					citiesForWeather.add(cityId);
					
					// A city bundled as a raw resource gets its marker right away. One found only
					// in the cache file is neither queued nor updated here, and one found in
					// neither place is queued for fetchCityLocations.
					if(TextUtils.isEmpty(GeoJsonLoader.readRawResource(getApplicationContext(), cityId))){
						
						if(TextUtils.isEmpty(GeoJsonLoader.readCacheFile(getApplicationContext(), cityId))){
							cityWithNoPolygon.add(cityId);
							Log.d(TAG, "added to nopolygon list "+cityId);
						}
						
						Log.d(TAG, "not in raw");
					}else{
						
						String marker	= GeoJsonLoader.readRawResource(this, cityId);
						// the city row must exist before its coordinates are set
						CityDao.bulkInsertCities(this, new ContentValues[] { cityValues });
						
						try {
							JSONObject city			= new JSONObject(marker);
							JSONObject markerJsonObj= city.getJSONObject("marker");
							JSONArray coordinates	= markerJsonObj.getJSONArray("coordinates");
							
							// Coordinates at index 0 and 1 are stored as the marker in that order,
							// with revision 0.
							CityDao.updateMarkerAndRev(this, cityId, "0", coordinates.getString(0), coordinates.getString(1));
						} catch (JSONException e) {
							e.printStackTrace();
						}
					}
				}

				// Bounds are inserted before the cities not bundled. A parse failure part way through
				// the loop skips both inserts, though the cities already collected are still fetched
				// below.
				CityBoundsDao.bulkInsertBounds(this, bounds);
				CityDao.bulkInsertCities(this, cities);
					
			} catch (JSONException e) {
				e.printStackTrace();
			}catch(NullPointerException e){
				e.printStackTrace();
			}
		}
		
		cursor.close();
		
		//the city center itself is not requested again
		if(citiesForWeather.contains(cityCenter))
			citiesForWeather.remove(cityCenter);
			
		// Passing false keeps fetchWeather from broadcasting a failure, so the bounds _DONE
		// broadcast below is the only signal this caller gets.
		if(citiesForWeather.size() > 0)
			fetchWeather(citiesForWeather, false);
		// False for both flags skips the added-city update; fetchCityLocations still sends its own
		// polygon _DONE broadcast.
		if(cityWithNoPolygon.size() > 0)
			fetchCityLocations(cityWithNoPolygon, false, false);
		
		Intent broadCastBoundsInserted = new Intent(ACTION_REQUEST_CITY_IN_BOUNDS+"_DONE");
		sendBroadcast(broadCastBoundsInserted);
	}
	
	/**
	 * Requests weather for all the given ids in one call. For each returned city it writes the
	 * readings of every day, one feed row per later day plus one for current conditions, and the
	 * city's current weather, then deletes that city's feeds that were not returned this time. A
	 * _DONE broadcast with the city id follows each city. A parse failure stops the remaining
	 * cities, and broadcastFailed decides whether that failure is announced with status false.
	 */
	private void fetchWeather(ArrayList<String> cities, boolean broadcastFailed){
		
		long start		= System.currentTimeMillis();
		
		// Ids are joined with commas and the trailing comma dropped, so 3 and 8 give ids=3,8; an
		// empty list gives an empty ids value.
		StringBuilder targetId	= new StringBuilder();
		for (String cityId : cities) {
			targetId.append(cityId+",");
		}
		if(targetId.length() > 0)
		targetId.deleteCharAt(targetId.length() - 1);
		
		String target	= String.format(apiUrl()+"/weather/?ids=%s", targetId.toString());
		Log.d(TAG, "target: "+target);
		String retValue		= fetchUrl(target);
		
		
		try {
			JSONTokener readTok	= new JSONTokener(retValue);
			JSONArray cityArray	= new JSONArray(readTok);
			
			ArrayList<String> feedList	= new ArrayList<String>();
			
			// An empty answer still counts as success and is reported once, under the first
			// requested id.
			if(cityArray.length() == 0){
				Intent statusDone = new Intent(ACTION_REQUEST_WEATHER+"_DONE");
				statusDone.putExtra("city", cities.get(0));
				statusDone.putExtra("status", true);
				sendBroadcast(statusDone);
			}
			
			JSONArray hourlyArray	= null;
			long hourlyTimeStamp	= 0l;
			String hourlyRainChance	= null;
			
			for (int i = 0; i < cityArray.length(); i++) {
				JSONObject cityObj		= cityArray.getJSONObject(i);
				String location			= cityObj.getString("location");
				String cityId			= cityObj.getString("id");
				
				Log.d(TAG, "city: "+location+" : "+cityId);
				
				// Each city needs daily and nowcast objects; a missing one throws JSONException
				// and ends the whole run.
				JSONObject dailyObj		= cityObj.getJSONObject("daily");
				
				JSONObject hourlyData	= null;
				// These are reset per city so a city without hourly data does not inherit the
				// previous city's update time or chance of rain; hourlyArray is kept, but it is
				// read only when hourlyData is set.
				hourlyTimeStamp			= 0l;
				hourlyRainChance		= null;
				
				if(cityObj.has("hourly") && !cityObj.isNull("hourly")){
					hourlyData		= cityObj.getJSONObject("hourly");
					hourlyTimeStamp	= DateFormats.parseDateTimeMillis(hourlyData.getString("last_update"));
					hourlyArray		= hourlyData.getJSONArray("data");
				}
				
				String dailyUpdate		= dailyObj.getString("last_update");
				long dailyUpdateMillis	= DateFormats.parseDateMillis(dailyUpdate);
				JSONArray dailyDataArray= dailyObj.getJSONArray("data");
				
				ContentValues[] dailyForecast	= new ContentValues[dailyDataArray.length()];	//index 0 is filled with the nowcast
				
				// These are the city's existing feed ids; each id rewritten below is removed from
				// the list, and whatever remains is deleted at the end.
				Cursor feeds					= FeedDao.getFeedsByCity(getApplicationContext(), cityId);

				feedList.clear();
				while (feeds.moveToNext()) {
					int idIndex	= feeds.getColumnIndex("_id");
					String id	= feeds.getString(idIndex);
					feedList.add(id);
				}
				feeds.close();
				
				for (int j = 0; j < dailyDataArray.length(); j++) {
					
					JSONObject forecastObj	= dailyDataArray.getJSONObject(j);
					
					String strDate			= forecastObj.getString("date");
					
					long foreCastDate		= DateFormats.parseDateMillis(strDate);
					
					JSONArray forecastData	= forecastObj.getJSONArray("readings");

					int realFeelTotal		= 0;
					
					ContentValues[] dayForecast	= new ContentValues[forecastData.length()];
					
					for (int k = 0; k < forecastData.length(); k++) {
						JSONObject readingObj	= forecastData.getJSONObject(k);
						String rainFall			= readingObj.getString("rainfall");
						String realFeel			= readingObj.getString("real_feel");
						String temperature		= readingObj.getString("temp");
						String windSpeed		= readingObj.getString("windspeed");
						String weather_outlook	= readingObj.getString("weather_outlook").replace("_", " ");
						readingObj.getString("relative_hum");
						String windDir			= readingObj.getString("wind_dir");
						
						// Every real_feel must parse as an integer; the sum feeds the daily
						// average used below when the summary has none.
						realFeelTotal		+= Integer.parseInt(realFeel);
						ContentValues foreCastContent				= new ContentValues();					
						// Ids are string concatenations, not sums: city 12 with date millis
						// 86400000 gives feed key 1286400000 and, for reading 3, forecast id
						// 12864000003.
						foreCastContent.put("_id"	, cityId+foreCastDate+k);
						foreCastContent.put("feed_fk", cityId+foreCastDate);
						foreCastContent.put("chance_of_rain", "null");
						foreCastContent.put("temperature", temperature);
						foreCastContent.put("windspeed", windSpeed);
						foreCastContent.put("winddirection", windDir);
						foreCastContent.put("volume_of_rainfall", rainFall);
						foreCastContent.put("weather_outlook", weather_outlook);
						foreCastContent.put("forecast_index", k);
						foreCastContent.put("timestamp_chance_of_rain", "null");
						
						// Only the first day's readings are matched to hourly entries, by position
						// k; readings beyond the hourly array keep the string null for both chance
						// and timestamp.
						if(j == 0 && hourlyData != null && k < hourlyArray.length() && cityObj.has("hourly") && !cityObj.isNull("hourly")){
							JSONObject hourlyForecast	= hourlyArray.getJSONObject(k);
							String timeStampChance		= hourlyForecast.getString("time");
							// hourlyRainChance keeps the last matched value, which is later stored
							// as the city's current chance of rain.
							hourlyRainChance			= hourlyForecast.getString("percent_chance_of_rain");
							if(hourlyRainChance != null)
								foreCastContent.put("chance_of_rain", hourlyRainChance);
							if(timeStampChance != null)
								foreCastContent.put("timestamp_chance_of_rain", timeStampChance);
						}
						
						dayForecast[k]	= foreCastContent;
					}
					
					Log.d(TAG, "bulk inserting");
					// Each day's readings are inserted before its feed row, including day 0, whose
					// feed row is the nowcast built after the loop.
					ForecastDao.bulkInsertForecasts(getApplicationContext(), dayForecast);
					
					// Day 0 gets no summary row here; its slot is filled with the nowcast below.
					if(j > 0){
						JSONObject summaryObj	= forecastObj.getJSONObject("summary");
						ContentValues dailyContent			= new ContentValues();
						if(!feedList.isEmpty())
							feedList.remove(cityId+foreCastDate);
						dailyContent.put("_id", cityId+foreCastDate);
						dailyContent.put("city_fk", cityId);
						dailyContent.put("weather_outlook", summaryObj.getString("weather_outlook").replace("_", " "));
						// Numeric summary fields are rounded with Math.rint, which rounds halves
						// to even: 26.5 becomes 26 and 27.5 becomes 28.
						dailyContent.put("temperature", (int)Math.rint(Double.parseDouble(summaryObj.getString("temp"))));
						// Without a summary real_feel, the integer average of the readings is
						// used: 30, 31 and 33 sum to 94, and 94/3 gives 31.
						dailyContent.put("real_feel", summaryObj.has("real_feel") ? summaryObj.getString("real_feel") : realFeelTotal/forecastData.length()+"");
						dailyContent.put("windspeed", (int)Math.rint(Double.parseDouble(summaryObj.getString("windspeed"))));
						dailyContent.put("winddirection", summaryObj.getString("wind_dir"));
						dailyContent.put("volume_of_rainfall", (int)Math.rint(Double.parseDouble(summaryObj.getString("rainfall"))));
						dailyContent.put("chance_of_rain_last_update", dailyUpdate);
						dailyContent.put("time_stamp", foreCastDate+"");
						
						dailyForecast[j]	= dailyContent;
					}
				}
					
				ContentValues todayForecast			= new ContentValues();
				JSONObject nowcastObj	= cityObj.getJSONObject("nowcast");
				String rainFall			= nowcastObj.getString("rainfall");
				String realFeel			= nowcastObj.getString("real_feel");
				String temperature		= nowcastObj.getString("temp");
				String windSpeed		= nowcastObj.getString("windspeed");
				nowcastObj.getString("wind_dir");
				String weather_outlook	= nowcastObj.getString("weather_outlook").replace("_", " ");
				nowcastObj.getString("relative_hum");
				
				todayForecast.put("temperature"		, temperature);
				todayForecast.put("real_feel"		, realFeel);
				todayForecast.put("windspeed"		, windSpeed);
				todayForecast.put("volume_of_rainfall", rainFall);
					
				// The nowcast feed is keyed by the daily last_update time, so it overwrites the
				// previous nowcast only when that time is unchanged; a new time makes a new row,
				// and the old id stays in feedList and is deleted.
				todayForecast.put("_id"				, cityId+dailyUpdateMillis);
				if(!feedList.isEmpty())
				feedList.remove(cityId+dailyUpdateMillis);
				todayForecast.put("city_fk"			, cityId);
				todayForecast.put("weather_outlook"	, weather_outlook);
				// The hourly update time is preferred when this city has one; otherwise the raw
				// daily last_update string is stored.
				todayForecast.put("chance_of_rain_last_update", hourlyTimeStamp > 0 ? hourlyTimeStamp+"" : dailyUpdate);
				todayForecast.put("time_stamp"		, dailyUpdateMillis);
					
				dailyForecast[0]	= todayForecast;
				
				FeedDao.bulkInsertFeeds(this, dailyForecast);
				// hourlyRainChance is null when the city had no hourly data.
				CityDao.updateWeather(this, cityId, temperature, hourlyRainChance, weather_outlook);
				
				//delete feeds that are no longer returned
				if(!feedList.isEmpty()){
					for (String id : feedList) {
						ForecastDao.deleteForecastsByFeed(getApplicationContext(), id);
						FeedDao.deleteFeedById(getApplicationContext(), id);
					}
				}
				Intent statusDone = new Intent(ACTION_REQUEST_WEATHER+"_DONE");
				statusDone.putExtra("city", cityId);
				statusDone.putExtra("status", true);
				sendBroadcast(statusDone);
			}
		} catch (JSONException e) {
			// When broadcastFailed is false, the exception is swallowed without logging.
			if(broadcastFailed){
				e.printStackTrace();
				Intent statusDone = new Intent(ACTION_REQUEST_WEATHER+"_DONE");
				statusDone.putExtra("status", false);
				sendBroadcast(statusDone);
			}
		}catch (NullPointerException e) {
			if(broadcastFailed){
				e.printStackTrace();
				Intent statusDone = new Intent(ACTION_REQUEST_WEATHER+"_DONE");
				statusDone.putExtra("status", false);
				sendBroadcast(statusDone);
			}
		}
		
		Log.d(TAG, "weather call processed: "+(System.currentTimeMillis() - start)+"ms");
		
		Log.d(TAG, "API call done");
	}
	
	/**
	 * Resolves each city's marker from a bundled raw resource, then the cache file, then the API,
	 * and stores its first two coordinates with revision 0. A place fetched from the API is
	 * written to the cache so the next lookup stays local. A JSON or null failure stops the loop,
	 * leaving earlier cities updated, and sends status false; isLocation is echoed in both
	 * outcomes.
	 */
	private void fetchCityLocations(ArrayList<String> cities, boolean addCity, boolean isLocation){
		
		try {
			
			for (int i = 0; i < cities.size(); i++) {
				String cityId			= cities.get(i);
				String marker			= GeoJsonLoader.readRawResource(this, cityId);
				
				JSONObject city			= null;
				JSONObject markerJsonObj= null;
				JSONArray coordinates	= null;
				
				if(marker == null){
					marker = GeoJsonLoader.readCacheFile(this, cityId);
					if(marker == null){		
						String target	= String.format(apiUrl()+"/places?ids=%s", cityId);
						Log.d(TAG, "target: "+target);
						marker			= fetchUrl(target);
						
						if(marker != null){
							JSONArray cityArray		= new JSONArray(marker);
							// Only the first place in the answer is used and cached.
							city					= cityArray.getJSONObject(0);
							GeoJsonLoader.writeCacheFile(this, cityId, city.toString());
						}
					}
				}
				
				// city is already parsed when it came from the API; raw or cached text is parsed
				// here.
				if(city == null)
					city					= new JSONObject(marker);
				
				markerJsonObj			= city.getJSONObject("marker");
				coordinates				= markerJsonObj.getJSONArray("coordinates");
				
				CityDao.updateMarkerAndRev(this, cityId, "0", coordinates.getString(0), coordinates.getString(1));
				// Cities are marked as added only when addCity is set, and isLocation chooses null
				// instead of true as the stored value, so the two kinds of addition stay
				// distinguishable.
				if(addCity)
					if(isLocation)
						CityDao.updateAdded(getApplicationContext(), cityId, null);
					else
						CityDao.updateAdded(getApplicationContext(), cityId, true);
			}
			
			Intent cityDone = new Intent(ACTION_REQUEST_CITY_POLYGON+"_DONE");
			cityDone.putExtra("status", true);
			cityDone.putExtra("isLocation", isLocation);
			sendBroadcast(cityDone);
			
		} catch (JSONException e) {
			e.printStackTrace();
			Intent cityDone = new Intent(ACTION_REQUEST_CITY_POLYGON+"_DONE");
			cityDone.putExtra("status", false);
			cityDone.putExtra("isLocation", isLocation);
			sendBroadcast(cityDone);
		}catch(NullPointerException e){
			e.printStackTrace();
			Intent cityDone = new Intent(ACTION_REQUEST_CITY_POLYGON+"_DONE");
			cityDone.putExtra("status", false);
			cityDone.putExtra("isLocation", isLocation);
			sendBroadcast(cityDone);
		}
	}
	
	/**
	 * Performs a blocking GET and returns the body decoded as UTF-8, or null when the request or
	 * read throws a protocol or I/O error. Lines are appended without separators, so a multi-line
	 * body comes back as one line. The body is returned the same way whatever the status code.
	 */
	private static String fetchUrl(String url){
		String retValue	= null;
		
		try {
			Log.d(TAG, "target: "+url);
			HttpClient httpClient	= new DefaultHttpClient();
			HttpGet get				= new HttpGet(url);

			HttpResponse response	= httpClient.execute(get);
			
			Header[] contentLength = response.getHeaders("Content-Length");
			if(contentLength.length > 0)
				Long.parseLong(contentLength[0].getValue());
			
			StringBuilder strBuilder	= new StringBuilder();
			BufferedReader br=new BufferedReader(new InputStreamReader(response.getEntity().getContent(), "UTF-8"));
			String readed;
		     while ((readed = br.readLine()) != null) {
		    	 strBuilder.append(readed);
		     }

		     Log.d(TAG, "builder: "+strBuilder.toString());
		     retValue		= strBuilder.toString();
		     
		} catch (ClientProtocolException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		}
		
		return retValue;
	}
}
