/*
 * Loads the user's future trips into a paged RecyclerView, first at offset 0 and then further
 * pages whenever the inherited scroll listener calls getNextPage. Both loads build the same
 * parameter map from the db login values and differ only in offset and in whether a wait message
 * is shown. tripList is shared with the adapter, and while a next page is in flight a trailing
 * null entry stands in for the progress row until removePaginationProgress strips it.
 * Pull-to-refresh cancels a pending next-page call, empties the list and starts again from the
 * first page, and any failed load offers a retry of that same load.
 */
package customer.enterprise.keeveecs.webriver.in.paginate;

import android.support.v4.widget.SwipeRefreshLayout;
import android.view.View;

import customer.enterprise.keeveecs.webriver.in.R;
import customer.enterprise.keeveecs.webriver.in.adapter.TripAdapter;
import customer.enterprise.keeveecs.webriver.in.fragment.RecyclerviewFragment;
import customer.enterprise.keeveecs.webriver.in.helper.BaseNameExtractor;
import customer.enterprise.keeveecs.webriver.in.interfaces.OnItemClickListener;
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

public class PaginateFutureTripFragment extends RecyclerviewFragment implements SwipeRefreshLayout.OnRefreshListener, View.OnClickListener, OnItemClickListener {

    /**
     * Built over tripList itself, so every change to that list here is followed by a notify call
     * on this adapter.
     */
    private TripAdapter tripAdapter;
    private List<Trip> tripList;
    private Call<TripApi> firstPageFutureTripCall;
    /**
     * Kept in a field so onFailure, onRefresh and onDestroy can check or cancel the latest
     * next-page request.
     */
    private Call<TripApi> nextPageFutureTripCall;

    @Override
    protected void initializeViews(View view) {
        super.initializeViews(view);
        getNavigationActivity().setToolbar(res.getString(R.string.trips), R.drawable.toolbar_background);
        tripList = new ArrayList<>();
        tripAdapter = new TripAdapter(getActivity(), tripList);
        tripAdapter.setOnItemClickListener(this);
        mRecyclerView.setAdapter(tripAdapter);
        txtRetry.setOnClickListener(this);
        // The first page is requested only after the adapter is attached, so its results have
        // somewhere to appear.
        getFirstPageFutureTrips();
    }

    /**
     * Returns a new map on each call, so each request adds its own offset without touching another
     * request's parameters.
     */
    private Map<String, String> getFutureTripParams() {
        Map<String, String> params = new HashMap<>();
        params.put("status", "future_trip");
        params.put("login_type", db.getLoginType());
        params.put("login_id", db.getLoginId());
        params.put("email_id", db.getEmailId());
        return params;
    }

    private void getFirstPageFutureTrips() {
        Map<String, String> params = getFutureTripParams();
        params.put("offset", "0");
        firstPageFutureTripCall = apiInterface.getCurrentTrips(params);
        try {
            retrofitHelper.execute(res.getString(R.string.please_wait), firstPageFutureTripCall, new RetrofitHelper.RetrofitHelperCallback<TripApi>() {
                @Override
                public void onResponse(Call<TripApi> call, Response<TripApi> response) {
                    if(response != null && response.isSuccessful()) {
                        TripApi tripApi = response.body();
                        // The body's status must be the string "200" on top of HTTP success; any
                        // other status, a null body or a null details list ends in
                        // firstPageErrorRetry.
                        if (tripApi != null && "200".equals(tripApi.getStatus())) {
                            List<Trip> details = tripApi.getDetails();
                            if (details == null) {
                                firstPageErrorRetry(res.getString(R.string.error_occurred_retry));
                            } else {
                                hideRefresh();
                                // The count is passed even when it is 0, together with the
                                // no-future-trips text.
                                setNoDataAvailable(details.size(), res.getString(R.string.no_future_trips));
                                if (details.size() > 0) {
                                    tripList.addAll(details);
                                    tripAdapter.notifyDataSetChanged();
                                }
                                // The loaded flag is set on every successful page, so no value
                                // from an earlier load lingers: 3 trips set it to true, while 5 or
                                // more set it to false.
                                if (details.size()<5) {
                                    paginationRecyclerOnScrollListener.setLoaded(true);
                                } else {
                                    paginationRecyclerOnScrollListener.setLoaded(false);
                                }
                            }
                        } else {
                            firstPageErrorRetry(res.getString(R.string.error_occurred_retry));
                        }
                    } else {
                        firstPageErrorRetry(res.getString(R.string.error_occurred_retry));
                    }
                }

                @Override
                public void onFailure(Call<TripApi> call, Throwable t) {
                    firstPageErrorRetry(res.getString(R.string.error_occurred_retry));
                }
            });
        } catch (NoNetworkException e) {
            e.printStackTrace();
            firstPageErrorRetry(res.getString(R.string.error_occurred_retry));
        }
    }

