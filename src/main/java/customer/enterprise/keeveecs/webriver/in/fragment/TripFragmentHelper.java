/*
 * An abstract base screen for trips that inflates the trip layout, binds its views into protected
 * fields and registers itself as the click and pull-to-refresh listener. getCurrentTrips posts the
 * stored login details to the current-trips endpoint, saves the returned details through db and
 * reports the outcome to one OnTableFetchListener. Every callback path first stops the refresh
 * spinner through hideRefresh, which onPause also calls.
 */
package customer.enterprise.keeveecs.webriver.in.fragment;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.CardView;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import customer.enterprise.keeveecs.webriver.in.R;
import customer.enterprise.keeveecs.webriver.in.adapter.TripAdapter;
import customer.enterprise.keeveecs.webriver.in.interfaces.OnTableFetchListener;
import customer.enterprise.keeveecs.webriver.in.retrofit.NoNetworkException;
import customer.enterprise.keeveecs.webriver.in.retrofit.RetrofitHelper;
import customer.enterprise.keeveecs.webriver.in.retrofitmodel.Trip;
import customer.enterprise.keeveecs.webriver.in.retrofitmodel.TripApi;
import customer.enterprise.keeveecs.webriver.in.support.CustomButton;
import customer.enterprise.keeveecs.webriver.in.support.CustomEditText;
import customer.enterprise.keeveecs.webriver.in.support.CustomTextView;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import retrofit2.Call;
import retrofit2.Response;

/**
 * Left abstract because onRefresh from SwipeRefreshLayout.OnRefreshListener is not implemented
 * here, so each concrete subclass must supply the refresh action.
 */
