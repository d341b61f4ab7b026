// Stand-in for Baidu map's ItemizedOverlay (com.baidu.mapapi.map.ItemizedOverlay): a layer of items on a map view;
// a tap on item i comes to onTap(i), a tap elsewhere to onTap(point, mapView).
package com.baidu.mapapi.map;

import android.graphics.drawable.Drawable;

import com.baidu.platform.comapi.basestruct.GeoPoint;

import java.util.ArrayList;
import java.util.List;

public class ItemizedOverlay {
	private final List<OverlayItem> items = new ArrayList<OverlayItem>();

	/**
	 * Nothing here draws items or calls onTap, as Baidu's overlay does.
	 */
	public ItemizedOverlay(Drawable mark, MapView mapView) {
	}

	public void addItem(OverlayItem item) {
		items.add(item);
	}

	public OverlayItem getItem(int index) {
		return items.get(index);
	}

	protected boolean onTap(int index) {
		return false;
	}

	public boolean onTap(GeoPoint point, MapView mapView) {
		return false;
	}
}
