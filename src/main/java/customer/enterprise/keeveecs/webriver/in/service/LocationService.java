/*
 * An Android started service takes one high-accuracy location fix through the Google Play services
 * fused location API, uploads it to the server, then stops itself. onStartCommand sets up the
 * Retrofit service, database and preferences, and starts tracking once per instance. startTracking
 * checks Play services, location permission and GPS, and when permission or GPS is missing it
 * posts a notification that opens LocationSettingsActivity. Once the GoogleApiClient connects,
 * onConnected requests updates, the first fix in onLocationChanged cancels further updates, and
 * sendLocationDataToServer saves and posts the coordinates and calls stopSelf on every outcome.
 */
package customer.enterprise.keeveecs.webriver.in.service;

import android.Manifest;
import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.location.Location;
import android.os.Build;
import android.os.Bundle;
import android.os.IBinder;
import android.support.v4.app.NotificationCompat;
import android.support.v4.content.ContextCompat;
import android.util.Log;

import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.GoogleApiAvailability;
import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.location.LocationListener;
import com.google.android.gms.location.LocationRequest;
import com.google.android.gms.location.LocationServices;

import customer.enterprise.keeveecs.webriver.in.R;
import customer.enterprise.keeveecs.webriver.in.activity.LocationSettingsActivity;
import customer.enterprise.keeveecs.webriver.in.database.DBHelper;
import customer.enterprise.keeveecs.webriver.in.database.DatabaseManager;
import customer.enterprise.keeveecs.webriver.in.retrofit.ApiInterface;
import customer.enterprise.keeveecs.webriver.in.retrofit.NoNetworkException;
import customer.enterprise.keeveecs.webriver.in.retrofit.RetrofitHelper;
import customer.enterprise.keeveecs.webriver.in.retrofitmodel.CommonResponse;
import customer.enterprise.keeveecs.webriver.in.session.PrefManager;
import customer.enterprise.keeveecs.webriver.in.utils.AppUtils;

import java.util.HashMap;
import java.util.Map;

import retrofit2.Call;
import retrofit2.Response;

