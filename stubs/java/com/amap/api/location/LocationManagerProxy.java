// Stand-in for AMap's LocationManagerProxy (com.amap.api.location.LocationManagerProxy): hands requests on to
// Android's LocationManager and hands its fixes back as AMapLocation. "lbs" (AMap's own mixed provider) asks every
// enabled provider but the passive one.
package com.amap.api.location;

import android.content.Context;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.os.Bundle;

import java.util.HashMap;
import java.util.Map;

public class LocationManagerProxy {
	private final LocationManager manager;
	private final Map<AMapLocationListener, LocationListener> listeners = new HashMap<AMapLocationListener, LocationListener>();

	private LocationManagerProxy(Context context) {
		manager = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
	}

	public static LocationManagerProxy getInstance(Context context) {
		return new LocationManagerProxy(context);
	}

	public void requestLocationUpdates(String provider, long minTime, float minDistance,
			final AMapLocationListener listener) {
		LocationListener forward = new LocationListener() {
			public void onLocationChanged(Location location) {
				listener.onLocationChanged(new AMapLocation(location));
			}

			public void onProviderEnabled(String name) {
				listener.onProviderEnabled(name);
			}

			public void onProviderDisabled(String name) {
				listener.onProviderDisabled(name);
			}

			public void onStatusChanged(String name, int status, Bundle extras) {
				listener.onStatusChanged(name, status, extras);
			}
		};
		removeUpdates(listener);
		listeners.put(listener, forward);
		for (String name : manager.getProviders(true)) {
			if (!LocationManager.PASSIVE_PROVIDER.equals(name) && ("lbs".equals(provider) || name.equals(provider))) {
				manager.requestLocationUpdates(name, minTime, minDistance, forward);
			}
		}
	}

	public void removeUpdates(AMapLocationListener listener) {
		LocationListener forward = listeners.remove(listener);
		if (forward != null) {
			manager.removeUpdates(forward);
		}
	}

	public void destroy() {
		for (LocationListener forward : listeners.values()) {
			manager.removeUpdates(forward);
		}
		listeners.clear();
	}
}
