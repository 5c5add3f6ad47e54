// Stand-in for GoogleDirection 1.0.5's com.akexorcist.googledirection.model.Route (only the
// members the app calls): a route's legs and the box around it.
package com.akexorcist.googledirection.model;

import java.util.List;

public final class Route {

    private final List<Leg> legList;
    private final Bound bound;

    public Route(List<Leg> legList, Bound bound) {
        this.legList = legList;
        this.bound = bound;
    }

    public List<Leg> getLegList() {
        return legList;
    }

    public Bound getBound() {
        return bound;
    }
}
