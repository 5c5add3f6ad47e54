/*
 * Shows the signed-in user's future trips in a paged list that is fetched from the server in
 * batches selected by an offset. initializeViews builds the list and adapter and requests offset
 * 0. getNext appends a null placeholder row and requests the next offset, and each response
 * removes that placeholder before adding the new trips. The list, the adapter and the latest Call
 * are used by every step, while the inherited isFirstTime and progressDialog decide whether a
 * blocking dialog appears. A failure shows a retry prompt that reloads from zero when the list is
 * empty and fetches the next batch otherwise; a refresh clears everything and starts over.
 */
package customer.enterprise.keeveecs.webriver.in.fragment;

import android.support.v4.widget.SwipeRefreshLayout;
import android.view.View;

import customer.enterprise.keeveecs.webriver.in.R;
import customer.enterprise.keeveecs.webriver.in.adapter.TripAdapter;
import customer.enterprise.keeveecs.webriver.in.retrofit.ErrorUtils;
import customer.enterprise.keeveecs.webriver.in.retrofit.NoNetworkException;
import customer.enterprise.keeveecs.webriver.in.retrofit.ProgressHUD;
import customer.enterprise.keeveecs.webriver.in.retrofit.RetrofitHelper;
import customer.enterprise.keeveecs.webriver.in.retrofitmodel.Trip;
import customer.enterprise.keeveecs.webriver.in.retrofitmodel.TripApi;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import retrofit2.Call;
import retrofit2.Response;

