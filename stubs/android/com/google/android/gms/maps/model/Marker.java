// Stand-in for Google Play services' com.google.android.gms.maps.model.Marker: a marker added to a
// GoogleMap, with the position and title it was given.
package com.google.android.gms.maps.model;

public final class Marker {

    private final LatLng position;
    private final String title;

    /**
     * Public here; Play services makes markers only through GoogleMap.addMarker.
     */
    public Marker(MarkerOptions options) {
        position = options.getPosition();
        title = options.getTitle();
    }

    public LatLng getPosition() {
        return position;
    }

    public String getTitle() {
        return title;
    }
}
