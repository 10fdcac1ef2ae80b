/*
 * Builds the Twitter share screen for one city's weather and renders that weather into bitmaps for
 * a preview and for the post. onCreate checks connectivity and the login flag, restores a pending
 * message and mood from the "updaterService" preferences, and reads today's rain chance and feed
 * row from the database into string fields. It then calls drawCurrentWeather for the on-screen
 * preview. drawActualWeather renders a larger image from the same fields and leaves it PNG-encoded
 * in imageBytes. Failed lookups are marked with the literal string "null", which both drawing
 * methods test for.
 */
package ph.com.gartevex.raincheck;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Typeface;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.util.TypedValue;
import android.view.View;
import android.view.Window;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.flurry.android.FlurryAgent;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.util.Date;

import ph.com.gartevex.raincheck.db.query.FeedDao;
import ph.com.gartevex.raincheck.db.query.ForecastDao;
import ph.com.gartevex.raincheck.util.AppPreferences;
import ph.com.gartevex.raincheck.util.DateFormats;
import ph.com.gartevex.raincheck.util.UnitConverter;

import twitter4j.Twitter;
import twitter4j.auth.AccessToken;
import twitter4j.auth.RequestToken;

public class ShareTwitterActivity extends Activity {

	/**
	 * Class-wide Twitter client and request token, shared by every instance of this activity;
	 * neither is assigned in the code here.
	 */
	static Twitter twitter;
	static RequestToken requestToken;
	/**
	 * Assigned in onCreate from the "MyPref" file; isTwitterLoggedIn reads it, so that static
	 * method needs an onCreate to have run first.
	 */
	static SharedPreferences appPreferences;
	/**
	 * onCreate treats either key or secret being blank after trimming as missing credentials,
	 * shows a toast and skips login, city loading and drawing entirely.
	 */
	static String consumerKey = "YOUR_TWITTER_CONSUMER_KEY";
	static String consumerSecret = "YOUR_TWITTER_CONSUMER_SECRET";
	static String oauthPrefsName = "twitter_oauth";

	ImageView sadImage;
	ImageView upsetImage;
	ImageView previewImage;
	EditText postMessage;
	TextView cancelView;
	TextView feelingText;
	TextView feelingHintText;
	TextView headerText;
	LinearLayout feelingLayout;
	LinearLayout emoticonsLayout;

	/**
	 * Holds state kept across the login round trip: firstTimeLogin, firstTimeMessage,
	 * firstTimeCurrentFeeling, login, city_id and city_name. It is only assigned when the network
	 * check and credential check both pass, so it stays null otherwise.
	 */
	private android.content.SharedPreferences updaterPrefs;
	android.content.SharedPreferences.Editor prefsEditor;

	/**
	 * Created inside onCreate on the main thread, so it is bound to that thread's looper and
	 * anything posted to it runs on the UI thread.
	 */
	Handler handler;
	ProgressDialog progressDialog;
	AccessToken accessToken;

	private Typeface typeface;

	/**
	 * Weather values as strings; on a failed database read the numeric and outlook fields become
	 * "null" while timeText and dateText become empty strings.
	 */
	String cityId;
	String cityName;
	String city;
	String region;
	String chanceOfRain;
	String temperature;
	String weatherOutlook;
	String dateText;
	String timeText;
	String windSpeed;
	
	Canvas canvas;
	/**
	 * PNG bytes written by drawActualWeather; stays null until that method has run once.
	 */
	byte[] imageBytes;
	public ByteArrayInputStream imageStream;

	ImageView postImage;
	ImageView feelingImage;
	ImageView annoyedImage;
	ImageView apatheticImage;
	ImageView extremelyHappyImage;
	ImageView happyImage;

	/**
	 * Refreshed by loadUnitPreferences before each render, so a units change made in settings
	 * takes effect the next time an image is drawn.
	 */
	Boolean isFahrenheit = false;
	Boolean isMph = false;

	/**
	 * Mood key: one of happy, annoyed, apathetic, extremely_happy, sad or upset, or empty when no
	 * mood is chosen; drawActualWeather picks its cloud graphic from it.
	 */
	String feeling = "";
	Boolean emoticonsVisible = false;

	final ShareTwitterActivity activity = this;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The window feature must be requested before setContentView, otherwise Android throws
		// when the title bar is removed.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.share_fb_activity);

		// Thin font used by drawActualWeather for the date, time and region text.
		typeface = Typeface.createFromAsset(getAssets(), "Roboto-Thin.ttf");

		// Units are loaded before drawCurrentWeather runs at the end of onCreate, since the
		// preview may convert the temperature to Fahrenheit.
		loadUnitPreferences();

