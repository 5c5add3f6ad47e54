/*
 * Shows a paged list of live-stream images and opens an image full screen when its item is tapped.
 * It uses offset paging: getNext appends a null placeholder row and requests the next offset, and
 * each response first clears the spinner, the dialog and the placeholder before adding the new
 * items. The first request starts in onActivityCreated rather than in initializeViews. Each
 * successful response also stores the corporate indicator it carries in the local database. A
 * failure offers a retry that reloads from zero when the list is empty and fetches the next batch
 * otherwise, and a refresh clears the list and starts again.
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
import customer.enterprise.keeveecs.webriver.in.retrofit.ProgressHUD;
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

public class LivestreamFragment extends RecyclerviewFragment implements OnItemClickListener, SwipeRefreshLayout.OnRefreshListener,
        View.OnClickListener {

    /**
     * Receives both item taps and list updates, once initializeViews has set it up.
     */
    private LivestreamAdapter livestreamAdapter;
    /**
     * Items handed to the adapter; during a page load its last entry is a null placeholder that
     * removeProgress removes.
     */
    private List<Livestream> livestreams;
    /**
     * Holds the latest request, replaced on every fetch; onRequestFailure reads its cancel state
     * and onDestroy cancels it.
     */
    private Call<LivestreamApi> livestreamCall;

    public LivestreamFragment() {
    }

    /**
     * Builds the list and adapter and registers this fragment for taps, but starts no request,
     * since onActivityCreated does that.
     */
    @Override
    protected void initializeViews(View view) {
        super.initializeViews(view);
        getNavigationActivity().setToolbar(res.getString(R.string.live_stream), R.drawable.toolbar_background);
        livestreams = new ArrayList<>();
        livestreamAdapter = new LivestreamAdapter(getActivity(), livestreams);
        livestreamAdapter.setOnitemClickListener(this);
        mRecyclerView.setAdapter(livestreamAdapter);
        txtRetry.setOnClickListener(this);
    }

    /**
     * Left empty because paging here goes through getNext and item offsets, not page numbers.
     */
    @Override
    protected void getNextPage(int currentPage) {
        //empty
    }

    /**
     * The offset is the count of real items, read before the null is added: with 20 items the
     * request asks for offset 20, and the placeholder holds index 20 until the response removes
     * it.
     */
    protected void getNext() {
        final int offset = livestreams.size();
        livestreams.add(null);
        // The insert notification is posted to the RecyclerView's queue rather than sent at once.
        mRecyclerView.post(new Runnable() {
            @Override
            public void run() {
                livestreamAdapter.notifyItemInserted(livestreams.size() - 1);
            }
        });
        getLiveStreams(offset);
    }

    /**
     * Starts the first load, which needs the list and adapter from initializeViews because the
     * response handler fills them.
     */
    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        getLiveStreams(0);
    }

    private void getLiveStreams(final int offset) {
        // The status value selects the live-stream listing; the user comes from stored login type,
        // login id and email.
        Map<String, String> params = new HashMap<>();
        params.put("status", "ws_live_stream");
        params.put("login_type", db.getLoginType());
        params.put("login_id", db.getLoginId());
        params.put("email_id", db.getEmailId());
        params.put("offset", String.valueOf(offset));

        livestreamCall = apiInterface.getLiveStream(params);
        // The blocking dialog appears only on a first load with no dialog yet; refresh and the
        // empty-list retry null it so it can show again.
        if (isFirstTime && progressDialog == null)
            progressDialog = ProgressHUD.show(getActivity(), res.getString(R.string.loading), true, false, null);

        try {
            retrofitHelper.execute(livestreamCall, new RetrofitHelper.RetrofitHelperCallback<LivestreamApi>() {
                @Override
                public void onResponse(Call<LivestreamApi> call, Response<LivestreamApi> response) {
                    // Runs before the success check, so the spinner, dialog and placeholder are
                    // cleared for error responses as well.
                    onSuccessOrNoNetwork();
                    if (response.isSuccessful()) {
                        LivestreamApi livestreamApi = response.body();
                        try {
                            // A null body or details list throws and ends in the empty catch,
                            // which leaves the list unchanged.
                            if ("200".equals(livestreamApi.getStatus())) {
                                // The corporate indicator is written on every 200 response, later
                                // pages included, before the items are read.
                                db.updateUserCorporateIndicator(livestreamApi.getCorpIndicator());
                                List<Livestream> details = livestreamApi.getDetails();
                                // Only the first batch decides, from its size, whether the
                                // no-livestreams message shows.
                                if (offset == 0)
                                    setNoDataAvailable(details.size(), res.getString(R.string.no_livesteams));

                                if (details.size() > 0) {
                                    livestreams.addAll(details);
                                    livestreamAdapter.notifyDataSetChanged();
                                }
                                // A batch of 4 or fewer sets the scroll listener's loaded flag to
                                // true; 5 or more sets it to false.
                                if (details.size() < 5) {
                                    paginationRecyclerOnScrollListener.setLoaded(true);
                                } else
                                    paginationRecyclerOnScrollListener.setLoaded(false);
                            }
                        } catch (NullPointerException e) {
                        }
                    } else {
                        // A non-2xx response goes to ErrorUtils and shows a generic snackbar, with
                        // the list left as it was.
                        ErrorUtils.parseError(getApiClient(), response);
                        showLongSnakBar(res.getString(R.string.error_occured));
                    }
                }

                @Override
                public void onFailure(Call<LivestreamApi> call, Throwable t) {
                    onRequestFailure();
                }
            });
        } catch (NoNetworkException e) {
            // The helper throws instead of calling back, so the response cleanup runs here before
            // the offline message.
            e.printStackTrace();
            onSuccessOrNoNetwork();
            showNoNetworkMessage();
        }
    }

    /**
     * A first load only clears isFirstTime, since no placeholder exists yet; later completions
     * strip the placeholder.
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
     * A cancelled call only removes the placeholder; any other failure also shows the retry
     * prompt.
     */
    private void onRequestFailure() {
        hideRefresh();
        dismissProgress();
        if (livestreamCall != null && livestreamCall.isCanceled())
            removeProgress(2);
        else
            removeProgress(0);
    }

    /**
     * Only status 0 shows the network error, and 1 and 2 act alike; the trailing null, if any, is
     * removed first.
     */
    private void removeProgress(int status) {
        if (livestreams.size() > 0 && livestreams.get(livestreams.size() - 1) == null) {
            livestreams.remove(livestreams.size() - 1);
            livestreamAdapter.notifyItemRemoved(livestreams.size());
        }
        if (status == 0)
            showNetworkError(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // An empty list means the first load failed, so the dialog reference is
                    // dropped and offset 0 is requested; otherwise getNext retries the page.
                    if (livestreams.size() == 0) {
                        progressDialog = null;
                        getLiveStreams(0);
                    } else
                        getNext();
                }
            });
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.txtRetry:
                // Hides the error layout, then retries with the same empty-or-next choice, leaving
                // progressDialog unchanged.
                networkErrorLayout.setVisibility(View.GONE);
                if (livestreams.size() == 0)
                    getLiveStreams(0);
                else
                    getNext();
                break;
        }
    }

    @Override
    public void onItemClick(View v, int position) {
        // When online, opens the tapped item's original image, passing its URL as the imageUrl
        // extra; when offline, it only shows the no-network message.
        if (Utils.isOnline()) {
            Intent fullScreenImageIntent = new Intent(getActivity(), FullScreenImageActivity.class);
            fullScreenImageIntent.putExtra("imageUrl", livestreams.get(position).getOrigImage());
            startActivity(fullScreenImageIntent);
        } else
            showNoNetworkMessage();
    }

    @Override
    public void onRefresh() {
        // Resets paging and first-load state, so the next response is handled as a first load with
        // the dialog and the empty-state check.
        hideNetworkError();
        paginationRecyclerOnScrollListener.setLoaded(true);
        isFirstTime = true;
        progressDialog = null;
        livestreams.clear();
        livestreamAdapter.notifyDataSetChanged();
        getLiveStreams(0);
    }

    @Override
    public void onDestroy() {
        // A cancelled call makes onRequestFailure remove the placeholder without a retry prompt.
        if (livestreamCall != null && livestreamCall.isExecuted())
            livestreamCall.cancel();
        super.onDestroy();
    }
}
