// Stand-in for Google Maps' Marker: a marker kept in its map's list of markers.
package com.google.android.gms.maps.model;

import java.util.List;

public final class Marker {

    private final List<Marker> mapMarkers;
    private final LatLng position;
    private final String title;
    private boolean infoWindowShown;

    public Marker(List<Marker> mapMarkers, MarkerOptions options) {
        this.mapMarkers = mapMarkers;
        position = options.position;
        title = options.title;
    }

    public void remove() {
        mapMarkers.remove(this);
    }

    /**
     * This only sets a flag, while Google Maps opens the marker's info window.
     */
    public void showInfoWindow() {
        infoWindowShown = true;
    }

    @Override
    public String toString() {
        return "Marker{" + title + " at " + position + (infoWindowShown ? ", info window shown" : "") + "}";
    }
}
