// Stand-in for AMap's TileOverlay (com.amap.api.maps.model.TileOverlay): a tile layer that can be hidden.
package com.amap.api.maps.model;

public final class TileOverlay {
	private boolean visible = true;

	public TileOverlay(TileOverlayOptions options) {
	}

	public void setVisible(boolean visible) {
		this.visible = visible;
	}
}
