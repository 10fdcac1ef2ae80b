// Stand-in for the Google Maps Android API v2 (a renderer): the map of a SupportMapFragment. It
// draws nothing from the network; it keeps its markers, polygons, tile overlays, map type and
// camera (target, zoom, visible bounds) so a run can read them back, and its click helpers let a
// run tap the map or a marker.
package com.google.android.gms.maps;

import android.view.View;

import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.LatLngBounds;
import com.google.android.gms.maps.model.Marker;
import com.google.android.gms.maps.model.MarkerOptions;
import com.google.android.gms.maps.model.Polygon;
import com.google.android.gms.maps.model.PolygonOptions;
import com.google.android.gms.maps.model.TileOverlay;
import com.google.android.gms.maps.model.TileOverlayOptions;
import com.google.android.gms.maps.model.VisibleRegion;

import java.util.ArrayList;
import java.util.List;

public final class GoogleMap {

	public static final int MAP_TYPE_NONE = 0;

	public interface OnMapClickListener {
		void onMapClick(LatLng point);
	}

	public interface OnMarkerClickListener {
		boolean onMarkerClick(Marker marker);
	}

	public interface CancelableCallback {
		void onFinish();

		void onCancel();
	}

	/** Size in dp assumed while the map's view has not been laid out. */
	private static final float DEFAULT_WIDTH_DP = 360f;
	private static final float DEFAULT_HEIGHT_DP = 480f;

	private final List<Marker> markers = new ArrayList<Marker>();
	private final List<Polygon> polygons = new ArrayList<Polygon>();
	private final List<TileOverlay> tileOverlays = new ArrayList<TileOverlay>();
	private final UiSettings uiSettings = new UiSettings();
	private OnMapClickListener onMapClickListener;
	private OnMarkerClickListener onMarkerClickListener;
	private int mapType = 1;
	private LatLng cameraTarget = new LatLng(0, 0);
	private float cameraZoom = 2f;
	private LatLngBounds visibleBounds;
	private View view;

	GoogleMap() {
		visibleBounds = boundsAround(cameraTarget, cameraZoom);
	}

	/** The fragment hands over its view, whose size shapes the visible region. */
	void setView(View view) {
		this.view = view;
	}

	public void setOnMapClickListener(OnMapClickListener listener) {
		onMapClickListener = listener;
	}

	public void setOnMarkerClickListener(OnMarkerClickListener listener) {
		onMarkerClickListener = listener;
	}

	public UiSettings getUiSettings() {
		return uiSettings;
	}

	public void setMapType(int type) {
		mapType = type;
	}

	public void moveCamera(CameraUpdate update) {
		// Padding is ignored, and an unlaid map falls back to DEFAULT_WIDTH_DP, while the library
		// applies padding and throws IllegalStateException before layout.
		if (update.bounds != null) {
			LatLngBounds b = update.bounds;
			cameraTarget = new LatLng((b.southwest.latitude + b.northeast.latitude) / 2,
					(b.southwest.longitude + b.northeast.longitude) / 2);
			double lngSpan = Math.max(b.northeast.longitude - b.southwest.longitude, 1e-6);
			// Zoom follows the longitude span only, while the library fits both spans inside the
			// map.
			cameraZoom = (float) Math.min(21, Math.log(360 * widthDp() / (256 * lngSpan)) / Math.log(2));
			visibleBounds = b;
		} else {
			cameraTarget = update.target;
			cameraZoom = update.zoom;
			visibleBounds = boundsAround(cameraTarget, cameraZoom);
		}
		redraw();
	}

	/** Moves the camera at once and then calls callback.onFinish(). */
	public void animateCamera(CameraUpdate update, CancelableCallback callback) {
		// The library animates over time and calls onFinish afterwards, or onCancel if it is
		// interrupted.
		moveCamera(update);
		if (callback != null) {
			callback.onFinish();
		}
	}

	public TileOverlay addTileOverlay(TileOverlayOptions options) {
		TileOverlay overlay = new TileOverlay(options);
		tileOverlays.add(overlay);
		return overlay;
	}

	public Marker addMarker(MarkerOptions options) {
		Marker marker = new Marker(options, markers);
		markers.add(marker);
		redraw();
		return marker;
	}

	public Polygon addPolygon(PolygonOptions options) {
		Polygon polygon = new Polygon(options, polygons);
		polygons.add(polygon);
		redraw();
		return polygon;
	}

	public Projection getProjection() {
		return new Projection(new VisibleRegion(visibleBounds));
	}

	// ---- read back by a run ----

	public List<Marker> getMarkers() {
		return markers;
	}

	public List<Polygon> getPolygons() {
		return polygons;
	}

	public List<TileOverlay> getTileOverlays() {
		return tileOverlays;
	}

	public int getMapType() {
		return mapType;
	}

	public LatLng getCameraTarget() {
		return cameraTarget;
	}

	public float getCameraZoom() {
		return cameraZoom;
	}

	/** A tap on the map at point, as the user would make it. */
	public void performMapClick(LatLng point) {
		if (onMapClickListener != null) {
			onMapClickListener.onMapClick(point);
		}
	}

	/** A tap on a marker; returns what the listener returned (false without a listener). */
	public boolean performMarkerClick(Marker marker) {
		return onMarkerClickListener != null && onMarkerClickListener.onMarkerClick(marker);
	}

	// ---- inside the stand-in ----

	LatLngBounds visibleBounds() {
		return visibleBounds;
	}

	private float widthDp() {
		if (view != null && view.getWidth() > 0) {
			return view.getWidth() / view.getResources().getDisplayMetrics().density;
		}
		return DEFAULT_WIDTH_DP;
	}

	private float heightDp() {
		if (view != null && view.getHeight() > 0) {
			return view.getHeight() / view.getResources().getDisplayMetrics().density;
		}
		return DEFAULT_HEIGHT_DP;
	}

	/** The region a camera at target and zoom shows: 256 dp span the whole world at zoom 0. */
	private LatLngBounds boundsAround(LatLng target, float zoom) {
		double lngSpan = 360 * widthDp() / (256 * Math.pow(2, zoom));
		double latSpan = lngSpan * heightDp() / widthDp() * Math.cos(Math.toRadians(target.latitude));
		return new LatLngBounds(
				new LatLng(target.latitude - latSpan / 2, target.longitude - lngSpan / 2),
				new LatLng(target.latitude + latSpan / 2, target.longitude + lngSpan / 2));
	}

	private void redraw() {
		if (view != null) {
			view.invalidate();
		}
	}
}
