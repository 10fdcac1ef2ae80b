/*
 * Turns a Celsius temperature or a rainfall in millimeters into a "#RRGGBB" fill color by checking
 * fixed bands from the top down. When transparent is set, the hex digits 90 are inserted after
 * '#', giving the "#AARRGGBB" form that Color.parseColor reads as partly transparent.
 */
package ph.com.gartevex.raincheck.util;

public final class ColorScale {
	
	private static final String darkBlue = "2C3F52";
	
	private static final String _blue = "347EB3";
	private static final String _beryllBlue = "249CAD";
	private static final String _lightGreen = "24BA79";
	private static final String _mediumGreen = "B7E52F";
	private static final String _lightYellow = "F2C90E";
	private static final String _orange = "E68722";
	private static final String _darkRed = "E44A3C";
		
	public static final String temperatureColor(int temperatureCelcius, 
			boolean transparent) {
		String fillColor = "#";
		
		// Only the top band includes its bound, and the others need strictly more, so 33 falls to
		// yellow. Example: 30 is above 29, giving "#F2C90E", or "#90F2C90E" when transparent.
		if (temperatureCelcius >= 38) {
			fillColor += _darkRed;
		}
		else if (temperatureCelcius > 33) {
			fillColor += _orange;
		}
		else if (temperatureCelcius > 29) {
			fillColor += _lightYellow;
		}
		else if (temperatureCelcius > 25) {
			fillColor += _mediumGreen;
		}
		else if (temperatureCelcius > 21) {
			fillColor += _lightGreen;
		}
		else if (temperatureCelcius > 17) {
			fillColor += _beryllBlue;
		}
		else if (temperatureCelcius > 13) {
			fillColor += _blue;
		}
		else {
			fillColor += darkBlue;
		}
		
		if (transparent) {
			fillColor = "#90" + fillColor.substring(1);
		}
		
		return fillColor;
	}
	
	public static final String rainfallColor(float rainfallMillimeters,
			boolean transparent) {
		String fillColor;
		
		// Rainfall bands include their lower bound, so exactly 7.5 gives "#2C3E50"; anything below
		// 2.5, negatives included, gives "#1ABC9C".
		if (rainfallMillimeters >= 30) {
			fillColor = "#C0392B";
		}
		else if (rainfallMillimeters >= 15) {
			fillColor = "#F1C40F";
		}
		else if (rainfallMillimeters >= 7.5) {
			fillColor = "#2C3E50";
		}
		else if (rainfallMillimeters >= 2.5) {
			fillColor = "#3498DB";
		}
		else {
			fillColor = "#1ABC9C";
		}
		
		if (transparent) {
			fillColor = "#90" + fillColor.substring(1);
		}
		
		return fillColor;
	}
}
