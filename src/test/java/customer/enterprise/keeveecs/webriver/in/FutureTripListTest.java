/*
 * Tests the future trips list reached from the drawer. Each test logs in a user, opens the drawer,
 * waits for its first load and selects Trips. The tests then wait on the adapter, the empty
 * message or the retry snackbar. They read the offset of the last future_trip request, which shows
 * where paging stands: 5 rows make a full page, and a shorter page ends the paging.
 */
package customer.enterprise.keeveecs.webriver.in;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

/** The future trips list (PaginateFutureTripFragment), reached from the drawer. */
public class FutureTripListTest extends AppTest {

    /** Opens the drawer screen of the stored user and selects the drawer item, as the user does. */
    static Fragment openFromDrawer(int itemId) {
        // openDrawer already waited for the live stream's reply, so the only fetch in flight
        // afterwards is this screen's own.
        return DrawerTest.select(DrawerTest.openDrawer().get(), itemId);
    }

    @Test
    public void pagesOnScrollAndDialsTheNumber() {
        logIn(RIDER);
        Fragment fragment = openFromDrawer(R.id.navTrips);
        RecyclerView list = fragment.getView().findViewById(R.id.recyclerView);
        // The rider's first page is 5 trips, the full page size, so more pages may follow.
        waitUntil("the first page", () -> list.getAdapter().getItemCount() == 5);
        assertEquals("0", lastRequest("future_trip").get("offset"));

        // a pull to refresh while the next page is on its way drops that page: the first page shows alone
        list.scrollBy(0, 2000);
        assertEquals(6, list.getAdapter().getItemCount()); // the loading row
        ((SwipeRefreshLayout.OnRefreshListener) fragment).onRefresh();
        // The 500 ms floor of real time lets the dropped page's reply arrive and be ignored before
        // the count is checked.
        long settled = System.currentTimeMillis() + 500;
        waitUntil("the first page's reply", () -> System.currentTimeMillis() > settled && !ShadowDialog.getLatestDialog().isShowing());
        assertEquals(5, list.getAdapter().getItemCount());
        // The newest request is again offset 0, the refresh's own request.
        assertEquals("0", lastRequest("future_trip").get("offset"));

        // the screen is laid out as the app shows it: a scroll down to the end asks for the next page
        list.scrollBy(0, 2000);
        // The second page has 2 trips, so the list grows from 5 to 7.
        waitUntil("the second page", () -> list.getAdapter().getItemCount() == 7);
        assertEquals("5", lastRequest("future_trip").get("offset"));

        // a page of 2 (under 5) ends the paging: scrolling to the last row adds no loading row
        list.scrollBy(0, 2000);
        shadowOf(Looper.getMainLooper()).idle();
        // The last visible row is index 6, the seventh trip, so the end of the list is on screen.
        assertEquals(6, ((LinearLayoutManager) list.getLayoutManager()).findLastVisibleItemPosition());
        // Still 7 rows: a short page stops further loads, so no loading row was added.
        assertEquals(7, list.getAdapter().getItemCount());

        // tapping the number in the last row (T109, the latest future trip) opens the dialer with it
        list.findViewHolderForAdapterPosition(6).itemView.findViewById(R.id.txtProductNumber).performClick();
        Intent dial = shadowOf(fragment.getActivity()).getNextStartedActivity();
        assertEquals(Intent.ACTION_DIAL, dial.getAction());
        assertEquals("tel:9876500019", dial.getDataString());
    }

    @Test
    public void showsTheEmptyMessage() {
        logIn(NO_TRIPS);
        Fragment fragment = openFromDrawer(R.id.navTrips);
        TextView message = fragment.getView().findViewById(R.id.txtNoRecord);
        // isShown needs the view and all its ancestors to be visible, so the wait ends only once
        // the message is really on screen.
        waitUntil("the empty message", () -> message.isShown());
        assertEquals("No upcoming trips", message.getText().toString());
        assertEquals(View.GONE, fragment.getView().findViewById(R.id.recyclerView).getVisibility());
    }

    @Test
    public void retriesAfterAnError() {
        logIn(RIDER);
        ConnectivityManager connectivity = (ConnectivityManager) RuntimeEnvironment.getApplication().getSystemService(Context.CONNECTIVITY_SERVICE);
        // The default network info is saved so that the retry can restore the same online state.
        NetworkInfo online = connectivity.getActiveNetworkInfo();
        // Offline before the screen opens, so its very first load fails.
        shadowOf(connectivity).setActiveNetworkInfo(null);
        Fragment fragment = openFromDrawer(R.id.navTrips);
        View root = fragment.getActivity().getWindow().getDecorView();
        // The snackbar is added to the window's decor view, not the fragment, so its
        // design-library ids are looked up from root.
        waitUntil("the retry message", () -> root.findViewById(android.support.design.R.id.snackbar_action) != null);
        assertEquals("Something went wrong. Tap to retry.",
                ((TextView) root.findViewById(android.support.design.R.id.snackbar_text)).getText().toString());
        // The backend recorded no future_trip request, so the failure happened before any request
        // was sent.
        assertNull(lastRequest("future_trip"));

        shadowOf(connectivity).setActiveNetworkInfo(online);
        // Back online, the snackbar's action repeats the first-page load, which must now fill 5
        // rows.
        root.findViewById(android.support.design.R.id.snackbar_action).performClick();
        RecyclerView list = fragment.getView().findViewById(R.id.recyclerView);
        waitUntil("the first page", () -> list.getAdapter().getItemCount() == 5);
    }
}
