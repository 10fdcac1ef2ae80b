/*
 * Converts numeric strings between units and returns the result as an integer string. For the
 * three unit converters a null input gives "-", and text that does not parse comes back unchanged.
 */
package ph.com.gartevex.raincheck.util;

public final class UnitConverter {
	
	public static String toFahrenheit(String degree) {
		if(degree == null)
			return "-";
		try {
			double c = Double.parseDouble(degree);
			// The cast truncates: "21.5" becomes 70.7, shown as "70".
			degree = String.valueOf((int)((c * 1.8) + 32.0));
		} catch (Exception e) {
			e.printStackTrace();
		}
		return degree;
	}
	
	public static String toInches(String mm) {
		if(mm == null)
			return "-";
		try {
			double m = Double.parseDouble(mm);
			// Adding 0.5 before the cast rounds positive values: "25" mm is 0.98 in, plus 0.5 is
			// 1.48, shown as "1".
			mm = String.valueOf((int)((m * 0.03937) + 0.5));
		} catch (Exception e) {
			e.printStackTrace();
		}
		return mm;
	}
	
	public static String toMph(String kmph) {
		if(kmph == null)
			return "-";
		try {
			double k = Double.parseDouble(kmph);
			kmph = String.valueOf((int)((k * 0.62137) + 0.5));
		} catch (Exception e) {
			e.printStackTrace();
		}
		return kmph;
	}
	
	public static String roundValue(String value) {
		try {
			value = String.valueOf((int)(Double.parseDouble(value) + 0.5));
		} catch (Exception e) {
			e.printStackTrace();
		}
		return value;
	}
	
	/**
	 * Example: "hELLO" gives "Hello". An empty or null string throws inside the try and is
	 * returned unchanged.
	 */
	public static String capitalize(String s) {
		try {
			String first = s.substring(0,1);
			String rest = s.substring(1,s.length());
			first = first.toUpperCase();
			rest = rest.toLowerCase();
			s = first + rest;
		} catch (Exception e) {
			e.printStackTrace();
		}
		return s;
	}
}
