/*
 * onScrolled checks, on each downward scroll, whether the last visible row is near the end; if so
 * it raises currentPage and hands the new value to the subclass's onLoadMore. The loaded flag is
 * the only lock between pages, so the subclass must call setLoaded(false) after each page arrives,
 * or no further page is asked for.
 */
package customer.enterprise.keeveecs.webriver.in.support;

import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;

/**
 * Asks for the next page when the list is scrolled down to within a few rows of its end.
 * While "loaded" is true nothing is asked: the caller sets it to true when everything is loaded
 * (or to pause), and to false when more pages may follow. Asking sets it to true, so each page is
 * asked for once until the caller sets it back to false.
 * Pages are counted from 1, the first page, which the caller loads itself.
 */
public abstract class PaginationRecyclerOnScrollListener extends RecyclerView.OnScrollListener {
    private static final int FIRST_PAGE = 1;
    /**
     * How many rows may remain below the last visible one when the next page is asked for.
     */
    private static final int VISIBLE_THRESHOLD = 2;

    private LinearLayoutManager linearLayoutManager;
    private boolean loaded;
    private int currentPage = FIRST_PAGE;

    public PaginationRecyclerOnScrollListener(LinearLayoutManager linearLayoutManager) {
        this.linearLayoutManager = linearLayoutManager;
    }

    public abstract void onLoadMore(int currentPage);

    @Override
    public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
        super.onScrolled(recyclerView, dx, dy);
        // Only a downward scroll asks; layout passes report dy == 0.
        if (dy <= 0 || loaded) {
            return;
        }
        int totalItemCount = linearLayoutManager.getItemCount();
        int lastVisibleItem = linearLayoutManager.findLastVisibleItemPosition();
        // With 20 items (positions 0 to 19) this fires once the last visible position reaches 17,
        // leaving rows 18 and 19 below it.
        if (lastVisibleItem + VISIBLE_THRESHOLD >= totalItemCount - 1) {
            loaded = true;
            onLoadMore(++currentPage);
        }
    }

    public void setLoaded(boolean loaded) {
        this.loaded = loaded;
    }

    public int getCurrentPage() {
        return currentPage;
    }

    /**
     * Resets only the counter; the loaded flag keeps its value, so a reload also needs
     * setLoaded(false).
     */
    public void resetCurrentPage() {
        currentPage = FIRST_PAGE;
    }
}
