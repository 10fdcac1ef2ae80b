// Stand-in for the Google Maps Android API v2 (a renderer): a marker added to a GoogleMap. It
// keeps its position and icon; remove() takes it off the map's list of markers.
package com.google.android.gms.maps.model;

import java.util.List;

public final class Marker {

	private final LatLng position;
	private final BitmapDescriptor icon;
	private final List<Marker> owner;

	/** Made by GoogleMap.addMarker; owner is the map's list of markers. */
	public Marker(MarkerOptions options, List<Marker> owner) {
		this.position = options.getPosition();
		this.icon = options.getIcon();
		this.owner = owner;
	}

	public void remove() {
		owner.remove(this);
	}

	public LatLng getPosition() {
		return position;
	}

	public BitmapDescriptor getIcon() {
		return icon;
	}
}
