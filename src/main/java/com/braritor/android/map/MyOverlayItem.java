/*
 * Passes the point, title and snippet to the Baidu OverlayItem unchanged. It keeps the
 * attraction's DataByZipMap, which can only be read back after construction.
 */
package com.braritor.android.map;

import com.baidu.mapapi.map.OverlayItem;
import com.baidu.platform.comapi.basestruct.GeoPoint;
import com.braritor.bean.DataByZipMap;

/**
 * Baidu map item of one attraction: it carries the attraction's data for MyAnnotationOverlay.
 */
public class MyOverlayItem extends OverlayItem {
	private DataByZipMap dataByZipMap;

	public MyOverlayItem(GeoPoint point, String title, String snippet, DataByZipMap dataByZipMap) {
		super(point, title, snippet);
		this.dataByZipMap = dataByZipMap;
	}

	public DataByZipMap getDataByZipMap() {
		return dataByZipMap;
	}

}
