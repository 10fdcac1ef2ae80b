// Stand-in for the Google Maps Android API v2 (a renderer): a polygon added to a GoogleMap. It
// keeps a copy of its points and colours; remove() takes it off the map's list of polygons.
package com.google.android.gms.maps.model;

import java.util.ArrayList;
import java.util.List;

public final class Polygon {

	private final List<LatLng> points;
	private final float zIndex;
	private final int strokeColor;
	private final float strokeWidth;
	private int fillColor;
	private final List<Polygon> owner;

	/** Made by GoogleMap.addPolygon; owner is the map's list of polygons. */
	public Polygon(PolygonOptions options, List<Polygon> owner) {
		this.points = new ArrayList<LatLng>(options.getPoints());
		this.zIndex = options.getZIndex();
		this.strokeColor = options.getStrokeColor();
		this.strokeWidth = options.getStrokeWidth();
		this.fillColor = options.getFillColor();
		this.owner = owner;
	}

	public void remove() {
		owner.remove(this);
	}

	public void setFillColor(int color) {
		this.fillColor = color;
	}

	public int getFillColor() {
		return fillColor;
	}

	public int getStrokeColor() {
		return strokeColor;
	}

	public float getStrokeWidth() {
		return strokeWidth;
	}

	public float getZIndex() {
		return zIndex;
	}

	public List<LatLng> getPoints() {
		return points;
	}
}
