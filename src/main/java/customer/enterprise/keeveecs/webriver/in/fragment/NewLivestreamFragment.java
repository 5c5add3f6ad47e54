/*
 * Shows a paged list of live streams fetched from the server, with pull-to-refresh, an empty-state
 * message and a retry on network errors. The first page is requested from onActivityCreated with
 * offset 0. Later pages go through getNext, which appends a null placeholder row and asks for the
 * next offset. Every reply, failure or missing network passes through removeProgress, which strips
 * that placeholder, and only a failure that was not a cancellation offers a retry. The list is
 * shared with the adapter, so each change to it is followed by an adapter notification.
 */
package customer.enterprise.keeveecs.webriver.in.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.widget.SwipeRefreshLayout;
import android.view.View;

import customer.enterprise.keeveecs.webriver.in.R;
import customer.enterprise.keeveecs.webriver.in.activity.FullScreenImageActivity;
import customer.enterprise.keeveecs.webriver.in.adapter.LivestreamAdapter;
import customer.enterprise.keeveecs.webriver.in.interfaces.OnItemClickListener;
import customer.enterprise.keeveecs.webriver.in.retrofit.ErrorUtils;
import customer.enterprise.keeveecs.webriver.in.retrofit.NoNetworkException;
import customer.enterprise.keeveecs.webriver.in.retrofit.RetrofitHelper;
import customer.enterprise.keeveecs.webriver.in.retrofitmodel.Livestream;
import customer.enterprise.keeveecs.webriver.in.retrofitmodel.LivestreamApi;
import customer.enterprise.keeveecs.webriver.in.utils.Utils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import retrofit2.Call;
import retrofit2.Response;

public class NewLivestreamFragment extends RecyclerviewFragment implements OnItemClickListener, SwipeRefreshLayout.OnRefreshListener, View.OnClickListener {

    /**
     * Backing list handed to the adapter; a trailing null entry is the loading placeholder added
     * by getNext.
     */
    private List<Livestream> livestreams;
    private LivestreamAdapter livestreamAdapter;
    /**
     * The most recent request, kept so onRequestFailure can recognise a cancellation and onDestroy
     * can cancel it.
     */
    private Call<LivestreamApi> livestreamCall;

    private RetrofitHelper.RetrofitHelperCallback<LivestreamApi> livestreamResponse = new RetrofitHelper.RetrofitHelperCallback<LivestreamApi>() {

        @Override
        public void onResponse(Call<LivestreamApi> call, Response<LivestreamApi> response) {

            // Runs before the success check so the spinner and placeholder go away even on an HTTP
            // error.
            onSuccessOrNoNetwork();

            if (response.isSuccessful()) {

                LivestreamApi livestreamApi = response.body();

                try {

                    // A body status other than "200" is ignored without a message; a null body or
                    // detail list ends processing in the catch below.
                    if ("200".equals(livestreamApi.getStatus())) {

                        db.updateUserCorporateIndicator(livestreamApi.getCorpIndicator());

                        List<Livestream> details = livestreamApi.getDetails();

                        // The empty state follows the reply only while nothing is shown yet: an
                        // empty first page shows the no-streams text, a non-empty one shows the
                        // list.
                        if(livestreams.size() == 0){
                            setNoDataAvailable(details.size(),
                                    res.getString(R.string.no_livesteams));
                        }

                        if (details.size() > 0) {
                            livestreams.addAll(details);
                            livestreamAdapter.notifyDataSetChanged();
                        }

                        // A page of fewer than 5 items passes true to setLoaded, and 5 or more
                        // pass false; for example, 3 items give true and 5 give false.
                        if (details.size() < 5) {
                            paginationRecyclerOnScrollListener.setLoaded(true);
                        } else {
                            paginationRecyclerOnScrollListener.setLoaded(false);
                        }
                    }

                } catch (NullPointerException e) {

                }

            } else {
                ErrorUtils.parseError(getApiClient(), response);
                showLongSnakBar(res.getString(R.string.error_occured));
            }
        }

        @Override
        public void onFailure(Call<LivestreamApi> call, Throwable t) {
            onRequestFailure();
        }
    };

    public NewLivestreamFragment() {
    }

    @Override
    protected void getNextPage(int currentPage) {

    }

    @Override
    protected void initializeViews(View view) {
        super.initializeViews(view);

        getNavigationActivity().setToolbar(res.getString(R.string.live_stream), R.drawable.toolbar_background);

        // The adapter holds this instance, so it must stay in use; onRefresh clears it rather than
        // replacing it.
        livestreams = new ArrayList<>();
        livestreamAdapter = new LivestreamAdapter(getActivity(), livestreams);
        livestreamAdapter.setOnitemClickListener(this);
        mRecyclerView.setAdapter(livestreamAdapter);
        txtRetry.setOnClickListener(this);
    }

