// Stand-in for Google Maps' GoogleMap: keeps its markers, camera, map type and listeners (nothing is drawn).
// With "my location" on, the last known location of android.location.LocationManager is handed to the
// OnMyLocationChangeListener on the main thread. A click at a point of the map's view goes to the OnMapClickListener
// with the position under it (a flat projection around the camera target, 256 << zoom pixels for 360 degrees).
package com.google.android.gms.maps;

import android.content.Context;
import android.location.Location;
import android.location.LocationManager;
import android.os.Handler;
import android.os.Looper;

import com.google.android.gms.maps.model.CameraPosition;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.Marker;
import com.google.android.gms.maps.model.MarkerOptions;

import java.util.ArrayList;
import java.util.List;

public final class GoogleMap {

    public static final int MAP_TYPE_HYBRID = 4;

    private final Context context;
    private final List<Marker> markers = new ArrayList<>();
    private CameraPosition cameraPosition = new CameraPosition(new LatLng(0, 0), 2, 0, 0);
    private int mapType = 1;
    private boolean myLocationEnabled;
    private OnMapClickListener mapClickListener;
    private OnMyLocationButtonClickListener myLocationButtonClickListener;
    private OnMyLocationChangeListener myLocationChangeListener;

    GoogleMap(Context context) {
        this.context = context;
    }

    public interface OnMapClickListener {

        void onMapClick(LatLng latLng);
    }

    public interface OnMyLocationButtonClickListener {

        boolean onMyLocationButtonClick();
    }

    public interface OnMyLocationChangeListener {

        void onMyLocationChange(Location location);
    }

    public Marker addMarker(MarkerOptions options) {
        Marker marker = new Marker(markers, options);
        markers.add(marker);
        return marker;
    }

    public void animateCamera(CameraUpdate update) {
        // This jumps straight to the new position, while Google Maps moves the camera over an
        // animation.
        cameraPosition = update.position;
    }

    void click(float x, float y, int width, int height) {
        if (mapClickListener == null) {
            return;
        }
        double pixelsPerDegree = 256 * Math.pow(2, cameraPosition.zoom) / 360.0;
        // Latitude is linear in pixels here, where Google Maps uses the Mercator projection, so
        // taps away from the target land elsewhere than on a real map.
        double latitude = cameraPosition.target.latitude - (y - height / 2.0) / pixelsPerDegree;
        double longitude = cameraPosition.target.longitude + (x - width / 2.0) / pixelsPerDegree;
        latitude = Math.max(-85, Math.min(85, latitude));
        longitude = ((longitude + 540) % 360) - 180;
        mapClickListener.onMapClick(new LatLng(latitude, longitude));
    }

    public void setMyLocationEnabled(boolean enabled) {
        myLocationEnabled = enabled;
        deliverMyLocation();
    }

    public void setMapType(int type) {
        mapType = type;
    }

    public void setOnMapClickListener(OnMapClickListener listener) {
        mapClickListener = listener;
    }

    public void setOnMyLocationButtonClickListener(OnMyLocationButtonClickListener listener) {
        myLocationButtonClickListener = listener;
    }

    public void setOnMyLocationChangeListener(OnMyLocationChangeListener listener) {
        myLocationChangeListener = listener;
        deliverMyLocation();
    }

    private void deliverMyLocation() {
        if (!myLocationEnabled || myLocationChangeListener == null) {
            return;
        }
        // One last known fix is handed over per call and no later fixes follow, while Google Maps
        // keeps sending fixes while my location is on.
        final Location location = lastKnownLocation();
        if (location == null) {
            return;
        }
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                if (myLocationEnabled && myLocationChangeListener != null) {
                    myLocationChangeListener.onMyLocationChange(location);
                }
            }
        });
    }

    private Location lastKnownLocation() {
        LocationManager manager = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
        Location best = null;
        try {
            for (String provider : manager.getProviders(true)) {
                Location location = manager.getLastKnownLocation(provider);
                if (location != null && (best == null || location.getTime() > best.getTime())) {
                    best = location;
                }
            }
        } catch (SecurityException e) {
            // A missing location permission silently stops delivery here, while Google Maps throws
            // SecurityException from setMyLocationEnabled.
            return null;
        }
        return best;
    }
}
