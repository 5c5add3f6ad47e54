/*
 * Shows the user's live-stream items in a paged RecyclerView, fetching offset 0 first and then
 * later pages when the inherited scroll listener calls getNextPage. Each successful page that
 * carries a details list also writes the response's corporate indicator into db. livestreams is
 * shared with the adapter, and a trailing null entry marks the loading row while a next page is
 * fetched, removed again on success or error. Refresh cancels a pending next-page call, clears the
 * list and reloads the first page. Tapping a row opens its original image full screen when the
 * device is online.
 */
package customer.enterprise.keeveecs.webriver.in.paginate;

import android.content.Intent;
import android.support.v4.widget.SwipeRefreshLayout;
import android.view.View;

import customer.enterprise.keeveecs.webriver.in.R;
import customer.enterprise.keeveecs.webriver.in.activity.FullScreenImageActivity;
import customer.enterprise.keeveecs.webriver.in.adapter.LivestreamAdapter;
import customer.enterprise.keeveecs.webriver.in.fragment.RecyclerviewFragment;
import customer.enterprise.keeveecs.webriver.in.interfaces.OnItemClickListener;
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

public class PaginateLivestreamFragment extends RecyclerviewFragment implements OnItemClickListener, SwipeRefreshLayout.OnRefreshListener, View.OnClickListener {

    private List<Livestream> livestreams;
    /**
     * Constructed over the livestreams list itself, so each change to the list is paired with a
     * notify call on this adapter.
     */
    private LivestreamAdapter livestreamAdapter;
    private Call<LivestreamApi> firstPageLiveStreamCall;
    /**
     * Held in a field so that onFailure, onRefresh and onDestroy all see the most recent next-page
     * request.
     */
    private Call<LivestreamApi> nextPageLiveStreamCall;

    @Override
    protected void initializeViews(View view) {
        super.initializeViews(view);
        getNavigationActivity().setToolbar(res.getString(R.string.live_stream), R.drawable.toolbar_background);
        livestreams = new ArrayList<>();
        livestreamAdapter = new LivestreamAdapter(getActivity(), livestreams);
        livestreamAdapter.setOnitemClickListener(this);
        mRecyclerView.setAdapter(livestreamAdapter);
        txtRetry.setOnClickListener(this);
        // The first page is fetched right after the adapter is attached.
        getFirstPageLiveStreams();
    }

    /**
     * Builds a new map on every call, so the offset each caller adds stays with that one request;
     * the login values are read from db at that moment.
     */
    private Map<String, String> getLiveStreamParams() {
        Map<String, String> params = new HashMap<>();
        params.put("status", "ws_live_stream");
        params.put("login_type", db.getLoginType());
        params.put("login_id", db.getLoginId());
        params.put("email_id", db.getEmailId());
        return params;
    }

