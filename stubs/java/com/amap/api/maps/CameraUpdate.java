// Stand-in for AMap's CameraUpdate (com.amap.api.maps.CameraUpdate): where AMap.moveCamera puts the camera.
package com.amap.api.maps;

import com.amap.api.maps.model.LatLng;

public final class CameraUpdate {
	/** null: keep the target. */
	final LatLng target;
	/** NaN: keep the zoom. */
	final float zoom;

	CameraUpdate(LatLng target, float zoom) {
		this.target = target;
		this.zoom = zoom;
	}
}
