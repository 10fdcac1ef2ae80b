// Stand-in for the Google Maps Android API v2 (a renderer): a tile overlay added to a GoogleMap;
// it keeps the tile source and z-index it was added with.
package com.google.android.gms.maps.model;

public final class TileOverlay {

	private final TileProvider tileProvider;
	private final float zIndex;

	public TileOverlay(TileOverlayOptions options) {
		this.tileProvider = options.getTileProvider();
		this.zIndex = options.getZIndex();
	}

	public TileProvider getTileProvider() {
		return tileProvider;
	}

	public float getZIndex() {
		return zIndex;
	}
}
