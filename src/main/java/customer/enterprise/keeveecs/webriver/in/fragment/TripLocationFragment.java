/*
 * Updates run through a GoogleApiClient built on the first startLocationUpdates. Once it connects,
 * the callback asks the fused provider for high-accuracy fixes every second, and the listener
 * copies each non-null fix into mCurrentLocation. onPause removes the updates and disconnects, so
 * a subclass that wants fixes again must call startLocationUpdates from onResume or later. Turning
 * location on follows the same request-code pattern as LocationActivity, replayed from onStart.
 */
package customer.enterprise.keeveecs.webriver.in.fragment;

import android.app.Activity;
import android.content.Intent;
import android.location.Location;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.provider.Settings;
import android.text.Html;
import android.text.Spanned;

import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.GoogleApiAvailability;
import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.location.LocationListener;
import com.google.android.gms.location.LocationRequest;
import com.google.android.gms.location.LocationServices;

import customer.enterprise.keeveecs.webriver.in.utils.AppUtils;

/**
 * Base of the trip screens that send or show the phone's position: keeps the latest location fix
 * in mCurrentLocation while updates run, and checks that location is turned on.
 */
public abstract class TripLocationFragment extends BaseFragment {

    /**
     * Used as both the normal and the fastest interval, so fixes are delivered no more often than
     * once a second.
     */
    private static final long UPDATE_INTERVAL_MILLISECONDS = 1000;

    /**
     * Latest fix; null until the first one arrives after startLocationUpdates.
     */
    protected Location mCurrentLocation;

    private GoogleApiClient googleApiClient;

    /**
     * Request code of the location settings opened by locationSettingsRequest until the user comes
     * back from them; -1 when none are open.
     */
    private int locationSettingsRequestCode = -1;

    private LocationListener locationListener = new LocationListener() {
        @Override
        public void onLocationChanged(Location location) {
            // A null fix keeps the previous one. Nothing clears mCurrentLocation on pause, so the
            // last fix outlives the updates.
            if (location != null)
                mCurrentLocation = location;
        }
    };

    private GoogleApiClient.ConnectionCallbacks connectionCallbacks = new GoogleApiClient.ConnectionCallbacks() {
        @Override
        public void onConnected(Bundle bundle) {
            // Built on each connection, so a reconnect after onPause requests updates again with
            // the same settings.
            LocationRequest request = LocationRequest.create();
            request.setInterval(UPDATE_INTERVAL_MILLISECONDS);
            request.setFastestInterval(UPDATE_INTERVAL_MILLISECONDS);
            request.setPriority(LocationRequest.PRIORITY_HIGH_ACCURACY);
            try {
                // Requested only here because the request needs a connected client.
                LocationServices.FusedLocationApi.requestLocationUpdates(googleApiClient, request, locationListener);
            } catch (SecurityException ignored) {
                // Without the permission no updates run and mCurrentLocation stays as it was.
            }
        }

        @Override
        public void onConnectionSuspended(int cause) {
        }
    };

    /**
     * Called once location is on, with the request code given to locationSettingsRequest.
     */
    protected abstract void onLocationSuccess(int requestCode);

    /**
     * With location (GPS) on, goes straight to onLocationSuccess. Otherwise opens the system
     * location settings from this fragment, so leaving them comes back to this fragment's
     * onActivityResult with the same request code.
     */
    protected void locationSettingsRequest(int requestCode) {
        if (new AppUtils(getActivity()).isGpsEnabled()) {
            onLocationSuccess(requestCode);
        } else {
            locationSettingsRequestCode = requestCode;
            startActivity(new Intent(Settings.ACTION_LOCATION_SOURCE_SETTINGS));
        }
    }

    /**
     * The system location settings give no result, so coming back from them (the fragment starts
     * again) answers onActivityResult here: RESULT_OK if location is now on, RESULT_CANCELED if it
     * is still off.
     */
    @Override
    public void onStart() {
        super.onStart();
        if (locationSettingsRequestCode != -1) {
            int requestCode = locationSettingsRequestCode;
            // Cleared before the call, so a later start does not replay the result and a new
            // request made inside onActivityResult is kept.
            locationSettingsRequestCode = -1;
            onActivityResult(requestCode, new AppUtils(getActivity()).isGpsEnabled() ? Activity.RESULT_OK : Activity.RESULT_CANCELED, null);
        }
    }

    protected boolean isGooglePlayServicesAvailable() {
        return GoogleApiAvailability.getInstance().isGooglePlayServicesAvailable(getActivity()) == ConnectionResult.SUCCESS;
    }

    /**
     * Starts location updates into mCurrentLocation; a call while they already run does nothing.
     * They stop in onPause.
     */
    protected void startLocationUpdates() {
        // The client is created once and reused; later calls only reconnect it.
        if (googleApiClient == null) {
            googleApiClient = new GoogleApiClient.Builder(getActivity())
                    .addApi(LocationServices.API)
                    .addConnectionCallbacks(connectionCallbacks)
                    .build();
        }
        // Skipping connect while the client is connected or connecting means a repeated call does
        // nothing, so each connection yields one onConnected and one update request.
        if (!googleApiClient.isConnected() && !googleApiClient.isConnecting())
            googleApiClient.connect();
    }

    private void stopLocationUpdates() {
        if (googleApiClient == null)
            return;
        // A client that is still connecting has no request to remove yet and is only disconnected.
        if (googleApiClient.isConnected()) {
            try {
                LocationServices.FusedLocationApi.removeLocationUpdates(googleApiClient, locationListener);
            } catch (SecurityException ignored) {
            }
        }
        googleApiClient.disconnect();
    }

    @Override
    public void onPause() {
        // Runs on every pause. The client object stays, so startLocationUpdates reconnects it
        // instead of building a new one.
        stopLocationUpdates();
        super.onPause();
    }

    /**
     * Opens this app's page in the system settings, where a permission denied for good can still
     * be granted.
     */
    protected void openAppSettings() {
        Intent intent = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS,
                Uri.fromParts("package", getActivity().getPackageName(), null));
        startActivity(intent);
    }

    /**
     * Uses the two-argument overload with legacy mode from API 24 (N) on, and the old one-argument
     * call below it; the annotation silences that call's deprecation warning.
     */
    @SuppressWarnings("deprecation")
    public Spanned fromHtml(String html) {
        Spanned result;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            result = Html.fromHtml(html, Html.FROM_HTML_MODE_LEGACY);
        } else {
            result = Html.fromHtml(html);
        }
        return result;
    }
}
