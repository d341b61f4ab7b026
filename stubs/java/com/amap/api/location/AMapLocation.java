// Stand-in for AMap's AMapLocation (com.amap.api.location.AMapLocation): a fix, here one of Android's own.
package com.amap.api.location;

import android.location.Location;

public class AMapLocation extends Location {
	public AMapLocation(Location location) {
		super(location);
	}
}
