/*
 * Loads a city's boundary as GeoJSON text and turns it into Google Maps PolygonOptions.
 * loadPolygons first looks for a raw resource named after the city in lowercase and falls back to
 * a cached text file in app-private storage. It then expects a top-level object whose "geometry"
 * is a Polygon or a GeometryCollection of polygons. writeCacheFile writes the same "<name>.txt"
 * file that readCacheFile reads.
 */
package ph.com.gartevex.raincheck.util;

import android.content.Context;
import android.content.res.Resources;
import android.util.Log;

import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.PolygonOptions;

import java.io.BufferedReader;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStreamWriter;
import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class GeoJsonLoader {
	private static final String tag = GeoJsonLoader.class.getSimpleName();

	/**
	 * getIdentifier returns 0 when no resource has that name, and openRawResource then throws
	 * NotFoundException, so a missing city returns null. Lines are joined without newline
	 * characters.
	 */
	public static String readRawResource(Context context, String resourceName) {
		String streamStr = "";
		try {		    
	        InputStream resourceStream = 
	        		context.getResources().openRawResource(
	        				context.getResources().getIdentifier(resourceName.toLowerCase(), 
	        				"raw", 
	                        context.getPackageName()));
			if (resourceStream != null) {
				InputStreamReader streamReader = 
					new InputStreamReader(resourceStream);
				BufferedReader bufReader = 
					new BufferedReader(streamReader);				
				
				String readLine = null;
				while ((readLine = bufReader.readLine()) != null) {
					streamStr += readLine;
				}
			}
			resourceStream.close();
			
		} catch (Resources.NotFoundException e) {
			Log.d(tag, "No resource for this city");
			streamStr = null;
		} catch (IOException e) {
			e.printStackTrace();
			streamStr = null;
		}
		return streamStr;
	}
	
	/**
	 * MODE_APPEND adds to any existing file, so writing the same name twice leaves both texts one
	 * after the other, and readCacheFile returns them as a single string.
	 */
	public static void writeCacheFile(Context context, 
			String fileName, String cityGeoJson) {
		try {
			FileOutputStream fileOut = 
					context.openFileOutput(
							fileName + ".txt",
							Context.MODE_APPEND);
			OutputStreamWriter outWriter = 
					new OutputStreamWriter(fileOut);
			try {
				outWriter.write(cityGeoJson);
			} finally {
				outWriter.close();
			}
			
		}
		catch (IOException e) {
			e.printStackTrace();
		}
	}
	
	/**
	 * A missing file raises FileNotFoundException, which is an IOException, so the result is null
	 * rather than empty.
	 */
	public static String readCacheFile(Context context, String fileName){
		String streamStr = "";
		try {
			FileInputStream stream = context.openFileInput(fileName + ".txt");
			
			if (stream != null) {
				InputStreamReader streamReader = 
					new InputStreamReader(stream);
				BufferedReader bufReader = 
					new BufferedReader(streamReader);				
				
				String readLine = null;
				while ((readLine = bufReader.readLine()) != null) {
					streamStr += readLine;
				}
			}
			stream.close();
		} catch (IOException e) {
			e.printStackTrace();
			streamStr = null;
		}
		return streamStr;
	}
	
	public static ArrayList<PolygonOptions> loadPolygons(String cityName,
			Context context) {
		// Stays null when neither source has text or when the JSON fails before the list is made.
		// An unknown geometry type yields an empty list, and a failure partway through the
		// geometries returns the polygons parsed so far.
		ArrayList<PolygonOptions> polygonOptions = null;
		String geoJsonResponse = GeoJsonLoader.readRawResource(context, cityName);
		
		if (geoJsonResponse == null) {
			geoJsonResponse = GeoJsonLoader.readCacheFile(context, cityName);
		}
		
		try {
			if (geoJsonResponse != null) {
				JSONObject response = 
						new JSONObject(geoJsonResponse);
				JSONObject geometry = response.getJSONObject("geometry");
				polygonOptions = new ArrayList<PolygonOptions>();
	
				String type = geometry.getString("type");
				if ("Polygon".equals(type)) {
					polygonOptions.add(parsePolygon(geometry));
				}
				else if ("GeometryCollection".equals(type)) {
					JSONArray geometries = geometry.getJSONArray("geometries");
					for (int i = 0; i < geometries.length(); i++) {
						JSONObject polygon = geometries.getJSONObject(i);
						polygonOptions.add(parsePolygon(polygon));
					}
				}
			}
			
		} catch (JSONException e) {
			e.printStackTrace();
		}
		
		return polygonOptions;
	}

	/**
	 * Only the first ring of "coordinates", the outer boundary, is read, and GeoJSON stores each
	 * point as [longitude, latitude], so the two are swapped into LatLng. Missing coordinates give
	 * null, which loadPolygons adds to its list as it is.
	 */
	private static PolygonOptions parsePolygon(JSONObject geometry) {
		PolygonOptions polygon = null;
		try {
			JSONArray points = 
					geometry.getJSONArray("coordinates")
					.getJSONArray(0);
			
			polygon = new PolygonOptions();
			polygon.zIndex(5);
			for (int i = 0; i < points.length(); i++) {
				JSONArray point = points.getJSONArray(i);
				polygon.add(new LatLng(point.getDouble(1), point.getDouble(0)));
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return polygon;
	}
}
