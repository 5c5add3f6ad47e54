/*
 * Shows where a tracked product is on a Google map, with its stops, origin, destination and the
 * user's position. The fetch is started from onCreateOptionsMenu, so mRefreshButtonManager exists
 * before getProductLocation uses it. getProductLocation posts the track id and the user's
 * coordinates, stores the returned detail in tracProductMapDetail and fills the remaining-distance
 * and remaining-time labels. On the first good response it loads the map fragment, and onMapReady
 * then calls setMarkers; later responses call setMarkers directly. setMarkers reads
 * tracProductMapDetail, so it must only run after a successful response has set it.
 */
package customer.enterprise.keeveecs.webriver.in.activity;

import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.Toolbar;
import android.util.Log;
import android.view.Menu;
import android.view.MenuItem;

import com.akexorcist.googledirection.DirectionCallback;
import com.akexorcist.googledirection.GoogleDirection;
import com.akexorcist.googledirection.model.Direction;
import com.akexorcist.googledirection.model.Leg;
import com.akexorcist.googledirection.model.Route;
import com.akexorcist.googledirection.model.Step;
import com.akexorcist.googledirection.request.DirectionRequest;
import com.akexorcist.googledirection.util.DirectionConverter;
import com.google.android.gms.maps.CameraUpdate;
import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.OnMapReadyCallback;
import com.google.android.gms.maps.SupportMapFragment;
import com.google.android.gms.maps.UiSettings;
import com.google.android.gms.maps.model.BitmapDescriptorFactory;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.LatLngBounds;
import com.google.android.gms.maps.model.Marker;
import com.google.android.gms.maps.model.MarkerOptions;
import com.google.android.gms.maps.model.PolylineOptions;

import customer.enterprise.keeveecs.webriver.in.R;
import customer.enterprise.keeveecs.webriver.in.helper.SortPlaces;
import customer.enterprise.keeveecs.webriver.in.retrofit.NoNetworkException;
import customer.enterprise.keeveecs.webriver.in.retrofit.RetrofitHelper;
import customer.enterprise.keeveecs.webriver.in.retrofitmodel.TracProductMapDetail;
import customer.enterprise.keeveecs.webriver.in.retrofitmodel.TrackProductMap;
import customer.enterprise.keeveecs.webriver.in.retrofitmodel.TrackProductMapApi;
import customer.enterprise.keeveecs.webriver.in.support.AnimatingRefreshButtonManager;
import customer.enterprise.keeveecs.webriver.in.support.CustomTextView;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import retrofit2.Call;
import retrofit2.Response;

public class TrackProductMapActivity extends BaseActivity implements OnMapReadyCallback {

    /**
     * Delay in milliseconds between building the options menu and the first fetch: 1500 ms.
     */
    private static final long API_CALL_MILLI_SECONDS = 1500;
    Toolbar toolbar;
    private GoogleMap mMap;
    /**
     * Read once from the launching intent and sent unchanged as request parameters on every fetch.
     */
    String trackId, userCurrentLatitude, userCurrentLongitude;
    AnimatingRefreshButtonManager mRefreshButtonManager;
    private CustomTextView txtRemainingDistance;
    private CustomTextView txtRemainingTime;
    private TrackProductMap gpsLocation;
    /**
     * Detail from the latest response whose status is "200"; each refresh replaces it, and
     * setMarkers draws from it.
     */
    private TracProductMapDetail tracProductMapDetail;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setTitle(res.getString(R.string.product_locations));

        // The launching intent must carry extras, since getExtras() is dereferenced directly; a
        // missing key leaves the field null, and null is then sent as that parameter.
        trackId = getIntent().getExtras().getString("track_id");
        userCurrentLatitude = getIntent().getExtras().getString("user_current_latitude");
        userCurrentLongitude = getIntent().getExtras().getString("user_current_longitude");

