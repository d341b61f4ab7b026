// Stand-in for AMap's BitmapDescriptor (com.amap.api.maps.model.BitmapDescriptor): a marker icon. The stand-in map
// draws no markers, so it carries nothing.
package com.amap.api.maps.model;

public final class BitmapDescriptor {
	BitmapDescriptor() {
	}
}