public abstract class TripFragmentHelper extends TripLocationFragment implements View.OnClickListener, SwipeRefreshLayout.OnRefreshListener {
    /**
     * These view fields are filled only by initializeViews, so they stay null until onCreateView
     * has run; tripAdapter and tripList are never assigned in this class.
     */
    protected RecyclerView mRecyclerView;
    protected CustomTextView txtBaseName;
    protected CustomTextView txtProductNumber;
    protected CustomTextView txtStartDateTime;
    protected CustomTextView txtEndDateTime;
    protected CustomTextView txtTripDescription;
    protected LinearLayout currentTripHolder;
    protected CustomButton btnCompleted;
    protected CustomButton btnOn;
    protected CustomButton btnMap;
    protected CustomEditText etKms;
    protected CustomEditText etAmount;
    protected LinearLayoutManager mLayoutManager;
    protected TripAdapter tripAdapter;
    protected List<Trip> tripList;
    protected CardView cardView;
    protected SwipeRefreshLayout swipeRefreshLayout;
    protected RelativeLayout relativeNoRecord;
    protected ImageView imageNoRecord;
    protected CustomTextView txtNoRecord;
    protected CustomTextView txtNoDataAvailable;


    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // attachToRoot is false because the fragment framework adds the returned view to the
        // container itself.
        View view = inflater.inflate(R.layout.fragment_trip_screen, container, false);
        // Binding happens before the view is returned, so subclasses can use the fields from
        // onViewCreated onward; an override of initializeViews must call super to keep them set.
        initializeViews(view);
        return view;
    }

    /**
     * Intentionally empty: btnOn, btnCompleted and btnMap all route here, so their clicks do
     * nothing unless a subclass overrides this method.
     */
    @Override
    public void onClick(View view) {
    }

    protected void initializeViews(View view) {
        getNavigationActivity().setToolbar(
                res.getString(R.string.title_home),
                R.drawable.toolbar_background
        );

        relativeNoRecord = view.findViewById(R.id.relativeNoRecord);
        imageNoRecord = view.findViewById(R.id.imageNoRecord);
        txtNoRecord = view.findViewById(R.id.txtNoRecord);
        txtNoDataAvailable = view.findViewById(R.id.txtNoDataAvailable);

        etKms = view.findViewById(R.id.etKms);
        etAmount = view.findViewById(R.id.etAmount);
        swipeRefreshLayout = view.findViewById(R.id.swipeRefreshLayout);

        currentTripHolder = view.findViewById(R.id.currentTripHolder);
        txtBaseName = view.findViewById(R.id.txtBaseName);
        txtProductNumber = view.findViewById(R.id.txtProductNumber);
        txtStartDateTime = view.findViewById(R.id.txtStartDateTime);
        txtEndDateTime = view.findViewById(R.id.txtEndDateTime);
        txtTripDescription = view.findViewById(R.id.txtTripDescription);


        mRecyclerView = view.findViewById(R.id.recyclerCommunication);
        // setHasFixedSize lets the list skip re-measuring itself when the adapter contents change.
        mRecyclerView.setHasFixedSize(true);
        mLayoutManager = new LinearLayoutManager(getActivity());
        mRecyclerView.setLayoutManager(mLayoutManager);

        btnOn = view.findViewById(R.id.btnOn);
        btnCompleted = view.findViewById(R.id.btnCompleted);
        btnMap = view.findViewById(R.id.btnMap);
        btnOn.setOnClickListener(this);
        btnCompleted.setOnClickListener(this);
        btnMap.setOnClickListener(this);

        swipeRefreshLayout.setColorSchemeResources(R.color.orange, R.color.green, R.color.blue);
        swipeRefreshLayout.setOnRefreshListener(this);
        // Nested scrolling is turned off so the list does not handle nested-scroll events itself.
        mRecyclerView.setNestedScrollingEnabled(false);
    }

    /**
     * The listener gets exactly one call. It gets true for any successful HTTP response, even one
     * with a null body or a non-"200" status. It gets false for an HTTP error, a transport failure
     * or a NoNetworkException.
     */
    protected void getCurrentTrips(final OnTableFetchListener onTableFetchListener) {
        Map<String, String> params = new HashMap<>();
        params.put("status", "current_trip");
        params.put("login_type", db.getLoginType());
        params.put("login_id", db.getLoginId());
        params.put("email_id", db.getEmailId());
        Call<TripApi> tripApiCall = apiInterface.getCurrentTrips(params);
        try {
            retrofitHelper.execute(
                    res.getString(R.string.please_wait),
                    tripApiCall,
                    new RetrofitHelper.RetrofitHelperCallback<TripApi>() {
                        @Override
                        public void onResponse(Call<TripApi> call, Response<TripApi> response) {
                            hideRefresh();
                            if (response.isSuccessful()) {
                                try {
                                    TripApi ta = response.body();
                                    // Only the exact string "200" stores the details. A body whose
                                    // status is "404" stores nothing, but the finally block still
                                    // reports true.
                                    if ("200".equals(ta.getStatus())) {

                                        db.createTrip(ta.getDetails());
                                    }
                                } catch (NullPointerException ignored) {
                                    // a missing body still counts as a completed fetch
                                } finally {
                                    // Runs even when a null body makes the code above throw
                                    // NullPointerException, so a missing body still yields
                                    // onTableFetched(true).
                                    onTableFetchListener.onTableFetched(true);
                                }
                            } else
                                onTableFetchListener.onTableFetched(false);

                        }

                        @Override
                        public void onFailure(Call<TripApi> call, Throwable t) {
                            // The spinner is stopped before the listener is told, in this path as
                            // in all the others.
                            hideRefresh();
                            onTableFetchListener.onTableFetched(false);
                        }
                    });
        } catch (NoNetworkException e) {
            e.printStackTrace();
            // This handles the case where execute throws before any request is sent, and it still
            // reports false so callers are not left waiting.
            hideRefresh();
            onTableFetchListener.onTableFetched(false);
        }
    }

    @Override
    public void onPause() {
        // A pull-to-refresh spinner still running when the screen pauses is stopped, so it does
        // not stay shown when the screen returns.
        hideRefresh();
        super.onPause();
    }

    protected void hideRefresh() {
        // This guards calls made before initializeViews has assigned the field.
        if (swipeRefreshLayout == null)
            return;
        // The cache and animation are cleared only while a refresh is shown; otherwise the method
        // does nothing.
        if (swipeRefreshLayout.isRefreshing()) {
            swipeRefreshLayout.setRefreshing(false);
            swipeRefreshLayout.destroyDrawingCache();
            swipeRefreshLayout.clearAnimation();
        }
    }
}
