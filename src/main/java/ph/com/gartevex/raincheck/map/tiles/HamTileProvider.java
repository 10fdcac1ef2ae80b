/*
 * Supplies map tile URLs for 256-pixel square tiles by filling a URL template with zoom, x and y.
 * The constructor picks the template by screen density, but the template is a static field, so
 * once a high-density context is seen, every instance uses the HD template, including later ones.
 */
package ph.com.gartevex.raincheck.map.tiles;

import android.content.Context;
import android.util.DisplayMetrics;
import android.util.Log;

import com.google.android.gms.maps.model.UrlTileProvider;

import java.net.MalformedURLException;
import java.net.URL;

public class HamTileProvider extends UrlTileProvider {
	
	private final static String logTag = HamTileProvider.class.getSimpleName();
	private static String tileUrlTemplate = 
		"http://tiles.example/tiles/%d/%d/%d.png";	
	
	public HamTileProvider(Context context) {
		super(256, 256);
		DisplayMetrics displayMetrics = context.getResources().getDisplayMetrics();
		
		if (displayMetrics.densityDpi >= DisplayMetrics.DENSITY_HIGH) {
			tileUrlTemplate =
			" http://tiles.example/tileshd/%d/%d/%d.png";
		}
	}

	@Override
	public URL getTileUrl(int x, int y, int zoom) {
		URL url = null;
		try {
			// Arguments go in zoom, x, y order to fill the template's three %d slots; a malformed
			// result prints its stack trace and null is returned.
			url = new URL(String.format(tileUrlTemplate, zoom, x, y));
			Log.d(logTag, url.toString());
		} catch (MalformedURLException e) {
			e.printStackTrace();
		}
		return url;
	}
	
	
}
