// Stand-in for Google Play services' com.google.android.gms.maps.UiSettings (only the members the
// app calls): the map's user-interface settings.
package com.google.android.gms.maps;

/**
 * Only stores the flag; unlike Play services, which shows or hides the map's zoom buttons, nothing
 * is drawn.
 */
public final class UiSettings {

    private boolean zoomControlsEnabled;

    UiSettings() {
    }

    public void setZoomControlsEnabled(boolean enabled) {
        zoomControlsEnabled = enabled;
    }

    public boolean isZoomControlsEnabled() {
        return zoomControlsEnabled;
    }
}