    /**
     * Loads the page after the items shown; in this class it is reached from the retry handlers
     * when items exist. With 10 items the offset is 10, and the list grows to 11 entries with null
     * at index 10.
     */
    protected void getNext() {
        int size = livestreams.size();
        livestreams.add(null);

        // Posting runs the insert notification on a later UI-thread pass instead of inside the
        // current callback.
        mRecyclerView.post(new Runnable() {
            public void run() {
                livestreamAdapter.notifyItemInserted(livestreams.size() - 1);
            }
        });

        // The size was read before the placeholder was added, so the null row is not counted in
        // the offset.
        getLiveStreams(size);
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        getLiveStreams(0);
    }

    private void getLiveStreams(int offset) {

        Map<String, String> params = new HashMap<>();
        params.put("status", "ws_live_stream");
        params.put("login_type", db.getLoginType());
        params.put("login_id", db.getLoginId());
        params.put("email_id", db.getEmailId());
        params.put("offset", String.valueOf(offset));

        livestreamCall = apiInterface.getLiveStream(params);

        try {
            // Only the first page shows the loading message; later pages rely on the placeholder
            // row.
            if (offset == 0) {
                retrofitHelper.execute(res.getString(R.string.loading), livestreamCall, livestreamResponse);
            } else {
                retrofitHelper.execute(livestreamCall, livestreamResponse);
            }

        } catch (NoNetworkException e) {
            e.printStackTrace();
            // Clears the spinner and placeholder as a reply would; this path shows the no-network
            // message but no retry prompt.
            onSuccessOrNoNetwork();
            showNoNetworkMessage();
        }
    }

    private void onSuccessOrNoNetwork() {
        hideRefresh();
        removeProgress(1);
    }

    private void onRequestFailure() {
        hideRefresh();

        // A cancelled call, such as one cancelled in onDestroy, gets status 2, which removes the
        // placeholder without offering a retry.
        if(livestreamCall != null && livestreamCall.isCanceled()){
            removeProgress(2);
        }else{
            removeProgress(0);
        }
    }

    /**
     * Status 0 offers a retry; any other value only removes the placeholder.
     */
    private void removeProgress(int status){

        // Removes only a trailing null, so real items are never dropped; with 11 entries, index 10
        // is removed and reported as removed at 10, the new size.
        if (livestreams.size() > 0 && livestreams.get(livestreams.size() - 1) == null) {
            livestreams.remove(livestreams.size() - 1);
            livestreamAdapter.notifyItemRemoved(livestreams.size());
        }

        // 0 means a network error: offer a retry
        if (status == 0) {
            showNetworkError(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // With nothing loaded, the first page is requested again; otherwise the page
                    // after the current items.
                    if (livestreams.size() == 0) {
                        getLiveStreams(0);
                    } else {
                        getNext();
                    }
                }
            });
        }
    }

    @Override
    public void onClick(View view) {
        if (view.getId() == R.id.txtRetry) {
            // Hides the error layout before retrying the same way as the retry prompt does.
            networkErrorLayout.setVisibility(View.GONE);
            if (livestreams.size() == 0) {
                getLiveStreams(0);
            } else {
                getNext();
            }
        }
    }

    @Override
    public void onItemClick(View v, int position) {

        if (Utils.isOnline()) {
            Intent fullScreenImageIntent = new Intent(getActivity(), FullScreenImageActivity.class);
            // Passes the tapped item's original image to the full-screen screen under the key
            // "imageUrl".
            fullScreenImageIntent.putExtra("imageUrl", livestreams.get(position).getOrigImage());
            startActivity(fullScreenImageIntent);
        } else {
            showNoNetworkMessage();
        }

    }

    @Override
    public void onRefresh() {
        hideNetworkError();
        paginationRecyclerOnScrollListener.setLoaded(true);
        // Emptying the list lets the offset-0 reply pass the empty check in the callback and
        // update the empty state.
        livestreams.clear();
        livestreamAdapter.notifyDataSetChanged();
        getLiveStreams(0);
    }

    @Override
    public void onDestroy() {
        // Only a call that was executed is cancelled; a cancellation reaching onRequestFailure
        // takes the status-2 path.
        if (livestreamCall != null && livestreamCall.isExecuted()) {
            livestreamCall.cancel();
        }
        super.onDestroy();
    }
}
