// Stand-in for the Google Maps Android API v2 (a renderer): a camera move, either to a target at a
// zoom level or to fit a bounds with a padding in pixels.
package com.google.android.gms.maps;

import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.LatLngBounds;

public final class CameraUpdate {

	final LatLng target;
	final float zoom;
	final LatLngBounds bounds;
	final int padding;

	CameraUpdate(LatLng target, float zoom, LatLngBounds bounds, int padding) {
		this.target = target;
		this.zoom = zoom;
		this.bounds = bounds;
		this.padding = padding;
	}

	/** The target of a newLatLngZoom update, or null for a bounds update. */
	public LatLng getTarget() {
		return target;
	}

	/** The bounds of a newLatLngBounds update, or null for a target update. */
	public LatLngBounds getBounds() {
		return bounds;
	}
}