		// setFinishOnTouchOutside exists from API 11 on; the guard avoids calling it on older
		// devices. With false, a tap outside the dialog-style window does not close it.
		if (Build.VERSION.SDK_INT >= 11) {
			this.setFinishOnTouchOutside(false);
		}

		feelingImage = (ImageView) findViewById(R.id.feeling_image);
		annoyedImage = (ImageView) findViewById(R.id.annoyed);
		apatheticImage = (ImageView) findViewById(R.id.apathetic);
		extremelyHappyImage = (ImageView) findViewById(R.id.extremely_happy);
		happyImage = (ImageView) findViewById(R.id.happy);
		sadImage = (ImageView) findViewById(R.id.sad);
		upsetImage = (ImageView) findViewById(R.id.upset);
		postImage = (ImageView) findViewById(R.id.post_image);
		previewImage = (ImageView) findViewById(R.id.preview_image);
		feelingLayout = (LinearLayout) findViewById(R.id.feeling_layout);
		emoticonsLayout = (LinearLayout) findViewById(R.id.emoticons_layout);
		cancelView = (TextView) findViewById(R.id.cancel);
		feelingText = (TextView) findViewById(R.id.feeling_text);
		feelingHintText = (TextView) findViewById(R.id.feeling_hint_text);
		headerText = (TextView) findViewById(R.id.header_social_textview);
		postMessage = (EditText) findViewById(R.id.post_message);

		// Starting state: the chosen-mood row keeps its space but is hidden, the emoticon panel
		// takes no space, and the hint text invites a tap.
		feelingLayout.setVisibility(View.INVISIBLE);
		emoticonsLayout.setVisibility(View.GONE);
		feelingHintText.setVisibility(View.VISIBLE);

		cancelView.setOnClickListener(new TwitterCloseClickListener(this));

		happyImage.setOnClickListener(new TwitterHappyMoodClickListener(this));
		annoyedImage.setOnClickListener(new TwitterAnnoyedMoodClickListener(this));
		apatheticImage.setOnClickListener(new TwitterApatheticMoodClickListener(this));
		extremelyHappyImage.setOnClickListener(new TwitterExtremelyHappyMoodClickListener(this));
		sadImage.setOnClickListener(new TwitterSadMoodClickListener(this));
		upsetImage.setOnClickListener(new UpsetMoodClickListener(this));

		feelingHintText.setOnClickListener(new ShowMoodPanelClickListener(this));

		postImage.setOnClickListener(new TwitterPostClickListener(this));

		feelingHintText.setOnTouchListener(new TwitterFeelingHintTouchListener(this));
		happyImage.setOnTouchListener(new HappyLabelTouchListener(this));
		annoyedImage.setOnTouchListener(new TwitterAnnoyedCloudTouchListener(this));
		apatheticImage.setOnTouchListener(new TwitterApatheticCloudTouchListener(this));
		extremelyHappyImage.setOnTouchListener(new TwitterExtremelyHappyCloudTouchListener(this));
		sadImage.setOnTouchListener(new TwitterSadCloudTouchListener(this));
		upsetImage.setOnTouchListener(new TwitterUpsetCloudTouchListener(this));

		handler = new Handler();

		headerText.setText("TWITTER");

		// This must come before isTwitterLoggedIn below, which reads the static field assigned
		// here.
		appPreferences = getApplicationContext().getSharedPreferences("MyPref", MODE_PRIVATE);

