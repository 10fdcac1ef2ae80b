/*
 * Handles a tap on a city in the add-location list. It stores the city as the activity's
 * selectedCity and starts ApiRequestService twice, first for the city's polygon and then for its
 * weather. It also logs the choice to Flurry, then either hides the search field or returns
 * RESULT_OK and leaves the screen.
 */
package ph.com.gartevex.raincheck;

import android.app.Activity;
import android.content.Intent;
import android.database.Cursor;
import android.view.View;
import android.widget.AdapterView;

import com.flurry.android.FlurryAgent;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import ph.com.gartevex.raincheck.services.ApiRequestService;

final class AddLocationItemClickListener implements AdapterView.OnItemClickListener {

	final AddLocationActivity activity;

	AddLocationItemClickListener(AddLocationActivity a) { activity = a; }

	@Override public final void onItemClick(AdapterView<?> parent,
		View view, int position, long id) {
		// Nothing happens when the callback arrives without a row view.
		if (view != null) {
			Cursor cursor = (Cursor) parent.getItemAtPosition(position);
			String name =
				cursor.getString(cursor.getColumnIndex("_id"));
			activity.selectedCity =
				cursor.getString(cursor.getColumnIndex("_id"));
			Intent polyIntent =
				new Intent(activity.getApplicationContext(), ApiRequestService.class);
			polyIntent.setAction(ApiRequestService.ACTION_REQUEST_CITY_POLYGON);
			// Both requests share this one-element list under the "cities" extra; only the polygon
			// request also carries update_added=true.
			ArrayList<String> polyArray = new ArrayList<String>();
			polyArray.add(name);
			polyIntent.putStringArrayListExtra("cities", polyArray);
			polyIntent.putExtra("update_added", true);
			Map<String, String> logMap = new HashMap<String, String>();
			logMap.put("CityName", name);
			FlurryAgent.logEvent("AddLocationList", logMap);
			activity.startService(polyIntent);
			Intent weatherIntent =
				new Intent(activity.getApplicationContext(), ApiRequestService.class);
			weatherIntent.setAction(ApiRequestService.ACTION_REQUEST_WEATHER);
			weatherIntent.putStringArrayListExtra("cities", polyArray);
			activity.startService(weatherIntent);
			cursor.close();
			// When stateRestored is set the user stays on this screen with the search field
			// hidden; otherwise an empty RESULT_OK intent is set before backing out.
			if (activity.stateRestored)
				activity.searchInput.setVisibility(View.GONE);
			else {
				Intent intent2 = new Intent();
				activity.setResult(Activity.RESULT_OK, intent2);
				activity.onBackPressed();
			}
		}
	}
}
