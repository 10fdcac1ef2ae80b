/*
 * Holds shared date formatters and name tables, and helpers that turn stored date strings into
 * epoch milliseconds or Date objects and turn a 24-hour time into 12-hour text. The formatters are
 * static SimpleDateFormat objects, which are not thread-safe, so the methods that use them are
 * synchronized on the class and only one thread uses a formatter at a time. currentDateStamp
 * produces the numeric string form that parseDate reads back.
 */
package ph.com.gartevex.raincheck.util;

import java.text.DateFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;

public final class DateFormats {
	
    public static DateFormat shortDateFormat = 
    		new SimpleDateFormat("MMM dd, yyyy");
    public static DateFormat timeDateFormat = 
    		new SimpleDateFormat("hh:mm aa MMM dd, yyyy");
    public static DateFormat dateTimeFormat = 
    		new SimpleDateFormat("MMM dd, yyyy hh:mm aa");
    public static String[] weekdayNames = 
    		new String[] {"SUN", "MON", "TUE", "WED", "THU", "FRI", "SAT"};
    public static String[] monthNamesAbbrev = 
    		new String[] {"JAN.", "FEB.", "MAR.", "APR.", "MAY", "JUN.", "JUL.",
    	"AUG.", "SEP.", "OCT.", "NOV.", "DEC."}; 
    public static String[] monthNames =
    		new String[] {"Jan", "Feb", "Mar", "Apr", "May", "Jun", "Jul",
    			"Aug", "Sep", "Oct", "Nov", "Dec"};
    public static String[] amPmNames = new String[] {"AM", "PM"};
    
    public static String minutePadding = "";
    
    /**
     * Returns -1 when the text does not match "MMM dd, yyyy hh:mm aa", so callers must treat -1 as
     * failure.
     */
    public static synchronized long parseDateTimeMillis(String dateTimeStamp) {
    	long dateTimeMillis = -1;
    	try {
			dateTimeMillis = dateTimeFormat.parse(dateTimeStamp).getTime();
		} catch (ParseException e) {
			e.printStackTrace();
		}
    	return dateTimeMillis;
    }
    
    public static synchronized long parseDateMillis(String shortDateStamp) {
    	long dateMillis = -1;
    	try {
			dateMillis = shortDateFormat.parse(shortDateStamp).getTime();
		} catch (ParseException e) {
			e.printStackTrace();
		}
    	return dateMillis;
    }
    
    /**
     * A null or the literal text "null" gives null, and a string Long.parseLong accepts is read as
     * epoch milliseconds. Anything else goes through parseDateTimeMillis, and its -1 failure value
     * becomes a Date one millisecond before the epoch.
     */
    public static Date parseDate(String dateStamp) {
    	Date date = null;
    	if (!"null".equals(dateStamp) && dateStamp != null) {
    		try {
    			date = new Date(Long.parseLong(dateStamp));
    		}
    		catch (NumberFormatException e) {
    			date = new Date(parseDateTimeMillis(dateStamp));
    		}
    	}
    	return date;
    }
    
    /**
     * Index 0 is Sunday and 6 is Saturday; any other value throws ArrayIndexOutOfBoundsException.
     */
    public static String weekdayName(int dayOfWeek) {
    	return weekdayNames[dayOfWeek];
    }
    
    /**
     * Index 0 is January and 11 is December; the same range holds for monthName.
     */
    public static String monthAbbrev(int monthOfYear) {
    	return monthNamesAbbrev[monthOfYear];
    }
    
    public static String monthName(int monthOfYear) {
    	return monthNames[monthOfYear];
    }
    
    /**
     * Example: hourOfDay 13 with minute 5 gives "1:05 PM"; hour 0 maps to 12 AM and hour 12 to 12
     * PM.
     */
    public static String formatTime(int hourOfDay, int minute) {
    	if (minute < 10) {
	    	minutePadding = "0";
	    } else {
	    	minutePadding = "";
	    }
	    
    	if (hourOfDay == 0) {
    		return "12:" + minutePadding + String.valueOf(minute) + " AM";
    	}
    	else if (hourOfDay > 11) {
    		if (hourOfDay == 12) {
    			return "12:" + minutePadding + String.valueOf(minute) + " PM";
    		}
    		else {
    			return  String.valueOf(hourOfDay - 12) + ":" + minutePadding + 
            	String.valueOf(minute) + " PM";
    		}
    		
    	}
    	else {
    		return String.valueOf(hourOfDay) + ":" + minutePadding + 
            	String.valueOf(minute) + " AM";
    	}
    }
    
    /**
     * Formats the current time as a date only and parses it back, which drops the time of day. The
     * result is local midnight today in epoch milliseconds, as a decimal string, or null if the
     * parse fails.
     */
    public final static synchronized String currentDateStamp() {
    	String dateTimeStamp = null;
    	try {
			dateTimeStamp = String.valueOf(shortDateFormat.parse(
					shortDateFormat.format(new Date(System.currentTimeMillis()))).
					getTime());
		} catch (ParseException e) {
			e.printStackTrace();
		}
    	return dateTimeStamp;
    }
}