		// With no active connected network the activity toasts and finishes; finish does not end
		// onCreate, so everything else sits in the else branch.
		if (!isNetworkAvailable()) {

			Toast.makeText(getApplicationContext(),
					"Please check your internet connection", Toast.LENGTH_LONG)
					.show();

			finish();

		} 
		else {

			/**
			 * Check if consumer key and consumer secret are available or not
			 * */

			if (consumerKey.trim().length() == 0 || consumerSecret.trim().length() == 0) {

				// oAuth credentials not found
				Toast.makeText(getApplicationContext(),
						"Twitter oAuth tokens. Please set your twitter oauth tokens first!",
						Toast.LENGTH_LONG).show();

			} else {

				// oAuth credentials are available
				// Check if user is already logged in or not

				if (!isTwitterLoggedIn()) {

					// Not logged in: the post button shows the link artwork, and
					// TwitterOAuthCallbackRunnable runs on its own thread so onCreate does not
					// wait for it.
					postImage.setImageResource(R.drawable.link_item);

					Thread thread = new Thread(new TwitterOAuthCallbackRunnable(this));
					thread.start();

				}
				else {

					// Already logged in, so the button shows the post artwork instead.
					postImage.setImageResource(R.drawable.post_item);
				}

				updaterPrefs = getSharedPreferences("updaterService", Context.MODE_PRIVATE);
				prefsEditor = updaterPrefs.edit();

				// firstTimeLogin marks a message and mood saved before an earlier attempt. They
				// are restored here once, and the flag is then cleared so a later launch starts
				// blank.
				if (updaterPrefs.getBoolean("firstTimeLogin", false)) {

					postMessage.setText(updaterPrefs.getString("firstTimeMessage", null));
					feeling = updaterPrefs.getString("firstTimeCurrentFeeling", null);

					// Maps the saved key to its label and cloud drawable and shows the mood row; a
					// null or unknown key leaves the row hidden.
					if ("happy".equals(feeling)) {
						feelingText.setText("Feeling Happy");
						feelingImage.setImageDrawable(
								getResources().getDrawable(R.drawable.on_cloud_happy));
						feelingLayout.setVisibility(View.VISIBLE);
						feeling = "happy";
					}
					else if ("annoyed".equals(feeling)) {
						feelingText.setText("Feeling Annoyed");
						feelingImage.setImageDrawable(
								getResources().getDrawable(R.drawable.on_cloud_annoyed));
						feelingLayout.setVisibility(View.VISIBLE);
						feeling = "annoyed";
					}
					else if ("apathetic".equals(feeling)) {
						feelingText.setText("Feeling Apathetic");
						feelingImage.setImageDrawable(
								getResources().getDrawable(R.drawable.on_cloud_apathetic));
						feelingLayout.setVisibility(View.VISIBLE);
						feeling = "apathetic";
					}
					else if ("extremely_happy".equals(feeling)) {
						feelingText.setText("Feeling\nExtremely Happy");
						feelingImage.setImageDrawable(
								getResources().getDrawable(R.drawable.on_cloud_extremely_happy));
						feelingLayout.setVisibility(View.VISIBLE);
						feeling = "extremely_happy";
					}
					else if ("sad".equals(feeling)) {
						feelingText.setText("Feeling Sad");
						feelingImage.setImageDrawable(
								getResources().getDrawable(R.drawable.on_cloud_sad));
						feelingLayout.setVisibility(View.VISIBLE);
						feeling = "sad";
					}
					else if ("upset".equals(feeling)) {
						feelingText.setText("Feeling Upset");
						feelingImage.setImageDrawable(
								getResources().getDrawable(R.drawable.on_cloud_upset));
						feelingLayout.setVisibility(View.VISIBLE);
						feeling = "upset";
					}

					prefsEditor.putBoolean("firstTimeLogin", false);
					// commit writes synchronously, so the cleared flag is on disk before the rest
					// of onCreate runs.
					prefsEditor.commit();
				}

				// The login flag is set in onActivityResult. On this path the city comes from the
				// earlier saved preferences rather than from the launching intent, and the flag is
				// cleared after drawing.
				if (updaterPrefs.getBoolean("login", false)) {

					Toast.makeText(getApplicationContext(), "Successfully linked to Twitter", Toast.LENGTH_LONG).show();

					postImage.setImageResource(R.drawable.post_item);

					// The stored name is split on comma-space, e.g. "Quezon City, Metro Manila"
					// gives city "Quezon City" and region "Metro Manila"; a name without that
					// separator has no second element.
					String[] cityNameSplit = updaterPrefs.getString("city_name", "null").split(", ");

					city = cityNameSplit[0];
					region = cityNameSplit[1];

					String currentDateStamp = DateFormats.currentDateStamp();
					Cursor rainCursor = null;

					try {
						// The forecast key is the city id with the date stamp appended directly,
						// with no separator between them.
						rainCursor = ForecastDao.getForecastsByFeed(this, updaterPrefs.getString("city_id", "null") + currentDateStamp);
						rainCursor.moveToFirst();
						// Any failure here, such as an empty cursor or a missing column, leaves
						// chanceOfRain as the "null" marker that the drawing code checks.
						chanceOfRain = String.valueOf(rainCursor.getString(rainCursor.getColumnIndex("chance_of_rain")));
					}
					catch (Exception e1) {
						chanceOfRain = "null";
					}
					finally {
						rainCursor.close();
					}

					Cursor cursor = null;

					try {
						cursor = FeedDao.getFeedById(this, updaterPrefs.getString("city_id", "null"), currentDateStamp);

						cursor.moveToFirst();
						temperature = cursor.getString(cursor.getColumnIndex("temperature"));
						weatherOutlook = cursor.getString(cursor.getColumnIndex("weather_outlook"));
						windSpeed = cursor.getString(cursor.getColumnIndex("windspeed"));

						// The time comes from the rain chance's last-update column; the date is
						// built as day, month name and year. Date.getYear counts from 1900, so
						// 1900 is added back.
						Date weatherTimeDate = DateFormats.parseDate(cursor.getString(cursor.getColumnIndex("chance_of_rain_last_update")));
						timeText = DateFormats.formatTime(weatherTimeDate.getHours(), weatherTimeDate.getMinutes());
						Date weatherDate = DateFormats.parseDate(cursor.getString(cursor.getColumnIndex("time_stamp")));
						dateText = weatherDate.getDate() + " " + DateFormats.monthName(weatherDate.getMonth()) + " "
								+ (weatherDate.getYear()+1900);

					} catch (Exception e) {
						temperature = "null";
						weatherOutlook = "null";
						windSpeed = "null";
						timeText = "";
						dateText = "";

					} finally {
						cursor.close();
					}

					drawCurrentWeather();

					prefsEditor.putBoolean("login", false);
					prefsEditor.commit();

				}
				else {

					// Normal entry: the city comes from the intent extras and is saved so the
					// login-return path above can rebuild the same city later.
					Intent intent = getIntent();
					cityId = intent.getStringExtra("city_id");
					cityName = intent.getStringExtra("city_name");

					prefsEditor.putString("city_id", cityId);
					prefsEditor.putString("city_name", cityName);
					prefsEditor.commit();

					// Same comma-space split as the login path, e.g. "Cebu City, Cebu" gives city
					// "Cebu City" and region "Cebu".
					String[] cityNameSplit = cityName.split(", ");

					city = cityNameSplit[0];
					region = cityNameSplit[1];

					String currentDateStamp = DateFormats.currentDateStamp();
					Cursor rainCursor = null;

					try {
						rainCursor = ForecastDao.getForecastsByFeed(this, cityId + currentDateStamp);
						rainCursor.moveToFirst();
						chanceOfRain = String.valueOf(rainCursor.getString(rainCursor.getColumnIndex("chance_of_rain")));
					}
					catch (Exception e1) {
						chanceOfRain = "null";
					}
					finally {
						rainCursor.close();
					}

					Cursor cursor = null;

					try {
						cursor = FeedDao.getFeedById(this, cityId, currentDateStamp);

						cursor.moveToFirst();
						temperature = cursor.getString(cursor.getColumnIndex("temperature"));
						weatherOutlook = cursor.getString(cursor.getColumnIndex("weather_outlook"));
						windSpeed = cursor.getString(cursor.getColumnIndex("windspeed"));

						Date weatherTimeDate = DateFormats.parseDate(cursor.getString(cursor.getColumnIndex("chance_of_rain_last_update")));
						timeText = DateFormats.formatTime(weatherTimeDate.getHours(), weatherTimeDate.getMinutes());
						Date weatherDate = DateFormats.parseDate(cursor.getString(cursor.getColumnIndex("time_stamp")));
						dateText = weatherDate.getDate() + " " + DateFormats.monthName(weatherDate.getMonth()) + " "
								+ (weatherDate.getYear()+1900);
					} catch (Exception e) {
						temperature = "null";
						weatherOutlook = "null";
						windSpeed = "null";
						timeText = "";
						dateText = "";

					} finally {
						cursor.close();
					}

					drawCurrentWeather();
				}
			}

		}

	}

	/***
	 * Check user's network connection.
	 * 
	 * @return boolean
	 */
	final boolean isNetworkAvailable() {

		// getActiveNetworkInfo returns null when there is no default network; that case and a
		// network that exists but is not connected both count as unavailable.
		ConnectivityManager connectivityManager = (ConnectivityManager) getSystemService(CONNECTIVITY_SERVICE);
		NetworkInfo activeNetworkInfo = connectivityManager
				.getActiveNetworkInfo();
		return activeNetworkInfo != null && activeNetworkInfo.isConnected();
	}

	/**
	 * Function to check if user is already logged in twitter
	 * */
	static boolean isTwitterLoggedIn() {
		// The key spelling "isTwitterLogedIn" must match wherever the flag is written; a missing
		// key counts as logged out.
		return appPreferences
				.getBoolean("isTwitterLogedIn", false);
	}

	// Starts the Twitter post task on a background thread
	static void postToTwitter(ShareTwitterActivity activity) {
		// Each call starts a new thread running TwitterPostRunnable with this activity, so the
		// caller returns at once.
		new Thread(new TwitterPostRunnable(activity)).start();
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Only request code 1 with RESULT_OK counts as a successful link. It sets the login flag
		// read by onCreate's second branch and restores the saved message and mood.
		if (requestCode == 1 && resultCode == Activity.RESULT_OK) {

			prefsEditor.putBoolean("login", true);
			prefsEditor.commit();
			postMessage.setText(updaterPrefs.getString("firstTimeMessage", null));
			feeling = updaterPrefs.getString("firstTimeCurrentFeeling", null);
		}
	} //onActivityResult

	private void drawCurrentWeather() {

		Bitmap bggraphic;

		try
		{
			// The background band comes from the raw Celsius value even when Fahrenheit is shown.
			// For example, "31" falls in 30 to 33, while "null" or "31.5" throws
			// NumberFormatException and uses the coolest art.
			int minTempInt = Integer.parseInt(temperature);
			if(minTempInt >= 38){
				bggraphic  = BitmapFactory.decodeResource(getResources(), R.drawable.bg_38up);
			}
			else if (minTempInt >= 34) {
				bggraphic  = BitmapFactory.decodeResource(getResources(), R.drawable.bg_34to37);
			}
			else if (minTempInt >= 30) {
				bggraphic  = BitmapFactory.decodeResource(getResources(), R.drawable.bg_30to33);
			}
			else if (minTempInt >= 26) {
				bggraphic  = BitmapFactory.decodeResource(getResources(), R.drawable.bg_26to29);
			}
			else if (minTempInt >= 22) {
				bggraphic  = BitmapFactory.decodeResource(getResources(), R.drawable.bg_22to25);
			}
			else if (minTempInt >= 18) {
				bggraphic  = BitmapFactory.decodeResource(getResources(), R.drawable.bg_18to21);
			}
			else if (minTempInt >= 14) {
				bggraphic  = BitmapFactory.decodeResource(getResources(), R.drawable.bg_14to17);
			}
			else {
				bggraphic  = BitmapFactory.decodeResource(getResources(), R.drawable.bg_10to13);
			}
		}
		catch(Exception e)
		{
			bggraphic  = BitmapFactory.decodeResource(getResources(), R.drawable.bg_10to13);
		}

		Bitmap overlay;

		// Maps the outlook text to overlay art; the "null" marker and any unrecognized text fall
		// through to the cloudy artwork.
		if(weatherOutlook.equals("clear day")){
			overlay = BitmapFactory.decodeResource(getResources(), R.drawable.share_sunny);
		}
		else{
			if(weatherOutlook.equals("clear night")){
				overlay = BitmapFactory.decodeResource(getResources(), R.drawable.share_clear_night);
			}
			else{
				if(weatherOutlook.equals("cloudy day")){
					overlay = BitmapFactory.decodeResource(getResources(), R.drawable.share_cloudy);
				}
				else{
					if(weatherOutlook.equals("cloudy night")){
						overlay = BitmapFactory.decodeResource(getResources(), R.drawable.share_clear_night_with_clouds);
					}
					else{
						if(weatherOutlook.equals("rainy")){
							overlay = BitmapFactory.decodeResource(getResources(), R.drawable.share_heavy_rain_day);
						}
						else{
							if(weatherOutlook.equals("cloudy")){
								overlay = BitmapFactory.decodeResource(getResources(), R.drawable.share_cloudy_night);
							}
							else{
								overlay = BitmapFactory.decodeResource(getResources(), R.drawable.share_cloudy);
							}
						}
					}					
				}
			}
		}

		// Resources decode to immutable bitmaps and a Canvas needs a mutable one, so the
		// background is copied as ARGB_8888 before drawing on it.
		Bitmap mutableBitmap = bggraphic.copy(Bitmap.Config.ARGB_8888, true);
		canvas = new Canvas(mutableBitmap);
		Paint tempText = new Paint();
		tempText.setColor(Color.WHITE);
		// Sizes are given in dp and converted with toPixels, so the text keeps the same physical
		// size across screen densities.
		tempText.setTextSize((int) toPixels(30));

		Paint chanceOfRainText = new Paint();
		chanceOfRainText.setColor(Color.WHITE);
		chanceOfRainText.setTextSize((int) toPixels(15));

		Paint bigTempText = new Paint();
		bigTempText.setColor(Color.WHITE);
		bigTempText.setTextSize((int) toPixels(25));

		String tempString;

		if (isFahrenheit) {
			tempString = UnitConverter.toFahrenheit(temperature);
		} else {
			tempString = temperature;
		}

		// A one-character value gets a leading space so it lines up with two-character ones, e.g.
		// "9" draws " 9°". Three or more characters, e.g. "100" in Fahrenheit, switch to the 25dp
		// paint so the value fits.
		if(tempString == null || tempString.equals("null")){
			canvas.drawText("-", (int) toPixels(65), (int) toPixels(175), tempText);
		}
		else if (tempString.length() == 1) {
			canvas.drawText(" " + tempString + "°", (int) toPixels(45),
					(int) toPixels(177), tempText);
		} else if (tempString.length() == 2) {
			canvas.drawText(tempString + "°", (int) toPixels(45),
					(int) toPixels(177), tempText);
		} else {
			canvas.drawText(tempString + "°", (int) toPixels(45),
					(int) toPixels(177), bigTempText);
		}
		// Rain chance follows the same padding and size rule as temperature; a missing value draws
		// a dash 5dp to the right of the number position.
		if(chanceOfRain == null || chanceOfRain.equals("null")){
			canvas.drawText("-", (int) toPixels(150), (int) toPixels(175), tempText);
		}
		else if (chanceOfRain.length() == 1) {
			canvas.drawText(" " + chanceOfRain, (int) toPixels(135),
					(int) toPixels(177), tempText);
		} else if (chanceOfRain.length() == 2) {
			canvas.drawText(chanceOfRain, (int) toPixels(135),
					(int) toPixels(177), tempText);
		} 
		else {
			canvas.drawText(chanceOfRain, (int) toPixels(135),
					(int) toPixels(177), bigTempText);
		}
		// The percent sign uses the 15dp paint and sits 10dp higher, so it reads as a superscript.
		canvas.drawText("%", (int) toPixels(170), (int) toPixels(167), chanceOfRainText);

		// The overlay is forced to a 160dp square without filtering and drawn 20dp in from the
		// left at the top edge.
		Bitmap newOverlay = Bitmap.createScaledBitmap(overlay, (int) toPixels(160), (int) toPixels(160), false);

		canvas.drawBitmap(newOverlay, toPixels(20) ,0 ,null);
		previewImage.setImageBitmap(mutableBitmap);

	} //drawCurrentWeather

	/**
	 * Renders the full share image from the current fields and leaves it only in imageBytes,
	 * without showing it on screen. Units are reloaded first so the post reflects the settings at
	 * the moment of sharing.
	 */
	public final void drawActualWeather() {

		loadUnitPreferences();
		Bitmap bggraphic;
		Bitmap humanOnCloud;

		try
		{
			// Same temperature bands as the preview, using the larger "actual" artwork; a
			// non-integer temperature falls back to the 10 to 13 image.
			int minTempInt = Integer.parseInt(temperature);
			if(minTempInt >= 38){
				bggraphic  = BitmapFactory.decodeResource(getResources(), R.drawable.actual_38up);
			}
			else if (minTempInt >= 34) {
				bggraphic  = BitmapFactory.decodeResource(getResources(), R.drawable.actual_34to37);
			}
			else if (minTempInt >= 30) {
				bggraphic  = BitmapFactory.decodeResource(getResources(), R.drawable.actual_30to33);
			}
			else if (minTempInt >= 26) {
				bggraphic  = BitmapFactory.decodeResource(getResources(), R.drawable.actual_26to29);
			}
			else if (minTempInt >= 22) {
				bggraphic  = BitmapFactory.decodeResource(getResources(), R.drawable.actual_22to25);
			}
			else if (minTempInt >= 18) {
				bggraphic  = BitmapFactory.decodeResource(getResources(), R.drawable.actual_18to21);
			}
			else if (minTempInt >= 14) {
				bggraphic  = BitmapFactory.decodeResource(getResources(), R.drawable.actual_14to17);
			}
			else {
				bggraphic  = BitmapFactory.decodeResource(getResources(), R.drawable.actual_10to13);
			}
		}
		catch(Exception e)
		{
			bggraphic  = BitmapFactory.decodeResource(getResources(), R.drawable.actual_10to13);
		}

		Bitmap mutableBitmap = bggraphic.copy(Bitmap.Config.ARGB_8888, true);
		canvas = new Canvas(mutableBitmap);

		Paint mainTempText = new Paint();
		mainTempText.setColor(Color.WHITE);
		mainTempText.setTextSize((int) toPixels(80));

		Paint tempText = new Paint();
		tempText.setColor(Color.WHITE);
		tempText.setTextSize((int) toPixels(50));

		Paint cityNameText = new Paint();
		cityNameText.setColor(Color.WHITE);
		cityNameText.setTextSize((int) toPixels(25));
		cityNameText.setTypeface(typeface);

		Paint chanceOfRainText = new Paint();
		chanceOfRainText.setColor(Color.WHITE);
		chanceOfRainText.setTextSize((int) toPixels(25));

		Paint updateText = new Paint();
		updateText.setColor(Color.WHITE);
		updateText.setTextSize((int) toPixels(35));
		updateText.setTypeface(typeface);

		Paint cityDetailsText = new Paint();
		cityDetailsText.setColor(Color.WHITE);
		cityDetailsText.setTextSize((int) toPixels(35));

		// Two characters draw at 80dp and three, e.g. "100", at 50dp. One character gets a space
		// pad. Any other length, including the four-character "null" marker or an empty string,
		// draws "NA" with no percent sign.
		if (chanceOfRain.length() == 2) {

			canvas.drawText(chanceOfRain, (int) toPixels(60), (int) toPixels(360), mainTempText);
			canvas.drawText("%", (int) toPixels(150), (int) toPixels(340), tempText);

		}
		else if (chanceOfRain.length() == 3) {

			canvas.drawText(chanceOfRain, (int) toPixels(65), (int) toPixels(355), tempText);
			canvas.drawText("%", (int) toPixels(150), (int) toPixels(340), cityDetailsText);
		}
		else if (chanceOfRain.length() == 1) {

			canvas.drawText(" " + chanceOfRain, (int) toPixels(60), (int) toPixels(360), mainTempText);
			canvas.drawText("%", (int) toPixels(150), (int) toPixels(340), tempText);
		}
		else {

			canvas.drawText("NA", (int) toPixels(60), (int) toPixels(360), mainTempText);

		}

		canvas.drawText("chance of rain", (int) toPixels(40), (int) toPixels(385), chanceOfRainText);
		canvas.drawText(dateText, (int) toPixels(430), (int) toPixels(105), cityNameText);

		// A seven-character time is padded with one space so it lines up with eight-character
		// times at the same x position.
		if(timeText.length()==7){
			canvas.drawText(" " + timeText, (int) toPixels(655), (int) toPixels(105), cityNameText);
		}
		else{
			canvas.drawText(timeText, (int) toPixels(655), (int) toPixels(105), cityNameText);
		}
		canvas.drawText(city, (int) toPixels(430), (int) toPixels(210), cityDetailsText);
		canvas.drawText(region, (int) toPixels(430), (int) toPixels(250), updateText);

		// The temperature is converted only for display, and its unit suffix follows the same
		// flag.
		if(temperature.equals("null")){
			canvas.drawText("NA", (int) toPixels(460), (int) toPixels(328), updateText);
		}
		else{
			if(isFahrenheit){
				canvas.drawText(UnitConverter.toFahrenheit(temperature)+"°F", (int) toPixels(460), (int) toPixels(328), updateText);
			}
			else{
				canvas.drawText(temperature +"°C", (int) toPixels(460), (int) toPixels(328), updateText);
			}
		}

		// The wind speed is converted to mi/h only when isMph is set; otherwise the stored value
		// is shown with km/h.
		if(windSpeed.equals("null") || windSpeed.equals(null)){
			canvas.drawText("NA", (int) toPixels(610), (int) toPixels(328), updateText);
		}
		else{
			if(isMph){
				canvas.drawText(UnitConverter.toMph(windSpeed)+"mi/h", (int) toPixels(610), (int) toPixels(328), updateText);
			}
			else{
				canvas.drawText(windSpeed +"km/h", (int) toPixels(610), (int) toPixels(328), updateText);
			}

		}

		// Each outlook picks both the figure artwork and the lead-in phrase drawn above the city
		// name; "null" and unknown outlooks share the cloudy pair.
		if(weatherOutlook.equals("null"))
		{
			humanOnCloud = BitmapFactory.decodeResource(getResources(), R.drawable.actual_cloudy);
			canvas.drawText("It's cloudy in", (int) toPixels(430), (int) toPixels(170), updateText);
		}
		else if(weatherOutlook.equals("clear day"))
		{
			humanOnCloud = BitmapFactory.decodeResource(getResources(), R.drawable.actual_sunny);
			canvas.drawText("It's sunny in", (int) toPixels(430), (int) toPixels(170), updateText);
		}
		else if(weatherOutlook.equals("clear night"))
		{
			humanOnCloud = BitmapFactory.decodeResource(getResources(), R.drawable.actual_clear_night);
			canvas.drawText("It's clear in", (int) toPixels(430), (int) toPixels(170), updateText);
		}
		else if(weatherOutlook.equals("cloudy day"))
		{
			humanOnCloud = BitmapFactory.decodeResource(getResources(), R.drawable.actual_cloudy_morning);
			canvas.drawText("It's cloudy in", (int) toPixels(430), (int) toPixels(170), updateText);
		}
		else if(weatherOutlook.equals("cloudy night"))
		{
			humanOnCloud = BitmapFactory.decodeResource(getResources(), R.drawable.actual_cloudy_night);
			canvas.drawText("It's cloudy in", (int) toPixels(430), (int) toPixels(170), updateText);
		}
		else if(weatherOutlook.equals("rainy"))
		{
			humanOnCloud = BitmapFactory.decodeResource(getResources(), R.drawable.actual_heavy_rain_day);
			canvas.drawText("It's rainy in", (int) toPixels(430), (int) toPixels(170), updateText);
		}
		else if(weatherOutlook.equals("cloudy"))
		{
			humanOnCloud = BitmapFactory.decodeResource(getResources(), R.drawable.actual_cloudy);
			canvas.drawText("It's cloudy in", (int) toPixels(430), (int) toPixels(170), updateText);
		}
		else {
			humanOnCloud = BitmapFactory.decodeResource(getResources(), R.drawable.actual_cloudy);
			canvas.drawText("It's cloudy in", (int) toPixels(430), (int) toPixels(170), updateText);
		}

		// The artwork is drawn at the origin after the text, so where the two overlap the artwork
		// paints over the text.
		canvas.drawBitmap(humanOnCloud, toPixels(0), toPixels(0), null);

		// The mood cloud goes at (245dp, 300dp); an empty feeling draws no cloud.
		if (feeling.equals("happy")) {

			Bitmap happyCloud = BitmapFactory.decodeResource(getResources(), R.drawable.actual_cloud_happy);
			canvas.drawBitmap(happyCloud, toPixels(245), toPixels(300), null);
		}
		else if (feeling.equals("annoyed")) {

			Bitmap annoyedCloud = BitmapFactory.decodeResource(getResources(), R.drawable.actual_cloud_annoyed);
			canvas.drawBitmap(annoyedCloud, toPixels(245), toPixels(300), null);
		}
		else if (feeling.equals("apathetic")) {

			Bitmap apatheticCloud = BitmapFactory.decodeResource(getResources(), R.drawable.actual_cloud_apathetic);
			canvas.drawBitmap(apatheticCloud, toPixels(245), toPixels(300), null);
		}
		else if (feeling.equals("extremely_happy")) {

			Bitmap extremelyHappyCloud = BitmapFactory.decodeResource(getResources(), R.drawable.actual_cloud_extremely_happy);
			canvas.drawBitmap(extremelyHappyCloud, toPixels(245), toPixels(300), null);
		}
		else if (feeling.equals("sad")) {

			Bitmap sadCloud = BitmapFactory.decodeResource(getResources(), R.drawable.actual_cloud_sad);
			canvas.drawBitmap(sadCloud, toPixels(245), toPixels(300), null);
		}
		else if (feeling.equals("upset")) {

			Bitmap upsetCloud = BitmapFactory.decodeResource(getResources(), R.drawable.actual_cloud_upset);
			canvas.drawBitmap(upsetCloud, toPixels(245), toPixels(300), null);
		}

		ByteArrayOutputStream stream = new ByteArrayOutputStream();
		// PNG is lossless, so Android ignores the quality value of 100 for this format.
		mutableBitmap.compress(Bitmap.CompressFormat.PNG, 100, stream);

		imageBytes = stream.toByteArray();


	}

	/**
	 * Converts dp to pixels using the screen density, e.g. 30dp at density 2.0 gives 60 pixels;
	 * callers truncate the result to int.
	 */
	private float toPixels(float unit) {

		android.util.DisplayMetrics localDisplayMetrics = getResources().getDisplayMetrics();
		return TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP,
				unit, localDisplayMetrics);
	}

	private void loadUnitPreferences() {

		// Only the exact strings "Fahrenheit" and "mi/h" switch units; any other stored value
		// means Celsius and km/h.
		isFahrenheit = AppPreferences.getPreference(this, "temperature")
				.equals("Fahrenheit");
		isMph = AppPreferences.getPreference(this, "windspeed").equals("mi/h");

	}
	
	@Override
	public void onStart() {
	    super.onStart();
	    // The analytics session opens here and closes in onStop, so each visible period of the
	    // activity is one session.
	    FlurryAgent.onStartSession(this, "YOUR_FLURRY_API_KEY");
	    FlurryAgent.setLogEnabled(true);
	    FlurryAgent.setLogEvents(true);
	    FlurryAgent.setLogLevel(Log.VERBOSE);
	}

	@Override
	public void onStop() {
	    super.onStop();
	    FlurryAgent.onEndSession(this);
	}

	
}
