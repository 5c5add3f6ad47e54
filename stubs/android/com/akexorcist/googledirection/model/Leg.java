// Stand-in for GoogleDirection 1.0.5's com.akexorcist.googledirection.model.Leg (only the members
// the app calls): the part of a route between two consecutive requested points.
package com.akexorcist.googledirection.model;

import java.util.List;

public final class Leg {

    private final List<Step> stepList;

    public Leg(List<Step> stepList) {
        this.stepList = stepList;
    }

    public List<Step> getStepList() {
        return stepList;
    }
}
