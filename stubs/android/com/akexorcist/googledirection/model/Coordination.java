// Stand-in for GoogleDirection 1.0.5's com.akexorcist.googledirection.model.Coordination (only the
// members the app calls): a point of a route.
package com.akexorcist.googledirection.model;

import com.google.android.gms.maps.model.LatLng;

public final class Coordination {

    private final LatLng coordination;

    public Coordination(LatLng coordination) {
        this.coordination = coordination;
    }

    public LatLng getCoordination() {
        return coordination;
    }
}
