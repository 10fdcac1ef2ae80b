/*
 * Builds a weather picture for one city and posts it to Facebook with the user's message. onCreate
 * reads the city extras, loads today's forecast and feed rows, and fills the weather string
 * fields, using the literal text "null" for missing data. It then draws a small preview: a
 * background chosen by temperature band, the temperature and chance of rain, and an outlook icon.
 * drawActualWeatherImage redraws a larger version with city, date, units and the chosen mood, and
 * stores it as PNG bytes in pictureBytes. postToFacebook uploads those bytes, asking for publish
 * permission first if it is missing, while the lifecycle methods forward to the Facebook helper
 * and bracket a Flurry session.
 */
package ph.com.gartevex.raincheck;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Intent;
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
import android.util.Log;
import android.util.TypedValue;
import android.view.View;
import android.view.Window;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.facebook.HttpMethod;
import com.facebook.Request;
import com.facebook.Session;
import com.facebook.SessionState;
import com.facebook.UiLifecycleHelper;
import com.facebook.android.Facebook;
import com.flurry.android.FlurryAgent;

import java.io.ByteArrayOutputStream;
import java.util.Arrays;
import java.util.Collection;
import java.util.Date;
import java.util.Iterator;
import java.util.List;

import ph.com.gartevex.raincheck.db.query.FeedDao;
import ph.com.gartevex.raincheck.db.query.ForecastDao;
import ph.com.gartevex.raincheck.util.AppPreferences;
import ph.com.gartevex.raincheck.util.DateFormats;
import ph.com.gartevex.raincheck.util.UnitConverter;

public class ShareFBActivity extends Activity{

    TextView cancelView;
    TextView feelingText;
    TextView feelingHintText;
    LinearLayout feelingLayout;
    LinearLayout emoticonsLayout;
    ImageView feelingImage;

    //mood ImageViews
    ImageView annoyedImage;
    ImageView apatheticImage;
    ImageView extremelyHappyImage;
    ImageView happyImage;
    ImageView sadImage;
    ImageView upsetImage;

    ImageView previewImage;
    ImageButton postButton;

    //mood string
    String mood = "";

    Boolean emoticonsVisible = false;

    //the canvas
    Canvas canvas;
    //weather info
    String temperature;
    /**
     * Like temperature and windspeed, this holds the literal text "null" when the feed row could
     * not be read, and the drawing code compares against that text.
     */
    String weatherOutlook;
    String windspeed;
    String chanceOfRain;
    String updateTime;
    String dateText;
    String city;
    String country;
    String cityName;
    String cityId;
    /**
     * Its text becomes the "message" parameter of the photo upload in postToFacebook.
     */
    EditText postMessage;

    /**
     * Set only in onCreate, and only when the stored preference is exactly "Fahrenheit"; any other
     * value keeps Celsius.
     */
    Boolean useFahrenheit = false;

    Boolean useMph = false;

    private Typeface typeface;

    /************** Facebook fields ****************/
    private static String appId = "YOUR_FACEBOOK_APP_ID";
    /**
     * Forwarding calls from onCreate, onResume, onPause, onSaveInstanceState, onDestroy and
     * onActivityResult keep its Facebook session in step with this activity's lifecycle.
     */
    private UiLifecycleHelper lifecycleHelper;
    private Facebook facebook;
    /**
     * The permissions postToFacebook checks for before uploading; it asks for publish permission
     * when any of them is absent from the session.
     */
    static final List<String> facebookPermissions = Arrays.asList("publish_actions");
    /**
     * postToFacebook sets this to true just before it asks for new publish permissions and returns
     * without posting.
     */
    boolean pendingPermissionRequest = false;
    /**
     * Built with this activity at field initialisation, so it exists before onCreate passes it to
     * the helper and to the session open calls in login.
     */
    private Session.StatusCallback statusCallback = new FacebookSessionCallback(ShareFBActivity.this);
    private boolean resumed = false;
    /**
     * Assigned by postToFacebook once the upload task is running; it can be cancelled, and
     * cancelling goes to a listener that holds that task.
     */
    ProgressDialog progressDialog;
    /**
     * PNG bytes of the full-size image. Only drawActualWeatherImage fills this, so it must run
     * before postToFacebook for the upload to carry a picture.
     */
    byte[] pictureBytes;

