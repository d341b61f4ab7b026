// Stand-in for Baidu map's OverlayItem (com.baidu.mapapi.map.OverlayItem): one marked point of an overlay. The
// stand-in draws no marks, so it keeps nothing of its own.
package com.baidu.mapapi.map;

import com.baidu.platform.comapi.basestruct.GeoPoint;

public class OverlayItem {
	public OverlayItem(GeoPoint point, String title, String snippet) {
	}
}