    /**
     * Hides the refresh indicator, then offers a retry that reruns the whole first-page request at
     * offset 0.
     */
    private void firstPageErrorRetry(String message) {
        hideRefresh();
        showErrorRetryMessage(message, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                getFirstPageFutureTrips();
            }
        });
    }

    @Override
    protected void getNextPage(int currentPage) {
        // The offset is the number of items already shown, read before the placeholder goes in:
        // with 10 trips the request asks for offset "10" and the list then holds 11 entries, with
        // the null at index 10.
        int offset = tripList.size();
        int previousSize = tripList.size();
        tripList.add(null);
        // The range always covers just the one null entry added above, at position previousSize.
        tripAdapter.notifyItemRangeInserted(previousSize, tripList.size() - previousSize);
        Map<String, String> params = getFutureTripParams();
        params.put("offset", String.valueOf(offset));
        nextPageFutureTripCall = apiInterface.getCurrentTrips(params);
        try {
            retrofitHelper.execute(nextPageFutureTripCall, new RetrofitHelper.RetrofitHelperCallback<TripApi>() {
                @Override
                public void onResponse(Call<TripApi> call, Response<TripApi> response) {
                    if (response != null && response.isSuccessful()) {
                        TripApi tripApi = response.body();
                        if (tripApi != null && "200".equals(tripApi.getStatus())) {
                            List<Trip> details = tripApi.getDetails();
                            if (details == null) {
                                nextPageErrorRetry(res.getString(R.string.error_occurred_retry));
                            } else {
                                // The placeholder is removed before new trips are appended, so it
                                // never ends up in the middle of the list.
                                removePaginationProgress();
                                if (details.size() > 0) {
                                    tripList.addAll(details);
                                    tripAdapter.notifyDataSetChanged();
                                }
                                if (details.size()<5) {
                                    paginationRecyclerOnScrollListener.setLoaded(true);
                                } else {
                                    paginationRecyclerOnScrollListener.setLoaded(false);
                                }
                            }
                        } else {
                            nextPageErrorRetry(res.getString(R.string.error_occurred_retry));
                        }
                    } else {
                        nextPageErrorRetry(res.getString(R.string.error_occurred_retry));
                    }
                }

                @Override
                public void onFailure(Call<TripApi> call, Throwable t) {
                    // A call cancelled in onRefresh or onDestroy must not reach nextPageErrorRetry.
                    // The check reads the field, so it reflects the latest next-page call, not
                    // necessarily this one.
                    if(nextPageFutureTripCall == null || !nextPageFutureTripCall.isCanceled()) {
                        nextPageErrorRetry(res.getString(R.string.error_occurred_retry));
                    }
                }
            });
        } catch (NoNetworkException e) {
            e.printStackTrace();
            nextPageErrorRetry(res.getString(R.string.error_occurred_retry));
        }
    }

    /**
     * The placeholder is removed before the retry is offered, so tapping retry makes getNextPage
     * recompute the same offset, e.g. 10 again for a list of 10 trips.
     */
    private void nextPageErrorRetry(String message) {
        removePaginationProgress();
        showErrorRetryMessage(message, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                getNextPage(paginationRecyclerOnScrollListener.getCurrentPage());
            }
        });
    }

    /**
     * Only a trailing null is removed, so a second call or an empty list changes nothing. After
     * removal the new size equals the removed index: 11 entries shrink to 10 and position 10 is
     * reported.
     */
    private void removePaginationProgress() {
        if(tripList.size()>0 && tripList.get(tripList.size() - 1)==null) {
            tripList.remove(tripList.size() - 1);
            tripAdapter.notifyItemRemoved(tripList.size());
        }
    }

    protected void getNext() {
        //do nothing
    }

    /**
     * txtRetry is wired to this listener in initializeViews, so its clicks end here; retries run
     * through the listeners given to showErrorRetryMessage.
     */
    @Override
    public void onClick(View v) {
        //do nothing
    }

    /**
     * The list is cleared before the first page is fetched, since otherwise the offset-0 results
     * would be appended after the stale trips.
     */
    @Override
    public void onRefresh() {
        paginationRecyclerOnScrollListener.setLoaded(true);
        paginationRecyclerOnScrollListener.resetCurrentPage();
        hideErrorRetryMessage();
        // A next page still on its way belongs to the old list, so it is cancelled.
        if(nextPageFutureTripCall!=null && nextPageFutureTripCall.isExecuted()) {
            nextPageFutureTripCall.cancel();
        }
        tripList.clear();
        tripAdapter.notifyDataSetChanged();
        getFirstPageFutureTrips();
    }

    @Override
    public void onItemClick(View v, int position) {
        if(v.getId() == R.id.txtProductNumber) {
            phoneNumber = BaseNameExtractor.getProductMobileNumber(tripList.get(position).getBaseInfo()).trim();
            call();
        }
    }

    @Override
    public void onDestroy() {
        // Only a call that has actually been executed is cancelled, and this happens before the
        // fragment's own teardown in super.onDestroy.
        if(nextPageFutureTripCall!=null && nextPageFutureTripCall.isExecuted()) {
            nextPageFutureTripCall.cancel();
        }
        super.onDestroy();
    }
}
