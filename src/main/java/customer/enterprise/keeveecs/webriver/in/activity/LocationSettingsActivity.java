/*
 * Takes the user through granting fine location permission and enabling location settings, then
 * starts LocationService. onCreate reads an optional notification tag and id from the intent and
 * calls requestSettings at once. Permission is asked for first; once it is granted,
 * locationSettingsRequest from LocationActivity runs with BUTTON_START. The settings outcome comes
 * back through onActivityResult or onLocationSuccess, which starts the service and leaves the
 * screen. Each exit through onBackPressed cancels the notification that opened the screen, if its
 * tag and id were supplied.
 */
package customer.enterprise.keeveecs.webriver.in.activity;

import android.Manifest;
import android.app.Activity;
import android.app.NotificationManager;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.support.v7.app.AlertDialog;
import android.view.View;

import customer.enterprise.keeveecs.webriver.in.R;
import customer.enterprise.keeveecs.webriver.in.service.LocationService;
import customer.enterprise.keeveecs.webriver.in.support.CustomButton;
import customer.enterprise.keeveecs.webriver.in.utils.AppUtils;

public class LocationSettingsActivity extends LocationActivity implements View.OnClickListener {

    private CustomButton btnCheckSettings, btnFinish;
    /**
     * Request code for the runtime permission prompt; it is kept distinct from BUTTON_START, the
     * code checked in onActivityResult.
     */
    private static final int START_FINE_LOCATION_REQUEST = 111;
    private int notificationId;
    private String notificationTag;

    /**
     * Passed to locationSettingsRequest as the type and compared as the request code in
     * onActivityResult.
     */
    public static final int BUTTON_START = 1;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        Bundle data = getIntent().getExtras();
        if (data != null) {
            notificationTag = data.getString("notification_tag");
            // Bundle.getInt returns 0 when the key is missing, and clearNotification treats 0 as
            // no notification.
            notificationId = data.getInt("notification_id");
        }

        btnCheckSettings = (CustomButton) findViewById(R.id.btnCheckSettings);
        btnFinish = (CustomButton) findViewById(R.id.btnFinish);

        btnCheckSettings.setOnClickListener(this);
        btnFinish.setOnClickListener(this);

