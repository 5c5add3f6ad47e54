/*
 * Abstract base for screens built on one shared layout: a vertical RecyclerView inside a
 * SwipeRefreshLayout, plus an empty-state block and a network-error block. initializeViews finds
 * these views and attaches a linear layout manager and a pagination scroll listener, whose
 * load-more events go to the subclass's getNextPage. Subclasses that override initializeViews call
 * this version first, because their own setup uses mRecyclerView and the other views found here.
 * Helpers switch between the list and the empty state and show or hide the error views; both forms
 * of showNetworkError also pass false to the listener's setLoaded.
 */
package customer.enterprise.keeveecs.webriver.in.fragment;

import android.os.Bundle;
import android.os.Handler;
import android.support.annotation.Nullable;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import customer.enterprise.keeveecs.webriver.in.R;
import customer.enterprise.keeveecs.webriver.in.retrofit.ProgressHUD;
import customer.enterprise.keeveecs.webriver.in.support.CustomTextView;
import customer.enterprise.keeveecs.webriver.in.support.PaginationRecyclerOnScrollListener;

public abstract class RecyclerviewFragment extends BaseFragment implements SwipeRefreshLayout.OnRefreshListener {

    /**
     * Views found by initializeViews and used by subclasses to show the no-record and
     * network-error states.
     */
    protected RelativeLayout relativeNoRecord, networkErrorLayout;
    protected ImageView imageNoRecord;
    protected CustomTextView txtNoRecord, txtNoDataAvailable, txtError, txtRetry;
    private SwipeRefreshLayout swipeRefreshLayout;
    protected RecyclerView mRecyclerView;
    private LinearLayoutManager mLayoutManager;
    /**
     * Created in setRecyclerViewPagination; subclasses call setLoaded on it after each page.
     */
    protected PaginationRecyclerOnScrollListener paginationRecyclerOnScrollListener;
    protected ProgressHUD progressDialog;
    protected boolean isFirstTime = true;
    protected Handler handler;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_recylcerview_screen, container, false);
        // initializeViews can be overridden, so a subclass's version runs here before the view is
        // returned.
        initializeViews(view);
        return view;
    }

    protected void initializeViews(View view) {

        relativeNoRecord = (RelativeLayout) view.findViewById(R.id.relativeNoRecord);
        imageNoRecord = (ImageView) view.findViewById(R.id.imageNoRecord);
        txtNoRecord = (CustomTextView) view.findViewById(R.id.txtNoRecord);
        txtNoDataAvailable = (CustomTextView) view.findViewById(R.id.txtNoDataAvailable);
        swipeRefreshLayout = (SwipeRefreshLayout) view.findViewById(R.id.swipeRefreshLayout);

        swipeRefreshLayout.setColorSchemeResources(R.color.orange, R.color.green, R.color.blue);
        networkErrorLayout = (RelativeLayout) view.findViewById(R.id.networkErrorLayout);
        txtError = (CustomTextView) view.findViewById(R.id.txtError);
        txtRetry = (CustomTextView) view.findViewById(R.id.txtRetry);
        mRecyclerView = (RecyclerView) view.findViewById(R.id.recyclerView);
        mRecyclerView.setHasFixedSize(true);
        // The layout manager has to exist before setRecyclerViewPagination, because the scroll
        // listener is built with it.
        mLayoutManager = new LinearLayoutManager(getActivity());
        mRecyclerView.setLayoutManager(mLayoutManager);
        handler = new Handler();
        setRecyclerViewPagination();
        swipeRefreshLayout.setOnRefreshListener(this);
    }

    protected void setRecyclerViewPagination() {
        // Each onLoadMore from scrolling is forwarded, with its page number, to getNextPage.
        paginationRecyclerOnScrollListener = new PaginationRecyclerOnScrollListener(mLayoutManager) {
            @Override
            public void onLoadMore(int currentPage) {
                RecyclerviewFragment.this.getNextPage(currentPage);
            }
        };
        mRecyclerView.addOnScrollListener(paginationRecyclerOnScrollListener);
    }

    public void dismissProgress() {
        // Dismisses the dialog only if it exists and is showing.
        if (progressDialog != null && progressDialog.isShowing()) {
            progressDialog.dismiss();
        }
    }

    @Override
    public void onDestroy() {
        // Stops a running refresh animation before the fragment is torn down.
        hideRefresh();
        super.onDestroy();
    }

    protected void hideRefresh() {
        // Besides turning refreshing off, drops the layout's drawing cache and any running
        // animation.
        if (swipeRefreshLayout != null && swipeRefreshLayout.isRefreshing()) {
            swipeRefreshLayout.setRefreshing(false);
            swipeRefreshLayout.destroyDrawingCache();
            swipeRefreshLayout.clearAnimation();
        }
    }

    /**
     * Size 0 hides the list and shows the empty-state block, and any other size does the reverse;
     * the text and image are left unchanged.
     */
    protected void setNoDataAvailable(int size) {

        if (size == 0) {
            mRecyclerView.setVisibility(View.GONE);
            relativeNoRecord.setVisibility(View.VISIBLE);
        } else {
            mRecyclerView.setVisibility(View.VISIBLE);
            relativeNoRecord.setVisibility(View.GONE);
        }
    }

    /**
     * Like the one-argument form, but on size 0 it also sets the empty-state text.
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
     * On size 0 it also sets the empty-state image from the given drawable resource id.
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
     * Shows the full-screen error layout; subclasses wire up its retry view themselves.
     */
    protected void showNetworkError() {

        if (paginationRecyclerOnScrollListener != null) {
            paginationRecyclerOnScrollListener.setLoaded(false);
        }

        networkErrorLayout.setVisibility(View.VISIBLE);
    }

    /**
     * Instead of the error layout, shows the inherited retry message, whose listener runs the
     * caller's own retry.
     */
    protected void showNetworkError(View.OnClickListener onClickListener) {

        if (paginationRecyclerOnScrollListener != null) {
            paginationRecyclerOnScrollListener.setLoaded(false);
        }

        showErrorRetryMessage(onClickListener);
    }

    /** Hides what either form of showNetworkError showed. */
    public void hideNetworkError() {
        networkErrorLayout.setVisibility(View.GONE);
        hideErrorRetryMessage();
    }

    /**
     * Called by the scroll listener with the page number it reports.
     */
    protected abstract void getNextPage(int currentPage);
}
