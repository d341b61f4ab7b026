// Stand-in for the AMap (Gaode) map renderer's map object (com.amap.api.maps.AMap); the served AMap needs native GL.
// A plain map: it keeps the camera (telling its change listener), the location source, and shows a marker's info window
// (asked of the InfoWindowAdapter) on its MapView. It draws no tiles and no markers.
package com.amap.api.maps;

import android.location.Location;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.amap.api.maps.model.CameraPosition;
import com.amap.api.maps.model.LatLng;
import com.amap.api.maps.model.Marker;
import com.amap.api.maps.model.MarkerOptions;
import com.amap.api.maps.model.MyLocationStyle;
import com.amap.api.maps.model.TileOverlay;
import com.amap.api.maps.model.TileOverlayOptions;

public class AMap {
	public static final int LOCATION_TYPE_LOCATE = 1;

	public interface InfoWindowAdapter {
		View getInfoWindow(Marker marker);

		View getInfoContents(Marker marker);
	}

	public interface OnMarkerClickListener {
		boolean onMarkerClick(Marker marker);
	}

	public interface OnMapClickListener {
		void onMapClick(LatLng latLng);
	}

	public interface OnCameraChangeListener {
		void onCameraChange(CameraPosition cameraPosition);

		void onCameraChangeFinish(CameraPosition cameraPosition);
	}

	public interface OnMapLoadedListener {
		void onMapLoaded();
	}

	public interface OnMapTouchListener {
		void onTouch(MotionEvent motionEvent);
	}

	private final MapView mapView;
	private final UiSettings uiSettings = new UiSettings();
	private CameraPosition camera = new CameraPosition(new LatLng(0, 0), 10, 0, 0);
	private InfoWindowAdapter infoWindowAdapter;
	private OnCameraChangeListener onCameraChangeListener;
	private LocationSource locationSource;
	private boolean myLocationEnabled;
	private Marker infoWindowMarker;
	private View infoWindow;

	AMap(MapView mapView) {
		this.mapView = mapView;
	}

	// This map takes no touches, so marker clicks, map clicks and touches never come; it loads nothing.
	public void setOnMarkerClickListener(OnMarkerClickListener listener) {
	}

	public void setInfoWindowAdapter(InfoWindowAdapter adapter) {
		infoWindowAdapter = adapter;
	}

	public void setOnMapClickListener(OnMapClickListener listener) {
	}

	public void setOnCameraChangeListener(OnCameraChangeListener listener) {
		onCameraChangeListener = listener;
	}

	public void setOnMapLoadedListener(OnMapLoadedListener listener) {
	}

	public void setOnMapTouchListener(OnMapTouchListener listener) {
	}

	public UiSettings getUiSettings() {
		return uiSettings;
	}

	public Marker addMarker(MarkerOptions options) {
		return new Marker(this, options);
	}

	public TileOverlay addTileOverlay(TileOverlayOptions options) {
		return new TileOverlay(options);
	}

	public void setMyLocationStyle(MyLocationStyle style) {
	}

	public void setMyLocationRotateAngle(float angle) {
	}

	public void setMyLocationType(int type) {
	}

	public void setLocationSource(LocationSource source) {
		locationSource = source;
	}

	/** Turning it on activates the location source, turning it off deactivates it. */
	public void setMyLocationEnabled(boolean enabled) {
		if (locationSource != null && enabled != myLocationEnabled) {
			if (enabled) {
				locationSource.activate(new LocationSource.OnLocationChangedListener() {
					public void onLocationChanged(Location location) {
						// the blue dot is not drawn
					}
				});
			} else {
				locationSource.deactivate();
			}
		}
		myLocationEnabled = enabled;
	}

	public CameraPosition getCameraPosition() {
		return camera;
	}

	/** Moves the camera at once; the change listener hears of it and of its end. */
	public void moveCamera(CameraUpdate update) {
		camera = new CameraPosition(update.target != null ? update.target : camera.target,
				Float.isNaN(update.zoom) ? camera.zoom : update.zoom, camera.tilt, camera.bearing);
		if (onCameraChangeListener != null) {
			onCameraChangeListener.onCameraChange(camera);
			onCameraChangeListener.onCameraChangeFinish(camera);
		}
	}

	/** Called by Marker.showInfoWindow: the adapter's view (or its contents) is shown on the map view. */
	public void showInfoWindow(Marker marker) {
		// The view is centred on the map view, whereas AMap places the info window above the
		// marker's position.
		hideInfoWindow(infoWindowMarker);
		View view = infoWindowAdapter == null ? null : infoWindowAdapter.getInfoWindow(marker);
		if (view == null && infoWindowAdapter != null) {
			view = infoWindowAdapter.getInfoContents(marker);
		}
		if (view != null) {
			mapView.addView(view, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
					ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.CENTER));
			infoWindow = view;
			infoWindowMarker = marker;
		}
	}

	/** Called by Marker.hideInfoWindow. */
	public void hideInfoWindow(Marker marker) {
		if (marker != null && marker == infoWindowMarker) {
			mapView.removeView(infoWindow);
			infoWindow = null;
			infoWindowMarker = null;
		}
	}
}
