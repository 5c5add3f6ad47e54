/*
 * Shows future trips in an offset-paged list, lets the request helper show the wait text for the
 * first page, and turns a tap on a trip's product number into a call. getFutureTrips builds each
 * request and passes every response to one shared callback field. Because that callback has no
 * offset, it treats an empty list as the sign of a first batch. getNext appends a null placeholder
 * and fetches the next offset, and every completion strips the placeholder before new trips are
 * added. A failure offers a retry, and a refresh clears the list and starts again from zero.
 */
package customer.enterprise.keeveecs.webriver.in.fragment;

import android.support.v4.widget.SwipeRefreshLayout;
import android.view.View;

import customer.enterprise.keeveecs.webriver.in.R;
import customer.enterprise.keeveecs.webriver.in.adapter.TripAdapter;
import customer.enterprise.keeveecs.webriver.in.helper.BaseNameExtractor;
import customer.enterprise.keeveecs.webriver.in.interfaces.OnItemClickListener;
import customer.enterprise.keeveecs.webriver.in.retrofit.ErrorUtils;
import customer.enterprise.keeveecs.webriver.in.retrofit.NoNetworkException;
import customer.enterprise.keeveecs.webriver.in.retrofit.RetrofitHelper;
import customer.enterprise.keeveecs.webriver.in.retrofitmodel.Trip;
import customer.enterprise.keeveecs.webriver.in.retrofitmodel.TripApi;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import retrofit2.Call;
import retrofit2.Response;

