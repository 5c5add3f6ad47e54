// Stand-in for GoogleDirection 1.0.5's com.akexorcist.googledirection.model.Step: one straight
// stretch of a leg, from its start to its end location, travelled in one mode ("DRIVING",
// "WALKING", ...).
package com.akexorcist.googledirection.model;

public final class Step {

    private final Coordination startLocation;
    private final Coordination endLocation;
    private final String travelMode;

    public Step(Coordination startLocation, Coordination endLocation, String travelMode) {
        this.startLocation = startLocation;
        this.endLocation = endLocation;
        this.travelMode = travelMode;
    }

    public Coordination getStartLocation() {
        return startLocation;
    }

    public Coordination getEndLocation() {
        return endLocation;
    }

    public String getTravelMode() {
        return travelMode;
    }
}