public class LocationService extends Service implements
        GoogleApiClient.ConnectionCallbacks,GoogleApiClient.OnConnectionFailedListener, LocationListener {

    protected RetrofitHelper retrofitHelper;
    protected ApiInterface apiInterface;
    protected DatabaseManager db;
    protected PrefManager prefManager;

    private static final String TAG = "LocationService";

    /**
     * Static, so the last coordinates are shared by every instance of the service; each fix also
     * copies them into PrefManager as strings.
     */
    private static double latitude;
    private static double longitude;

    /**
     * Tag and id together name the single prompt notification: createNotification posts under
     * them, sendLocationDataToServer cancels under them, and both go to LocationSettingsActivity
     * as extras.
     */
    private static final String NOTIFICATION_TAG = "user.enterprise.keeveecs.webriver.in";
    /** The unique id of the notification of turn on gps request. */
    private static final int NOTIFICATION_ID = 129;

    private GoogleApiClient googleApiClient;

    private LocationRequest request;

    /**
     * Stops a second GoogleApiClient from being built when onStartCommand runs again on a live
     * instance; it is only ever set, so it stays true until this instance is destroyed.
     */
    private boolean currentlyProcessingLocation = false;
    private String defaultUploadWebsite;

    public LocationService() {
    }

    @Override
    public void onCreate() {
        super.onCreate();
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        // Rebuilt on every start command, not just the first, since onCreate does no setup of its
        // own.
        retrofitHelper = new RetrofitHelper<>(this, ApiInterface.class);
        apiInterface = (ApiInterface) retrofitHelper.getT();
        db = new DatabaseManager(DBHelper.getInstance(this));
        prefManager = new PrefManager(this);

        if (!currentlyProcessingLocation) {
            currentlyProcessingLocation = true;
            startTracking();
        }
        // START_NOT_STICKY: if the system kills the process, the service is not recreated until
        // something starts it again.
        return START_NOT_STICKY;
    }

    /**
     * Each path either connects the client, whose callbacks drive the rest, or stops the service
     * when Play services, the permission or GPS is missing.
     */
    private void startTracking() {
        if (isGooglePlayServicesAvailable()) {
            if (canTrackLocation()) {
                googleApiClient = new GoogleApiClient.Builder(this)
                        .addApi(LocationServices.API)
                        .addConnectionCallbacks(this)
                        .addOnConnectionFailedListener(this)
                        .build();

                if (!googleApiClient.isConnected() || !googleApiClient.isConnecting())
                    googleApiClient.connect();
            } else {
                stopSelf();
            }

        } else {
            Log.e(TAG, "unable to connect to google play services.");
            stopSelf();
        }
    }

    /**
     * Returns true only when the permission is granted and GPS is on; otherwise it posts one
     * notification naming what is missing. With both missing, the text is the permission message,
     * a newline, then the GPS message; with only GPS off, it is the GPS message with no leading
     * newline.
     */
    private boolean canTrackLocation() {
        boolean requirePermission = !mayRequestLocation();
        boolean gpsDisabled = !new AppUtils(this).isGpsEnabled();

        if (requirePermission || gpsDisabled) {
            StringBuilder notificatonMessage = new StringBuilder();

            if (requirePermission)
                notificatonMessage.append(getResources().getString(R.string.location_permission_required));
            if (gpsDisabled) {
                String gpsRequired = getResources().getString(R.string.gps_required);
                if (requirePermission)
                    gpsRequired = '\n' + gpsRequired;
                notificatonMessage.append(gpsRequired);
            }

            createNotification(notificatonMessage.toString());
        }

        return !requirePermission && !gpsDisabled;
    }

    private boolean isGooglePlayServicesAvailable() {
        GoogleApiAvailability googleAPI = GoogleApiAvailability.getInstance();
        int result = googleAPI.isGooglePlayServicesAvailable(this);
        // Any status other than SUCCESS counts as unavailable.
        if(result != ConnectionResult.SUCCESS) {
            return false;
        }
        return true;
    }

    private void sendLocationDataToServer(Location location) {

        NotificationManager notificationMgr = (NotificationManager)getSystemService(Context.NOTIFICATION_SERVICE);
        // A fix arriving means permission and GPS were usable, so any earlier prompt notification
        // is removed before uploading.
        notificationMgr.cancel(NOTIFICATION_TAG, NOTIFICATION_ID);

        if (location != null) {
            latitude =  location.getLatitude();
            longitude =  location.getLongitude();
            // Stored as decimal strings made by String.valueOf, e.g. 12.5 becomes "12.5".
            prefManager.setLastLatitude(String.valueOf(latitude));
            prefManager.setLastLongitude(String.valueOf(longitude));

            Map<String, String> params = new HashMap<String, String>();
            params.put("status", "user_location_insert");
            params.put("user_id", db.getLoginId());
            params.put("email_id", db.getEmailId());
            params.put("latitude", String.valueOf(latitude));
            params.put("longitude", String.valueOf(longitude));

            Call<CommonResponse> locationApi = apiInterface.locationApi(params);

            try {
                // The service stops on response and on failure alike; the reply body is not read.
                retrofitHelper.execute(locationApi, new RetrofitHelper.RetrofitHelperCallback<CommonResponse>() {
                    @Override
                    public void onResponse(Call<CommonResponse> call, Response<CommonResponse> response) {
                        stopSelf();
                    }

                    @Override
                    public void onFailure(Call<CommonResponse> call, Throwable t) {
                        stopSelf();
                    }
                });
            } catch (NoNetworkException e) {
                e.printStackTrace();
                stopSelf();
            }
        } else
            stopSelf();
    }

    /**
     * Below API 23 (M), location permission is granted at install, so only newer versions need the
     * runtime check; only ACCESS_FINE_LOCATION is checked.
     */
    private boolean mayRequestLocation() {
        return (Build.VERSION.SDK_INT < Build.VERSION_CODES.M) || ContextCompat.checkSelfPermission(this, Manifest.permission.ACCESS_FINE_LOCATION) == PackageManager.PERMISSION_GRANTED;
    }


    /**
     * Posts or replaces the prompt under NOTIFICATION_TAG and NOTIFICATION_ID, so repeated calls
     * update one notification rather than stacking new ones.
     */
    public void createNotification(String notificationMessage) {

        long when = System.currentTimeMillis();
        // intent is launched when the notification is selected
        Intent intent = new Intent(this, LocationSettingsActivity.class);
        intent.putExtra("notification_tag", NOTIFICATION_TAG);
        intent.putExtra("notification_id", NOTIFICATION_ID);
        // Request code 0 with FLAG_UPDATE_CURRENT reuses one pending intent and refreshes its
        // extras.
        PendingIntent contentIntent = PendingIntent.getActivity(this, 0, intent, PendingIntent.FLAG_UPDATE_CURRENT);

        Notification notification;

        String NOTIFICATION_CHANNEL_ID = "my_channel_id_01";
        NotificationManager notificationManager = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);

        // Channels exist only from API 26 (O); creating a channel whose id already exists does not
        // reset what the user changed, so this can run on each call.
        if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.O) {

            CharSequence channelName = getResources().getString(R.string.app_name);
            String channelDescription = getResources().getString(R.string.notification_message);
            int importance = NotificationManager.IMPORTANCE_DEFAULT;
            NotificationChannel notificationChannel = new NotificationChannel(NOTIFICATION_CHANNEL_ID, channelName, importance);
            notificationChannel.setDescription(channelDescription);
            notificationChannel.enableLights(true);
            notificationChannel.setLightColor(Color.RED);
            notificationManager.createNotificationChannel(notificationChannel);

        }

        // Below O the platform ignores the channel id passed here.
        NotificationCompat.Builder notificationBuilder = new NotificationCompat.Builder(this,NOTIFICATION_CHANNEL_ID);

        notificationBuilder
                .setAutoCancel(true)
                .setDefaults(Notification.DEFAULT_ALL)
                .setWhen(when)
                .setSmallIcon(R.drawable.launcher_icon)
                .setContentTitle(getResources().getString(R.string.app_name))
                .setContentText(notificationMessage)
                .setDefaults(Notification.DEFAULT_LIGHTS | Notification.DEFAULT_SOUND)
                .setContentIntent(contentIntent)
                .setContentInfo(getResources().getString(R.string.notification_content_info));

        notification = notificationBuilder.build();

        // use same notification tag and id
        notificationManager.notify(NOTIFICATION_TAG, NOTIFICATION_ID, notification);

    }

    /**
     * Builds the same notification as createNotification, but on channel id "default" and without
     * creating a channel.
     */
    public void createNotificationn (String notificationMessage) {

        long when = System.currentTimeMillis();
        // intent is launched when the notification is selected
        Intent intent = new Intent(this, LocationSettingsActivity.class);
        intent.putExtra("notification_tag", NOTIFICATION_TAG);
        intent.putExtra("notification_id", NOTIFICATION_ID);
        PendingIntent contentIntent = PendingIntent.getActivity(this, 0, intent, PendingIntent.FLAG_UPDATE_CURRENT);

        Notification notification;
        NotificationCompat.Builder notificationBuilder;

        String CHANNEL_ID = "default";

        notificationBuilder = new NotificationCompat.Builder(this,CHANNEL_ID);

        notificationBuilder
                .setAutoCancel(true)
                .setDefaults(Notification.DEFAULT_ALL)
                .setWhen(when)
                .setSmallIcon(R.drawable.launcher_icon)
                .setContentTitle(getResources().getString(R.string.app_name))
                .setContentText(notificationMessage)
                .setDefaults(Notification.DEFAULT_LIGHTS | Notification.DEFAULT_SOUND)
                .setContentIntent(contentIntent)
                .setContentInfo(getResources().getString(R.string.notification_content_info));

        notification = notificationBuilder.build();

        NotificationManager notificationMngr = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
        // use same notification tag and id
        notificationMngr.notify(NOTIFICATION_TAG, NOTIFICATION_ID, notification);

    }

    @Override
    public void onDestroy() {
        // The client is null when startTracking stopped the service before building it, hence the
        // null check.
        if (googleApiClient != null && googleApiClient.isConnected())
            googleApiClient.disconnect();

        super.onDestroy();
    }

    @Override
    public IBinder onBind(Intent intent) {
        // Returns null because the service is only started, never bound.
        return null;
    }

    @Override
    public void onLocationChanged(Location location) {
        if(null != location) {
            Log.e(TAG, "position: " + location.getLatitude() + ", " + location.getLongitude() + " accuracy: " + location.getAccuracy());

            // Updates are removed before the upload so only the first fix is sent; later fixes
            // would otherwise start more uploads.
            stopLocationUpdates();
            sendLocationDataToServer(location);
        }
    }

    private void stopLocationUpdates() {
        try {
            // Any SecurityException from the removal is swallowed so the upload still runs.
            LocationServices.FusedLocationApi.removeLocationUpdates(googleApiClient, this);
        } catch (SecurityException ignored) {

        }
    }

    @Override
    public void onConnected(Bundle bundle) {
        // Asks for a fix every 1000 ms at high accuracy, but onLocationChanged removes the request
        // after the first fix, so in practice only the first delivery is used.
        request = LocationRequest.create();
        request.setInterval(1000);
        request.setFastestInterval(1000);
        request.setPriority(LocationRequest.PRIORITY_HIGH_ACCURACY);
        try {
            // A SecurityException, possible if permission is withdrawn after canTrackLocation
            // checked it, is swallowed here.
            LocationServices.FusedLocationApi.requestLocationUpdates(googleApiClient, request, this);
        } catch (SecurityException ignored) {

        }
    }

    @Override
    public void onConnectionFailed(ConnectionResult connectionResult) {
        Log.e(TAG, "onConnectionFailed");
        // Removes any pending update request before the service stops; only a connected client
        // can have one.
        if (googleApiClient.isConnected())
            stopLocationUpdates();
        stopSelf();
    }

    @Override
    public void onConnectionSuspended(int i) {
        // Only logged; nothing here stops the service or asks for updates again.
        Log.e(TAG, "GoogleApiClient connection has been suspend");
    }

}
