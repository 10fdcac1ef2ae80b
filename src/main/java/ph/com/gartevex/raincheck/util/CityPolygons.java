/*
 * Keeps a process-wide static map from city name to its boundary polygons and answers questions
 * about them: polygon and point counts, single coordinates, styling of the stored PolygonOptions,
 * and whether a point lies inside a city. Callers must store a list with putCityPolygons before
 * the count, coordinate and style methods can find it. containsPoint does not read that map; on
 * every call it reloads the city's GeoJSON through GeoJsonLoader and applies an even-odd
 * ray-casting test.
 */
package ph.com.gartevex.raincheck.util;

import android.content.Context;
import android.graphics.Color;
import android.os.Environment;
import android.util.Log;

import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.PolygonOptions;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public final class CityPolygons {
	/**
	 * Resolved once, when the class loads, from the external storage root plus "/download/".
	 */
	public static final String downloadDir = Environment.
			getExternalStorageDirectory() + "/download/";
	
	private static HashMap<String, Double> minValues = new HashMap<String,Double>();
	private static HashMap<String, Double> maxValues = new HashMap<String,Double>();
	private static HashMap<String, Double> averageValues = new HashMap<String,Double>();
	private static HashMap<String, Double> totalValues = new HashMap<String,Double>();
    private static HashMap<String, List<PolygonOptions>> cityPolygons = 
    		new HashMap<String, List<PolygonOptions>>();
    
	public static void putCityPolygons(String city, 
			ArrayList<PolygonOptions> polygon) {
		cityPolygons.put(city, polygon);
	}
	
	/**
	 * A city with no stored list gives 0; otherwise the loop's count equals the list's size.
	 */
	public static int getPolygonCount(String city) {
		Log.d("rar", "city: " + city);
		List<PolygonOptions> list = cityPolygons.get(city);
		if (list != null) {
			int count = 0;
		    for(@SuppressWarnings("unused") PolygonOptions p : list) {
		        count++;
		    }
		    return count;
		}
		else {
			return 0;
		}
	}
	
	/**
	 * The city must have been stored, because the list is read without a null check; an index
	 * outside the list leaves the count at 0.
	 */
	public static int getPointCount(String city, int polygonIndex) {
		int count = 0;
		List<PolygonOptions> list = cityPolygons.get(city);
		for(int i=0; i<list.size(); i++) {
			if(polygonIndex == i) {
				count = list.get(i).getPoints().size();
			}
		}
		return count;
	}
	
	/**
	 * Changes the stored PolygonOptions in place, so later getCityPolygons calls return the new
	 * style. The color must be a form Color.parseColor accepts, such as the "#90RRGGBB" strings
	 * from ColorScale.
	 */
	public static void styleCityPolygons(String city, String color) {
		List<PolygonOptions> list = cityPolygons.get(city);
		if (list != null) {
			for (PolygonOptions po : list) {
			    po.strokeColor(Color.LTGRAY);
			    po.strokeWidth(4);
			    po.fillColor(Color.parseColor(color));				
			}
		}
	}
	
	public static List<PolygonOptions> getCityPolygons(String city) {
		return cityPolygons.get(city);
	}
	
	/**
	 * A latlng of "latitude" picks latitude and any other string picks longitude. A polygonIndex
	 * outside the list returns 0, while pointIndex must be in range.
	 */
	public static double getCoordinate(String city, String latlng, 
			int polygonIndex, int pointIndex) {
		double coordinate = 0;
		if(latlng.equals("latitude")) {
			List<PolygonOptions> list = cityPolygons.get(city);
			for(int i=0; i<list.size(); i++) {
				if(polygonIndex == i) {
					coordinate = list.get(i).getPoints().get(pointIndex).latitude;
				}
			}
		} else {
			List<PolygonOptions> list = cityPolygons.get(city);
			for(int i=0; i<list.size(); i++) {
				if(polygonIndex == i) {
					coordinate = list.get(i).getPoints().get(pointIndex).longitude;
				}
			}
		}
		return coordinate;
	}
	
	/**
	 * The city must have GeoJSON data, since the list from loadPolygons is used without a null
	 * check. Consecutive points form the edges, and GeoJSON rings repeat their first point at the
	 * end, so the last pair closes the ring.
	 */
	public static boolean containsPoint(Context context,
			LatLng center, String city) {
		int intersectCount = 0;
		ArrayList<PolygonOptions> mapPolygonOptions = GeoJsonLoader.loadPolygons(city, context);
		
		for(int p=0; p<mapPolygonOptions.size(); p++) {
			List<LatLng> points = mapPolygonOptions.get(p).getPoints();
			for (int i=0; i<points.size()-1; i++) {
				LatLng point1 = points.get(i);
				LatLng point2 = points.get(i+1);
				double x1 = point1.latitude;
				double x2 = point2.latitude;
				double y1 = point1.longitude;
				double y2 = point2.longitude;
				double xC = center.latitude;
				double yC = center.longitude;
				boolean ray = false;
	
				// Check for eligibility 
			    if(!((x1 > xC && x2 > xC) || (x1 < xC && x2 < xC)) &&
			       !(y1 < yC && y2 < yC)) {
					// Get slope of the line segment from 2 endpoints
					double m = (x1 - x2)/(y1 - y2);
					// Get X-intercept of the line segment
					double c = x1 + (m * -y1);
					// Get the virtual X-coordinate intersect with center point; an edge along one
					// longitude meets it at that longitude
			        double xi = (y1 == y2) ? y1 : (xC - c)/m;
			    	 
			    	// An edge counts when a ray from the center toward larger longitudes crosses
			    	// it. An eligible edge straddles the center's latitude and does not lie wholly
			    	// at smaller longitude, and xi is the longitude where the edge reaches that
			    	// latitude. Example with (lat,lon) points: edge (0,10)-(2,12) and center (1,5)
			    	// give m=1, c=-10 and xi=11, which is above 5, so the edge counts.
			    	ray  = xi > yC;
			    }
			    if (ray) {
			    	intersectCount++;
			    }				
			}
		}
		
		boolean odd = false;
		// Crossings from all polygons are summed, and an odd total reports the point as inside.
		if ((intersectCount % 2) == 1) {
			odd = true;
		}
		return odd;
	}
}
