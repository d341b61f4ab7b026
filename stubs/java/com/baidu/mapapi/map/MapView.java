// Stand-in for Baidu map's MapView (com.baidu.mapapi.map.MapView): a plain FrameLayout with a centre, on which
// popups are shown.
package com.baidu.mapapi.map;

import android.content.Context;
import android.widget.FrameLayout;

import com.baidu.platform.comapi.basestruct.GeoPoint;

public class MapView extends FrameLayout {
	private final MapController controller = new MapController();

	public MapView(Context context) {
		super(context);
	}

	public MapController getController() {
		return controller;
	}

	/**
	 * Null before setCenter, whereas Baidu always gives a centre.
	 */
	public GeoPoint getMapCenter() {
		return controller.center;
	}
}
