/*
 * Adapts CustomTileOnlineProvider to the AMap TileProvider interface. The folder given at
 * construction selects the tile source, and the tile size reported to the map always comes from
 * that source.
 */
package com.braritor.android.map;

import com.amap.api.maps.model.Tile;
import com.amap.api.maps.model.TileProvider;

/**
 * The guide's own tile layer: tiles are read from the downloaded guide folder through
 * CustomTileOnlineProvider's tile files (folder + zoom + "/" + x/2 + "_" + y/2 + ".png"). A
 * missing file gives no tile.
 */
public class CustomTileProvider implements TileProvider {
	private CustomTileOnlineProvider tiles;

	public CustomTileProvider(String folder) {
		tiles = new CustomTileOnlineProvider(folder);
	}

	@Override
	public Tile getTile(int x, int y, int zoom) {
		byte[] data = tiles.readTileImage(x, y, zoom);
		// The Tile's width and height come from the same getters the map calls, so each tile's
		// size matches what the provider reports.
		return data == null ? null : new Tile(getTileWidth(), getTileHeight(), data);
	}

	@Override
	public int getTileWidth() {
		return tiles.getTileWidth();
	}

	@Override
	public int getTileHeight() {
		return tiles.getTileHeight();
	}

}