    private void getFirstPageLiveStreams() {
        Map<String, String> params = getLiveStreamParams();
        params.put("offset", "0");
        firstPageLiveStreamCall = apiInterface.getLiveStream(params);
        try {
            // Only the first page passes a loading message to execute; next pages rely on the null
            // row instead.
            retrofitHelper.execute(res.getString(R.string.loading), firstPageLiveStreamCall, new RetrofitHelper.RetrofitHelperCallback<LivestreamApi>() {
                @Override
                public void onResponse(Call<LivestreamApi> call, Response<LivestreamApi> response) {
                    if (response != null && response.isSuccessful()) {
                        LivestreamApi livestreamApi = response.body();
                        // Success needs both HTTP success and the string "200" as the body status.
                        // A null body, another status or a null details list all fall through to
                        // firstPageErrorRetry.
                        if (livestreamApi != null && "200".equals(livestreamApi.getStatus())) {
                            List<Livestream> details = livestreamApi.getDetails();
                            if (details == null) {
                                firstPageErrorRetry(res.getString(R.string.error_occurred_retry));
                            } else {
                                hideRefresh();
                                setNoDataAvailable(details.size(), res.getString(R.string.no_livesteams));
                                // The corporate indicator is stored even when the page is empty,
                                // as long as details is not null.
                                db.updateUserCorporateIndicator(livestreamApi.getCorpIndicator());
                                if (details.size() > 0) {
                                    livestreams.addAll(details);
                                    livestreamAdapter.notifyDataSetChanged();
                                }
                                // Set on every successful page, so an earlier value never lingers:
                                // 4 items set loaded to true, while 5 or more set it to false.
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
                public void onFailure(Call<LivestreamApi> call, Throwable t) {
                    firstPageErrorRetry(res.getString(R.string.error_occurred_retry));
                }
            });
        } catch (NoNetworkException e) {
            // Having no network is handled exactly like a failed response.
            e.printStackTrace();
            firstPageErrorRetry(res.getString(R.string.error_occurred_retry));
        }
    }

    /**
     * Hides the refresh indicator and offers a retry that reloads the first page from offset 0.
     */
    private void firstPageErrorRetry(String message) {
        hideRefresh();
        showErrorRetryMessage(message, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                getFirstPageLiveStreams();
            }
        });
    }

    @Override
    protected void getNextPage(int currentPage) {
        // The offset counts the real items, read before the null placeholder is appended: with 15
        // items it sends "15", and the placeholder then sits at index 15.
        int offset = livestreams.size();
        int previousSize = livestreams.size();
        livestreams.add(null);
        // previousSize to the new size is always a range of one, the placeholder.
        livestreamAdapter.notifyItemRangeInserted(previousSize, livestreams.size() - previousSize);
        Map<String, String> params = getLiveStreamParams();
        params.put("offset", String.valueOf(offset));
        nextPageLiveStreamCall = apiInterface.getLiveStream(params);
        try {
            retrofitHelper.execute(nextPageLiveStreamCall, new RetrofitHelper.RetrofitHelperCallback<LivestreamApi>() {
                @Override
                public void onResponse(Call<LivestreamApi> call, Response<LivestreamApi> response) {
                    if (response != null && response.isSuccessful()) {
                        LivestreamApi livestreamApi = response.body();
                        if (livestreamApi != null && "200".equals(livestreamApi.getStatus())) {
                            List<Livestream> details = livestreamApi.getDetails();
                            if (details == null) {
                                nextPageErrorRetry(res.getString(R.string.error_occurred_retry));
                            } else {
                                // The placeholder goes first, so the new items follow the real
                                // ones with no null between them.
                                removePaginationProgress();
                                db.updateUserCorporateIndicator(livestreamApi.getCorpIndicator());
                                if (details.size() > 0) {
                                    livestreams.addAll(details);
                                    livestreamAdapter.notifyDataSetChanged();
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
                public void onFailure(Call<LivestreamApi> call, Throwable t) {
                    // Skips the error once onRefresh or onDestroy has cancelled the call. The check
                    // reads the field rather than the call parameter, so a newer next-page call
                    // decides it.
                    if(nextPageLiveStreamCall == null || !nextPageLiveStreamCall.isCanceled()) {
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
     * Because the placeholder is removed before the retry is offered, a retry sends the same
     * offset again, e.g. 15 for a list of 15 items.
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
     * Removes the last entry only when it is null, so repeated calls or an empty list leave
     * everything unchanged. The removed position equals the size after removal, e.g. 16 entries
     * become 15 and position 15 is reported.
     */
    private void removePaginationProgress() {
        if(livestreams.size()>0 && livestreams.get(livestreams.size() - 1)==null) {
            livestreams.remove(livestreams.size() - 1);
            livestreamAdapter.notifyItemRemoved(livestreams.size());
        }
    }

    protected void getNext() {
        //do nothing
    }

    /**
     * txtRetry was pointed at this listener in initializeViews, so its clicks stop here; retrying
     * is handled by the listeners passed to showErrorRetryMessage.
     */
    @Override
    public void onClick(View v) {
        //do nothing
    }

    @Override
    public void onItemClick(View v, int position) {
        // Opening the image is only attempted when online; otherwise the no-network message is
        // shown and nothing is started.
        if (Utils.isOnline()) {
            Intent fullScreenImageIntent = new Intent(getActivity(), FullScreenImageActivity.class);
            // The position indexes livestreams directly, and the original image reference is
            // passed under the "imageUrl" key.
            fullScreenImageIntent.putExtra("imageUrl", livestreams.get(position).getOrigImage());
            startActivity(fullScreenImageIntent);
        } else {
            showNoNetworkMessage();
        }
    }

    @Override
    public void onRefresh() {
        // The list is emptied before the first page is requested, so the offset-0 results replace
        // the old items instead of being appended to them.
        paginationRecyclerOnScrollListener.setLoaded(true);
        paginationRecyclerOnScrollListener.resetCurrentPage();
        hideErrorRetryMessage();
        // A next page still on its way belongs to the old list, so it is cancelled.
        if(nextPageLiveStreamCall!=null && nextPageLiveStreamCall.isExecuted()) {
            nextPageLiveStreamCall.cancel();
        }
        livestreams.clear();
        livestreamAdapter.notifyDataSetChanged();
        getFirstPageLiveStreams();
    }

    @Override
    public void onDestroy() {
        // A next-page call is cancelled only once it has been executed, and this happens before
        // super.onDestroy runs.
        if(nextPageLiveStreamCall!=null && nextPageLiveStreamCall.isExecuted()) {
            nextPageLiveStreamCall.cancel();
        }
        super.onDestroy();
    }
}