        txtRemainingDistance = (CustomTextView) findViewById(R.id.txtRemainingDistance);
        txtRemainingTime = (CustomTextView) findViewById(R.id.txtRemainingTime);

        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
    }

    @Override
    protected int getLayoutResource() {
        return R.layout.activity_track_product_map_screen;
    }


    /**
     * Runs when the fragment's map has loaded after getMapAsync, which is only requested once a
     * response has set tracProductMapDetail, so setMarkers has data to read.
     */
    @Override
    public void onMapReady(GoogleMap googleMap) {

        mMap = googleMap;
        UiSettings settings = mMap.getUiSettings();
        settings.setZoomControlsEnabled(true);
        setMarkers();
    }

    /**
     * String.valueOf turns a null argument into the text "null", so one test rejects a null value,
     * the literal text "null" and an empty string; both coordinates must pass for the point to be
     * used.
     */
    private boolean haveLocation(String lat, String lng) {
        String strLat = String.valueOf(lat);
        String strLong = String.valueOf(lng);

        return !"null".equals(strLat) && !"".equals(strLat) && !"null".equals(strLong) && !"".equals(strLong);
    }

    /**
     * Scales the drawable to a fixed 75 x 75 pixel bitmap without filtering; the resource must be
     * a BitmapDrawable for the cast to succeed.
     */
    private Bitmap getMarkerIcon(int resourceId) {
        int height = 75;
        int width = 75;
        BitmapDrawable bitmapdraw = (BitmapDrawable) ContextCompat.getDrawable(this, resourceId);
        Bitmap mMarkerIcon = Bitmap.createScaledBitmap(bitmapdraw.getBitmap(), width, height, false);
        return mMarkerIcon;
    }

    /**
     * Rebuilds every marker from tracProductMapDetail, builds an ordered point list (origin first,
     * sorted middle points, destination last), and then chooses how to draw a route or closes the
     * screen.
     */
    private void setMarkers() {

        // Removes the previous refresh's markers and polylines so repeated refreshes do not stack
        // routes on top of each other.
        mMap.clear();
        List<Marker> markers = new ArrayList<>();
        List<LatLng> latLngList = new ArrayList<>();
        LatLng startPoint = null, endPoint = null, productCurrentLocation = null, userCurrentLocation = null;
        MarkerOptions markerOptions;


        /*
         * Add pitstops in Markers
         */
        List<TrackProductMap> locations = tracProductMapDetail.getDetails();
        // Each pitstop with usable coordinates gets a marker and joins latLngList, so it can
        // become a waypoint in drawAllDirections.
        for (TrackProductMap trackProductMap : locations) {
            if (haveLocation(trackProductMap.getPitstopLatitude(), trackProductMap.getPitstopLongitude())) {
                markerOptions = new MarkerOptions();
                markerOptions.position(new LatLng(Double.valueOf(trackProductMap.getPitstopLatitude()), Double.valueOf(trackProductMap.getPitstopLongitude())));
                markerOptions.title("");
                markerOptions.icon(BitmapDescriptorFactory.fromBitmap(getMarkerIcon(R.drawable.ic_stops)));
                markers.add(mMap.addMarker(markerOptions));
                latLngList.add(new LatLng(Double.valueOf(trackProductMap.getPitstopLatitude()), Double.valueOf(trackProductMap.getPitstopLongitude())));
            }
        }

        /*
         * Add product current locations
         */
        if (haveLocation(tracProductMapDetail.getCurrentLatitude(), tracProductMapDetail.getCurrentLongitude())) {
            // The product's position also joins latLngList, so when no user location is present it
            // is routed through as a waypoint.
            productCurrentLocation = new LatLng(Double.valueOf(tracProductMapDetail.getCurrentLatitude()), Double.valueOf(tracProductMapDetail.getCurrentLongitude()));
            markerOptions = new MarkerOptions();
            markerOptions.position(productCurrentLocation);
            markerOptions.title(res.getString(R.string.current_mover_location));
            markerOptions.icon(BitmapDescriptorFactory.fromBitmap(getMarkerIcon(R.drawable.ic_marker_product)));
            markers.add(mMap.addMarker(markerOptions));
            latLngList.add(productCurrentLocation);
        }

        /*
         * Add Origin location
         */
        if (haveLocation(tracProductMapDetail.getOriginLatitude(), tracProductMapDetail.getOriginLongitude())) {
            // The origin is marked but left out of latLngList here; it is inserted at index 0
            // after the sort, so sorting can never move it from the front.
            startPoint = new LatLng(Double.valueOf(tracProductMapDetail.getOriginLatitude()), Double.valueOf(tracProductMapDetail.getOriginLongitude()));
            markerOptions = new MarkerOptions();
            markerOptions.position(startPoint);
            markerOptions.title(res.getString(R.string.origin));
            markerOptions.icon(BitmapDescriptorFactory.fromBitmap(getMarkerIcon(R.drawable.ic_stops)));
            markers.add(mMap.addMarker(markerOptions));
        }

        /*
         * Add Destination location
         */
        if (haveLocation(tracProductMapDetail.getDestinationLatitude(), tracProductMapDetail.getDestinationLongitude())) {
            // The destination is kept out of the sort and appended last, making it the route's end
            // point.
            endPoint = new LatLng(Double.valueOf(tracProductMapDetail.getDestinationLatitude()), Double.valueOf(tracProductMapDetail.getDestinationLongitude()));
            markerOptions = new MarkerOptions();
            markerOptions.position(endPoint);
            markerOptions.title(res.getString(R.string.destination));
            markerOptions.icon(BitmapDescriptorFactory.fromBitmap(getMarkerIcon(R.drawable.ic_stops)));
            markers.add(mMap.addMarker(markerOptions));
        }

        /*
         * Add user current location
         */
        if (haveLocation(tracProductMapDetail.getUserCurrentLatitude(), tracProductMapDetail.getUserCurrentLongitude())) {
            // The user's position joins latLngList as well; with the product position it also
            // decides which drawing branch runs below.
            userCurrentLocation = new LatLng(Double.valueOf(tracProductMapDetail.getUserCurrentLatitude()), Double.valueOf(tracProductMapDetail.getUserCurrentLongitude()));
            markerOptions = new MarkerOptions();
            markerOptions.position(userCurrentLocation);
            markerOptions.title(res.getString(R.string.your_location));
            markerOptions.icon(BitmapDescriptorFactory.fromBitmap(getMarkerIcon(R.drawable.ic_origin)));
            markers.add(mMap.addMarker(markerOptions));
            latLngList.add(userCurrentLocation);
        }


        // Orders the middle points with SortPlaces anchored at the origin and then puts the origin
        // in front. Example: pitstops A and B, product P, origin O and destination D give [sorted
        // A, B, P], then [O, …, D], five points in all.
        if (startPoint != null) {
            Collections.sort(latLngList, new SortPlaces(startPoint));
            latLngList.add(0, startPoint);
        }
        if (endPoint != null) {
            latLngList.add(latLngList.size(), endPoint);
        }

        // With no usable point the screen cannot show anything, so it shows a toast and finishes.
        // A single point, such as only the origin, goes to drawAllDirections and only moves the
        // camera.
        if (latLngList.size() == 0) {
            activityFinish();
        } else if (productCurrentLocation != null && userCurrentLocation != null) {
            drawUserToProductDirection(productCurrentLocation, userCurrentLocation);
        } else {
            drawAllDirections(latLngList);
        }

    }

    private void activityFinish() {
        showToast(res.getString(R.string.no_navigational_information));
        finish();
    }

    /**
     * Requests a driving route from the product to the user. Alternatives are requested, but only
     * the first route is drawn, one set of polylines per leg, and the camera is then fitted to
     * that route's bounds. A non-OK status is only logged.
     */
    private void drawUserToProductDirection(LatLng productCurrentLocation, LatLng userCurrentLocation) {

        GoogleDirection.withServerKey(res.getString(R.string.map_api_key))
                .from(productCurrentLocation)
                .to(userCurrentLocation)
                .transportMode("driving")
                .alternativeRoute(true)
                .execute(new DirectionCallback() {
                    @Override
                    public void onDirectionSuccess(Direction direction, String rawBody) {

                        if (direction.isOK()) {
                            Route route = direction.getRouteList().get(0);
                            int legCount = route.getLegList().size();
                            for (int index = 0; index < legCount; index++) {
                                Leg leg = route.getLegList().get(index);
                                List<Step> stepList = leg.getStepList();
                                // Both width and colour pairs are 3 and green, so every step of
                                // this route looks the same no matter its travel mode.
                                ArrayList<PolylineOptions> polyLineColor = DirectionConverter.createTransitPolyline(getCurrentContext(), stepList, 3, Color.GREEN, 3, Color.GREEN);
                                for (PolylineOptions polylineOption : polyLineColor) {
                                    mMap.addPolyline(polylineOption);
                                }
                            }
                            setCameraWithCoordinationBounds(route);
                        } else {
                            Log.d("direction", String.valueOf(direction.getErrorMessage()));
                        }
                    }

                    @Override
                    public void onDirectionFailure(Throwable t) {
                        showToast(res.getString(R.string.failed_to_get_directions));
                    }
                });
    }

    /**
     * Fits the camera around the given points with 100 px padding; a single point makes a
     * zero-size box centred on it. setMarkers never passes an empty list here, since it finishes
     * the screen first when the list is empty.
     */
    private void setCameraWithCoordinationBounds(List<LatLng> latLngList) {
        LatLngBounds.Builder builder = new LatLngBounds.Builder();
        for (LatLng latLng : latLngList) {
            builder.include(latLng);
        }

        LatLngBounds bounds = builder.build();
        CameraUpdate cu = CameraUpdateFactory.newLatLngBounds(bounds, 100);
        mMap.animateCamera(cu);
    }

    /**
     * Treats the first point as the start, the last as the end and everything between as
     * waypoints. Example: with 2 points there are no waypoints, and with 5 points indices 1 to 3
     * become waypoints. Fewer than 2 points makes no request and only moves the camera.
     */
    private void drawAllDirections(List<LatLng> latLngList) {

        if (latLngList.size() < 2) {
            setCameraWithCoordinationBounds(latLngList);
        } else {

            DirectionRequest directionRequest = GoogleDirection.withServerKey(res.getString(R.string.map_api_key))
                    .from(latLngList.get(0))
                    .to(latLngList.get(latLngList.size() - 1));
            // Exactly two points means start and end only; subList(1, size - 1) would be empty, so
            // waypoints are only set for three or more points.
            if (latLngList.size() > 2) {
                directionRequest.waypoints(latLngList.subList(1, latLngList.size() - 1));
            }

            directionRequest.transportMode("driving").alternativeRoute(true).execute(new DirectionCallback() {
                @Override
                public void onDirectionSuccess(Direction direction, String rawBody) {

                    if (direction.isOK()) {
                        Route route = direction.getRouteList().get(0);
                        int legCount = route.getLegList().size();
                        for (int index = 0; index < legCount; index++) {
                            Leg leg = route.getLegList().get(index);
                            List<Step> stepList = leg.getStepList();
                            // The same drawing as the user-to-product route, but in blue, so the
                            // two cases can be told apart on the map.
                            ArrayList<PolylineOptions> polyLineColor = DirectionConverter.createTransitPolyline(getCurrentContext(), stepList, 3, Color.BLUE, 3, Color.BLUE);
                            for (PolylineOptions polylineOption : polyLineColor) {
                                mMap.addPolyline(polylineOption);
                            }
                        }
                        setCameraWithCoordinationBounds(route);
                    } else {
                        Log.d("direction", String.valueOf(direction.getErrorMessage()));
                    }
                }

                @Override
                public void onDirectionFailure(Throwable t) {
                    showToast(res.getString(R.string.failed_to_get_directions));
                }
            });

        }
    }

    /**
     * Uses the bounding box returned with the route rather than the marker positions, with the
     * same 100 px padding as the point-based overload.
     */
    private void setCameraWithCoordinationBounds(Route route) {
        LatLng southwest = route.getBound().getSouthwestCoordination().getCoordination();
        LatLng northeast = route.getBound().getNortheastCoordination().getCoordination();
        LatLngBounds bounds = new LatLngBounds(southwest, northeast);
        mMap.animateCamera(CameraUpdateFactory.newLatLngBounds(bounds, 100));
    }

    /**
     * Draws straight segments through the given points in the primary colour at width 7. If both
     * the product and the user positions are given, it adds a green straight line between them and
     * fits the camera to those two only; otherwise it fits all the points. An empty list draws
     * nothing.
     */
    public void drawPolyLineOnMap(List<LatLng> list, LatLng productCurrentLocation, LatLng userCurrentLocation) {
        if (list.size() > 0) {
            PolylineOptions polyOptions = new PolylineOptions();
            polyOptions.color(ContextCompat.getColor(getCurrentContext(), R.color.colorPrimary));
            polyOptions.width(7);
            polyOptions.addAll(list);

            mMap.addPolyline(polyOptions);

            LatLngBounds.Builder builder = new LatLngBounds.Builder();
            /**
             * draw line between product location and your location
             */
            if (productCurrentLocation != null && userCurrentLocation != null) {
                PolylineOptions polyOptions1 = new PolylineOptions();
                polyOptions1.color(ContextCompat.getColor(getCurrentContext(), R.color.green));
                polyOptions1.width(7);
                polyOptions1.add(productCurrentLocation).add(userCurrentLocation);
                mMap.addPolyline(polyOptions1);
                builder.include(productCurrentLocation);
                builder.include(userCurrentLocation);
            } else {
                for (LatLng latLng : list) {
                    builder.include(latLng);
                }
            }
            LatLngBounds bounds = builder.build();
            CameraUpdate cu = CameraUpdateFactory.newLatLngBounds(bounds, 100);
            mMap.animateCamera(cu);
        }
    }

    /**
     * Builds the refresh item and its animation manager, then schedules the first fetch after
     * API_CALL_MILLI_SECONDS, because getProductLocation calls onRefreshBeginning on
     * mRefreshButtonManager.
     */
    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.menu_reload, menu);
        final MenuItem refreshItem = menu.findItem(R.id.menuRefresh);
        mRefreshButtonManager = new AnimatingRefreshButtonManager(this, refreshItem);
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                // The user may have left the screen before the delay ran out.
                if (!isFinishing())
                    getProductLocation();
            }
        }, API_CALL_MILLI_SECONDS);
        return super.onCreateOptionsMenu(menu);
    }

    /**
     * The refresh item runs a new fetch, which redraws the map when the response arrives; other
     * items go to the base class.
     */
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        boolean flag;
        switch (item.getItemId()) {
            case R.id.menuRefresh:
                getProductLocation();
                flag = true;
                break;
            default:
                flag = super.onOptionsItemSelected(item);
                break;
        }
        return flag;
    }

    /**
     * Stops the refresh animation; each exit path of getProductLocation calls it, so the spinner
     * never keeps running after a request ends.
     */
    void onRefreshComplete() {
        mRefreshButtonManager.onRefreshComplete();
    }

    /**
     * Stops the refresh animation before the activity is torn down.
     */
    @Override
    public void onDestroy() {
        onRefreshComplete();
        super.onDestroy();
    }


    /**
     * Posts the tracking request with the fixed status value "product_track_by_user". The
     * animation starts before the call, and the success, failure and no-network paths each stop it
     * again.
     */
    private void getProductLocation() {

        Map<String, String> params = new HashMap<>();
        params.put("status", "product_track_by_user");
        params.put("track_id", trackId);
        params.put("user_current_latitude", userCurrentLatitude);
        params.put("user_current_longitude", userCurrentLongitude);
        mRefreshButtonManager.onRefreshBeginning();

        Call<TrackProductMapApi> productMapApiCall = apiInterface.productTrack(params);

        try {
            retrofitHelper.execute(productMapApiCall, new RetrofitHelper.RetrofitHelperCallback<TrackProductMapApi>() {
                @Override
                public void onResponse(Call<TrackProductMapApi> call, Response<TrackProductMapApi> response) {
                    onRefreshComplete();

                    // An unsuccessful HTTP response, a null body or a status other than the string
                    // "200" all end in the same toast and leave the map as it was.
                    if (response != null && response.isSuccessful()) {
                        TrackProductMapApi trackProductMapApi = response.body();

                        if (trackProductMapApi != null && "200".equals(trackProductMapApi.getStatus())) {

                            tracProductMapDetail = trackProductMapApi.getTracProductMapDetail();
                            // A "200" response without a detail object still overwrites
                            // tracProductMapDetail with null; only the toast is shown, and the map
                            // is not redrawn.
                            if (tracProductMapDetail == null) {
                                showResponseNullToast();
                            } else {

                                // Remaining distance and time are shown exactly as the server
                                // sends them; a null or empty value shows the not-available text
                                // instead.
                                if (tracProductMapDetail.getRemainingKm() != null && !"".equals(tracProductMapDetail.getRemainingKm())) {
                                    txtRemainingDistance.setText(tracProductMapDetail.getRemainingKm());
                                } else {
                                    txtRemainingDistance.setText(res.getString(R.string.not_available));
                                }
                                if (tracProductMapDetail.getRemainingHours() != null && !"".equals(tracProductMapDetail.getRemainingHours())) {
                                    txtRemainingTime.setText(tracProductMapDetail.getRemainingHours());
                                } else {
                                    txtRemainingTime.setText(res.getString(R.string.not_available));
                                }

                                // Until the map exists, the fragment is asked to load it and
                                // onMapReady draws the markers; once mMap is set, refreshes call
                                // setMarkers directly.
                                if (mMap == null) {
                                    SupportMapFragment mapFragment = (SupportMapFragment) getSupportFragmentManager().findFragmentById(R.id.map);
                                    mapFragment.getMapAsync(TrackProductMapActivity.this);
                                } else {
                                    setMarkers();
                                }
                            }
                        } else {
                            showResponseNullToast();
                        }

                    } else {
                        showResponseNullToast();
                    }
                }

                @Override
                public void onFailure(Call<TrackProductMapApi> call, Throwable t) {
                    onRefreshComplete();
                    showErrorNetworkMessage();
                }
            });
        } catch (NoNetworkException e) {
            e.printStackTrace();
            onRefreshComplete();
            showNoNetworkMessage();
        }
    }
}
