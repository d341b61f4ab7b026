// Stand-in for AMap's MarkerOptions (com.amap.api.maps.model.MarkerOptions): what AMap.addMarker makes a Marker of.
// Only the position and snippet are kept; the stand-in map draws no icons.
package com.amap.api.maps.model;

import java.util.ArrayList;

public final class MarkerOptions {
	LatLng position;
	String snippet;

	public MarkerOptions position(LatLng position) {
		this.position = position;
		return this;
	}

	public MarkerOptions title(String title) {
		return this;
	}

	public MarkerOptions snippet(String snippet) {
		this.snippet = snippet;
		return this;
	}

	public MarkerOptions perspective(boolean perspective) {
		return this;
	}

	public MarkerOptions draggable(boolean draggable) {
		return this;
	}

	public MarkerOptions anchor(float u, float v) {
		return this;
	}

	public MarkerOptions icon(BitmapDescriptor icon) {
		return this;
	}

	public MarkerOptions icons(ArrayList<BitmapDescriptor> icons) {
		return this;
	}

	public MarkerOptions period(int period) {
		return this;
	}
}