        requestSettings();
    }

    private void requestSettings() {
        // When permission is missing this returns false, and the flow resumes in
        // onRequestPermissionsResult instead.
        if (mayRequestLocation(START_FINE_LOCATION_REQUEST))
            buttonStartComplete(BUTTON_START);
    }

    @Override
    protected int getLayoutResource() {
        return R.layout.activity_location_settings;
    }

    /**
     * Any exception from the settings request is caught and shown as a toast, so the screen stays
     * open for a retry through btnCheckSettings.
     */
    private void buttonStartComplete(int type) {
        try {
            locationSettingsRequest(type);
        } catch (Exception e) {
            e.printStackTrace();
            showToast(res.getString(R.string.service_not_available));
        }
    }

    /**
     * Request location permission
     *
     * @param requestCode - needed to check
     * @return true if the permission is already granted
     */
    private boolean mayRequestLocation(final int requestCode) {
        // Below API 23 permissions are granted at install, so retVal stays true and no prompt
        // appears.
        boolean retVal = true;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            boolean fineLocation = ContextCompat.checkSelfPermission(getCurrentContext(), Manifest.permission.ACCESS_FINE_LOCATION) != PackageManager.PERMISSION_GRANTED;

            if (fineLocation) {
                retVal = false;
                // When a rationale is due, a non-cancelable dialog explains the need first, and
                // its OK button fires the same permission request.
                if (shouldShowRequestPermissionRationale(Manifest.permission.ACCESS_FINE_LOCATION)) {
                    final AlertDialog.Builder builder = new AlertDialog.Builder(getCurrentContext());
                    builder.setMessage(res.getString(R.string.location_permission_need));
                    builder.setCancelable(false);
                    builder.setPositiveButton(res.getString(R.string.ok), new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            dialog.dismiss();
                            ActivityCompat.requestPermissions(LocationSettingsActivity.this, new String[]{Manifest.permission.ACCESS_FINE_LOCATION}, requestCode);
                        }
                    });
                    AlertDialog alert = builder.create();
                    alert.show();
                } else {
                    ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.ACCESS_FINE_LOCATION}, requestCode);
                }
            } else {
                retVal = true;
            }
        }
        return retVal;
    }

    /**
     * Callback for the result from requesting permissions.
     *
     * @param requestCode  The request code passed
     * @param permissions  The requested permissions.
     * @param grantResults The grant results for the corresponding permissions
     *                     which is either {@link PackageManager#PERMISSION_GRANTED}
     *                     or {@link PackageManager#PERMISSION_DENIED}. Never null.
     */
    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        if (requestCode == START_FINE_LOCATION_REQUEST) {
            // An empty grantResults array means the request was interrupted, and it is treated
            // like a denial.
            if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                buttonStartComplete(BUTTON_START);
            } else {
                if (Build.VERSION.SDK_INT >= 23) {
                    // After a denial, a false rationale flag means the system will not show the
                    // prompt again, so openAppSettings is called; otherwise a toast repeats why
                    // location is needed.
                    if (!shouldShowRequestPermissionRationale(Manifest.permission.ACCESS_FINE_LOCATION))
                        openAppSettings();
                    else
                        showToast(res.getString(R.string.location_permission_need));
                }
            }
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // RESULT_OK runs the success path in onLocationSuccess; a cancel shows that GPS is
        // required and keeps the screen open.
        if (requestCode == BUTTON_START) {
            if (resultCode == Activity.RESULT_OK) {
                onLocationSuccess(requestCode);
            } else if (resultCode == Activity.RESULT_CANCELED) {
                showToast(res.getString(R.string.gps_required));
            }
        }
    }

    @Override
    protected void onLocationSuccess(int requestCode) {
        // When isGooglePlayServicesAvailable returns false nothing happens: the service is not
        // started and the screen stays.
        if (isGooglePlayServicesAvailable()) {
            showToast(res.getString(R.string.location_settings_successful));
            startService(new Intent(getCurrentContext(), LocationService.class));
            onBackPressed();
        }
    }

    @Override
    public void onClick(View view) {
        if (view.getId() == R.id.btnCheckSettings) {
            // If permission and GPS are both already in place, a confirmation dialog is shown
            // instead of repeating the request.
            if (haveLocationPermission() && new AppUtils(getCurrentContext()).isGpsEnabled())
                closeDialog();
            else
                requestSettings();
        } else if (view.getId() == R.id.btnFinish) {
            onBackPressed();
        }
    }

    /**
     * Returns whether application has location permission.
     * Returns true if the Build Version is below 23 (Android version 6) or if permission is granted
     * to access Fine Location.
     */
    private boolean haveLocationPermission() {
        // 23 is API level M, the same bound mayRequestLocation uses.
        return Build.VERSION.SDK_INT < 23 || ContextCompat.checkSelfPermission(getCurrentContext(), Manifest.permission.ACCESS_FINE_LOCATION) == PackageManager.PERMISSION_GRANTED;
    }

    /**
     * OK leaves through onBackPressed, which also clears the notification; Cancel only dismisses
     * the dialog and stays.
     */
    private void closeDialog() {
        final AlertDialog.Builder builder = new AlertDialog.Builder(getCurrentContext());
        builder.setMessage(res.getString(R.string.location_settings_satisfied));
        builder.setCancelable(false);
        builder.setPositiveButton(res.getString(R.string.ok), new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
                onBackPressed();
            }
        });
        builder.setNegativeButton(res.getString(R.string.cancel), new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
            }
        });
        AlertDialog alert = builder.create();
        alert.show();
    }

    private void clearNotification() {
        // Skipped unless the screen was opened with both a tag and a non-zero id.
        if (notificationTag == null || notificationId == 0)
            return;

        NotificationManager notificationManager = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
        notificationManager.cancel(notificationTag, notificationId);
    }

    @Override
    public void onBackPressed() {
        // Cancelling before super.onBackPressed clears the notification on each exit routed here,
        // including onLocationSuccess, the finish button and the confirmation dialog.
        clearNotification();
        super.onBackPressed();
    }
}