public class FutureTripFragment extends RecyclerviewFragment implements SwipeRefreshLayout.OnRefreshListener,
        View.OnClickListener {

    /**
     * Holds the latest request, replaced on every fetch, so onRequestFailure can tell a
     * cancellation apart and onDestroy can cancel it.
     */
    private Call<TripApi> tripApiCall;
    /**
     * Rows given to the adapter; while a later page loads, its last entry is a null placeholder
     * that removeProgress strips.
     */
    private List<Trip> tripList;
    private TripAdapter tripAdapter;

    public FutureTripFragment() {

    }

    /**
     * Creates the list and adapter before the first request, because the response handler writes
     * into both.
     */
    @Override
    protected void initializeViews(View view) {
        super.initializeViews(view);
        getNavigationActivity().setToolbar(res.getString(R.string.trips), R.drawable.toolbar_background);
        tripList = new ArrayList<>();
        tripAdapter = new TripAdapter(getActivity(), tripList);
        mRecyclerView.setAdapter(tripAdapter);
        txtRetry.setOnClickListener(this);
        getFutureTrips(0);
    }

    /**
     * Left empty because paging here is driven by getNext and offsets, not page numbers.
     */
    @Override
    protected void getNextPage(int currentPage) {
        // empty
    }

    /**
     * The offset is the count of real trips, taken before the placeholder is added: with 10 trips
     * the request asks for offset 10, and the null sits at index 10 until the response arrives.
     */
    protected void getNext() {
        final int offset = tripList.size();
        tripList.add(null);
        // The insert notification is posted to the RecyclerView's queue instead of being sent at
        // once.
        mRecyclerView.post(new Runnable() {
            @Override
            public void run() {
                tripAdapter.notifyItemInserted(tripList.size() - 1);
            }
        });
        getFutureTrips(offset);
    }

    public void getFutureTrips(final int offset) {
        // Only a first load with no dialog yet shows the blocking dialog; refresh and the
        // empty-list retry null progressDialog so a new one can appear.
        if (isFirstTime && progressDialog == null)
            progressDialog = ProgressHUD.show(getActivity(), res.getString(R.string.please_wait), true, false, null);

        // Each request names the user by stored login type, login id and email, plus the offset of
        // the first trip wanted.
        Map<String, String> params = new HashMap<>();
        params.put("status", "future_trip");
        params.put("login_type", db.getLoginType());
        params.put("login_id", db.getLoginId());
        params.put("email_id", db.getEmailId());
        params.put("offset", String.valueOf(offset));

        tripApiCall = apiInterface.getCurrentTrips(params);

        try {
            retrofitHelper.execute(tripApiCall, new RetrofitHelper.RetrofitHelperCallback<TripApi>() {
                @Override
                public void onResponse(Call<TripApi> call, Response<TripApi> response) {
                    // Runs before the success check, so the spinner, dialog and placeholder are
                    // cleared for error responses too.
                    onSuccessOrNoNetwork();
                    if (response.isSuccessful()) {
                        TripApi tripApi = response.body();
                        try {
                            // A null body or details list throws here and ends in the empty catch,
                            // which leaves the list unchanged.
                            if ("200".equals(tripApi.getStatus())) {
                                List<Trip> details = tripApi.getDetails();
                                // Only the first batch decides, from its size, whether the
                                // empty-state message shows.
                                if (offset == 0)
                                    setNoDataAvailable(details.size(), res.getString(R.string.no_future_trips));

                                if (details.size() > 0) {
                                    tripList.addAll(details);
                                    tripAdapter.notifyDataSetChanged();
                                }
                                // A batch of 4 or fewer sets the scroll listener's loaded flag to
                                // true; 5 or more sets it back to false.
                                if (details.size() < 5) {
                                    paginationRecyclerOnScrollListener.setLoaded(true);
                                } else
                                    paginationRecyclerOnScrollListener.setLoaded(false);
                            }
                        } catch (NullPointerException e) {
                        }
                    } else {
                        // A non-2xx response goes to ErrorUtils and shows a generic snackbar, and
                        // the list is not touched.
                        ErrorUtils.parseError(getApiClient(), response);
                        showLongSnakBar(res.getString(R.string.error_occured));
                    }
                }

                @Override
                public void onFailure(Call<TripApi> call, Throwable t) {
                    onRequestFailure();
                }
            });
        } catch (NoNetworkException e) {
            // The helper throws instead of calling back, so the same cleanup as a response runs
            // here before the offline message.
            e.printStackTrace();
            onSuccessOrNoNetwork();
            showNoNetworkMessage();
        }

    }

    /**
     * A first load only clears isFirstTime, since no placeholder exists then; each later
     * completion strips the placeholder.
     */
    private void onSuccessOrNoNetwork() {
        hideRefresh();
        dismissProgress();
        if (isFirstTime) {
            isFirstTime = false;
        } else
            removeProgress(1);
    }

    /**
     * A cancelled call only strips the placeholder; any other failure also shows the retry prompt.
     */
    private void onRequestFailure() {
        hideRefresh();
        dismissProgress();
        if (tripApiCall != null && tripApiCall.isCanceled())
            removeProgress(2);
        else
            removeProgress(0);
    }

    /**
     * Only status 0 shows the network error; 1 and 2 behave alike. With 10 trips and a
     * placeholder, index 10 is removed and position 10 is notified.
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
                    // An empty list means the first load failed, so the dialog reference is
                    // dropped and offset 0 is requested again; otherwise getNext retries the page
                    // with a new placeholder.
                    if (tripList.size() == 0) {
                        progressDialog = null;
                        getFutureTrips(0);
                    } else
                        getNext();
                }
            });
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.txtRetry:
                // Hides the error layout, then makes the same empty-or-next choice as the error
                // prompt, but leaves progressDialog as it is.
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
        // Resets paging and first-load state, so the next response is handled as a first load: the
        // dialog may show and the empty-state check runs.
        hideNetworkError();
        paginationRecyclerOnScrollListener.setLoaded(true);
        isFirstTime = true;
        progressDialog = null;
        tripList.clear();
        tripAdapter.notifyDataSetChanged();
        getFutureTrips(0);
    }

    @Override
    public void onDestroy() {
        // A cancelled call is what onRequestFailure checks for, so it strips the placeholder
        // without offering a retry.
        if (tripApiCall != null && tripApiCall.isExecuted())
            tripApiCall.cancel();
        super.onDestroy();
    }
}
