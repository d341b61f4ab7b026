// Stand-in for AMap's TileOverlayOptions (com.amap.api.maps.model.TileOverlayOptions). The stand-in map asks no
// tiles and caches none.
package com.amap.api.maps.model;

public final class TileOverlayOptions {
	public TileOverlayOptions tileProvider(TileProvider provider) {
		return this;
	}

	public TileOverlayOptions diskCacheDir(String dir) {
		return this;
	}

	public TileOverlayOptions diskCacheEnabled(boolean enabled) {
		return this;
	}

	public TileOverlayOptions diskCacheSize(int size) {
		return this;
	}
}
