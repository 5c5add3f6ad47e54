/*
 * compare measures each point's distance from origin in metres with Location.distanceBetween and
 * orders by it; two points at the same distance compare as equal.
 */
package customer.enterprise.keeveecs.webriver.in.helper;

import android.location.Location;

import com.google.android.gms.maps.model.LatLng;

import java.util.Comparator;

/**
 * Orders points by their straight-line distance from the origin given to the constructor, nearest
 * first.
 */
public class SortPlaces implements Comparator<LatLng> {
    private final LatLng origin;

    public SortPlaces(LatLng origin) {
        this.origin = origin;
    }

    @Override
    public int compare(LatLng first, LatLng second) {
        return Float.compare(distanceFromOrigin(first), distanceFromOrigin(second));
    }

    private float distanceFromOrigin(LatLng point) {
        // distanceBetween writes the distance into results[0]; one element is enough when no
        // bearings are wanted.
        float[] results = new float[1];
        Location.distanceBetween(origin.latitude, origin.longitude, point.latitude, point.longitude, results);
        return results[0];
    }
}
