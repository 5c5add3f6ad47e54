// Stand-in for GoogleDirection 1.0.5's com.akexorcist.googledirection.request.DirectionRequest
// (only the members the app calls). With no directions service to ask, execute() routes by itself:
// one route through origin, waypoints and destination in that order, one leg per consecutive pair
// of points, each leg one straight step, bounded by the box of all points. The result is posted on
// the main looper. The server key is kept but not needed; straight lines have no alternatives, so
// alternativeRoute only records the wish.
package com.akexorcist.googledirection.request;

import android.os.Handler;
import android.os.Looper;

import com.akexorcist.googledirection.DirectionCallback;
import com.akexorcist.googledirection.model.Bound;
import com.akexorcist.googledirection.model.Coordination;
import com.akexorcist.googledirection.model.Direction;
import com.akexorcist.googledirection.model.Leg;
import com.akexorcist.googledirection.model.Route;
import com.akexorcist.googledirection.model.Step;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.LatLngBounds;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Locale;

public final class DirectionRequest {

    private final String apiKey;
    private final LatLng origin;
    private final LatLng destination;
    private List<LatLng> waypoints = Collections.emptyList();
    private String transportMode = "driving";
    private boolean alternativeRoute;

    DirectionRequest(String apiKey, LatLng origin, LatLng destination) {
        this.apiKey = apiKey;
        this.origin = origin;
        this.destination = destination;
    }

    public DirectionRequest waypoints(List<LatLng> waypoints) {
        this.waypoints = new ArrayList<>(waypoints);
        return this;
    }

    public DirectionRequest transportMode(String transportMode) {
        this.transportMode = transportMode;
        return this;
    }

    public DirectionRequest alternativeRoute(boolean alternativeRoute) {
        this.alternativeRoute = alternativeRoute;
        return this;
    }

    public void execute(final DirectionCallback callback) {
        final List<LatLng> points = new ArrayList<>();
        points.add(origin);
        points.addAll(waypoints);
        points.add(destination);
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                // rawBody here is a plain-text line, for example "driving route through 1.0,2.0
                // 3.0,4.0" for two points with the default mode, not the service's JSON body that
                // the library passes; onDirectionFailure is never called.
                callback.onDirectionSuccess(route(points), summary(points));
            }
        });
    }

    private Direction route(List<LatLng> points) {
        String travelMode = transportMode.toUpperCase(Locale.US);
        List<Leg> legs = new ArrayList<>();
        LatLngBounds.Builder box = new LatLngBounds.Builder();
        box.include(points.get(0));
        for (int i = 1; i < points.size(); i++) {
            LatLng start = points.get(i - 1);
            LatLng end = points.get(i);
            Step step = new Step(new Coordination(start), new Coordination(end), travelMode);
            legs.add(new Leg(Collections.singletonList(step)));
            box.include(end);
        }
        LatLngBounds bounds = box.build();
        Bound bound = new Bound(new Coordination(bounds.southwest), new Coordination(bounds.northeast));
        return new Direction(Direction.STATUS_OK, null, Collections.singletonList(new Route(legs, bound)));
    }

    private String summary(List<LatLng> points) {
        StringBuilder text = new StringBuilder(transportMode).append(" route through");
        for (LatLng point : points) {
            text.append(' ').append(point.latitude).append(',').append(point.longitude);
        }
        return text.toString();
    }
}
