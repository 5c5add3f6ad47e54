// Stand-in for Google Play services' com.google.android.gms.location.FusedLocationProviderApi
// (only the members the app calls). There is no fused provider here: updates are handed on to
// Android's LocationManager GPS provider, delivered on the main looper.
package com.google.android.gms.location;

import android.Manifest;
import android.content.Context;
import android.content.pm.PackageManager;
import android.location.Location;
import android.location.LocationManager;
import android.os.Looper;

import com.google.android.gms.common.api.GoogleApiClient;

import java.util.HashMap;
import java.util.Map;

public class FusedLocationProviderApi {

    /** An app listener's registration with a LocationManager. */
    private static final class Registration {
        final LocationManager locationManager;
        final android.location.LocationListener platformListener;

        Registration(LocationManager locationManager, android.location.LocationListener platformListener) {
            this.locationManager = locationManager;
            this.platformListener = platformListener;
        }
    }

    private final Map<LocationListener, Registration> registrations = new HashMap<>();

    FusedLocationProviderApi() {
    }

    /**
     * Requests GPS updates at the request's interval for the listener, replacing any earlier request
     * of the same listener. Throws SecurityException when the app holds neither location permission.
     */
    public void requestLocationUpdates(GoogleApiClient client, LocationRequest request, final LocationListener listener) {
        // The client's connection state is not checked, unlike Play services, which throws
        // IllegalStateException while the GoogleApiClient is not connected yet; priority and
        // fastest interval are ignored, and every request goes to the GPS provider with no minimum
        // distance.
        Context context = client.getContext();
        if (context.checkSelfPermission(Manifest.permission.ACCESS_FINE_LOCATION) != PackageManager.PERMISSION_GRANTED
                && context.checkSelfPermission(Manifest.permission.ACCESS_COARSE_LOCATION) != PackageManager.PERMISSION_GRANTED) {
            throw new SecurityException("Client must have ACCESS_COARSE_LOCATION or ACCESS_FINE_LOCATION permission");
        }
        LocationManager locationManager = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
        android.location.LocationListener platformListener = new android.location.LocationListener() {
            @Override
            public void onLocationChanged(Location location) {
                listener.onLocationChanged(location);
            }
        };
        locationManager.requestLocationUpdates(LocationManager.GPS_PROVIDER, request.getInterval(), 0f,
                platformListener, Looper.getMainLooper());
        Registration previous = registrations.put(listener, new Registration(locationManager, platformListener));
        if (previous != null) {
            previous.locationManager.removeUpdates(previous.platformListener);
        }
    }

    /** Stops the updates requested for the listener; nothing happens if it has none. */
    public void removeLocationUpdates(GoogleApiClient client, LocationListener listener) {
        Registration registration = registrations.remove(listener);
        if (registration != null) {
            registration.locationManager.removeUpdates(registration.platformListener);
        }
    }
}
