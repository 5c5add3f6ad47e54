// Stand-in for GoogleDirection 1.0.5's com.akexorcist.googledirection.model.Direction (only the
// members the app calls): the answer to a directions request.
package com.akexorcist.googledirection.model;

import java.util.List;

public final class Direction {

    public static final String STATUS_OK = "OK";

    private final String status;
    private final String errorMessage;
    private final List<Route> routeList;

    public Direction(String status, String errorMessage, List<Route> routeList) {
        this.status = status;
        this.errorMessage = errorMessage;
        this.routeList = routeList;
    }

    public boolean isOK() {
        return STATUS_OK.equals(status);
    }

    public String getStatus() {
        return status;
    }

    /** Null when the request succeeded. */
    public String getErrorMessage() {
        return errorMessage;
    }

    public List<Route> getRouteList() {
        return routeList;
    }
}
