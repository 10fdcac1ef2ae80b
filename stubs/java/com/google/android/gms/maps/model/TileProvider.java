// Stand-in for the Google Maps Android API v2 (a renderer): a source of map tiles.
package com.google.android.gms.maps.model;

public interface TileProvider {
}