public class NewFutureTripFragment extends RecyclerviewFragment implements SwipeRefreshLayout.OnRefreshListener,
        View.OnClickListener, OnItemClickListener {

    /**
     * Holds the latest request, replaced on every fetch, for the cancel check in onRequestFailure
     * and for onDestroy.
     */
    private Call<TripApi> tripApiCall;
    /**
     * Trips handed to the adapter; while a later page loads, its last entry is a null placeholder.
     */
    private List<Trip> tripList;
    private TripAdapter tripAdapter;

    public NewFutureTripFragment() {

    }

    /**
     * Creates the list and adapter, and sets this fragment as the item-click listener, before the
     * first fetch, since the callback writes into both.
     */
    @Override
    protected void initializeViews(View view) {
        super.initializeViews(view);
        getNavigationActivity().setToolbar(res.getString(R.string.trips), R.drawable.toolbar_background);
        tripList = new ArrayList<>();
        tripAdapter = new TripAdapter(getActivity(), tripList);
        tripAdapter.setOnItemClickListener(this);
        mRecyclerView.setAdapter(tripAdapter);
        txtRetry.setOnClickListener(this);
        getFutureTrips(0);
    }

    /**
     * Left empty because paging goes through getNext and trip offsets.
     */
    @Override
    protected void getNextPage(int currentPage) {
        // empty
    }

    /**
     * The offset is the count of real trips, read before the null is added: with 10 trips the
     * request asks for offset 10 and the placeholder sits at index 10.
     */
    protected void getNext() {
        final int offset = tripList.size();
        tripList.add(null);
        // The insert notification is posted to the RecyclerView's queue rather than sent at once.
        mRecyclerView.post(new Runnable() {
            @Override
            public void run() {
                tripAdapter.notifyItemInserted(tripList.size() - 1);
            }
        });
        getFutureTrips(offset);
    }

    public void getFutureTrips(final int offset) {
        // Each request names the user by stored login type, login id and email, plus the offset
        // wanted.
        Map<String, String> params = new HashMap<>();
        params.put("status", "future_trip");
        params.put("login_type", db.getLoginType());
        params.put("login_id", db.getLoginId());
        params.put("email_id", db.getEmailId());
        params.put("offset", String.valueOf(offset));

        tripApiCall = apiInterface.getCurrentTrips(params);

        try {
            // Only the first page passes the please-wait text to the helper's other execute
            // overload; later pages show the placeholder row instead.
            if (offset == 0)
                retrofitHelper.execute(res.getString(R.string.please_wait), tripApiCall, futureTripResponse);
            else
                retrofitHelper.execute(tripApiCall, futureTripResponse);
        } catch (NoNetworkException e) {
            e.printStackTrace();
            // The helper throws instead of calling back, so the completion cleanup runs before the
            // offline message.
            onSuccessOrNoNetwork();
            showNoNetworkMessage();
        }
    }

    /**
     * Set while the fragment is constructed, as every field initializer is, so it exists before
     * initializeViews starts the first fetch; one instance serves every offset.
     */
    private RetrofitHelper.RetrofitHelperCallback<TripApi> futureTripResponse = new RetrofitHelper
            .RetrofitHelperCallback<TripApi>() {
        @Override
        public void onResponse(Call<TripApi> call, Response<TripApi> response) {
            // Runs before the success check, so the spinner and placeholder are cleared for error
            // responses too.
            onSuccessOrNoNetwork();
            if (response.isSuccessful()) {
                TripApi tripApi = response.body();
                // A null body or details list throws and ends in the empty catch, which leaves the
                // list unchanged.
                try {
                    if ("200".equals(tripApi.getStatus())) {
                        List<Trip> details = tripApi.getDetails();

                        // Checked after the placeholder has been removed, so the list is empty
                        // only for a first batch, such as after a refresh; a page requested from
                        // 10 trips still sees 10.
                        if (tripList.size() == 0)
                            setNoDataAvailable(details.size(), res.getString(R.string.no_future_trips));

                        if (details.size() > 0) {
                            tripList.addAll(details);
                            tripAdapter.notifyDataSetChanged();
                        }
                        // A batch of 4 or fewer sets the scroll listener's loaded flag to true; 5
                        // or more sets it back to false.
                        if (details.size() < 5) {
                            paginationRecyclerOnScrollListener.setLoaded(true);
                        } else
                            paginationRecyclerOnScrollListener.setLoaded(false);
                    }
                } catch (NullPointerException e) {
                }
            } else {
                // A non-2xx response goes to ErrorUtils and shows a generic snackbar, with the
                // list left as it was.
                ErrorUtils.parseError(getApiClient(), response);
                showLongSnakBar(res.getString(R.string.error_occured));
            }
        }

        @Override
        public void onFailure(Call<TripApi> call, Throwable t) {
            onRequestFailure();
        }
    };

    /**
     * There is no first-load branch: removeProgress(1) always runs and does nothing when the last
     * entry is not a null placeholder.
     */
    private void onSuccessOrNoNetwork() {
        hideRefresh();
        removeProgress(1);
    }

    /**
     * A cancelled call only strips the placeholder; any other failure also shows the retry prompt.
     */
    private void onRequestFailure() {
        hideRefresh();
        if (tripApiCall != null && tripApiCall.isCanceled())
            removeProgress(2);
        else
            removeProgress(0);
    }

    /**
     * Only status 0 shows the network error, and 1 and 2 act alike; a trailing null is removed
     * first and its old position is notified.
     */
    private void removeProgress(int status) {
        if (tripList.size() > 0 && tripList.get(tripList.size() - 1) == null) {
            tripList.remove(tripList.size() - 1);
            tripAdapter.notifyItemRemoved(tripList.size());
        }
        if (status == 0)
            showNetworkError(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // An empty list re-requests offset 0, which shows the wait text through the
                    // helper again; otherwise getNext retries the failed page.
                    if (tripList.size() == 0)
                        getFutureTrips(0);
                    else
                        getNext();
                }
            });
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.txtRetry:
                // Hides the error layout, then makes the same empty-or-next retry choice.
                networkErrorLayout.setVisibility(View.GONE);
                if (tripList.size() == 0)
                    getFutureTrips(0);
                else
                    getNext();
                break;
        }
    }

    @Override
    public void onRefresh() {
        // Clears the list and resets paging; no dialog state is kept here, because the offset-0
        // request brings its own wait text.
        hideNetworkError();
        paginationRecyclerOnScrollListener.setLoaded(true);
        tripList.clear();
        tripAdapter.notifyDataSetChanged();
        getFutureTrips(0);
    }

    @Override
    public void onItemClick(View v, int position) {
        switch (v.getId()) {
            case R.id.txtProductNumber:
                // Only taps on the product-number view act: the mobile number is taken from the
                // trip's base info, trimmed, and stored in the inherited phoneNumber before call()
                // runs.
                phoneNumber = BaseNameExtractor.getProductMobileNumber(tripList.get(position).getBaseInfo()).trim();
                call();
                break;
        }
    }

    @Override
    public void onDestroy() {
        // A cancelled call makes onRequestFailure remove the placeholder without a retry prompt.
        if (tripApiCall != null && tripApiCall.isExecuted())
            tripApiCall.cancel();
        super.onDestroy();
    }
}
