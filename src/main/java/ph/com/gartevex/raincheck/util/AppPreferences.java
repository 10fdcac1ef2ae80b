/*
 * Stores the app's user settings and the last notification text as strings in SharedPreferences,
 * plus a boolean set-up flag. savePreference and getPreference accept only a fixed list of key
 * names, and each key is written and read under that same name. getPreference supplies a per-key
 * default when nothing is stored. clearMessages blanks the three notification-message keys
 * together, and markSetUp and isSetUp handle the set_up flag.
 */
package ph.com.gartevex.raincheck.util;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * All values live in the private "ph.com.gartevex.ham" preferences file.
 */
public final class AppPreferences {
	/**
	 * Each matched key is written at once with commit(), a synchronous write; a key outside the
	 * listed names leaves the file unchanged.
	 */
	public static void savePreference(Context context, String key, String value) {
		SharedPreferences sharedPref = context.getSharedPreferences(
				"ph.com.gartevex.ham", Context.MODE_PRIVATE);
		SharedPreferences.Editor editing = sharedPref.edit();
		
		if(key == "notifications") {
			editing.putString("notifications", value);
			editing.commit();
		} else if(key == "temperature") {
			editing.putString("temperature", value);
			editing.commit();
		} else if(key == "rainfall") {
			editing.putString("rainfall", value);
			editing.commit();
		} else if(key == "windspeed") {
			editing.putString("windspeed", value);
			editing.commit();
		} else if(key == "display_mode") {
			editing.putString("display_mode", value);
			editing.commit();
		} else if(key == "last_viewed") {
			editing.putString("last_viewed", value);
			editing.commit();
		} else if(key == "formal_message") {
			editing.putString("formal_message", value);
			editing.commit();
		} else if(key == "informal_message") {
			editing.putString("informal_message", value);
			editing.commit();
		} else if(key == "notification_timestamp") {
			editing.putString("notification_timestamp", value);
			editing.commit();
		}
	}
	
	public static void clearMessages(Context context) {
		SharedPreferences sharedPref = context.getSharedPreferences(
				"ph.com.gartevex.ham", Context.MODE_PRIVATE);
		SharedPreferences.Editor editing = sharedPref.edit();
		// SharedPreferences treats putting null as removing the key, so getPreference then returns
		// the null default for all three keys.
		editing.putString("formal_message", null);
		editing.putString("informal_message", null);
		editing.putString("notification_timestamp", null);
		editing.commit();
	}
	
	/**
	 * Defaults are notifications "on", temperature "Celsius", rainfall "mm", windspeed "km/h" and
	 * display_mode "temp"; last_viewed, the message keys and the timestamp default to null, and so
	 * does any unlisted key.
	 */
	public static String getPreference(Context context, String key) {
		SharedPreferences sharedPref = context.getSharedPreferences(
				"ph.com.gartevex.ham", Context.MODE_PRIVATE);
		String value = null;
		
		if(key == "notifications") {
			value = sharedPref.getString("notifications", "on");
		} else if(key == "temperature") {
			value = sharedPref.getString("temperature", "Celsius");
		} else if(key == "rainfall") {
			value = sharedPref.getString("rainfall", "mm");
		} else if(key == "windspeed") {
			value = sharedPref.getString("windspeed", "km/h");
		} else if(key == "display_mode") {
			value = sharedPref.getString("display_mode", "temp");
		} else if(key == "display_mode") {
			value = sharedPref.getString("display_mode", "temp");
		} else if(key == "last_viewed") {
			value = sharedPref.getString("last_viewed", null);
		} else if(key == "formal_message") {
			value = sharedPref.getString("formal_message", null);
		} else if(key == "informal_message") {
			value = sharedPref.getString("informal_message", null);
		} else if(key == "notification_timestamp") {
			value = sharedPref.getString("notification_timestamp", null);
		}
		return value;
	}
	
	public static void markSetUp(Context context){
		SharedPreferences sharedPref = context.getSharedPreferences(
				"ph.com.gartevex.ham", Context.MODE_PRIVATE);
		SharedPreferences.Editor editing = sharedPref.edit();
		editing.putBoolean("set_up", true);
		editing.commit();
	}
	
	/**
	 * Returns false until markSetUp has committed true; the primitive result is boxed into a
	 * Boolean.
	 */
	public static Boolean isSetUp(Context context){
		SharedPreferences preferences = context.getSharedPreferences(
				"ph.com.gartevex.ham", Context.MODE_PRIVATE);
		return preferences.getBoolean("set_up", false);
	}
}
