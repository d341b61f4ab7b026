// Stand-in for Baidu map's PopupOverlay (com.baidu.mapapi.map.PopupOverlay): shows one view on its map view.
package com.baidu.mapapi.map;

import android.view.View;
import android.view.ViewGroup;

import com.baidu.platform.comapi.basestruct.GeoPoint;

public class PopupOverlay {
	private final MapView mapView;
	private View shown;

	public PopupOverlay(MapView mapView) {
		this.mapView = mapView;
	}

	/**
	 * Ignores point and yOffset, which Baidu uses to place the popup.
	 */
	public void showPopup(View view, GeoPoint point, int yOffset) {
		hidePop();
		if (view.getParent() != null) {
			((ViewGroup) view.getParent()).removeView(view);
		}
		mapView.addView(view);
		shown = view;
	}

	public void hidePop() {
		if (shown != null) {
			mapView.removeView(shown);
			shown = null;
		}
	}
}
