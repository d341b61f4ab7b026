// Stand-in for AMap's TileProvider (com.amap.api.maps.model.TileProvider): gives the tile at x, y, zoom.
package com.amap.api.maps.model;

public interface TileProvider {
	Tile getTile(int x, int y, int zoom);

	int getTileWidth();

	int getTileHeight();
}
