// Stand-in for Baidu map's MapController (com.baidu.mapapi.map.MapController): moves its map's centre.
package com.baidu.mapapi.map;

import com.baidu.platform.comapi.basestruct.GeoPoint;

public class MapController {
	GeoPoint center;

	public void setCenter(GeoPoint point) {
		center = point;
	}
}
