/*
 * A screen that needs location calls locationSettingsRequest with its own request code and gets
 * onLocationSuccess at once if GPS is on. Otherwise the code is parked in a field, the system
 * location settings open, and onRestart later replays the outcome through onActivityResult, where
 * the subclass decides what to do. Helpers for the Play Services check and for the app's settings
 * page sit alongside.
 */
package customer.enterprise.keeveecs.webriver.in.activity;

import android.content.Intent;
import android.net.Uri;
import android.provider.Settings;

import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.GoogleApiAvailability;

import customer.enterprise.keeveecs.webriver.in.utils.AppUtils;

/**
 * Base of screens that need the device location turned on before they go on.
 */
public abstract class LocationActivity extends BaseActivity {

    /**
     * Request code of the location settings opened by locationSettingsRequest until the user comes
     * back from them; -1 when none are open.
     */
    private int locationSettingsRequestCode = -1;

    /**
     * Called once location is on, with the request code given to locationSettingsRequest.
     */
    protected abstract void onLocationSuccess(int requestCode);

    /**
     * With location (GPS) on, goes straight to onLocationSuccess. Otherwise opens the system
     * location settings; leaving them comes back to onActivityResult with the same request code.
     */
    protected void locationSettingsRequest(int requestCode) {
        if (new AppUtils(getCurrentContext()).isGpsEnabled()) {
            onLocationSuccess(requestCode);
        } else {
            // Only the latest request code is remembered; a second call before the user returns
            // replaces the first.
            locationSettingsRequestCode = requestCode;
            startActivity(new Intent(Settings.ACTION_LOCATION_SOURCE_SETTINGS));
        }
    }

    /**
     * The system location settings give no result, so coming back from them answers
     * onActivityResult here: RESULT_OK if location is now on, RESULT_CANCELED if it is still off.
     */
    @Override
    protected void onRestart() {
        super.onRestart();
        if (locationSettingsRequestCode != -1) {
            int requestCode = locationSettingsRequestCode;
            // Cleared before onActivityResult runs, so a restart for any other reason does not
            // replay the result. It also means a fresh locationSettingsRequest made from inside
            // onActivityResult is kept.
            locationSettingsRequestCode = -1;
            onActivityResult(requestCode, new AppUtils(getCurrentContext()).isGpsEnabled() ? RESULT_OK : RESULT_CANCELED, null);
        }
    }

    protected boolean isGooglePlayServicesAvailable() {
        return GoogleApiAvailability.getInstance().isGooglePlayServicesAvailable(this) == ConnectionResult.SUCCESS;
    }

    /**
     * Opens this app's page in the system settings, where a permission denied for good can still
     * be granted.
     */
    protected void openAppSettings() {
        Intent intent = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS,
                Uri.fromParts("package", getPackageName(), null));
        startActivity(intent);
    }
}
