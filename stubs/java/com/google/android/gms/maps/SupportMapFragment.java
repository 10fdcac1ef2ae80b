// Stand-in for the Google Maps Android API v2 (a renderer): the support-library fragment that
// shows a GoogleMap, usable from a <fragment android:name="com.google.android.gms.maps.SupportMapFragment">
// tag. getMap() returns its GoogleMap. Its view is a plain View that paints the map's polygons and
// markers over a flat background (no tiles are fetched), placed by the camera's visible region.
package com.google.android.gms.maps;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.LatLngBounds;
import com.google.android.gms.maps.model.Marker;
import com.google.android.gms.maps.model.Polygon;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

public class SupportMapFragment extends Fragment {

	private final GoogleMap map = new GoogleMap();

	public SupportMapFragment() {
	}

	public final GoogleMap getMap() {
		// This is never null here, while the library returns null until the fragment's view is
		// ready.
		return map;
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View view = new MapSurface(inflater.getContext(), map);
		map.setView(view);
		return view;
	}

	@Override
	public void onDestroyView() {
		map.setView(null);
		super.onDestroyView();
	}

	/** Paints the map's polygons (by z-index) and markers; nothing else. */
	private static final class MapSurface extends View {

		private final GoogleMap map;
		private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);

		MapSurface(Context context, GoogleMap map) {
			super(context);
			this.map = map;
		}

		@Override
		protected void onDraw(Canvas canvas) {
			canvas.drawColor(Color.rgb(0xdd, 0xe6, 0xee));
			List<Polygon> polygons = new ArrayList<Polygon>(map.getPolygons());
			Collections.sort(polygons, new Comparator<Polygon>() {
				@Override
				public int compare(Polygon a, Polygon b) {
					return Float.compare(a.getZIndex(), b.getZIndex());
				}
			});
			for (Polygon polygon : polygons) {
				Path path = new Path();
				for (LatLng point : polygon.getPoints()) {
					if (path.isEmpty()) {
						path.moveTo(x(point), y(point));
					} else {
						path.lineTo(x(point), y(point));
					}
				}
				path.close();
				paint.setStyle(Paint.Style.FILL);
				paint.setColor(polygon.getFillColor());
				canvas.drawPath(path, paint);
				paint.setStyle(Paint.Style.STROKE);
				paint.setStrokeWidth(polygon.getStrokeWidth());
				paint.setColor(polygon.getStrokeColor());
				canvas.drawPath(path, paint);
			}
			for (Marker marker : map.getMarkers()) {
				// Markers without an icon are not painted here, while the library shows its
				// default pin for them.
				if (marker.getIcon() != null && marker.getIcon().getBitmap() != null) {
					float left = x(marker.getPosition()) - marker.getIcon().getBitmap().getWidth() / 2f;
					float top = y(marker.getPosition()) - marker.getIcon().getBitmap().getHeight();
					canvas.drawBitmap(marker.getIcon().getBitmap(), left, top, null);
				}
			}
		}

		private float x(LatLng point) {
			LatLngBounds b = map.visibleBounds();
			return (float) ((point.longitude - b.southwest.longitude)
					/ (b.northeast.longitude - b.southwest.longitude) * getWidth());
		}

		private float y(LatLng point) {
			LatLngBounds b = map.visibleBounds();
			return (float) ((b.northeast.latitude - point.latitude)
					/ (b.northeast.latitude - b.southwest.latitude) * getHeight());
		}
	}
}
