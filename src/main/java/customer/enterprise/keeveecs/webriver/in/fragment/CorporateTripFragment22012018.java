/*
 * Shows a corporate user's current trip and lets them act on it. The pickup and drop points come
 * from the local database, and trips come from the server. ApiCaller reports trips to onComplete,
 * which hands them to TripAsync; the chosen trip comes back through onTripFetch, which stores it
 * in recentTrip and starts a one-second timer that shows the active trip card once the start time
 * has passed. The alert and cab location buttons go through a permission check and a location
 * settings step, and the action runs in onLocationSuccess. The QR button starts a scanner whose
 * result is posted as attendance and stored per track id.
 */
package customer.enterprise.keeveecs.webriver.in.fragment;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.content.ContextCompat;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.CardView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;

import com.google.zxing.integration.android.IntentIntegrator;
import com.google.zxing.integration.android.IntentResult;

import customer.enterprise.keeveecs.webriver.in.R;
import customer.enterprise.keeveecs.webriver.in.activity.QRScannerActivity;
import customer.enterprise.keeveecs.webriver.in.activity.TrackProductMapActivity;
import customer.enterprise.keeveecs.webriver.in.async.TripAsync;
import customer.enterprise.keeveecs.webriver.in.helper.DateFormatter;
import customer.enterprise.keeveecs.webriver.in.interfaces.OnTripFetchListener;
import customer.enterprise.keeveecs.webriver.in.retrofit.ApiCallback;
import customer.enterprise.keeveecs.webriver.in.retrofit.NoNetworkException;
import customer.enterprise.keeveecs.webriver.in.retrofit.RetrofitHelper;
import customer.enterprise.keeveecs.webriver.in.retrofitmodel.CabMissed;
import customer.enterprise.keeveecs.webriver.in.retrofitmodel.CommonResponse;
import customer.enterprise.keeveecs.webriver.in.retrofitmodel.CorporatePlaceTime;
import customer.enterprise.keeveecs.webriver.in.retrofitmodel.Trip;
import customer.enterprise.keeveecs.webriver.in.retrofitmodel.UserAttendance;
import customer.enterprise.keeveecs.webriver.in.service.ApiCaller;
import customer.enterprise.keeveecs.webriver.in.support.CustomButton;
import customer.enterprise.keeveecs.webriver.in.support.CustomTextView;

import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Timer;
import java.util.TimerTask;

import retrofit2.Call;
import retrofit2.Response;

public class CorporateTripFragment22012018 extends TripLocationFragment implements View.OnClickListener, SwipeRefreshLayout.OnRefreshListener, ApiCallback<List<Trip>>, OnTripFetchListener<Trip> {

