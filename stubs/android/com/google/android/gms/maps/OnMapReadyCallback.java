// Stand-in for Google Play services' com.google.android.gms.maps.OnMapReadyCallback: called with
// the GoogleMap once a SupportMapFragment's map is ready.
package com.google.android.gms.maps;

public interface OnMapReadyCallback {
    void onMapReady(GoogleMap googleMap);
}
