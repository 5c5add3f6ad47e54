/*
 * Shows the user's trips and moves the one with the earliest start time into a current-trip panel
 * once that time has passed. Each resume or refresh clears the screen and calls ApiCaller. The
 * result goes through onComplete and TripAsync into onTripFetch, which rebuilds the adapter and
 * starts a one-second polling runnable on a Handler. The alert and map buttons run a chain of
 * checks in order: connectivity, runtime location permission, then location settings. The chain
 * resumes through onRequestPermissionsResult and onActivityResult and ends in onLocationSuccess.
 * The alert, map and feedback requests all use the track id of currentTrip.
 */
package customer.enterprise.keeveecs.webriver.in.fragment;

import android.Manifest;
import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Handler;
import android.support.annotation.NonNull;
import android.support.v4.content.ContextCompat;
import android.support.v7.app.AlertDialog;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.RatingBar;

import customer.enterprise.keeveecs.webriver.in.R;
import customer.enterprise.keeveecs.webriver.in.activity.TrackProductMapActivity;
import customer.enterprise.keeveecs.webriver.in.adapter.TripAdapter;
import customer.enterprise.keeveecs.webriver.in.async.TripAsync;
import customer.enterprise.keeveecs.webriver.in.helper.BaseNameExtractor;
import customer.enterprise.keeveecs.webriver.in.helper.DateFormatter;
import customer.enterprise.keeveecs.webriver.in.interfaces.OnItemClickListener;
import customer.enterprise.keeveecs.webriver.in.interfaces.OnTripFetchListener;
import customer.enterprise.keeveecs.webriver.in.retrofit.ApiCallback;
import customer.enterprise.keeveecs.webriver.in.retrofit.NoNetworkException;
import customer.enterprise.keeveecs.webriver.in.retrofit.RetrofitHelper;
import customer.enterprise.keeveecs.webriver.in.retrofitmodel.CommonResponse;
import customer.enterprise.keeveecs.webriver.in.retrofitmodel.Trip;
import customer.enterprise.keeveecs.webriver.in.service.ApiCaller;
import customer.enterprise.keeveecs.webriver.in.support.CustomEditText;
import customer.enterprise.keeveecs.webriver.in.support.CustomTextView;
import customer.enterprise.keeveecs.webriver.in.utils.Utils;

import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Timer;

import retrofit2.Call;
import retrofit2.Response;