    /**
     * Request codes given to requestPermissions. mayRequestLocation passes them straight through,
     * so onRequestPermissionsResult uses them to tell which button asked and resumes that button's
     * action.
     */
    private static final int ALERT_FINE_LOCATION_REQUEST = 111, MAP_FINE_LOCATION_REQUEST = 222;
    private ImageButton btnCabLocation;
    private CustomButton btnUserAlert, btnCabMissed;
    private CustomButton btnQRscan;
    private CustomTextView txtTripStartDateTime, txtTripEndDateTime, txtShiftName, txtCompanyName;
    private boolean isTripenabled = false;
    /**
     * At most one polling timer at a time. removerTimerObject cancels it and sets it to null, and
     * onTripFetch calls it before a new timer is made, so a refresh does not leave an older timer
     * running.
     */
    private Timer timer;
    private SwipeRefreshLayout swipeRefreshLayout;
    private CardView cardCorporateActiveTrip;
    /**
     * Null until onTripFetch delivers a trip, or after it delivers null. The click guard blocks
     * every button while it is null, because the alert, cab missed, map and attendance code all
     * read its track id.
     */
    private Trip recentTrip;
    private CorporatePlaceTime corporatePlaceTime;
    /**
     * Button codes carried through the location flow. onActivityResult also treats request codes 1
     * and 2 as the result of the location settings step for that button, so these values must stay
     * apart from the other request codes used here.
     */
    public static final int BUTTON_ALERT = 1, BUTTON_MAP = 2;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // attachToRoot is false because the fragment framework attaches the returned view itself.
        View view = inflater.inflate(R.layout.fragment_corporate_user_screen, container, false);
        initializeViews(view);
        return view;
    }

    /**
     * Binds every view before anything writes to it. It then fills the pickup and drop text from
     * the database before any network call, and registers this fragment as the click and refresh
     * listener.
     */
    private void initializeViews(View view) {
        getNavigationActivity().setToolbar(res.getString(R.string.corporate_home), R.drawable.toolbar_background);
        txtTripStartDateTime = (CustomTextView) view.findViewById(R.id.txtTripStartDateTime);
        txtTripEndDateTime = (CustomTextView) view.findViewById(R.id.txtTripEndDateTime);
        txtShiftName = (CustomTextView) view.findViewById(R.id.txtShiftName);
        txtCompanyName = (CustomTextView) view.findViewById(R.id.txtCompanyName);
        btnUserAlert = (CustomButton) view.findViewById(R.id.btnUserAlert);
        btnCabMissed = (CustomButton) view.findViewById(R.id.btnCabMissed);
        btnCabLocation = (ImageButton) view.findViewById(R.id.btnCabLocation);
        btnQRscan = (CustomButton) view.findViewById(R.id.btnQRscan);
        swipeRefreshLayout = (SwipeRefreshLayout) view.findViewById(R.id.swipeRefreshLayout);
        swipeRefreshLayout.setColorSchemeResources(R.color.orange, R.color.green, R.color.blue);
        cardCorporateActiveTrip = (CardView) view.findViewById(R.id.cardCorporateActiveTrip);
        // Must come after the two date text views are bound, since it writes into them.
        setCorporatePlaceTime();
        btnUserAlert.setOnClickListener(this);
        btnCabMissed.setOnClickListener(this);
        btnCabLocation.setOnClickListener(this);
        btnQRscan.setOnClickListener(this);
        swipeRefreshLayout.setOnRefreshListener(this);
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // Trips are requested here, after the activity exists, because both ApiCaller and
        // TripAsync are built with getActivity().
        getCorporateTrips();
    }

    @Override
    public void onClick(View view) {
        // Every button acts on the fetched trip, so without one the user is told there is none.
        if (recentTrip == null) {
            showToast(res.getString(R.string.no_active_trips));
            return;
        }
        switch (view.getId()) {
            case R.id.btnUserAlert:
                // The online check comes before the permission check, so no permission dialog is
                // shown while offline.
                if (!retrofitHelper.isOnline()) {
                    showToast(res.getString(R.string.internet_connection_required));
                } else {
                    // mayRequestLocation returns false when it has started a permission request.
                    // The action then continues from onRequestPermissionsResult rather than here.
                    if (mayRequestLocation(ALERT_FINE_LOCATION_REQUEST)) {
                        buttonStartComplete(BUTTON_ALERT);
                    }
                }
                break;

            case R.id.btnCabMissed:
                // Cab missed needs no location, so it skips the permission and settings steps. An
                // offline device is handled inside by the NoNetworkException catch.
                cabMissed();
                break;

            case R.id.btnCabLocation:
                if (!retrofitHelper.isOnline()) {
                    showToast(res.getString(R.string.internet_connection_required));
                } else {
                    if (mayRequestLocation(MAP_FINE_LOCATION_REQUEST)) {
                        buttonStartComplete(BUTTON_MAP);
                    }
                }
                break;

            case R.id.btnQRscan:
                // Status 1 for the trip's track id means attendance is already recorded, so
                // scanning again only shows a message.
                if (!isAttendanceFinished()) {
                    attendanceUsingQRCode();
                } else {
                    showToast(res.getString(R.string.already_done));
                }
                break;
        }
    }

    @Override
    public void onRefresh() {
        // Makes the card visible again, rereads the pickup and drop text, and fetches trips anew.
        // The new result reaches onTripFetch, which replaces the polling timer.
        cardCorporateActiveTrip.setVisibility(View.VISIBLE);
        setCorporatePlaceTime();
        getCorporateTrips();
    }

    @Override
    protected void onLocationSuccess(int button) {
        // Location updates start only when Play services are available, yet the action still runs.
        // Without a known location, both userAlert and getCabLocation show the location-not-found
        // message instead of acting.
        if (isGooglePlayServicesAvailable()) {
            startLocationUpdates();
        }
        if (button == BUTTON_ALERT) {
            userAlert();
        } else if (button == BUTTON_MAP) {
            getCabLocation();
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        if (requestCode == ALERT_FINE_LOCATION_REQUEST) {
            // An empty grantResults array means the request was interrupted, and it is treated the
            // same as a denial.
            if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                buttonStartComplete(BUTTON_ALERT);
            } else {
                showToast(res.getString(R.string.location_permission_need));
            }
        } else if (requestCode == MAP_FINE_LOCATION_REQUEST) {
            if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                buttonStartComplete(BUTTON_MAP);
            } else {
                showToast(res.getString(R.string.location_permission_need));
            }
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // RESULT_OK from the settings screen lets the action go ahead. A cancel shows a dialog
        // that can retry the same button's settings request.
        if (requestCode == BUTTON_ALERT || requestCode == BUTTON_MAP) {
            if (resultCode == Activity.RESULT_OK) {
                onLocationSuccess(requestCode);
            } else if (resultCode == Activity.RESULT_CANCELED) {
                shouldShowGpsMessage(requestCode);
            }
        } else if (requestCode == IntentIntegrator.REQUEST_CODE) {
            // The scanned text is sent as is to registerAttendance; a cancelled scan has none.
            IntentResult result = IntentIntegrator.parseActivityResult(requestCode, resultCode, data);
            String qrCode = result.getContents();
            if (qrCode != null)
                registerAttendance(qrCode);
        }
    }

    /**
     * The dialog cannot be dismissed by tapping outside, so the user must choose. OK retries the
     * settings request for the same button, and a further cancel returns here through
     * onActivityResult. Cancel only repeats the message.
     */
    private void shouldShowGpsMessage(final int button) {
        AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
        builder.setMessage(res.getString(R.string.gps_is_need));
        builder.setCancelable(false);
        builder.setPositiveButton(res.getString(R.string.ok), new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialogInterface, int i) {
                dialogInterface.dismiss();
                buttonStartComplete(button);
            }
        });
        builder.setNegativeButton(res.getString(R.string.cancel), new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialogInterface, int i) {
                dialogInterface.dismiss();
                showToast(res.getString(R.string.gps_is_need));
            }
        });
        AlertDialog alert = builder.create();
        alert.show();
    }

    @Override
    public void onDestroy() {
        // The timer is cancelled before teardown so its task stops posting work for a destroyed
        // fragment.
        removerTimerObject();
        hideRefresh();
        super.onDestroy();
    }

    protected void hideRefresh() {
        // Acts only while the spinner is showing. The null check covers a fragment destroyed
        // before its views were created.
        if (swipeRefreshLayout != null && swipeRefreshLayout.isRefreshing()) {
            swipeRefreshLayout.setRefreshing(false);
            swipeRefreshLayout.destroyDrawingCache();
            swipeRefreshLayout.clearAnimation();
        }
    }

    /**
     * Each point shows its name and arrival time on two lines; for example, a name "Main Gate"
     * with time "08:30" becomes "Main Gate" above "08:30". A null name shows the fixed no-point
     * string and ignores the time. With no stored record, both texts keep their current value and
     * a toast is shown instead.
     */
    public void setCorporatePlaceTime() {
        corporatePlaceTime = db.fetchCorporatePlaceTime();
        if (corporatePlaceTime != null) {
            String pickupPlaceTime, dropPlaceTime;
            if (corporatePlaceTime.getPickupPointName() == null) {
                pickupPlaceTime = res.getString(R.string.no_pickup_point);
            } else {
                pickupPlaceTime = corporatePlaceTime.getPickupPointName() + "\n" + corporatePlaceTime.getPickupPointArrivalTime();
            }
            if (corporatePlaceTime.getDropPointName() == null) {
                dropPlaceTime = res.getString(R.string.no_drop_point);
            } else {
                dropPlaceTime = corporatePlaceTime.getDropPointName() + "\n" + corporatePlaceTime.getDropPointArrivalTime();
            }
            txtTripStartDateTime.setText(pickupPlaceTime);
            txtTripEndDateTime.setText(dropPlaceTime);
        } else {
            showToast(res.getString(R.string.no_records_found));
        }
    }

    private void getCorporateTrips() {
        // This fragment is the callback, so the result arrives in onComplete with a status code.
        new ApiCaller(getActivity()).getCurrentTrips(1, this);
    }

    @Override
    public void onComplete(int id, int status, String message, List<Trip> result) {
        // Network callbacks can arrive after the fragment is detached, so nothing is touched
        // unless it is still added. NONETWORK and SUCCESS both go through TripAsync with different
        // modes, FAILURE offers a retry, and any other status is ignored.
        if (isAdded()) {
            // The spinner is stopped for every status, including those that are otherwise ignored.
            hideRefresh();
            if (status == NONETWORK) {
                new TripAsync(getActivity(), result, TripAsync.CORPORATE_TRIP_NO_NETWORK, this).execute();
            } else if (status == SUCCESS) {
                new TripAsync(getActivity(), result, TripAsync.CORPORATE_TRIP, this).execute();
            } else if (status == FAILURE) {
                showErrorRetryMessage(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        getCorporateTrips();
                    }
                });
            }
        }
    }

    @Override
    public void onTripFetch(Trip trip) {
        // The timer of the previous trip is cancelled first. A null trip means nothing to show. No
        // timer is started and the QR and cab actions stay without a trip.
        removerTimerObject();
        recentTrip = trip;
        if (recentTrip != null) {
            activeTrip();
        } else {
            showToast(res.getString(R.string.no_records_found));
        }
    }

    private void activeTrip() {
        // Poll every second until the trip start time is reached, then show the active trip card once.
        timer = new Timer();
        // First check after one second, then every second until the start time is reached.
        timer.scheduleAtFixedRate(new TimerTask() {
            @Override
            public void run() {
                // The check runs on the timer thread. UI changes are posted to the main thread,
                // and only while the fragment is still attached.
                if (isTripActive()) {
                    isTripenabled = true;
                    if (isAdded()) {
                        getActivity().runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                try {
                                    cardCorporateActiveTrip.setVisibility(View.VISIBLE);
                                    updateScanButton();
                                } catch (NullPointerException e) {
                                }

                            }
                        });
                    }
                    // Cancelling from inside the task stops further runs, so the card is shown and
                    // the button coloured at most once per fetched trip.
                    removerTimerObject();
                }
            }
        }, 1000, 1000);
    }

    private void removerTimerObject() {
        if (timer != null) {
            timer.cancel();
            timer.purge();
            timer = null;
        }
    }

    /**
     * Only the start time decides the result. Both strings are parsed with the pattern yyyy-MM-dd
     * HH:mm:ss. With a start time one minute ahead, the timer returns false for about sixty ticks
     * and then true.
     */
    private boolean isTripActive() {
        long start = 0, end = 0;
        boolean isActive = false;
        start = DateFormatter.dateToMilliseconds(recentTrip.getRouteStartDateTime(), "yyyy-MM-dd HH:mm:ss");
        end = DateFormatter.dateToMilliseconds(recentTrip.getRouteEndDatTime(), "yyyy-MM-dd HH:mm:ss");
        long currentTime = System.currentTimeMillis();
        isActive = currentTime >= start;
        return isActive;
    }

    private void getCabLocation() {
        // mCurrentLocation is filled by the location updates started in onLocationSuccess. The
        // coordinates are passed as strings alongside the trip's track id.
        if (mCurrentLocation != null) {
            Intent intent = new Intent(getActivity(), TrackProductMapActivity.class);
            intent.putExtra("track_id", recentTrip.getTrackId());
            intent.putExtra("user_current_latitude", String.valueOf(mCurrentLocation.getLatitude()));
            intent.putExtra("user_current_longitude", String.valueOf(mCurrentLocation.getLongitude()));
            getActivity().startActivity(intent);
        } else {
            showToast(res.getString(R.string.location_not_found_try_again));
        }
    }

    private void attendanceUsingQRCode() {
        // forSupportFragment sends the scan result to this fragment's onActivityResult under
        // IntentIntegrator.REQUEST_CODE, and the scan screen is QRScannerActivity.
        IntentIntegrator.forSupportFragment(CorporateTripFragment22012018.this)
                .setCaptureActivity(QRScannerActivity.class)
                .initiateScan();
    }

    private boolean isAttendanceFinished() {
        // Any other value, including the 0 stored after a rejected registration, counts as not
        // finished and allows another scan.
        return db.getAttendanceStatus(recentTrip.getTrackId()) == 1;
    }

    private void updateScanButton() {
        // Greenish teal once attendance is recorded, dusty orange otherwise. It runs when the card
        // is first shown and after each attendance reply.
        btnQRscan.setBackgroundColor(isAttendanceFinished() ? ContextCompat.getColor(getActivity(), R.color.greenish_teal) : ContextCompat.getColor(getActivity(), R.color.dusty_orange));
    }

    /**
     * Any exception from the settings request becomes a service-not-available toast, so the click
     * does not end the app.
     */
    private void buttonStartComplete(int button) {
        try {
            locationSettingsRequest(button);
        } catch (Exception ex) {
            ex.printStackTrace();
            showToast(res.getString(R.string.service_not_available));
        }
    }

    private boolean mayRequestLocation(final int button) {
        // Before Android 6 the permission is granted at install time, so the method returns true
        // at once and the caller proceeds.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M && ContextCompat.checkSelfPermission(getActivity(), android.Manifest.permission.ACCESS_FINE_LOCATION) != PackageManager.PERMISSION_GRANTED) {
            // When the user has denied before, an explanation dialog comes first, and the request
            // is made only after OK. The button's request code is passed on, so the result can
            // resume the right action.
            if (shouldShowRequestPermissionRationale(android.Manifest.permission.ACCESS_FINE_LOCATION)) {
                AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
                builder.setMessage(res.getString(R.string.location_permission_need));
                builder.setCancelable(false);
                builder.setPositiveButton(res.getString(R.string.ok), new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialogInterface, int i) {
                        dialogInterface.dismiss();
                        requestPermissions(new String[]{android.Manifest.permission.ACCESS_FINE_LOCATION}, button);
                    }
                });
                AlertDialog alert = builder.create();
                alert.show();
            } else {
                requestPermissions(new String[]{android.Manifest.permission.ACCESS_FINE_LOCATION}, button);
            }
            // False tells the caller to stop here; the action is resumed by
            // onRequestPermissionsResult if permission is granted.
            return false;
        }
        return true;
    }

    private void userAlert() {
        if (mCurrentLocation != null) {
            Map<String, String> map = new HashMap<>();
            // Form fields sent with the alert: the fixed action name, the logged-in user, the
            // trip's track id and the user's current coordinates as strings.
            map.put("status", "alert_add");
            map.put("login_id", db.getLoginId());
            map.put("track_id", recentTrip.getTrackId());
            map.put("alert_create_latitude", String.valueOf(mCurrentLocation.getLatitude()));
            map.put("alert_create_longitude", String.valueOf(mCurrentLocation.getLongitude()));

            Call<CommonResponse> userAlertCall = apiInterface.userAlert(map);
            try {
                // retrofitHelper.execute signals an offline device through NoNetworkException,
                // caught below. An HTTP error or an empty body shows the null-response toast, a
                // transport failure shows the network error, and otherwise the server's own
                // message is shown.
                retrofitHelper.execute(res.getString(R.string.please_wait), userAlertCall, new RetrofitHelper.RetrofitHelperCallback<CommonResponse>() {
                    @Override
                    public void onResponse(Call<CommonResponse> call, retrofit2.Response<CommonResponse> response) {
                        if (response != null && response.isSuccessful()) {
                            CommonResponse commonResponse = response.body();
                            if (commonResponse == null) {
                                showResponseNullToast();
                            } else {
                                showToast(commonResponse.getMessage());
                            }
                        } else {
                            showResponseNullToast();
                        }
                    }

                    @Override
                    public void onFailure(Call<CommonResponse> call, Throwable throwable) {
                        showErrorNetworkMessage();
                    }
                });
            } catch (NoNetworkException e) {
                e.printStackTrace();
                showNoNetworkMessage();
            }
        } else {
            showToast(res.getString(R.string.location_not_found_try_again));
        }
    }

    /**
     * The request carries the scanned text together with the login type, login id and email. The
     * trip's track id is not sent, but the reply is stored against recentTrip's track id.
     */
    private void registerAttendance(String qrCode) {
        Map<String, String> map = new HashMap<>();
        map.put("status", "register_attendance");
        map.put("login_type", db.getLoginType());
        map.put("login_id", db.getLoginId());
        map.put("email_id", db.getEmailId());
        map.put("qr_code", qrCode);
        Call<UserAttendance> attendanceCall = apiInterface.registerAttedance(map);
        try {
            retrofitHelper.execute(res.getString(R.string.please_wait), attendanceCall, new RetrofitHelper.RetrofitHelperCallback<UserAttendance>() {
                @Override
                public void onResponse(Call<UserAttendance> call, retrofit2.Response<UserAttendance> response) {
                    if (response != null && response.isSuccessful()) {
                        UserAttendance userAttendance = response.body();
                        if (userAttendance == null) {
                            showResponseNullToast();
                        } else {
                            // Status is compared as the string "200". Any other value stores "0",
                            // so the button stays dusty orange and scanning remains possible.
                            if ("200".equals(userAttendance.getStatus())) {
                                db.updateAttendance(recentTrip.getTrackId(), "1");
                            } else {
                                db.updateAttendance(recentTrip.getTrackId(), "0");
                            }
                            // Recolours the button from the value just written, so it matches the
                            // stored status without a refetch.
                            updateScanButton();
                        }
                    } else {
                        showResponseNullToast();
                    }
                }

                @Override
                public void onFailure(Call<UserAttendance> call, Throwable throwable) {
                    showErrorNetworkMessage();
                }
            });
        } catch (NoNetworkException e) {
            e.printStackTrace();
            showNoNetworkMessage();
        }
    }

    private void cabMissed() {
        // Form fields for the cab missed report: the fixed action name, the logged-in user and the
        // trip's track id.
        Map<String, String> map = new HashMap<>();
        map.put("status", "cab_missed");
        map.put("login_id", db.getLoginId());
        map.put("track_id", recentTrip.getTrackId());
        Call<CabMissed> cabMissedCall = apiInterface.cabMissed(map);
        try {
            retrofitHelper.execute(res.getString(R.string.please_wait), cabMissedCall, new RetrofitHelper.RetrofitHelperCallback<CabMissed>() {
                @Override
                public void onResponse(Call<CabMissed> call, retrofit2.Response<CabMissed> response) {
                    // A successful reply shows the server's message. A failed reply or empty body
                    // shows the null-response toast, and a transport failure shows the network
                    // error.
                    if (response != null && response.isSuccessful()) {
                        CabMissed cabMissed = response.body();
                        if (cabMissed == null) {
                            showResponseNullToast();
                        } else {
                            showToast(cabMissed.getMessage());
                        }
                    } else {
                        showResponseNullToast();
                    }
                }

                @Override
                public void onFailure(Call<CabMissed> call, Throwable throwable) {
                    showErrorNetworkMessage();
                }
            });
        } catch (NoNetworkException e) {
            e.printStackTrace();
            showNoNetworkMessage();
        }
    }
}
