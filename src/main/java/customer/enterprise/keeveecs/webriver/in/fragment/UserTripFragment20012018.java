/*
 * Lists a passenger's active trips and runs the actions on the one that has started. When the
 * activity is created it requests current trips through ApiCaller; onComplete passes the result to
 * TripAsync, whose onTripFetch callback fills the list, and startTimer then checks once a second
 * until the earliest trip's start time has passed, moves that trip into the current-trip panel and
 * stops. The alert and map buttons go through a network check, the fine-location permission prompt
 * and a location-settings request, ending in onLocationSuccess, which sends an alert or opens the
 * tracking map for currentTrip. Feedback is gathered in a dialog and posted with that trip's track
 * id, and onRefresh clears the timer, the list and the panel before fetching again.
 */
package customer.enterprise.keeveecs.webriver.in.fragment;

import android.Manifest;
import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.content.ContextCompat;
import android.support.v7.app.AlertDialog;
import android.text.Html;
import android.text.Spanned;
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
import java.util.TimerTask;

import retrofit2.Call;
import retrofit2.Response;

public class UserTripFragment20012018 extends TripFragmentHelper implements View.OnClickListener,
        ApiCallback<List<Trip>>, OnTripFetchListener<List<Trip>>, OnItemClickListener {
    /**
     * Public action codes used in two ways: as the type given to buttonStartComplete and as the
     * request codes that onActivityResult accepts before calling onLocationSuccess with the same
     * value.
     */
    public static final int BUTTON_ALERT = 1;
    public static final int BUTTON_MAP = 2;
    /**
     * Permission request codes, one per button, so that onRequestPermissionsResult resumes the
     * action whose tap caused the prompt; 111 leads back to the alert flow and 222 to the map
     * flow.
     */
    private static final int ALERT_FINE_LOCATION_REQUEST = 111;
    private static final int MAP_FINE_LOCATION_REQUEST = 222;
    private CustomTextView txtVendorName, txtProductSeats;
    private Trip currentTrip; // trip that has already started, used by the map and alert actions
    /**
     * Stays -1 until startTimer has picked a trip; the timer task does nothing while it is -1, and
     * onRefresh sets it back to -1.
     */
    protected int recentIndex = -1; // index of the earliest starting trip in the list
    /**
     * Non-null only while a countdown is scheduled; removerTimerObject cancels it and sets it back
     * to null.
     */
    Timer timer;
    /**
     * Set to true from the timer thread once the chosen trip's start time has passed; onRefresh
     * sets it back to false.
     */
    protected boolean isTripenabled = false; // for realtime trip enable


    /**
     * Reuses the inherited trip-panel widgets for a passenger: the start button is relabeled as
     * alert, the complete button as feedback, and the km and amount inputs are hidden because this
     * screen does not collect them.
     */
    @Override
    protected void initializeViews(View v) {
        super.initializeViews(v);
        txtVendorName = (CustomTextView) v.findViewById(R.id.txtVendorName);
        txtProductSeats = (CustomTextView) v.findViewById(R.id.txtProductSeats);
        btnOn.setText(res.getString(R.string.alert));
        btnCompleted.setText(res.getString(R.string.feedback));
        etKms.setVisibility(View.GONE);
        etAmount.setVisibility(View.GONE);
        setNoDataAvailable(res.getString(R.string.no_active_trips));
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // Loading starts here rather than in initializeViews, so the activity that getActivity
        // returns is available for ApiCaller and for the later callbacks.
        getDashboardDatas();
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions,
                                           @NonNull int[] grantResults) {
        // Only the two location request codes are handled; any other code falls through and
        // nothing happens.
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        if (requestCode == ALERT_FINE_LOCATION_REQUEST) {
            // An empty grantResults means the prompt was dismissed without a choice, so it is
            // handled the same way as a denial.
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

    /**
     * The switch only acts on BUTTON_ALERT (1) and BUTTON_MAP (2). RESULT_OK goes on to the
     * action, RESULT_CANCELED offers a retry dialog, and any other result code is ignored.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        switch (requestCode) {
            case BUTTON_ALERT:
            case BUTTON_MAP:
                if (resultCode == Activity.RESULT_OK) {
                    onLocationSuccess(requestCode);
                } else if (resultCode == Activity.RESULT_CANCELED) {
                    shouldShowGpsMessage(requestCode);
                }
                break;
        }
    }

    /**
     * Shown when the location-settings step was cancelled. It cannot be dismissed by tapping
     * outside, so the user must pick a button: OK runs buttonStartComplete again with the same
     * code, and Cancel only shows the GPS message as a toast.
     */
    private void shouldShowGpsMessage(final int requestCode) {
        AlertDialog.Builder builder =
                new AlertDialog.Builder(getActivity());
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

    @Override
    protected void onLocationSuccess(int type) {
        // Location updates start only when Play services is available. The action still runs
        // either way, and userAlert and showUserProductOnMap show a "location not found" toast
        // when mCurrentLocation is still null.
        if (isGooglePlayServicesAvailable()) {
            startLocationUpdates();
        }
        if (type == BUTTON_ALERT) {
            // alert button
            userAlert();
        } else if (type == BUTTON_MAP) {
            // map button
            showUserProductOnMap();
        }
    }

    @Override
    public void onDestroy() {
        // The timer would otherwise tick until the trip starts, holding the fragment.
        removerTimerObject();
        super.onDestroy();
    }

    @Override
    public void onRefresh() {
        // The old countdown must be cancelled first; otherwise it could later read recentIndex
        // against the list being rebuilt.
        removerTimerObject();
        recentIndex = -1;
        isTripenabled = false;
        txtTripDescription.setText("");
        txtStartDateTime.setText("");
        txtEndDateTime.setText("");
        // global edit text value going to reset
        etKms.setText("");
        etAmount.setText("");
        if (currentTripHolder.getVisibility() == View.VISIBLE) {
            currentTripHolder.setVisibility(View.GONE);
        }
        // On the first refresh the list or adapter may still be null, and the resulting
        // NullPointerException is swallowed so that the fetch below still runs.
        try {
            tripList.clear();
            tripAdapter.notifyDataSetChanged();
        } catch (NullPointerException e) {
            // list or adapter not created yet
        }
        getDashboardDatas();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btnOn:
                // The online check comes before the permission check, so an offline tap never
                // shows a permission prompt. When mayRequestLocation returns false, the action
                // resumes from onRequestPermissionsResult.
                if (retrofitHelper.isOnline()) {
                    if (mayRequestLocation(ALERT_FINE_LOCATION_REQUEST)) {
                        buttonStartComplete(BUTTON_ALERT);
                    }
                } else {
                    showToast(res.getString(R.string.internet_connection_required));
                }
                break;
            case R.id.btnCompleted:
                showFeedbackDialog();
                break;
            case R.id.btnMap:
                // the map screen needs the tracking id of the current trip
                if (currentTrip != null) {
                    if (retrofitHelper.isOnline()) {
                        if (mayRequestLocation(MAP_FINE_LOCATION_REQUEST)) {
                            buttonStartComplete(BUTTON_MAP);
                        }
                    } else {
                        showToast(res.getString(R.string.internet_connection_required));
                    }
                }
                break;
        }
    }

    /**
     * The result comes back asynchronously to onComplete, because this fragment is passed as the
     * ApiCallback.
     */
    private void getDashboardDatas() {
        new ApiCaller(getActivity()).getCurrentTrips(1, this);
    }

    @Override
    public void onComplete(int id, int status, String message, List<Trip> response) {
        // The reply can arrive after the fragment has been detached; returning early avoids
        // touching views and a null getActivity.
        if (!isAdded()) {
            return;
        }
        hideRefresh();
        // Both the offline and the success status hand the list to TripAsync, and only the mode
        // constant differs. TripAsync reports back through onTripFetch, with this fragment as its
        // listener.
        if (status == NONETWORK) {
            new TripAsync(getActivity(), response, TripAsync.USER_TRIP_NO_NETWORK, this).execute();
        } else if (status == SUCCESS) {
            new TripAsync(getActivity(), response, TripAsync.USER_TRIP, this).execute();
        } else if (status == FAILURE) {
            // On failure, the retry view's click listener sends the same request again.
            showErrorRetryMessage(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    getDashboardDatas();
                }
            });
        }
    }

    @Override
    public void onTripFetch(List<Trip> lists) {
        showTripList(lists);
    }

    /**
     * Replaces tripList and builds a new adapter each time, so no stale adapter stays attached.
     * The countdown starts only for a non-empty list, because startTimer reads element 0 without
     * checking the size.
     */
    private void showTripList(List<Trip> trips) {
        tripList = trips;
        tripAdapter = new TripAdapter(getActivity(), tripList);
        tripAdapter.setOnItemClickListener(this);
        mRecyclerView.setAdapter(tripAdapter);
        if (tripList.size() > 0) {
            mRecyclerView.setVisibility(View.VISIBLE);
            relativeNoRecord.setVisibility(View.GONE);
            startTimer();
        } else {
            mRecyclerView.setVisibility(View.GONE);
            relativeNoRecord.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Does the same as the list overload, except that it reads trips from the local database
     * through db.getUserNormalTrips.
     */
    private void showTripList() {
        tripList = db.getUserNormalTrips();
        tripAdapter = new TripAdapter(getActivity(), tripList);
        mRecyclerView.setAdapter(tripAdapter);
        if (tripList.size() > 0) {
            mRecyclerView.setVisibility(View.VISIBLE);
            relativeNoRecord.setVisibility(View.GONE);
            startTimer();
        } else {
            mRecyclerView.setVisibility(View.GONE);
            relativeNoRecord.setVisibility(View.VISIBLE);
        }
    }


    protected void setNoDataAvailable() {

    }

    private void setNoDataAvailable(String message) {
        txtNoRecord.setText(message);
    }

    /**
     * With size 0 the recycler is hidden and the empty-state panel shows message; any other size
     * shows the list and hides the panel.
     */
    protected void setNoDataAvailable(int size, String message) {
        if (size == 0) {
            mRecyclerView.setVisibility(View.GONE);
            relativeNoRecord.setVisibility(View.VISIBLE);
            txtNoRecord.setText(message);
        } else {
            mRecyclerView.setVisibility(View.VISIBLE);
            relativeNoRecord.setVisibility(View.GONE);
        }
    }

    /**
     * Same rule as the two-argument overload, but it also sets the empty-state image from
     * resourceID when size is 0.
     */
    protected void setNoDataAvailable(int size, int resourceID, String message) {
        if (size == 0) {
            mRecyclerView.setVisibility(View.GONE);
            relativeNoRecord.setVisibility(View.VISIBLE);
            imageNoRecord.setImageResource(resourceID);
            txtNoRecord.setText(message);
        } else {
            mRecyclerView.setVisibility(View.VISIBLE);
            relativeNoRecord.setVisibility(View.GONE);
        }
    }

    /**
     * Requires tripList to be non-empty. It first does a linear scan for the earliest route start
     * time; for starts of 10:00, 09:30 and 11:00 the scan leaves recentIndex at 1. Ties keep the
     * lower index because the comparison is strict.
     */
    private void startTimer() {
        long milliSeconds = DateFormatter.dateToMilliseconds(tripList.get(0).getRouteStartDateTime(),
                "yyyy-MM-dd HH:mm:ss");
        recentIndex = 0; // current trip index from sorted list
        // find minimum time and compare
        for (int i = 1; i < tripList.size(); i++) {
            Trip trip = tripList.get(i);
            long selectedTimeMilliSeconds = DateFormatter.dateToMilliseconds(trip.getRouteStartDateTime(),
                    "yyyy-MM-dd HH:mm:ss");
            if (selectedTimeMilliSeconds < milliSeconds) {
                recentIndex = i;
                milliSeconds = DateFormatter.dateToMilliseconds(trip.getRouteStartDateTime(),
                        "yyyy-MM-dd HH:mm:ss");
            }
        }
        // A new Timer is created on every call, and the field keeps only the latest one;
        // removerTimerObject cancels whichever one the field holds.
        timer = new Timer();
        //Set the schedule function and rate
        timer.scheduleAtFixedRate(new TimerTask() {
                                      @Override
                                      public void run() {
                                          //Called each time when 1000 milliseconds (1 second) (the period parameter)

                                          if (recentIndex != -1) {
                                              // This runs on the Timer's background thread every
                                              // 1000 ms, starting 1000 ms after scheduling. The
                                              // start time is parsed again on each tick and
                                              // compared with the wall clock.
                                              long startDateMilliseconds = DateFormatter.dateToMilliseconds(tripList.get(recentIndex).getRouteStartDateTime(),
                                                      "yyyy-MM-dd HH:mm:ss");
                                              DateFormatter.dateToMilliseconds(tripList.get(recentIndex).getRouteEndDatTime(),
                                                      "yyyy-MM-dd HH:mm:ss");
                                              long currentMilliseconds = System.currentTimeMillis();
                                              if (currentMilliseconds >= startDateMilliseconds) {
                                                  isTripenabled = true;
                                                  // View updates must run on the UI thread, and
                                                  // isAdded guards against getActivity returning null
                                                  // once the fragment is detached.
                                                  if (isAdded()) {
                                                      getActivity().runOnUiThread(new Runnable() {
                                                          @Override
                                                          public void run() {
                                                              try {
                                                                  // currentTrip is set here, on the UI thread, and is
                                                                  // what the map, alert and feedback actions read
                                                                  // later.
                                                                  currentTrip = tripList.get(recentIndex);
                                                                  String fromFormat = "yyyy-MM-dd HH:mm:ss";
                                                                  String dateToFormat = "EEE, d MMM yyyy";
                                                                  String timeToFormat = "hh:mm a";
                                                                  String startDate = DateFormatter.getFormatDate(currentTrip.getRouteStartDateTime(), fromFormat, dateToFormat);
                                                                  String startTime = DateFormatter.getFormatDate(currentTrip.getRouteStartDateTime(), fromFormat, timeToFormat);
                                                                  String endDate = DateFormatter.getFormatDate(currentTrip.getRouteEndDatTime(), fromFormat, dateToFormat);
                                                                  String endTime = DateFormatter.getFormatDate(currentTrip.getRouteEndDatTime(), fromFormat, timeToFormat);
                                                                  txtVendorName.setText(BaseNameExtractor.getVendorName(currentTrip.getBaseInfo()));
                                                                  // The phone number is underlined through the HTML u
                                                                  // tag so that it looks tappable; tapping it copies
                                                                  // the trimmed number into phoneNumber and dials
                                                                  // through call.
                                                                  txtProductNumber.setText(fromHtml("<u>" + BaseNameExtractor.getProductMobileNumber(currentTrip.getBaseInfo()) + "</u>"));
                                                                  txtProductSeats.setText(BaseNameExtractor.getProductSeats(currentTrip.getBaseInfo()) + " seats");
                                                                  txtProductNumber.setOnClickListener(new View.OnClickListener() {
                                                                      @Override
                                                                      public void onClick(View v) {
                                                                          phoneNumber = BaseNameExtractor.getProductMobileNumber(currentTrip.getBaseInfo()).trim();
                                                                          call();
                                                                      }
                                                                  });
                                                                  txtTripDescription.setText(currentTrip.getRouteDescription());
                                                                  txtStartDateTime.setText(startDate + "\n" + startTime);
                                                                  txtEndDateTime.setText(endDate + "\n" + endTime);
                                                                  currentTripHolder.setVisibility(View.VISIBLE);
                                                                  // remove current trip from the array
                                                                  tripAdapter.removeData(recentIndex);
                                                              } catch (ArrayIndexOutOfBoundsException e) {

                                                              } catch (IndexOutOfBoundsException | NullPointerException e) {

                                                              }
                                                          }
                                                      });
                                                  }
                                                  // This runs on the timer thread right after the UI
                                                  // update is posted, so the countdown fires once. It
                                                  // runs even when the fragment is no longer added.
                                                  removerTimerObject();
                                              }
                                          }
                                      }
                                  }

                , 1000, 1000);
    }

    @Override
    @SuppressWarnings("deprecation")
    public Spanned fromHtml(String html) {
        Spanned result;
        // On API 24 and above the two-argument form with FROM_HTML_MODE_LEGACY is used, and older
        // devices fall back to the deprecated single-argument call.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            result = Html.fromHtml(html, Html.FROM_HTML_MODE_LEGACY);
        } else {
            result = Html.fromHtml(html);
        }
        return result;
    }

    private void removerTimerObject() {
        // Safe to call repeatedly. cancel stops future ticks, purge drops cancelled tasks from the
        // queue, and nulling the field marks that no countdown is scheduled.
        if (timer != null) {
            timer.cancel();
            timer.purge();
            timer = null;
        }
    }

    private void showFeedbackDialog() {
        LayoutInflater inflater = LayoutInflater.from(getActivity());
        AlertDialog.Builder alert = new AlertDialog.Builder(getActivity());
        final View dialoglayout = inflater.inflate(R.layout.dialog_feedback, null);
        final CustomEditText etFeedback = (CustomEditText) dialoglayout.findViewById(R.id.etFeedback);
        final RatingBar ratingFeedback = (RatingBar) dialoglayout.findViewById(R.id.ratingFeedback);
        alert.setTitle(res.getString(R.string.feedback));
        alert.setView(dialoglayout);
        // Both buttons are created with null listeners here. The positive button gets its real
        // listener in onShow, because getButton returns null until the dialog is shown, and that
        // listener replaces the default one that would dismiss the dialog on any click.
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
                        String description = etFeedback.getText().toString().trim();
                        // the feedback text must not be empty
                        if (description.isEmpty()) {
                            etFeedback.setError(res.getString(R.string.enter_feedback));
                        } else {
                            etFeedback.setError(null);
                            dialog.dismiss();
                            // The keyboard is hidden after dismissal so it does not stay over the
                            // fragment once the dialog is gone.
                            Utils.hideSoftKeyboard(getActivity());
                            userFeedback(etFeedback, ratingFeedback);
                        }
                    }
                });
            }
        });

        dialog.show();

    }

    /**
     * Goes on to the inherited location-settings request for the given action code. Any exception
     * from that step is logged and reported to the user as "service not available" instead of
     * propagating.
     */
    private void buttonStartComplete(int type) {
        try {
            locationSettingsRequest(type);
        } catch (Exception e) {
            e.printStackTrace();
            showToast(res.getString(R.string.service_not_available));
        }
    }

    private void showUserProductOnMap() {
        // Opening the map needs the user's position; a null location shows a retry toast instead.
        if (mCurrentLocation != null) {
            Intent productTrackActivity = new Intent(getActivity(), TrackProductMapActivity.class);
            // The track id and the user's coordinates are passed as string extras under fixed keys
            // that TrackProductMapActivity reads.
            productTrackActivity.putExtra("track_id", currentTrip.getTrackId());
            productTrackActivity.putExtra("user_current_latitude",
                    String.valueOf(mCurrentLocation.getLatitude()));
            productTrackActivity.putExtra("user_current_longitude",
                    String.valueOf(mCurrentLocation.getLongitude()));
            getActivity().startActivity(productTrackActivity);
        } else {
            showToast(res.getString(R.string.location_not_found_try_again));
        }
    }

    /**
     * Returns true only when the permission is already held or the device is below M, where it is
     * granted at install. Otherwise it returns false, and the outcome arrives in
     * onRequestPermissionsResult under requestCode. After an earlier denial, an explanation dialog
     * that cannot be dismissed by tapping outside comes before the system prompt.
     */
    private boolean mayRequestLocation(final int requestCode) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            if (ContextCompat.checkSelfPermission(getActivity(), Manifest.permission.ACCESS_FINE_LOCATION) !=
                    PackageManager.PERMISSION_GRANTED) {
                if (shouldShowRequestPermissionRationale(Manifest.permission.ACCESS_FINE_LOCATION)) {
                    // Show user explanation
                    AlertDialog.Builder builder =
                            new AlertDialog.Builder(getActivity());
                    builder.setMessage(res.getString(R.string.location_permission_need));
                    builder.setCancelable(false);
                    builder.setPositiveButton(res.getString(R.string.ok), new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialogInterface, int i) {
                            dialogInterface.dismiss();
                            requestPermissions(new String[]{Manifest.permission.ACCESS_FINE_LOCATION}, requestCode);
                        }
                    });
                    AlertDialog alert = builder.create();
                    alert.show();
                } else {
                    //request permission
                    requestPermissions(new String[]{Manifest.permission.ACCESS_FINE_LOCATION}, requestCode);
                }
            } else {
                return true;
            }
        } else {
            return true;
        }
        // Reached whenever the permission is missing on M and above, after either the explanation
        // dialog or the direct system prompt has been started.
        return false;
    }

    @Override
    public void onItemClick(View v, int position) {
        // Only a tap on the phone number view inside a row dials out; taps anywhere else in the
        // row are ignored.
        if (v.getId() == R.id.txtProductNumber) {
            // The number is taken from the trip at the clicked position in tripList and trimmed
            // before it is dialled.
            phoneNumber = BaseNameExtractor.getProductMobileNumber(tripList.get(position).getBaseInfo()).trim();
            call();
        }

    }

    // send user alert
    private void userAlert() {
        // The alert is sent only with a known position, because the request body carries the
        // alert's latitude and longitude.
        if (mCurrentLocation != null) {
            // Form parameters are sent as strings: an action tag, the stored login id, the current
            // trip's track id and the coordinates.
            Map<String, String> params = new HashMap<>();
            params.put("status", "alert_add");
            params.put("login_id", db.getLoginId());
            params.put("track_id", currentTrip.getTrackId());
            params.put("alert_create_latitude", String.valueOf(mCurrentLocation.getLatitude()));
            params.put("alert_create_longitude", String.valueOf(mCurrentLocation.getLongitude()));
            Call<CommonResponse> call = apiInterface.userAlert(params);
            try {
                // retrofitHelper.execute shows a "please wait" message while the call runs.
                // NoNetworkException is thrown synchronously when offline, so no callback runs in
                // that case.
                retrofitHelper.execute(res.getString(R.string.please_wait), call, new RetrofitHelper.RetrofitHelperCallback<CommonResponse>() {
                    @Override
                    public void onResponse(Call<CommonResponse> call, Response<CommonResponse> response) {
                        // A successful response shows the server's message. A null body, a non-2xx
                        // response or a null response all show the same generic toast, and
                        // transport failures show the network error message.
                        if (response != null && response.isSuccessful()) {
                            CommonResponse r = response.body();
                            if (r == null) {
                                showResponseNullToast();
                            } else {
                                showToast(r.getMessage());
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

    // user feedback
    private void userFeedback(CustomEditText etFeedback, RatingBar ratingFeedback) {
        // The raw text is sent without trimming; the dialog checked only that its trimmed form is
        // not empty.
        String feedback = etFeedback.getText().toString();
        // The rating is sent as the string form of the float, so three stars becomes "3.0".
        String rating = String.valueOf(ratingFeedback.getRating());
        Map<String, String> params = new HashMap<>();
        params.put("status", "feedback_add");
        params.put("login_id", db.getLoginId());
        params.put("track_id", currentTrip.getTrackId());
        params.put("feedback_description", feedback);
        params.put("feedback_rating", rating);
        Call<CommonResponse> call = apiInterface.userFeedback(params);
        try {
            // Results are handled the same way as in userAlert: the server message on success, a
            // generic toast on a null or unsuccessful response, and a network message on failure
            // or when offline.
            retrofitHelper.execute(res.getString(R.string.please_wait), call, new RetrofitHelper.RetrofitHelperCallback<CommonResponse>() {
                @Override
                public void onResponse(Call<CommonResponse> call, Response<CommonResponse> response) {
                    if (response != null && response.isSuccessful()) {
                        CommonResponse r = response.body();
                        if (r == null) {
                            showResponseNullToast();
                        } else {
                            showToast(r.getMessage());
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
