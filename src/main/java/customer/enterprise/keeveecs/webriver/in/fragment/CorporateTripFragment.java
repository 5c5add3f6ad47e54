/*
 * Shows a corporate user's pickup and drop points and current trip, and lets the user raise an
 * alert, report a missed cab, see the cab on a map or mark attendance by scanning a QR code. On
 * each resume or pull-to-refresh it shows the stored place and time, requests fresh ones from the
 * server and asks ApiCaller for the current trips; the list goes through TripAsync, which hands
 * one trip back to onTripFetch. That trip is kept in recentTrip, which every button action reads.
 * A Handler then checks once a second until the trip's start time is reached and recolours the
 * scan button by attendance state. The alert and map buttons run a chain: online check, location
 * permission (mayRequestLocation, onRequestPermissionsResult), the inherited location settings
 * check, and results under BUTTON_ALERT or BUTTON_MAP in onActivityResult leading to
 * onLocationSuccess.
 */
package customer.enterprise.keeveecs.webriver.in.fragment;

import android.Manifest;
import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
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
import customer.enterprise.keeveecs.webriver.in.retrofitmodel.CorporatePlaceTimeApi;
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

/**
 * Corporate trip
 * <p>
 * 1.Active current Trip
 */
public class CorporateTripFragment extends TripLocationFragment
        implements View.OnClickListener, SwipeRefreshLayout.OnRefreshListener, ApiCallback<List<Trip>>, OnTripFetchListener<Trip> {

    /**
     * Permission request codes, kept distinct from BUTTON_ALERT and BUTTON_MAP so
     * onRequestPermissionsResult can tell which button asked for the permission (111 for the
     * alert, 222 for the map).
     */
    private static final int ALERT_FINE_LOCATION_REQUEST = 111;
    private static final int MAP_FINE_LOCATION_REQUEST = 222;
    /**
     * Passed to buttonStartComplete as request codes; the same values come back in
     * onActivityResult and onLocationSuccess, where they choose between userAlert and
     * getCabLocation.
     */
    public static final int BUTTON_ALERT = 1;
    public static final int BUTTON_MAP = 2;

    private CardView cardCorporateActiveTrip;
    private CustomTextView txtTripStartDateTime, txtTripEndDateTime, txtShiftName, txtCompanyName;
    private CustomButton btnUserAlert, btnCabMissed, btnQRscan;
    private ImageButton btnCabLocation;
    private SwipeRefreshLayout swipeRefreshLayout;
    /**
     * Trip last delivered to onTripFetch; null until then or when none was found. onClick refuses
     * to act while it is null, so the methods it reaches dereference it without further checks.
     */
    private Trip recentTrip;
    /**
     * Last value read from the local db by setCorporatePlaceTime; replaced on every call.
     */
    private CorporatePlaceTime corporatePlaceTime;
    /**
     * Set to true once the start-time check first succeeds.
     */
    private boolean isTripenabled = false;
    /**
     * Used only by activeTripp and removerTimerObject.
     */
    private Timer timer;
    /**
     * Period of the start-time check: 1000 ms gives one check per second.
     */
    public static final int TIME_DELAY_MILLISECONDS = 1000;

    //will be called every TIME_DELAY_MILLISECONDS
    private Handler mActiveTripHandler = new Handler();
    /*
       Polls until the recent trip has started, then updates the UI
    */
    private Runnable mActiveTripRunnable = new Runnable() {
        // Runs on the looper of the thread that created the Handler. Each run either finishes or
        // reposts itself, so a single post from activeTrip forms one chain of checks.
        @Override
        public void run() {
            // Needs recentTrip to be non-null; activeTrip() is only reached after onTripFetch has
            // set it, and onTripFetch stops this polling before it changes the trip.
            if (isTripActive()) {
                // On success updateUIOnActiveTrip removes pending callbacks itself; on failure the
                // trace is printed and the chain is stopped here, so a broken view does not fail
                // every second.
                try {
                    updateUIOnActiveTrip();
                } catch (Exception e) {
                    e.printStackTrace();
                    removeActiveTripHandler();
                }
            } else
                mActiveTripHandler.postDelayed(mActiveTripRunnable, TIME_DELAY_MILLISECONDS);
        }
    };

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // attachToRoot is false because the fragment manager attaches the returned view to the
        // container.
        View view = inflater.inflate(R.layout.fragment_corporate_user_screen, container, false);
        initializeViews(view);
        return view;
    }

    /**
     * Sets the toolbar, binds every view, shows the stored place and time, then registers this
     * fragment as the listener for the four buttons and the refresh gesture.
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
        // The refresh spinner cycles through these three colours.
        swipeRefreshLayout.setColorSchemeResources(R.color.orange, R.color.green, R.color.blue);
        cardCorporateActiveTrip = (CardView) view.findViewById(R.id.cardCorporateActiveTrip);
        // Must come after the text views are bound, since setCorporatePlaceTime writes into them.
        setCorporatePlaceTime();
        btnUserAlert.setOnClickListener(this);
        btnCabMissed.setOnClickListener(this);
        btnCabLocation.setOnClickListener(this);
        btnQRscan.setOnClickListener(this);
        swipeRefreshLayout.setOnRefreshListener(this);

    }

    @Override
    public void onResume() {
        super.onResume();
        // Refetching on every resume also reloads trip and attendance data after returning from
        // the QR scanner or the map screen.
        fetchCorporateTrips();
    }

    /*
   Get corporate trip details from server or local db and set all details to the screen
    */
    private void fetchCorporateTrips() {
        // Runs on every resume and swipe refresh: the card is shown at once, the place and time
        // are reread from the local db and then from the server, and the trip list arrives in
        // onComplete.
        cardCorporateActiveTrip.setVisibility(View.VISIBLE);
        setCorporatePlaceTime();
        getCorporatePlaceTime();
        new ApiCaller(getActivity()).getCurrentTrips(1, this);
    }


    /*
   Button on click implementation

   User alert:
    Needs network and location permission, then checks the location settings before sending the alert

   Cab missed:
    Missed cab details are sent to the server

   QR scan:
    Starts the QR scanner unless attendance is already marked

   Cab location:
    Needs network and location permission, then checks the location settings before showing the cab on the map
  */
    @Override
    public void onClick(View view) {
        // Every button acts on the fetched trip, so without one the user is told there is none.
        if (recentTrip == null) {
            showToast(res.getString(R.string.no_active_trips));
            return;
        }
        switch (view.getId()) {

            case R.id.btnUserAlert: {
                // The online check comes first, so no permission prompt is shown while offline.
                if (!retrofitHelper.isOnline())
                    showToast(res.getString(R.string.internet_connection_required));
                else {
                    // False means a permission request has been started; the flow then resumes in
                    // onRequestPermissionsResult rather than here.
                    if (mayRequestLocation(ALERT_FINE_LOCATION_REQUEST))
                        buttonStartComplete(BUTTON_ALERT);
                }
                break;
            }
            case R.id.btnCabMissed: {
                // Needs neither location nor permission; being offline is reported through the
                // NoNetworkException catch inside cabMissed.
                cabMissed();
                break;
            }
            case R.id.btnCabLocation: {
                if (!retrofitHelper.isOnline())
                    showToast(res.getString(R.string.internet_connection_required));
                else {
                    if (mayRequestLocation(MAP_FINE_LOCATION_REQUEST))
                        buttonStartComplete(BUTTON_MAP);
                }
                break;
            }
            case R.id.btnQRscan: {
                // Attendance state comes from the local db for this trip's track id, so a
                // completed scan blocks another one.
                if (!isAttendanceFinished())
                    attendanceUsingQRCode();
                else
                    showToast(res.getString(R.string.already_done));
                break;
            }
        }
    }


    @Override
    public void onRefresh() {
        fetchCorporateTrips();
    }

    /**
     * Location updates start only when Play Services are available. userAlert and getCabLocation
     * then read mCurrentLocation, and show a toast if no fix is available yet.
     */
    @Override
    protected void onLocationSuccess(int requestCode) {
        if (isGooglePlayServicesAvailable()) {
            startLocationUpdates();
        }
        if (requestCode == BUTTON_ALERT) {
            userAlert();
        } else if (requestCode == BUTTON_MAP) {
            getCabLocation();
        }

    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        if (requestCode == ALERT_FINE_LOCATION_REQUEST) {
            // An empty grantResults array means the request was interrupted, and it is treated as
            // a denial.
            if ((grantResults.length > 0) && (grantResults[0] == PackageManager.PERMISSION_GRANTED)) {
                buttonStartComplete(BUTTON_ALERT);
            } else if (!shouldShowRequestPermissionRationale(Manifest.permission.ACCESS_FINE_LOCATION)) {
                openAppSettings();
            } else {
                showToast(res.getString(R.string.location_permission_need));
            }
        } else if (requestCode == MAP_FINE_LOCATION_REQUEST) {
            if ((grantResults.length > 0) && (grantResults[0] == PackageManager.PERMISSION_GRANTED)) {
                buttonStartComplete(BUTTON_MAP);
            } else if (!shouldShowRequestPermissionRationale(Manifest.permission.ACCESS_FINE_LOCATION)) {
                openAppSettings();
            } else {
                showToast(res.getString(R.string.location_permission_need));
            }
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // BUTTON_ALERT (1) and BUTTON_MAP (2) come back here as the outcome of the location
        // settings check. OK goes on to the action, while cancel offers to ask again.
        if (requestCode == BUTTON_ALERT || requestCode == BUTTON_MAP) {
            if (resultCode == Activity.RESULT_OK)
                onLocationSuccess(requestCode);
            else if (resultCode == Activity.RESULT_CANCELED)
                shouldShowGpsMessage(requestCode);

        } else {
            // IntentIntegrator.REQUEST_CODE is the code zxing uses for the scan it started in
            // attendanceUsingQRCode.
            if (requestCode == IntentIntegrator.REQUEST_CODE) {
                // The request code has just been matched, so parseActivityResult returns a result
                // object here rather than null.
                IntentResult result = IntentIntegrator.parseActivityResult(requestCode, resultCode, data);
                String qrCode = result.getContents();
                // A cancelled scan has no contents
                if (qrCode != null)
                    registerAttendance(qrCode);
            }
        }
    }

    /*
    Tell the user that GPS is needed and offer to check the location settings again
     */
    private void shouldShowGpsMessage(final int requestCode) {
        // Not cancelable, so the user must choose either to retry or to give up.
        AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
        builder.setMessage(res.getString(R.string.gps_is_need));
        builder.setCancelable(false);
        builder.setPositiveButton(res.getString(R.string.ok), new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
                // Reruns the settings check with the same code. Another cancel brings the user
                // back to this dialog, and this can repeat as long as the user keeps cancelling.
                buttonStartComplete(requestCode);
            }
        });
        builder.setNegativeButton(res.getString(R.string.cancel), new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
                showToast(res.getString(R.string.gps_is_need));
            }
        });
        AlertDialog alert = builder.create();
        alert.show();
    }


    @Override
    public void onDestroy() {
        // Stops the start-time check so the runnable does not touch views after the fragment is
        // gone.
        removeActiveTripHandler();
        hideRefresh();
        super.onDestroy();
    }

    /*
   To hide the swipe refresh layout of material design
*/
    protected void hideRefresh() {
        // Acts only while the spinner is running, so calling it from both onComplete and onDestroy
        // is harmless.
        if (swipeRefreshLayout != null && swipeRefreshLayout.isRefreshing()) {
            swipeRefreshLayout.setRefreshing(false);
            swipeRefreshLayout.destroyDrawingCache();
            swipeRefreshLayout.clearAnimation();
        }
    }

    /*
      Show registered corporate place and time from local db into UI screen
       */
    public void setCorporatePlaceTime() {
        String pickupPlaceTime, dropPlaceTime;
        corporatePlaceTime = db.fetchCorporatePlaceTime();
        if (corporatePlaceTime != null) {
            // A missing name shows a placeholder; otherwise the arrival time goes on a second
            // line, e.g. "Gate 2" and "08:30" become "Gate 2\n08:30".
            if (corporatePlaceTime.getPickupPointName() == null)
                pickupPlaceTime = res.getString(R.string.no_pickup_point);
            else
                pickupPlaceTime = corporatePlaceTime.getPickupPointName() + "\n" + corporatePlaceTime.getPickupPointArrivalTime();
            if (corporatePlaceTime.getDropPointName() == null)
                dropPlaceTime = res.getString(R.string.no_drop_point);
            else
                dropPlaceTime = corporatePlaceTime.getDropPointName() + "\n" + corporatePlaceTime.getDropPointArrivalTime();
            txtTripStartDateTime.setText(pickupPlaceTime);
            txtTripEndDateTime.setText(dropPlaceTime);
        } else
            showToast(res.getString(R.string.no_records_found));
    }

    /*
    Fetch the pickup and drop points from the server, store them and show them
     */
    private void getCorporatePlaceTime() {
        // Form parameters; "status" selects the server operation and the three login values come
        // from the local db.
        Map<String, String> params = new HashMap<>();
        params.put("status", "corporate_place_time");
        params.put("login_type", db.getLoginType());
        params.put("login_id", db.getLoginId());
        params.put("email_id", db.getEmailId());
        Call<CorporatePlaceTimeApi> placeTimeCall = apiInterface.fetchCorporatePlaceTime(params);
        try {
            retrofitHelper.execute(placeTimeCall, new RetrofitHelper.RetrofitHelperCallback<CorporatePlaceTimeApi>() {
                @Override
                public void onResponse(Call<CorporatePlaceTimeApi> call, Response<CorporatePlaceTimeApi> response) {
                    if (response != null && response.isSuccessful()) {
                        CorporatePlaceTimeApi placeTimeApi = response.body();
                        if (placeTimeApi == null)
                            showResponseNullToast();
                        else if ("200".equals(placeTimeApi.getStatus()) && placeTimeApi.getCorporatePlaceTime() != null) {
                            // Any other status keeps the stored points.
                            db.updateUserCorporateDetails(placeTimeApi.getCorporatePlaceTime());
                            // Rereads from the db so the screen shows exactly what was stored.
                            setCorporatePlaceTime();
                        }
                    } else
                        showResponseNullToast();
                }

                @Override
                public void onFailure(Call<CorporatePlaceTimeApi> call, Throwable t) {
                    showErrorNetworkMessage();
                }
            });
        } catch (NoNetworkException e) {
            e.printStackTrace();
            showNoNetworkMessage();
        }
    }

    /*
            Sending request to the server and waiting for results
             */
    private void getCorporateTrips() {
        // Same trip request as the last step of fetchCorporateTrips, without showing the card or
        // reloading the place and time.
        new ApiCaller(getActivity()).getCurrentTrips(1, this);
    }

    @Override
    public void onComplete(int id, int status, String message, List<Trip> trips) {
        // The callback can arrive after the fragment is detached, when getActivity() would be
        // null; the reply is then dropped.
        if (isAdded()) {
            hideRefresh();
            // NONETWORK and SUCCESS both hand the list to TripAsync, differing only in the mode
            // argument; FAILURE offers a retry, and any other status leaves the screen unchanged.
            if (status == NONETWORK)
                new TripAsync(getActivity(), trips, TripAsync.CORPORATE_TRIP_NO_NETWORK, this).execute();
            else if (status == SUCCESS)
                new TripAsync(getActivity(), trips, TripAsync.CORPORATE_TRIP, this).execute();
            else if (status == FAILURE) {
                showErrorRetryMessage(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        fetchCorporateTrips();
                    }
                });
            }
        }
    }

    @Override
    public void onTripFetch(Trip trip) {
        // The polling for the previous trip stops first. A null trip is still stored, which leaves
        // recentTrip null for the button handlers.
        removeActiveTripHandler();
        recentTrip = trip;
        if (recentTrip != null) {
            activeTrip();
        } else
            showToast(res.getString(R.string.no_records_found));
    }

    /**
     * Posts with no delay, so the first start-time check runs on the next pass of the looper
     * rather than one period later.
     */
    private void activeTrip() {
        mActiveTripHandler.post(mActiveTripRunnable);
    }

    private void removeActiveTripHandler() {
        // removeCallbacks drops every pending post of this runnable, which is how onTripFetch,
        // onDestroy and the failure path stop the chain.
        if (mActiveTripRunnable != null)
            mActiveTripHandler.removeCallbacks(mActiveTripRunnable);
    }

    /**
     * Any exception thrown here reaches the runnable, which stops the polling.
     */
    private void updateUIOnActiveTrip() throws Exception {
        isTripenabled = true;
        // Views are touched only while the fragment is attached, but the pending checks are
        // removed either way.
        if (isAdded()) {
            cardCorporateActiveTrip.setVisibility(View.VISIBLE);
            updateScanButton();
        }
        removeActiveTripHandler();
    }

    /**
     * Timer-based form of the start-time check. Its task runs on the Timer's background thread,
     * first after one period and then once per period, and switches to the UI thread for view
     * changes.
     */
    private void activeTripp() {
        timer = new Timer();
        timer.scheduleAtFixedRate(new TimerTask() {
            @Override
            public void run() {
                if (isTripActive()) {
                    isTripenabled = true;
                    if (isAdded())
                        getActivity().runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                try {
                                    cardCorporateActiveTrip.setVisibility(View.VISIBLE);
                                    updateScanButton();
                                } catch (NullPointerException nex) {
                                }
                            }
                        });
                    // Cancels the timer after the first check that finds the trip started, so the
                    // UI update is queued once.
                    removerTimerObject();
                }
            }
        }, TIME_DELAY_MILLISECONDS, TIME_DELAY_MILLISECONDS);
    }

    /**
     * cancel stops future runs, purge drops the cancelled task from the queue, and clearing the
     * field lets a later call see that no timer exists.
     */
    private void removerTimerObject() {
        if (timer != null) {
            timer.cancel();
            timer.purge();

            timer = null;
        }
    }

    /*
Check whether the current time has reached the trip start time
 */
    private boolean isTripActive() {

        // Both times use the pattern "yyyy-MM-dd HH:mm:ss".
        long startTime = DateFormatter.dateToMilliseconds(recentTrip.getRouteStartDateTime(), "yyyy-MM-dd HH:mm:ss");
        DateFormatter.dateToMilliseconds(recentTrip.getRouteEndDatTime(), "yyyy-MM-dd HH:mm:ss");
        long currentTime = System.currentTimeMillis();
        // A trip starting at 09:00:00 counts as active from that instant onward; the end time does
        // not take part in the comparison.
        return currentTime >= startTime;
    }

    /*
  Get cab location into the map click on location button
   */
    private void getCabLocation() {
        // Set by the inherited location updates; it stays null until a first fix arrives.
        if (mCurrentLocation != null) {
            Intent productTrackActivity = new Intent(getActivity(), TrackProductMapActivity.class);
            // Coordinates are passed as strings together with the trip's track id.
            productTrackActivity.putExtra("track_id", recentTrip.getTrackId());
            productTrackActivity.putExtra("user_current_latitude", String.valueOf(mCurrentLocation.getLatitude()));
            productTrackActivity.putExtra("user_current_longitude", String.valueOf(mCurrentLocation.getLongitude()));
            getActivity().startActivity(productTrackActivity);
        } else
            showToast(res.getString(R.string.location_not_found_try_again));
    }

    /*
Scan the QR code using the library
 */
    private void attendanceUsingQRCode() {
        // forSupportFragment makes the scan result come back to this fragment's onActivityResult,
        // and the scan uses QRScannerActivity as its capture screen.
        IntentIntegrator.forSupportFragment(this).setCaptureActivity(QRScannerActivity.class).initiateScan();
    }

    private boolean isAttendanceFinished() {
        // Only the value 1 counts as done; registerAttendance stores "1" on success and "0"
        // otherwise.
        return (db.getAttendanceStatus(recentTrip.getTrackId()) == 1);
    }

    private void updateScanButton() {
        // Greenish teal once attendance is marked for this trip, dusty orange before that.
        btnQRscan.setBackgroundColor(isAttendanceFinished() ? ContextCompat.getColor(getActivity(), R.color.greenish_teal) : ContextCompat.getColor(getActivity(), R.color.dusty_orange));
    }

    /**
     * Runs the inherited location settings check under BUTTON_ALERT or BUTTON_MAP; any exception
     * it throws becomes a "service not available" toast.
     */
    private void buttonStartComplete(int requestCode) {
        try {
            locationSettingsRequest(requestCode);
        } catch (Exception e) {
            e.printStackTrace();
            showToast(res.getString(R.string.service_not_available));
        }
    }

    /*
  Check whether the location permission is granted; otherwise ask the user for it and return false
   */
    private boolean mayRequestLocation(final int requestCode) {
        // Runtime permissions exist only from API 23 (M); on older versions the permission is
        // granted at install time and this returns true.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M && ContextCompat.checkSelfPermission(getActivity(), Manifest.permission.ACCESS_FINE_LOCATION) != PackageManager.PERMISSION_GRANTED) {
            // When Android says a rationale should be shown, a dialog explains first and the
            // system prompt follows on OK.
            if (shouldShowRequestPermissionRationale(Manifest.permission.ACCESS_FINE_LOCATION)) {
                AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
                builder.setMessage(res.getString(R.string.location_permission_need));
                builder.setCancelable(false);
                builder.setPositiveButton(res.getString(R.string.ok), new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                        requestPermissions(new String[]{Manifest.permission.ACCESS_FINE_LOCATION}, requestCode);
                    }
                });
                AlertDialog alert = builder.create();
                alert.show();
            } else {
                requestPermissions(new String[]{Manifest.permission.ACCESS_FINE_LOCATION}, requestCode);
            }
            // The caller must wait for onRequestPermissionsResult, which calls buttonStartComplete
            // itself if the permission is granted.
            return false;
        }
        return true;
    }

    /*
    Send user alert details to the server and wait for response messages
     */
    private void userAlert() {
        // The alert carries the user's current position, so without a fix nothing is sent.
        if (mCurrentLocation != null) {
            Map<String, String> params = new HashMap<>();
            params.put("status", "alert_add");
            params.put("login_id", db.getLoginId());
            params.put("track_id", recentTrip.getTrackId());
            params.put("alert_create_latitude", String.valueOf(mCurrentLocation.getLatitude()));
            params.put("alert_create_longitude", String.valueOf(mCurrentLocation.getLongitude()));
            Call<CommonResponse> userAlertCall = apiInterface.userAlert(params);
            try {
                // The overload taking a message string is used for the three user actions; the
                // background place-time fetch uses the one without it.
                retrofitHelper.execute(res.getString(R.string.please_wait), userAlertCall, new RetrofitHelper.RetrofitHelperCallback<CommonResponse>() {
                    @Override
                    public void onResponse(Call<CommonResponse> call, Response<CommonResponse> response) {
                        // A missing body and an unsuccessful HTTP response both show the same
                        // null-response toast; the server's message is shown otherwise.
                        if (response != null && response.isSuccessful()) {
                            CommonResponse commonResponse = response.body();
                            if (commonResponse == null)
                                showResponseNullToast();
                            else
                                showToast(commonResponse.getMessage());
                        } else
                            showResponseNullToast();
                    }

                    @Override
                    public void onFailure(Call<CommonResponse> call, Throwable t) {
                        showErrorNetworkMessage();
                    }
                });
            } catch (NoNetworkException e) {
                e.printStackTrace();
                showNoNetworkMessage();
            }
        } else
            showToast(res.getString(R.string.location_not_found_try_again));
    }

    /*
    Send scan for attendance details to the server and wait for response messages
     */
    private void registerAttendance(String qrCode) {
        Map<String, String> params = new HashMap<>();
        params.put("status", "register_attendance");
        params.put("login_type", db.getLoginType());
        params.put("login_id", db.getLoginId());
        params.put("email_id", db.getEmailId());
        // The scanned text is sent unchanged; this request carries no track id, which is used only
        // to store the result locally.
        params.put("qr_code", qrCode);
        Call<UserAttendance> attendanceCall = apiInterface.registerAttedance(params);
        try {
            retrofitHelper.execute(res.getString(R.string.please_wait), attendanceCall, new RetrofitHelper.RetrofitHelperCallback<UserAttendance>() {
                @Override
                public void onResponse(Call<UserAttendance> call, Response<UserAttendance> response) {
                    if (response != null && response.isSuccessful()) {
                        UserAttendance userAttendance = response.body();
                        if (userAttendance == null)
                            showResponseNullToast();
                        else {
                            // Any status other than "200" stores "0", so a rejected scan leaves
                            // the trip unmarked and the scan button usable again.
                            if ("200".equals(userAttendance.getStatus()))
                                db.updateAttendance(recentTrip.getTrackId(), "1");
                            else
                                db.updateAttendance(recentTrip.getTrackId(), "0");
                            // Recolours the scan button at once, without waiting for the next
                            // fetch.
                            updateScanButton();
                        }
                    } else
                        showResponseNullToast();
                }

                @Override
                public void onFailure(Call<UserAttendance> call, Throwable t) {
                    showErrorNetworkMessage();
                }
            });
        } catch (NoNetworkException e) {
            e.printStackTrace();
            showNoNetworkMessage();
        }
    }

    /*
        Send missed cab details to the server and wait for response messages
         */
    private void cabMissed() {
        // Needs only the login id and the trip's track id. recentTrip is non-null here because
        // onClick checked it.
        Map<String, String> params = new HashMap<>();
        params.put("status", "cab_missed");
        params.put("login_id", db.getLoginId());
        params.put("track_id", recentTrip.getTrackId());
        Call<CabMissed> cabMissedCall = apiInterface.cabMissed(params);
        try {
            retrofitHelper.execute(res.getString(R.string.please_wait), cabMissedCall, new RetrofitHelper.RetrofitHelperCallback<CabMissed>() {
                @Override
                public void onResponse(Call<CabMissed> call, Response<CabMissed> response) {
                    // A missing body and an unsuccessful HTTP response both show the same
                    // null-response toast; otherwise the server's message is shown.
                    if (response != null && response.isSuccessful()) {
                        CabMissed cabMissed = response.body();
                        if (cabMissed == null)
                            showResponseNullToast();
                        else
                            showToast(cabMissed.getMessage());
                    } else
                        showResponseNullToast();
                }

                @Override
                public void onFailure(Call<CabMissed> call, Throwable t) {
                    showErrorNetworkMessage();
                }
            });
        } catch (NoNetworkException e) {
            e.printStackTrace();
            showNoNetworkMessage();
        }
    }
}