public class UserTripFragment extends TripFragmentHelper implements View.OnClickListener,
        ApiCallback<List<Trip>>,
        OnTripFetchListener<List<Trip>>, OnItemClickListener {

    public static final String TAG = UserTripFragment.class.getSimpleName();

    /**
     * These codes name the requested action when passed to locationSettingsRequest, and they also
     * come back as request codes in onActivityResult, which is how the action is resumed.
     */
    public static final int BUTTON_ALERT = 1;
    public static final int BUTTON_MAP = 2;
    /**
     * Permission request codes tell onRequestPermissionsResult which button asked for location, so
     * it can continue with the matching action.
     */
    private static final int ALERT_FINE_LOCATION_REQUEST = 111;
    private static final int MAP_FINE_LOCATION_REQUEST = 222;
    /**
     * Period between start-time checks while the runnable waits for the earliest trip to begin.
     */
    public static final int TIME_DELAY_MILLISECONDS = 1000;

    /**
     * Stays null until the earliest trip becomes active in updateUIOnActiveTrip. The map button
     * checks for null before doing anything.
     */
    private Trip currentTrip;
    private CustomTextView txtVendorName, txtProductSeats;

    /**
     * Index in tripList of the trip with the earliest start time, or -1 when there is none; the
     * runnable does nothing at -1. Each fetch resets it.
     */
    protected int recentIndex = -1;
    protected boolean isTripenabled = false;

    /**
     * A Handler made with no arguments posts to the looper of the thread that created the
     * fragment, so the runnable may update views.
     */
    private Handler mActiveTripHandler = new Handler();
    /**
     * Compares the start time of the trip at recentIndex with the clock. If the start has passed,
     * the trip becomes active; otherwise the runnable posts itself again after
     * TIME_DELAY_MILLISECONDS. Example: with a start 3 seconds ahead, it reposts about three
     * times, then activates the trip.
     */
    private Runnable mActiveTripRunnable = new Runnable() {
        @Override
        public void run() {

            if (recentIndex != -1) {
                long startTime = DateFormatter.dateToMilliseconds(tripList.get(recentIndex).getRouteStartDateTime(), "yyyy-MM-dd HH:mm:ss");
                DateFormatter.dateToMilliseconds(tripList.get(recentIndex).getRouteEndDatTime(), "yyyy-MM-dd HH:mm:ss");
                long currentTime = System.currentTimeMillis();

                if (currentTime >= startTime) {

                    try {
                        // update UI on Trip Start Time.
                        updateUIOnActiveTrip();

                    } catch (Exception e) {
                        e.printStackTrace();
                        removeActiveTripHandler();
                    }

                } else {
                    // Only one post is pending at a time, so removeActiveTripHandler can cancel
                    // the polling with a single removeCallbacks.
                    mActiveTripHandler.postDelayed(mActiveTripRunnable, TIME_DELAY_MILLISECONDS);
                }
            }

        }
    };

    Timer timer;

    @Override
    protected void initializeViews(View view) {
        // The superclass call runs first because the inherited views btnOn, btnCompleted, etKms
        // and etAmount are changed right after it.
        super.initializeViews(view);
        txtVendorName = (CustomTextView) view.findViewById(R.id.txtVendorName);
        txtProductSeats = (CustomTextView) view.findViewById(R.id.txtProductSeats);
        // The shared buttons are relabelled Alert and Feedback, which onClick handles as btnOn and
        // btnCompleted. The kilometre and amount fields are hidden on this screen.
        btnOn.setText(res.getString(R.string.alert));
        btnCompleted.setText(res.getString(R.string.feedback));
        etKms.setVisibility(View.GONE);
        etAmount.setVisibility(View.GONE);
        setNoDataAvailable(res.getString(R.string.no_active_trips));
    }

    /**
     * Sets only the empty-state text; the overloads further down also switch the list and empty
     * views.
     */
    private void setNoDataAvailable(String stringNoRecord) {
        txtNoRecord.setText(stringNoRecord);
    }

    @Override
    public void onResume() {
        super.onResume();
        // Trips are fetched again on every resume, so returning from the map screen or the
        // settings screen reloads the list.
        fetchUserTripAndProcess();
    }

    @Override
    public void onRefresh() {
        // The refresh indicator is hidden again in onComplete, whatever the status.
        this.fetchUserTripAndProcess();
    }

    @Override
    public void onDestroy() {
        // Polling stops before teardown so a pending post cannot run against destroyed views.
        this.removeActiveTripHandler();
        super.onDestroy();
    }

    /**
     * Resets all trip state before each request. Polling stops first so a runnable left from the
     * old list cannot index into the cleared one. The current-trip panel is hidden until a trip
     * becomes active again.
     */
    private void fetchUserTripAndProcess() {
        this.removeActiveTripHandler();
        recentIndex = -1;
        isTripenabled = false;
        txtTripDescription.setText("");
        txtStartDateTime.setText("");
        txtEndDateTime.setText("");
        etKms.setText("");
        etAmount.setText("");
        if (currentTripHolder.getVisibility() == View.VISIBLE) {
            currentTripHolder.setVisibility(View.GONE);
        }
        // The list is cleared in place and the adapter notified, so old rows are not shown while
        // the request is pending.
        if (tripList != null && tripAdapter != null) {
            tripList.clear();
            tripAdapter.notifyDataSetChanged();
        }
        // The answer arrives in onComplete, with this fragment as the callback.
        new ApiCaller(getActivity()).getCurrentTrips(1, this);
    }

    @Override
    public void onComplete(int id, int status, String message, List<Trip> data) {
        // The callback can arrive after the fragment is detached. Results are dropped then,
        // because getActivity() would be unusable. Statuses other than NONETWORK, SUCCESS and
        // FAILURE only hide the refresh indicator.
        if (this.isAdded()) {
            this.hideRefresh();
            if (status == NONETWORK) {
                // NONETWORK and SUCCESS are processed with different TripAsync modes. Both end in
                // onTripFetch.
                new TripAsync(getActivity(), data, TripAsync.USER_TRIP_NO_NETWORK, this).execute();
            } else if (status == SUCCESS) {
                new TripAsync(getActivity(), data, TripAsync.USER_TRIP, this).execute();
            } else if (status == FAILURE) {
                // Retry runs the whole fetch again, including the reset of state and views.
                this.showErrorRetryMessage(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        fetchUserTripAndProcess();
                    }
                });
            }
        }
    }

    @Override
    public void onTripFetch(List<Trip> tripList) {
        showTripList(tripList);
    }

    /**
     * Replaces the list and builds a new adapter on each fetch, with this fragment as its
     * item-click listener. Polling starts only for a non-empty list, which startTimerForActiveTrip
     * needs because it reads element 0.
     */
    private void showTripList(List<Trip> tripList) {

        this.tripList = tripList;
        tripAdapter = new TripAdapter(getActivity(), this.tripList);
        tripAdapter.setOnItemClickListener(this);

        mRecyclerView.setAdapter(tripAdapter);
        if (this.tripList.size() > 0) {
            mRecyclerView.setVisibility(View.VISIBLE);
            relativeNoRecord.setVisibility(View.GONE);
            this.startTimerForActiveTrip();
        } else {
            mRecyclerView.setVisibility(View.GONE);
            relativeNoRecord.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Linear scan for the smallest start time. The comparison is strict, so on a tie the first
     * trip wins. Example: with starts at 09:00, 08:30 and 08:30, recentIndex ends at 1.
     */
    private void startTimerForActiveTrip() {
        // pick the trip with the earliest start time
        long recentTime = DateFormatter.dateToMilliseconds(tripList.get(0).getRouteStartDateTime(),
                "yyyy-MM-dd HH:mm:ss");
        recentIndex = 0;
        for (int i = 1; i < tripList.size(); i++) {
            Trip trip = tripList.get(i);
            if (DateFormatter.dateToMilliseconds(trip.getRouteStartDateTime(),
                    "yyyy-MM-dd HH:mm:ss") < recentTime) {
                recentIndex = i;
                recentTime = DateFormatter.dateToMilliseconds(trip.getRouteStartDateTime(), "yyyy-MM-dd HH:mm:ss");
            }
        }
        // Posting with no delay makes the first check run on the next loop pass; the runnable then
        // repeats itself as needed.
        mActiveTripHandler.post(mActiveTripRunnable);
    }

    /**
     * removeCallbacks only drops posts still pending and does nothing when none are queued, so
     * every reset path can call it.
     */
    private void removeActiveTripHandler() {
        if (mActiveTripRunnable != null) {
            mActiveTripHandler.removeCallbacks(mActiveTripRunnable);
        }
    }

    /**
     * Fills the current-trip panel from the trip at recentIndex. Each stored "yyyy-MM-dd HH:mm:ss"
     * value is split into a date line and a 12-hour time line. Polling stops at the end even when
     * the fragment is no longer added, so the runnable does not keep firing.
     */
    private void updateUIOnActiveTrip() throws Exception {
        isTripenabled = true;
        if (isAdded()) {
            currentTrip = tripList.get(recentIndex);

            String fromFormat = "yyyy-MM-dd HH:mm:ss";
            String dateToFormat = "EEE, d MMM yyyy";
            String timeToFormat = "hh:mm a";

            String startDate = DateFormatter.getFormatDate(currentTrip.getRouteStartDateTime(), fromFormat, dateToFormat);
            String startTime = DateFormatter.getFormatDate(currentTrip.getRouteStartDateTime(), fromFormat, timeToFormat);

            String endDate = DateFormatter.getFormatDate(currentTrip.getRouteEndDatTime(), fromFormat, dateToFormat);
            String endTime = DateFormatter.getFormatDate(currentTrip.getRouteEndDatTime(), fromFormat, timeToFormat);

            txtVendorName.setText(BaseNameExtractor.getVendorName(currentTrip.getBaseInfo()));
            // The vendor number is underlined as a hint that tapping it dials.
            txtProductNumber.setText(fromHtml("<u>" + BaseNameExtractor.getProductMobileNumber(currentTrip.getBaseInfo()) + "</u>"));

            txtProductSeats.setText(BaseNameExtractor.getProductSeats(currentTrip.getBaseInfo()) + " seats");

            txtProductNumber.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // The number is read from currentTrip when tapped, not when the listener is
                    // set.
                    phoneNumber = BaseNameExtractor.getProductMobileNumber(currentTrip.getBaseInfo()).trim();
                    call();
                }
            });

            txtTripDescription.setText(currentTrip.getRouteDescription());
            txtStartDateTime.setText(startDate + "\n" + startTime);
            txtEndDateTime.setText(endDate + "\n" + endTime);
            currentTripHolder.setVisibility(View.VISIBLE);

            // The active trip is taken out of the adapter, so the list shows only the other trips
            // while the panel shows this one.
            tripAdapter.removeData(recentIndex);
        }

        this.removeActiveTripHandler();
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.btnOn:
                // Connectivity is checked before permission, so no permission prompt appears while
                // offline.
                if (!retrofitHelper.isOnline()) {
                    showToast(res.getString(R.string.internet_connection_required));
                    return;
                } else {
                    // When permission is missing, this returns false and the action continues in
                    // onRequestPermissionsResult.
                    if (mayRequestLocation(ALERT_FINE_LOCATION_REQUEST)) {
                        buttonStartComplete(BUTTON_ALERT);
                    }
                }

                break;
            case R.id.btnCompleted:
                showFeedbackDialog();
                break;
            case R.id.btnMap:

                // The map button needs an active trip because showUserProductOnMap reads its track
                // id.
                if (currentTrip != null) {
                    if (!retrofitHelper.isOnline()) {
                        showToast(res.getString(R.string.internet_connection_required));
                        return;
                    } else {
                        if (mayRequestLocation(MAP_FINE_LOCATION_REQUEST)) {
                            buttonStartComplete(BUTTON_MAP);
                        }
                    }
                }

                break;
        }
    }

    /**
     * Returns true when the action can go ahead: on versions before Android M, where permissions
     * are granted at install, or when fine location is already granted. Otherwise it starts a
     * request with type as the request code and returns false.
     */
    private boolean mayRequestLocation(final int type) {
        if (android.os.Build.VERSION.SDK_INT < android.os.Build.VERSION_CODES.M) {
            return true;
        }
        if (ContextCompat.checkSelfPermission(getActivity(), Manifest.permission.ACCESS_FINE_LOCATION) != PackageManager.PERMISSION_GRANTED) {
            // When the platform asks for a rationale, the explanation dialog is shown first and
            // the request is made from its OK button.
            if (shouldShowRequestPermissionRationale(Manifest.permission.ACCESS_FINE_LOCATION)) {
                AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
                builder.setMessage(res.getString(R.string.location_permission_need));
                builder.setCancelable(false);
                builder.setPositiveButton(res.getString(R.string.ok), new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialogInterface, int i) {
                        dialogInterface.dismiss();
                        requestPermissions(new String[]{Manifest.permission.ACCESS_FINE_LOCATION}, type);
                    }
                });
                AlertDialog alert = builder.create();
                alert.show();
            } else {
                requestPermissions(new String[]{Manifest.permission.ACCESS_FINE_LOCATION}, type);
            }
            return false;
        }

        return true;
    }

    /**
     * On denial, a false rationale check means the user chose not to be asked again, so the app
     * settings screen opens; otherwise only a toast is shown.
     */
    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        if (requestCode == ALERT_FINE_LOCATION_REQUEST) {
            if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                buttonStartComplete(BUTTON_ALERT);
            } else {
                if (!shouldShowRequestPermissionRationale(Manifest.permission.ACCESS_FINE_LOCATION)) {
                    openAppSettings();
                } else {
                    showToast(res.getString(R.string.location_permission_need));
                }
            }
        } else if (requestCode == MAP_FINE_LOCATION_REQUEST) {
            if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                buttonStartComplete(BUTTON_MAP);
            } else {
                if (!shouldShowRequestPermissionRationale(Manifest.permission.ACCESS_FINE_LOCATION)) {
                    openAppSettings();
                } else {
                    showToast(res.getString(R.string.location_permission_need));
                }
            }
        }
    }

    /**
     * Only results whose request code is a button code are handled. OK resumes the action; cancel
     * offers the location-settings prompt again through shouldShowGpsMessage.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == BUTTON_ALERT || requestCode == BUTTON_MAP) {
            if (resultCode == Activity.RESULT_OK) {
                this.onLocationSuccess(requestCode);
            } else if (resultCode == Activity.RESULT_CANCELED) {
                this.shouldShowGpsMessage(requestCode);
            }
        }
    }

    /**
     * The dialog cannot be cancelled from outside; OK runs the whole location-settings request
     * again, and Cancel only shows a toast.
     */
    private void shouldShowGpsMessage(final int requestCode) {
        AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
        builder.setMessage(res.getString(R.string.gps_is_need));
        builder.setCancelable(false);
        builder.setPositiveButton(res.getString(R.string.ok), new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialogInterface, int i) {
                dialogInterface.dismiss();
                buttonStartComplete(requestCode);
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

    /**
     * Any exception from locationSettingsRequest ends the chain with a toast instead of reaching
     * the caller.
     */
    private void buttonStartComplete(int requestCode) {
        try {
            this.locationSettingsRequest(requestCode);
        } catch (Exception e) {
            e.printStackTrace();
            showToast(res.getString(R.string.service_not_available));
        }
    }

    /**
     * Location updates start only when Play services are available. The alert and map actions then
     * read mCurrentLocation at once and show a toast when it is still null.
     */
    @Override
    protected void onLocationSuccess(int type) {
        if (this.isGooglePlayServicesAvailable()) {
            this.startLocationUpdates();
        }
        if (type == BUTTON_ALERT) {
            this.userAlert();
        } else if (type == BUTTON_MAP) {
            this.showUserProductOnMap();
        }
    }

    protected void setNoDataAvailable() {
    }

    /**
     * A size of zero shows the empty view with the given text; any other size shows the list.
     */
    protected void setNoDataAvailable(int size, String stringNoRecord) {
        if (size == 0) {
            mRecyclerView.setVisibility(View.GONE);
            relativeNoRecord.setVisibility(View.VISIBLE);
            txtNoRecord.setText(stringNoRecord);
        } else {
            mRecyclerView.setVisibility(View.VISIBLE);
            relativeNoRecord.setVisibility(View.GONE);
        }
    }

    /**
     * Same as the overload above, but it also sets the empty-state image.
     */
    protected void setNoDataAvailable(int size, int noRecordImageId, String stringNoRecord) {
        if (size == 0) {
            mRecyclerView.setVisibility(View.GONE);
            relativeNoRecord.setVisibility(View.VISIBLE);
            imageNoRecord.setImageResource(noRecordImageId);
            txtNoRecord.setText(stringNoRecord);
        } else {
            mRecyclerView.setVisibility(View.VISIBLE);
            relativeNoRecord.setVisibility(View.GONE);
        }
    }

    /**
     * The Send button is given a null listener at build time and wired in onShow, because
     * getButton returns the buttons only after the dialog is shown. The listener closes the
     * dialog, hides the keyboard, then sends the feedback.
     */
    private void showFeedbackDialog() {
        LayoutInflater inflater = LayoutInflater.from(getActivity());
        AlertDialog.Builder alert = new AlertDialog.Builder(getActivity());
        View dialoglayout = inflater.inflate(R.layout.dialog_feedback, null);
        final CustomEditText etFeedback = (CustomEditText) dialoglayout.findViewById(R.id.etFeedback);
        final RatingBar ratingFeedback = (RatingBar) dialoglayout.findViewById(R.id.ratingFeedback);
        alert.setTitle(res.getString(R.string.feedback));
        alert.setView(dialoglayout);
        alert.setNegativeButton(res.getString(R.string.cancel), null);
        alert.setPositiveButton(res.getString(R.string.send), null);
        final AlertDialog dialog = alert.create();
        dialog.setOnShowListener(new DialogInterface.OnShowListener() {
            @Override
            public void onShow(DialogInterface dialogInterface) {
                Button button = dialog.getButton(AlertDialog.BUTTON_POSITIVE);
                button.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        dialog.dismiss();
                        Utils.hideSoftKeyboard(getActivity());
                        // The text and rating are read when Send is tapped, not when the dialog
                        // opens.
                        userFeedback(etFeedback, ratingFeedback);
                    }
                });
            }
        });

        dialog.show();
    }

    /**
     * Opens the tracking screen with the trip's track id and the user's coordinates as string
     * extras. It shows a toast instead when no location has been found yet.
     */
    private void showUserProductOnMap() {
        if (mCurrentLocation != null) {
            Intent productTrackActivity = new Intent(getActivity(), TrackProductMapActivity.class);
            productTrackActivity.putExtra("track_id", currentTrip.getTrackId());
            productTrackActivity.putExtra("user_current_latitude", String.valueOf(mCurrentLocation.getLatitude()));
            productTrackActivity.putExtra("user_current_longitude", String.valueOf(mCurrentLocation.getLongitude()));
            getActivity().startActivity(productTrackActivity);
        } else {
            showToast(res.getString(R.string.location_not_found_try_again));
        }
    }

    /**
     * Only taps on a row's phone number are handled; position indexes tripList to choose the
     * number to dial.
     */
    @Override
    public void onItemClick(View v, int position) {
        if (v.getId() == R.id.txtProductNumber) {
            phoneNumber = BaseNameExtractor.getProductMobileNumber(tripList.get(position).getBaseInfo()).trim();
            call();
        }
    }

    /**
     * Sends an alert with the active trip's track id and the user's coordinates. The server
     * message is shown on success. An unsuccessful or empty response shows the null-response
     * toast, and a transport failure shows the network error.
     */
    private void userAlert() {
        if (mCurrentLocation != null) {
            Map<String, String> params = new HashMap<>();
            params.put("status", "alert_add");
            params.put("login_id", db.getLoginId());
            params.put("track_id", currentTrip.getTrackId());
            params.put("alert_create_latitude", String.valueOf(mCurrentLocation.getLatitude()));
            params.put("alert_create_longitude", String.valueOf(mCurrentLocation.getLongitude()));

            Call<CommonResponse> userAlertCall = apiInterface.userAlert(params);

            try {
                retrofitHelper.execute(res.getString(R.string.please_wait), userAlertCall, new RetrofitHelper.RetrofitHelperCallback<CommonResponse>() {
                    @Override
                    public void onResponse(Call<CommonResponse> call, Response<CommonResponse> response) {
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
                    public void onFailure(Call<CommonResponse> call, Throwable t) {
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
     * Feedback that is blank or only whitespace is sent as an empty string. The rating is sent as
     * the float text of getRating, so four stars becomes "4.0" and three and a half becomes "3.5".
     */
    private void userFeedback(CustomEditText etFeedback, RatingBar ratingFeedback) {
        String feedback = "";
        if (!TextUtils.isEmpty(etFeedback.getText().toString().trim())) {
            feedback = etFeedback.getText().toString().trim();
        }
        String rating = String.valueOf(ratingFeedback.getRating());

        Map<String, String> params = new HashMap<>();
        params.put("status", "feedback_add");
        params.put("login_id", db.getLoginId());
        params.put("track_id", currentTrip.getTrackId());
        params.put("feedback_description", feedback);
        params.put("feedback_rating", rating);

        Call<CommonResponse> feedbackApiCall = apiInterface.userFeedback(params);

        // Responses are handled the same way as in userAlert.
        try {
            retrofitHelper.execute(res.getString(R.string.please_wait), feedbackApiCall, new RetrofitHelper.RetrofitHelperCallback<CommonResponse>() {
                @Override
                public void onResponse(Call<CommonResponse> call, Response<CommonResponse> response) {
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
                public void onFailure(Call<CommonResponse> call, Throwable t) {
                    showErrorNetworkMessage();
                }
            });
        } catch (NoNetworkException e) {
            e.printStackTrace();
            showNoNetworkMessage();
        }
    }
}