    /** Called when the activity is first created. */
    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);

        // Window features must be requested before setContentView; requesting one after the
        // content is set throws.
        requestWindowFeature(Window.FEATURE_NO_TITLE);

        this.setContentView(R.layout.share_fb_activity);

        /************** Facebook objects *******************/
        facebook = new Facebook(appId);
        // The helper is created before the network check, so onDestroy can still forward to it
        // when onCreate finishes early.
        lifecycleHelper = new UiLifecycleHelper(ShareFBActivity.this, statusCallback);
        lifecycleHelper.onCreate(savedInstanceState);

        if (!isNetworkAvailable()) {

            Toast.makeText(getApplicationContext(), "Please check your internet connection",
                    Toast.LENGTH_LONG).show();

            // An activity finished inside onCreate goes straight to onDestroy, skipping onStart
            // and onResume, so the views left unset in this branch are never touched.
            ShareFBActivity.this.finish();

        } else {

            typeface = Typeface.createFromAsset(getAssets(), "Roboto-Thin.ttf");

            //check preferred unit type
            if (AppPreferences.getPreference(ShareFBActivity.this, "temperature").equals("Fahrenheit")) {
                useFahrenheit = true;
            }

            // The comparison is exact, so only the stored value "mi/h" switches wind speed to
            // miles per hour.
            if (AppPreferences.getPreference(ShareFBActivity.this, "windspeed").equals("mi/h")) {
                useMph = true;
            }

            if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
                // setFinishOnTouchOutside exists only from Honeycomb on; with false, a touch
                // outside the window does not close the activity.
                this.setFinishOnTouchOutside(false);
            }

            feelingImage = (ImageView) findViewById(R.id.feeling_image);

            annoyedImage = (ImageView) findViewById(R.id.annoyed);
            apatheticImage = (ImageView) findViewById(R.id.apathetic);
            extremelyHappyImage = (ImageView) findViewById(R.id.extremely_happy);
            happyImage = (ImageView) findViewById(R.id.happy);
            sadImage = (ImageView) findViewById(R.id.sad);
            upsetImage = (ImageView) findViewById(R.id.upset);

            postButton = (ImageButton) findViewById(R.id.post_image);
            previewImage = (ImageView) findViewById(R.id.preview_image);

            feelingLayout = (LinearLayout) findViewById(R.id.feeling_layout);
            emoticonsLayout = (LinearLayout) findViewById(R.id.emoticons_layout);
            cancelView = (TextView) findViewById(R.id.cancel);
            feelingText = (TextView) findViewById(R.id.feeling_text);
            feelingHintText = (TextView) findViewById(R.id.feeling_hint_text);

            postMessage = (EditText) findViewById(R.id.post_message);

            // INVISIBLE: the panel is hidden but keeps its space, unlike the emoticons
            // layout, which is GONE.
            feelingLayout.setVisibility(View.INVISIBLE);
            emoticonsLayout.setVisibility(View.GONE);
            feelingHintText.setVisibility(View.VISIBLE);

            cancelView.setOnClickListener(new CloseClickListener(ShareFBActivity.this));
            happyImage.setOnClickListener(new HappyMoodClickListener(ShareFBActivity.this));
            annoyedImage.setOnClickListener(new AnnoyedMoodClickListener(ShareFBActivity.this));
            apatheticImage.setOnClickListener(new ApatheticMoodClickListener(ShareFBActivity.this));
            extremelyHappyImage.setOnClickListener(new ExtremelyHappyMoodClickListener(ShareFBActivity.this));
            sadImage.setOnClickListener(new SadMoodClickListener(ShareFBActivity.this));
            upsetImage.setOnClickListener(new FbUpsetClickListener(ShareFBActivity.this));
            feelingHintText.setOnClickListener(new FbShowPanelClickListener(ShareFBActivity.this));

            postButton.setOnClickListener(new ShareClickListener(ShareFBActivity.this));

            // These views also have click listeners. Android calls onTouch first, and a touch
            // listener that returns true consumes the event, so the click listener on the same
            // view never fires.
            feelingHintText.setOnTouchListener(new HappyCloudTouchListener(ShareFBActivity.this));
            happyImage.setOnTouchListener(new HappyCloudAltTouchListener(ShareFBActivity.this));
            annoyedImage.setOnTouchListener(new AnnoyedCloudTouchListener(ShareFBActivity.this));
            apatheticImage.setOnTouchListener(new ApatheticCloudTouchListener(ShareFBActivity.this));
            extremelyHappyImage.setOnTouchListener(new ExtremelyHappyCloudTouchListener(ShareFBActivity.this));
            sadImage.setOnTouchListener(new SadCloudTouchListener(ShareFBActivity.this));
            upsetImage.setOnTouchListener(new UpsetCloudTouchListener(ShareFBActivity.this));

            /** Grab the city id and city name from the intent extras **/

            Intent intent = getIntent();

            cityId = intent.getStringExtra("city_id");
            cityName = intent.getStringExtra("city_name");

            // cityName must contain ", ". For "Quezon City, Philippines" the split gives city
            // "Quezon City" and country "Philippines"; a name without the separator gives one
            // element, and reading index 1 throws.
            String[] cityCountry = cityName.split(", ");
            city = cityCountry[0];
            country = cityCountry[1];

            // The same date stamp is used for both lookups below, so only today's rows for this
            // city are read.
            String currentDateTime = DateFormats.currentDateStamp();

            Cursor forecastCursor = null;
            try {
                // The forecast key is the city id with the date stamp appended directly after it,
                // while the feed lookup below takes the two values as separate arguments.
                forecastCursor = ForecastDao.getForecastsByFeed(ShareFBActivity.this, cityId + currentDateTime);
                // On an empty cursor moveToFirst returns false and the following getString throws;
                // the catch then records "null".
                forecastCursor.moveToFirst();

                // An empty column reads as the same "null" text as a missing row.
                chanceOfRain = String.valueOf(forecastCursor.getString(forecastCursor.getColumnIndex("chance_of_rain")));

            } catch (Exception e) {

                // Matches the text that an empty column gives above, so the drawing code only
                // needs to test for "null".
                chanceOfRain = "null";

            } finally {
                forecastCursor.close();
            }

            Cursor conditionCursor = null;
            try {

                // moveToFirst on an empty result makes the reads below throw, so every value falls
                // back to the defaults in the catch.
                conditionCursor = FeedDao.getFeedById(ShareFBActivity.this, cityId, currentDateTime);
                conditionCursor.moveToFirst();

                temperature = conditionCursor.getString(conditionCursor.getColumnIndex("temperature"));
                weatherOutlook = conditionCursor.getString(conditionCursor.getColumnIndex("weather_outlook"));
                windspeed = conditionCursor.getString(conditionCursor.getColumnIndex("windspeed"));

                Date d = DateFormats.parseDate(conditionCursor.getString(conditionCursor.getColumnIndex("chance_of_rain_last_update")));
                // Only the hours and minutes of the last update are kept; the date part comes from
                // time_stamp below.
                updateTime = DateFormats.formatTime(d.getHours(), d.getMinutes());

                Date date = DateFormats.parseDate(conditionCursor.getString(conditionCursor.getColumnIndex("time_stamp")));

                // getDate is the day of the month, getMonth is zero-based and is passed to
                // monthName as such, and getYear counts from 1900, so adding 1900 gives the full
                // year.
                dateText = date.getDate() + " " + DateFormats.monthName(date.getMonth()) + " " + (date.getYear() + 1900);

            } catch (Exception e) {

                // The literal string "null" marks missing feed data. Later checks compare against
                // this text, and Integer.parseInt rejects it, so the background falls to the
                // lowest band. The date and update time are left blank.
                temperature = "null";
                weatherOutlook = "null";
                windspeed = "null";
                updateTime = "";
                dateText = "";

            } finally {
                conditionCursor.close();
            }

            Bitmap tempBg;

            //parse temperature value to determine which background to set
            try {

                // Accepts only whole numbers: "27" parses, while "27.5" or "null" throws and takes
                // the fallback in the catch.
                int temp = Integer.parseInt(temperature);

                // Bands are tested from the top down, so each branch covers its value up to the
                // bound above it. For 27, the checks 38, 34 and 30 fail and 26 passes, giving
                // bg_26to29; 13, 0 and negative values all land on bg_10to13.
                if (temp >= 38) {

                    tempBg = BitmapFactory.decodeResource(getResources(), R.drawable.bg_38up);

                } else if (temp >= 34) {

                    tempBg = BitmapFactory.decodeResource(getResources(), R.drawable.bg_34to37);

                } else if (temp >= 30) {

                    tempBg = BitmapFactory.decodeResource(getResources(), R.drawable.bg_30to33);

                } else if (temp >= 26) {

                    tempBg = BitmapFactory.decodeResource(getResources(), R.drawable.bg_26to29);

                } else if (temp >= 22) {

                    tempBg = BitmapFactory.decodeResource(getResources(), R.drawable.bg_22to25);

                } else if (temp >= 18) {

                    tempBg = BitmapFactory.decodeResource(getResources(), R.drawable.bg_18to21);

                } else if (temp >= 14) {

                    tempBg = BitmapFactory.decodeResource(getResources(), R.drawable.bg_14to17);

                } else {

                    tempBg = BitmapFactory.decodeResource(getResources(), R.drawable.bg_10to13);
                }

            } catch (Exception e) {

                // An unparsable temperature, including the "null" marker, shows the lowest band's
                // background.
                tempBg = BitmapFactory.decodeResource(getResources(), R.drawable.bg_10to13);

            }

            //parse weather outlook value to determine which cloud we should draw
            Bitmap cloudBitmap;

            // Six outlook texts have their own icons. Any other text, or the "null" marker, uses
            // share_cloudy.
            if (!weatherOutlook.equals("null")) {

                if (weatherOutlook.equals("clear day")) {

                    cloudBitmap = BitmapFactory.decodeResource(getResources(), R.drawable.share_sunny);

                } else if (weatherOutlook.equals("clear night")) {

                    cloudBitmap = BitmapFactory.decodeResource(getResources(), R.drawable.share_clear_night);

                } else if (weatherOutlook.equals("cloudy day")) {

                    cloudBitmap = BitmapFactory.decodeResource(getResources(), R.drawable.share_cloudy);

                } else if (weatherOutlook.equals("cloudy night")) {

                    cloudBitmap = BitmapFactory.decodeResource(getResources(), R.drawable.share_clear_night_with_clouds);

                } else if (weatherOutlook.equals("rainy")) {

                    cloudBitmap = BitmapFactory.decodeResource(getResources(), R.drawable.share_heavy_rain_day);

                } else if (weatherOutlook.equals("cloudy")) {

                    cloudBitmap = BitmapFactory.decodeResource(getResources(), R.drawable.share_cloudy_night);

                } else {

                    cloudBitmap = BitmapFactory.decodeResource(getResources(), R.drawable.share_cloudy);

                }
            } else {

                cloudBitmap = BitmapFactory.decodeResource(getResources(), R.drawable.share_cloudy);

            }

            //mutable copy of the background for the canvas
            Bitmap bm = tempBg.copy(Bitmap.Config.ARGB_8888, true);
            // The field now points at this preview bitmap; drawActualWeatherImage later replaces
            // it with a canvas on a new bitmap.
            canvas = new Canvas(bm);

            Paint paint = new Paint();
            paint.setColor(Color.WHITE);
            // Sizes are in dp and converted to pixels so the text keeps its proportion to the
            // dp-based positions below. At density 2.0, 30 dp becomes 60 px.
            float temperatureTextSize = dpToPx(30f);
            paint.setTextSize((int)temperatureTextSize);

            Paint paint2 = new Paint();
            paint2.setColor(Color.WHITE);
            float percentTextSize = dpToPx(15f);
            paint2.setTextSize((int)percentTextSize);

            //smaller text for values of three or more characters
            Paint paint3 = new Paint();
            paint3.setColor(Color.WHITE);
            float specialTempTextSize = dpToPx(25f);
            paint3.setTextSize((int)specialTempTextSize);

            //draw temperature

            String temp = "";

            if (useFahrenheit) {
                temp = UnitConverter.toFahrenheit(temperature);
            } else {
                temp = temperature;
            }

            // The converted value is checked after conversion, so a missing temperature draws a
            // single dash whatever the unit setting.
            if (temp == null || temp.equals("null") || temp.equals("")) {

                canvas.drawText("-", (int)dpToPx(65f), (int)dpToPx(175f), paint);

            } else {

                // One character gets a leading space to sit where two-digit values sit: "7" is
                // drawn as " 7°". Values of three or more characters, such as "-12" or "104", use
                // the smaller 25 dp paint.
                if (temp.length() == 1) {
                    canvas.drawText(" " + temp+"°", (int)dpToPx(45f), (int)dpToPx(177f), paint);

                } else if(temp.length() == 2) {
                    canvas.drawText(temp+"°", (int)dpToPx(45f), (int)dpToPx(177f), paint);

                } else {
                    canvas.drawText(temp+"°", (int)dpToPx(45f), (int)dpToPx(177f), paint3);

                }
            }

            //draw chance of rain
            if(chanceOfRain == null || chanceOfRain.equals("null") || chanceOfRain.equals("")) {
                canvas.drawText("-", (int)dpToPx(150f), (int)dpToPx(175f), paint);

            } else {

                // Same width rule as the temperature: one digit is padded with a space, two digits
                // use the 30 dp paint, and longer text such as "100" uses the 25 dp paint.
                if (chanceOfRain.length() == 1) {
                    canvas.drawText(" " + chanceOfRain, (int)dpToPx(135f), (int)dpToPx(177f), paint);
                } else if (chanceOfRain.length() == 2) {
                    canvas.drawText(chanceOfRain, (int)dpToPx(135f), (int)dpToPx(177f), paint);
                } else {
                    canvas.drawText(chanceOfRain, (int)dpToPx(135f), (int)dpToPx(177f), paint3);
                }
            }
            // The percent sign is drawn in every case, including after the dash for missing data.
            canvas.drawText("%", (int)dpToPx(170f), (int)dpToPx(167f), paint2);


            //draw weather overview
            Bitmap cloudBitmapNew = Bitmap.createScaledBitmap(cloudBitmap, (int)dpToPx(160f), (int)dpToPx(160f), false);
            canvas.drawBitmap(cloudBitmapNew, dpToPx(20f), 0, null);

            previewImage.setImageBitmap(bm);

            // Without an open session the post button shows the link image; onResume switches it
            // to the post image once a session is open.
            if(!isLoggedIn()){

                postButton.setImageResource(R.drawable.link_item);

            }

        }
    }

    public final void login() {
        // Uses the active session, which the lifecycle helper set up in onCreate.
        Session session = Session.getActiveSession();
        // A session that is neither opened nor closed has not been opened yet, so it is opened for
        // reading with the status callback attached.
        if (!session.isOpened() && !session.isClosed()) {
            session.openForRead(new Session.OpenRequest(ShareFBActivity.this)
                    .setCallback(statusCallback));
        } else {
            // Otherwise a new active session is opened, with the login interface allowed, and
            // reports to the same callback.
            Session.openActiveSession(ShareFBActivity.this, true, statusCallback);
        }
    }

    final boolean isNetworkAvailable() {
        ConnectivityManager connectivityManager
                = (ConnectivityManager) getSystemService(Activity.CONNECTIVITY_SERVICE);
        // Counts as available only when there is an active network and it reports itself
        // connected; no network at all gives null and returns false.
        NetworkInfo activeNetworkInfo = connectivityManager.getActiveNetworkInfo();
        return activeNetworkInfo != null && activeNetworkInfo.isConnected();
    }

    //posts the generated picture with the message, asking for publish permission first if it is missing
    static void postToFacebook(ShareFBActivity activity) {
        Session session = Session.getActiveSession();
        System.out.println("@@@@FB session == null");
        // With no active session the method does nothing: no request is sent and no dialog is
        // shown.
        if (session != null) {
            System.out.println("@@@@FB session != null");
            Collection<String> permissions = session.getPermissions();

            // Every name in facebookPermissions must be granted, and the loop stops at the first
            // one that is missing.
            boolean hasPermissions = true;
            Iterator<String> iterator = facebookPermissions.iterator();
            while (iterator.hasNext()) {
                if (!permissions.contains(iterator.next())) {
                    hasPermissions = false;
                    break;
                }
            }

            if (!hasPermissions) {
                activity.pendingPermissionRequest = true;
                // The permission screen reports back through onActivityResult; the photo is not
                // sent in this call.
                session.requestNewPublishPermissions(new Session.NewPermissionsRequest(activity, facebookPermissions));
                Log.d("Permission Facebook", "@@@@@wewewewew@@@@");
                return;
            }

            // The message and the PNG bytes go as the "message" and "picture" parameters of a POST
            // to the user's photos.
            Bundle postParams = new Bundle();
            postParams.putString("message", activity.postMessage.getText().toString());
            postParams.putByteArray("picture", activity.pictureBytes);

            Request request = new Request(session, "me/photos", postParams, HttpMethod.POST,
                    new FacebookRequestCallback(activity));
            // The request runs inside FbPostTask, and its result goes to FacebookRequestCallback.
            FbPostTask task = new FbPostTask(activity, request);
            task.execute();

            // The dialog is shown after the task has started; it is indeterminate and cancellable,
            // and cancelling hands the task to TaskCancelListener.
            activity.progressDialog = ProgressDialog.show(activity, "", "Posting to Facebook...", true, true,
                    new TaskCancelListener(activity, task));
        }
    }

    @Override
    protected void onActivityResult(final int requestCode, final int resultCode,
                                    final Intent data) {

        super.onActivityResult(requestCode, resultCode, data);
        Session session = Session.getActiveSession();
        // Results from the Facebook login or permission screens come back here and go to the
        // active session first, then to the lifecycle helper.
        session.onActivityResult(ShareFBActivity.this, requestCode, resultCode, data);
        lifecycleHelper.onActivityResult(requestCode, resultCode, data, new FacebookDialogCallback(ShareFBActivity.this));

    }

    public static boolean isLoggedIn()
    {
        Session session = Session.getActiveSession();
        // True only when an active session exists and is open; a session that is merely created or
        // closed counts as logged out.
        return (session != null && session.isOpened());
    }

    static void onSessionStateChange(SessionState state) {
        // Only logs. States that are neither open nor closed, such as one still opening, log
        // nothing.
        if (state.isOpened()) {
            Log.i("Facebook", "Logged in...");
        } else if (state.isClosed()) {
            Log.i("Facebook", "Logged out...");
        }
    }

    /******************** Functions ***********************/

    public final void drawActualWeatherImage() {

        // Unlike the preview, this path does not draw a dash for missing values; it draws "NA" in
        // the larger layout.
        Bitmap tempBg;

        //parse temperature value to determine which background to set
        try {

            // Same bands as the preview, but with the actual_ drawables. On a parse failure it
            // falls back to the lowest band, actual_10to13.
            int temp = Integer.parseInt(temperature);

            if (temp >= 38) {

                tempBg = BitmapFactory.decodeResource(getResources(), R.drawable.actual_38up);

            } else if (temp >= 34) {

                tempBg = BitmapFactory.decodeResource(getResources(), R.drawable.actual_34to37);

            } else if (temp >= 30) {

                tempBg = BitmapFactory.decodeResource(getResources(), R.drawable.actual_30to33);

            } else if (temp >= 26) {

                tempBg = BitmapFactory.decodeResource(getResources(), R.drawable.actual_26to29);

            } else if (temp >= 22) {

                tempBg = BitmapFactory.decodeResource(getResources(), R.drawable.actual_22to25);

            } else if (temp >= 18) {

                tempBg = BitmapFactory.decodeResource(getResources(), R.drawable.actual_18to21);

            } else if (temp >= 14) {

                tempBg = BitmapFactory.decodeResource(getResources(), R.drawable.actual_14to17);

            } else {

                tempBg = BitmapFactory.decodeResource(getResources(), R.drawable.actual_10to13);

            }

        } catch (Exception e) {

            tempBg = BitmapFactory.decodeResource(getResources(), R.drawable.actual_10to13);

        }

        // Bitmaps decoded from resources are immutable, and a Canvas cannot draw into an immutable
        // bitmap, so it draws into a mutable ARGB_8888 copy.
        Bitmap bm = tempBg.copy(Bitmap.Config.ARGB_8888, true);
        canvas = new Canvas(bm);

        Paint paint = new Paint();
        paint.setColor(Color.WHITE);
        // Twenty five dp is used twice, with and without the Roboto Thin typeface, and thirty five
        // dp likewise; the typeface is the only difference between each pair.
        float temperatureTextSize = dpToPx(80f);
        paint.setTextSize((int)temperatureTextSize);

        Paint paint2 = new Paint();
        paint2.setColor(Color.WHITE);
        float percentTextSize = dpToPx(50f);
        paint2.setTextSize((int)percentTextSize);

        Paint paint3 = new Paint();
        paint3.setColor(Color.WHITE);
        float chanceTextSize = dpToPx(25f);
        paint3.setTextSize((int)chanceTextSize);
        paint3.setTypeface(typeface);

        Paint paint4 = new Paint();
        paint4.setColor(Color.WHITE);
        float temperatureTextSize2 = dpToPx(25f);
        paint4.setTextSize((int)temperatureTextSize2);

        Paint paint5 = new Paint();
        paint5.setColor(Color.WHITE);
        float textSizeUniform = dpToPx(35f);
        paint5.setTextSize((int)textSizeUniform);
        paint5.setTypeface(typeface);

        Paint paint6 = new Paint();
        paint6.setColor(Color.WHITE);
        float percentTextSize6 = dpToPx(35f);
        paint6.setTextSize((int)percentTextSize6);

        //draw chance of rain
        if (chanceOfRain.length() == 2) {

            // Lengths 1 and 2 use the 80 dp paint, with one digit padded by a space. Length 3 uses
            // the 50 dp paint and a smaller 35 dp percent sign. Anything else draws "NA": the
            // four-letter "null" marker and an empty string both land there.
            canvas.drawText(chanceOfRain, (int)dpToPx(60f), (int)dpToPx(360f), paint);
            canvas.drawText("%", (int)dpToPx(150f), (int)dpToPx(340f), paint2);

        } else if (chanceOfRain.length() == 3) {

            canvas.drawText(chanceOfRain, (int)dpToPx(65f), (int)dpToPx(355f), paint2);
            canvas.drawText("%", (int)dpToPx(150f), (int)dpToPx(340f), paint6);

        } else if (chanceOfRain.length() == 1) {

            canvas.drawText(" " + chanceOfRain, (int)dpToPx(60f), (int)dpToPx(360f), paint);
            canvas.drawText("%", (int)dpToPx(150f), (int)dpToPx(340f), paint2);

        } else {

            canvas.drawText("NA", (int)dpToPx(60f), (int)dpToPx(360f), paint);

        }

        // The label is drawn whatever value, or "NA", is shown above it.
        canvas.drawText("chance of rain", (int)dpToPx(40f), (int)dpToPx(385f), paint4);

        //draw the date
        canvas.drawText(dateText, (int)dpToPx(430f), (int)dpToPx(105f), paint3);

        //draw the update time
        if (updateTime.length() == 7) {
            // A seven-character time gets one leading space so it lines up with longer ones at the
            // same x position.
            canvas.drawText(" " + updateTime, (int)dpToPx(655f), (int)dpToPx(105f), paint3);
        } else {
            canvas.drawText(updateTime, (int)dpToPx(655f), (int)dpToPx(105f), paint3);
        }

        //draw city
        canvas.drawText(city, (int)dpToPx(430f), (int)dpToPx(210f), paint6);

        //draw country
        canvas.drawText(country, (int)dpToPx(430f), (int)dpToPx(250f), paint5);

        //draw temperature
        if (temperature.equals("null")) {

            // Only the "null" marker gives "NA"; any other text is converted or drawn with its
            // unit suffix.
            canvas.drawText("NA", (int)dpToPx(460f), (int)dpToPx(328f), paint5);

        } else {

            if (useFahrenheit) {
                canvas.drawText(UnitConverter.toFahrenheit(temperature) + "°F", (int)dpToPx(460f), (int)dpToPx(328f), paint5);
            } else {
                canvas.drawText(temperature + "°C", (int)dpToPx(460f), (int)dpToPx(328f), paint5);
            }
        }

        //draw wind speed
        if (windspeed.equals("null") || windspeed.equals(null)) {

            // Wind speed in km/h is rounded, or converted to mph when that preference is set,
            // before the unit is appended.
            canvas.drawText("NA", (int)dpToPx(610f), (int)dpToPx(328f), paint5);

        } else {

            if (useMph) {
                canvas.drawText(UnitConverter.toMph(windspeed) + "mi/h", (int)dpToPx(610f), (int)dpToPx(328f), paint5);
            } else {
                canvas.drawText(UnitConverter.roundValue(windspeed) + "km/h", (int)dpToPx(610f), (int)dpToPx(328f), paint5);
            }

        }

        //parse weather outlook value to determine which cloud we should draw
        Bitmap cloudBitmap;

        if (!weatherOutlook.equals("null")) {

            if (weatherOutlook.equals("clear day")) {

                cloudBitmap = BitmapFactory.decodeResource(getResources(), R.drawable.actual_sunny);
                // Each outlook draws its heading text at the same spot above the city name, and
                // the fallback branches draw the cloudy heading.
                canvas.drawText("It's sunny in", (int)dpToPx(430f), (int)dpToPx(170f), paint5);

            } else if (weatherOutlook.equals("clear night")) {

                cloudBitmap = BitmapFactory.decodeResource(getResources(), R.drawable.actual_clear_night);
                canvas.drawText("It's clear in", (int)dpToPx(430f), (int)dpToPx(170f), paint5);

            } else if (weatherOutlook.equals("cloudy day")) {

                cloudBitmap = BitmapFactory.decodeResource(getResources(), R.drawable.actual_cloudy_morning);
                canvas.drawText("It's cloudy in", (int)dpToPx(430f), (int)dpToPx(170f), paint5);

            } else if (weatherOutlook.equals("cloudy night")) {

                cloudBitmap = BitmapFactory.decodeResource(getResources(), R.drawable.actual_cloudy_night);
                canvas.drawText("It's cloudy in", (int)dpToPx(430f), (int)dpToPx(170f), paint5);

            } else if (weatherOutlook.equals("rainy")) {

                cloudBitmap = BitmapFactory.decodeResource(getResources(), R.drawable.actual_heavy_rain_day);
                canvas.drawText("It's rainy in", (int)dpToPx(430f), (int)dpToPx(170f), paint5);

            } else if (weatherOutlook.equals("cloudy")) {

                cloudBitmap = BitmapFactory.decodeResource(getResources(), R.drawable.actual_cloudy);
                canvas.drawText("It's cloudy in", (int)dpToPx(430f), (int)dpToPx(170f), paint5);

            } else {

                cloudBitmap = BitmapFactory.decodeResource(getResources(), R.drawable.actual_cloudy);
                canvas.drawText("It's cloudy in", (int)dpToPx(430f), (int)dpToPx(170f), paint5);

            }
        } else {

            cloudBitmap = BitmapFactory.decodeResource(getResources(), R.drawable.actual_cloudy);
            canvas.drawText("It's cloudy in", (int)dpToPx(430f), (int)dpToPx(170f), paint5);

        }

        //draw weather overview
        canvas.drawBitmap(cloudBitmap, dpToPx(0f),  dpToPx(0f), null);

        //draw mood
        if (mood.equals("happy")) {

            // The mood field starts as an empty string, so until one of the six values is set, no
            // mood picture is drawn. Each mood picture is drawn last, at the same spot, on top of
            // everything else.
            Bitmap moodBitmap = BitmapFactory.decodeResource(getResources(), R.drawable.actual_cloud_happy);
            canvas.drawBitmap(moodBitmap, dpToPx(245f),  dpToPx(300f), null);

        } else if (mood.equals("annoyed")) {

            Bitmap moodBitmap = BitmapFactory.decodeResource(getResources(), R.drawable.actual_cloud_annoyed);
            canvas.drawBitmap(moodBitmap, dpToPx(245f),  dpToPx(300f), null);

        } else if (mood.equals("apathetic")) {

            Bitmap moodBitmap = BitmapFactory.decodeResource(getResources(), R.drawable.actual_cloud_apathetic);
            canvas.drawBitmap(moodBitmap, dpToPx(245f),  dpToPx(300f), null);

        } else if (mood.equals("extremely_happy")) {

            Bitmap moodBitmap = BitmapFactory.decodeResource(getResources(), R.drawable.actual_cloud_extremely_happy);
            canvas.drawBitmap(moodBitmap, dpToPx(245f),  dpToPx(300f), null);

        } else if (mood.equals("sad")) {

            Bitmap moodBitmap = BitmapFactory.decodeResource(getResources(), R.drawable.actual_cloud_sad);
            canvas.drawBitmap(moodBitmap, dpToPx(245f),  dpToPx(300f), null);

        } else if (mood.equals("upset")) {

            Bitmap moodBitmap = BitmapFactory.decodeResource(getResources(), R.drawable.actual_cloud_upset);
            canvas.drawBitmap(moodBitmap, dpToPx(245f),  dpToPx(300f), null);

        }

        ByteArrayOutputStream out = new ByteArrayOutputStream();
        // PNG is lossless, so the quality argument of 100 has no effect on the output.
        bm.compress(Bitmap.CompressFormat.PNG, 100, out);
        // This overwrites any earlier bytes; each call produces the picture that postToFacebook
        // sends next.
        pictureBytes = out.toByteArray();

    }

    private float dpToPx(float dp) {

        // Multiplies dp by the screen density: 160 dp is 160 px at density 1.0 and 480 px at
        // density 3.0.
        float px = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP,
                dp, getResources().getDisplayMetrics());
        return px;
    }

    @Override
    protected void onResume() {
        super.onResume();
        lifecycleHelper.onResume();
        // resumed is true between onResume and onPause.
        resumed = true;

        // This runs on every resume, so while a session is open, the toast appears each time the
        // activity comes back to the front.
        if(isLoggedIn()){
            postButton.setImageResource(R.drawable.post_item);
            Toast.makeText(getApplicationContext(), "Successfully linked to Facebook",
                    Toast.LENGTH_LONG).show();
        }
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // Lets the helper store the session state in the bundle, so it can be restored when
        // onCreate passes the bundle back.
        lifecycleHelper.onSaveInstanceState(outState);
    }

    @Override
    public void onPause() {
        super.onPause();
        // The helper is paused before resumed is cleared, mirroring the order in onResume.
        lifecycleHelper.onPause();
        resumed = false;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Forwarded even when onCreate finished early, because the helper was created before the
        // network check.
        lifecycleHelper.onDestroy();
    }

    @Override
    public void onStart(){
        super.onStart();
        // Each session started here is ended in onStop, so the two calls stay paired over the
        // visible lifetime.
        FlurryAgent.onStartSession(this, "YOUR_FLURRY_API_KEY");
        FlurryAgent.setLogEnabled(true);
        FlurryAgent.setLogEvents(true);
        FlurryAgent.setLogLevel(2);
    }

    @Override
    public void onStop(){
        super.onStop();
        // Closes the session that onStart opened with the same activity.
        FlurryAgent.onEndSession(this);
    }
}
