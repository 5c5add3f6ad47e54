// Stand-in for GoogleDirection 1.0.5's com.akexorcist.googledirection.model.Bound (only the
// members the app calls): the south-west and north-east corners of the box around a route.
package com.akexorcist.googledirection.model;

public final class Bound {

    private final Coordination southwestCoordination;
    private final Coordination northeastCoordination;

    public Bound(Coordination southwestCoordination, Coordination northeastCoordination) {
        this.southwestCoordination = southwestCoordination;
        this.northeastCoordination = northeastCoordination;
    }

    public Coordination getSouthwestCoordination() {
        return southwestCoordination;
    }

    public Coordination getNortheastCoordination() {
        return northeastCoordination;
    }
}
