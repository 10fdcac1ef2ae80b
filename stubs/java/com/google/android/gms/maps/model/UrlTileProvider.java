// Stand-in for the Google Maps Android API v2 (a renderer): a tile source that names each tile by
// URL. The stand-in map fetches nothing; a run can ask the provider for a tile's URL.
package com.google.android.gms.maps.model;

import java.net.URL;

public abstract class UrlTileProvider implements TileProvider {

	private final int width;
	private final int height;

	public UrlTileProvider(int width, int height) {
		this.width = width;
		this.height = height;
	}

	public abstract URL getTileUrl(int x, int y, int zoom);

	public int getWidth() {
		return width;
	}

	public int getHeight() {
		return height;
	}
}
