/*
 * City picker screen. It lists every city from CityDao, narrows the list as the user types, and
 * opens MainActivity with the chosen city. When started with the "state" extra set, it also
 * listens for the "_DONE" broadcast of the city polygon request. requestCityData starts that
 * request for one city, and showRetryDialog lets the user run it again after a connectivity
 * failure. The listener classes receive this activity and act on its fields and methods.
 */
package ph.com.gartevex.raincheck;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.BroadcastReceiver;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.util.Log;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;

import com.flurry.android.FlurryAgent;

import java.util.ArrayList;

import ph.com.gartevex.raincheck.adapter.CityListAdapter;
import ph.com.gartevex.raincheck.db.query.CityDao;
import ph.com.gartevex.raincheck.services.ApiRequestService;
import ph.com.gartevex.raincheck.util.AppPreferences;

public class AddLocationActivity extends Activity {

    EditText searchInput;

    ListView listView;

    /**
     * Read once from the "state" extra; it decides both registering in onCreate and unregistering
     * in onDestroy, so the two always match.
     */
    Boolean stateRestored = false;
    private BroadcastReceiver doneReceiver;
    /**
     * Starts empty, and openMainScreen sends whatever value it holds at the time of the call.
     */
    String selectedCity = "";
    private ImageView closeButton;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Intent intent = getIntent();
        stateRestored = intent.getBooleanExtra("state", false);
        if (stateRestored) {
            doneReceiver = new PolygonStatusReceiver(this);
            IntentFilter filter = new IntentFilter(ApiRequestService.ACTION_REQUEST_CITY_POLYGON + "_DONE");
            registerReceiver(doneReceiver, filter);
        }
        setContentView(R.layout.add_location);
        searchInput = (EditText) findViewById(R.id.inputSearch);
        listView = (ListView) findViewById(R.id.city_name_listview);
        closeButton = (ImageView) findViewById(R.id.close);
        CityListAdapter cityListAdapter =
                new CityListAdapter(this, CityDao.getAllCities(this));
        listView.setAdapter(cityListAdapter);
        listView.setOnItemClickListener(new AddLocationItemClickListener(this));
        // Built-in text filtering is on as well as the custom filterCities path driven by the text
        // watcher.
        listView.setTextFilterEnabled(true);
        closeButton.setOnClickListener(new ClearTextListener(this));
        searchInput.addTextChangedListener(new AddLocationTextWatcher(this));
    }

    /**
     * Runs the search twice: once to check for a null result, then again to build the new adapter.
     * On null the current adapter and list stay as they were.
     */
    static void filterCities(AddLocationActivity activity, CharSequence sequence) {
        // "@@@@" stands in for a missing search text
        if (CityDao.searchCitiesByName(activity.getApplicationContext(), sequence != null ? sequence : "@@@@") != null) {
            activity.listView.setAdapter(new CityListAdapter(activity,
                    CityDao.searchCitiesByName(activity.getApplicationContext(), sequence == null ? "@@@@" : sequence)));
        }
    }

    /**
     * Saves the city as "last_viewed", starts MainActivity with it in the "city" extra and marks
     * setup done. It then closes this screen through onBackPressed so the slide animation plays.
     */
    public final void openMainScreen() {
        Intent mainIntent = new Intent(getBaseContext(), MainActivity.class);
        mainIntent.putExtra("city", selectedCity);
        AppPreferences.savePreference(getApplicationContext(), "last_viewed", selectedCity);
        this.startActivity(mainIntent);
        AppPreferences.markSetUp(getApplicationContext());
        this.onBackPressed();
    }

    /**
     * The city is wrapped in a one-item list because the service reads the "cities" extra as a
     * string list; "update_added" is always true here.
     */
    static void requestCityData(AddLocationActivity activity, String city) {
        Intent requestIntent = new Intent(activity.getApplicationContext(), ApiRequestService.class);
        requestIntent.setAction(ApiRequestService.ACTION_REQUEST_CITY_POLYGON);
        ArrayList<String> cities = new ArrayList<String>();
        cities.add(city);
        requestIntent.putStringArrayListExtra("cities", cities);
        requestIntent.putExtra("update_added", true);
        activity.startService(requestIntent);
    }

    /**
     * Yes goes to AddLocationDialogListener and No to AddLocationCancelListener, both holding this
     * activity.
     */
    public final void showRetryDialog() {
        AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(this);
        alertDialogBuilder.setMessage("Would you like to try again?")
                .setTitle("Connectivity Issue");
        alertDialogBuilder.setPositiveButton("Yes", new AddLocationDialogListener(
                this));
        alertDialogBuilder.setNegativeButton("No", new AddLocationCancelListener(this));
        AlertDialog alertDialog = alertDialogBuilder.create();
        alertDialog.show();
    }

    public void onBackPressed() {
        finish();
        // The slide transition is set right after finish so it applies to the closing of this
        // screen.
        overridePendingTransition(R.anim.left_slide_in, R.anim.right_slide_out);
    }

    @Override
    protected void onDestroy() {
        // Unregistering a receiver that was never registered throws IllegalArgumentException,
        // hence the same flag as onCreate.
        if (stateRestored) {
            unregisterReceiver(doneReceiver);
        }
        super.onDestroy();
    }

    @Override
    public void onStart() {
        super.onStart();
        // Opens an analytics session that onStop ends, with verbose logging of sessions and
        // events.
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
