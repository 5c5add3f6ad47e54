/*
 * Holds the drawer helpers that the other tests reuse, plus two tests of the drawer itself.
 * openDrawer builds NavigationDrawerActivity through a full setup, then waits until the live
 * stream's progress dialog has closed or none was shown. select runs a menu item as a tap would
 * and returns the fragment then in fragmentContainer. One test walks every item and logs out; the
 * other sends connectivity broadcasts and counts the subject-table fetches.
 */
package customer.enterprise.keeveecs.webriver.in;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Looper;
import android.support.design.widget.NavigationView;
import android.support.v4.app.Fragment;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowNetworkInfo;

import customer.enterprise.keeveecs.webriver.in.activity.WelcomeActivity;
import customer.enterprise.keeveecs.webriver.in.fragment.CorporateTripFragment;
import customer.enterprise.keeveecs.webriver.in.fragment.ProfileSettingFragment;
import customer.enterprise.keeveecs.webriver.in.navdrawer.NavigationDrawerActivity;
import customer.enterprise.keeveecs.webriver.in.paginate.PaginateFutureTripFragment;
import customer.enterprise.keeveecs.webriver.in.paginate.PaginateLivestreamFragment;

public class DrawerTest extends AppTest {

    /** Selects a drawer item and returns the screen it put into fragmentContainer. */
    static Fragment select(NavigationDrawerActivity drawer, int item) {
        NavigationView navigationView = drawer.findViewById(R.id.navigationView);
        // Runs the item as a tap would, calling the NavigationView's selection listener; flags 0
        // means no special handling.
        navigationView.getMenu().performIdentifierAction(item, 0);
        // Lets the fragment transaction commit, so findFragmentById sees the new screen rather
        // than the old one.
        shadowOf(Looper.getMainLooper()).idle();
        return drawer.getSupportFragmentManager().findFragmentById(R.id.fragmentContainer);
    }

    /** The drawer as a logged-in user opens it, once its first screen, the live stream, has its first reply. */
    static ActivityController<NavigationDrawerActivity> openDrawer() {
        // setup() creates, starts, resumes and shows the activity, which begins the live stream's
        // first request.
        ActivityController<NavigationDrawerActivity> drawer = Robolectric.buildActivity(NavigationDrawerActivity.class).setup();
        // A null latest dialog also ends the wait, for the case where no progress dialog was ever
        // shown.
        waitUntil("the live stream's first reply", () -> ShadowDialog.getLatestDialog() == null || !ShadowDialog.getLatestDialog().isShowing());
        return drawer;
    }

    private static String title(NavigationDrawerActivity drawer) {
        // String.valueOf turns a null title into "null" instead of throwing, so a missing title
        // fails the comparison.
        return String.valueOf(drawer.getSupportActionBar().getTitle());
    }

    // The drawer opens on the live stream, whose reply marks Ravi as corporate, so home is
    // the corporate home; each item shows its screen; log out empties the tables and goes to the
    // welcome screen.
    @Test
    public void drawerItemsShowTheirScreensAndLogOut() {
        logIn(CORPORATE);
        // Before the drawer opens the user is not yet corporate; the flag is set only by the live
        // stream's reply.
        assertFalse(db().isCorporateUser());
        NavigationDrawerActivity drawer = openDrawer().get();
        assertTrue(drawer.getSupportFragmentManager().findFragmentById(R.id.fragmentContainer) instanceof PaginateLivestreamFragment);
        assertTrue(((NavigationView) drawer.findViewById(R.id.navigationView)).getMenu().findItem(R.id.navLiveStream).isChecked());
        assertEquals("Live Stream", title(drawer));
        assertTrue(db().isCorporateUser());

        assertTrue(select(drawer, R.id.navTrips) instanceof PaginateFutureTripFragment);
        assertEquals("Trips", title(drawer));
        assertTrue(select(drawer, R.id.navSettings) instanceof ProfileSettingFragment);
        assertEquals("Settings", title(drawer));
        assertTrue(select(drawer, R.id.navHome) instanceof CorporateTripFragment);
        assertEquals("Home", title(drawer));

        select(drawer, R.id.navLogout);
        // Logging out removes the stored user, so isLoggedIn turns false.
        assertFalse(db().isLoggedIn());
        // The drawer finishes itself after starting the welcome screen, which startNext then
        // checks.
        assertTrue(drawer.isFinishing());
        startNext(drawer, WelcomeActivity.class);
    }

    private static void connectivity(boolean online) {
        ConnectivityManager cm = (ConnectivityManager) RuntimeEnvironment.getApplication().getSystemService(Context.CONNECTIVITY_SERVICE);
        // Online means a connected Wi-Fi network info; offline is a null active network.
        shadowOf(cm).setActiveNetworkInfo(online ? ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
                ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED) : null);
        // The broadcast makes the app's connectivity receivers re-read the state; idling delivers
        // it before returning.
        RuntimeEnvironment.getApplication().sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
        shadowOf(Looper.getMainLooper()).idle();
    }

    // Only the first online broadcast after going offline fetches the subject table, and
    // only while logged in; a logged-out reconnection still uses up that first broadcast.
    @Test
    public void reconnectingWhileLoggedInRefreshesSubjects() {
        connectivity(false);
        connectivity(true); // logged out: no fetch
        logIn(RIDER);
        connectivity(true); // still the same connection: no fetch
        connectivity(false);
        connectivity(true); // back online, logged in: fetch
        // The backend's subject table has three rows, all of which must be stored.
        waitUntil("the subjects to be stored", () -> db().getSubjects().size() == 3);
        // Despite three online broadcasts, only the one sent while logged in and after an offline
        // one fetched the table.
        assertEquals(1, backend.requests().stream()
                .filter(r -> "ws_contactus_subject_table".equals(r.get("status"))).count());
    }
}
