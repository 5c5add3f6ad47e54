/*
 * Tests the rider's home screen and the actions on the current trip, and provides helpers the map
 * tests reuse: openHome, tapWithFix, giveFix, text and the fixed position LAT and LNG. The home
 * shows the started trip in a panel and the other trips in a list; online they come from the
 * server and are stored, offline they come from the stored trips. Actions that need a position
 * follow one sequence. The first tap, with permission and GPS on, finds no fix and only toasts. A
 * simulated fix is then delivered, and a second tap sends the request with that position.
 */
package customer.enterprise.keeveecs.webriver.in;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.location.Location;
import android.location.LocationManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Looper;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.EditText;
import android.widget.RatingBar;
import android.widget.TextView;

import java.util.Map;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import customer.enterprise.keeveecs.webriver.in.fragment.UserTripFragment;
import customer.enterprise.keeveecs.webriver.in.navdrawer.NavigationDrawerActivity;
import customer.enterprise.keeveecs.webriver.in.retrofitmodel.Trip;

/** The rider's home (UserTripFragment) and the actions on the current trip. */
public class UserTripTest extends AppTest {

    /** The position the phone reports in these tests. */
    static final double LAT = 12.926, LNG = 77.6762;

    /** The drawer's Home as a logged-in rider opens it (UserTripFragment), once the current trip shows. */
    static ActivityController<NavigationDrawerActivity> openHome() {
        // Selecting Home must produce a UserTripFragment. The current-trip panel is then polled
        // until it is visible, because the trip arrives after the screen opens.
        ActivityController<NavigationDrawerActivity> drawer = DrawerTest.openDrawer();
        NavigationDrawerActivity home = drawer.get();
        assertTrue(DrawerTest.select(home, R.id.navHome) instanceof UserTripFragment);
        waitUntil("the current trip", () -> home.findViewById(R.id.currentTripHolder).getVisibility() == View.VISIBLE);
        return drawer;
    }

    static LocationManager locationManager() {
        return (LocationManager) RuntimeEnvironment.getApplication().getSystemService(Context.LOCATION_SERVICE);
    }

    /** GPS on and the permission held: the first tap only starts location updates, the second has a fix. */
    static void tapWithFix(Activity home, int button) {
        // Permission and GPS are both set before the first click, so the tap neither asks for
        // permission nor opens the location settings.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION);
        shadowOf(locationManager()).setProviderEnabled(LocationManager.GPS_PROVIDER, true);
        home.findViewById(button).performClick();
        // The first tap finds no fix yet and only toasts; the second tap, after giveFix, has one.
        assertEquals(home.getString(R.string.location_not_found_try_again), ShadowToast.getTextOfLatestToast());
        giveFix();
        home.findViewById(button).performClick();
    }

    static void giveFix() {
        shadowOf(Looper.getMainLooper()).idle(); // the location client connects and asks for updates
        Location fix = new Location(LocationManager.GPS_PROVIDER);
        // The fix is always LAT and LNG, so tests can compare request fields against these
        // constants.
        fix.setLatitude(LAT);
        fix.setLongitude(LNG);
        fix.setTime(System.currentTimeMillis());
        shadowOf(locationManager()).simulateLocation(fix);
        // Idling again delivers the fix to the location callbacks on the main thread before the
        // caller taps.
        shadowOf(Looper.getMainLooper()).idle();
    }

    static String text(View parent, int id) {
        return ((TextView) parent.findViewById(id)).getText().toString();
    }

    private static ConnectivityManager connectivity() {
        return (ConnectivityManager) RuntimeEnvironment.getApplication().getSystemService(Context.CONNECTIVITY_SERVICE);
    }

    /**
     * Measuring and laying out at a fixed 480 by 1600 makes the RecyclerView create child views
     * for its rows, which getChildCount and getChildAt then read.
     */
    private static RecyclerView laidOutList(Activity home) {
        RecyclerView list = home.findViewById(R.id.recyclerCommunication);
        list.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(1600, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 480, 1600);
        return list;
    }

    /** T101 (started) in the current-trip panel, T102 (later today) alone in the list. */
    private static void assertTripsShown(Activity home) {
        View panel = home.findViewById(R.id.currentTripHolder);
        // Vehicle number, vendor and seats in the panel are the pipe-separated parts of the trip's
        // base_info, with the seat count shown as 4 seats.
        assertEquals("9876500011", text(panel, R.id.txtProductNumber));
        assertEquals("City Cabs", text(panel, R.id.txtVendorName));
        assertEquals("4 seats", text(panel, R.id.txtProductSeats));
        assertEquals("MG Road to Electronic City", text(panel, R.id.txtTripDescription));
        RecyclerView list = laidOutList(home);
        // One child only: T101 sits in the panel, so T102 is the single row left in the list.
        assertEquals(1, list.getChildCount());
        assertEquals("Metro Shuttles", text(list.getChildAt(0), R.id.txtVendorName));
        assertEquals("9876500012", text(list.getChildAt(0), R.id.txtProductNumber));
    }

    @Test
    public void homeShowsStartedTripInPanelAndCachedTripsOffline() {
        logIn(RIDER);
        assertTripsShown(openHome().get());
        // The current trip is requested with login_id 101 from the login.
        assertEquals("101", lastRequest("current_trip").get("login_id"));
        StringBuilder stored = new StringBuilder();
        for (Trip trip : db().getUserNormalTrips())
            stored.append(trip.getTrackId()).append(' ');
        // Both trips were stored, T101 before T102 in start order.
        assertEquals("T101 T102 ", stored.toString());

        // offline: no request, the stored trips show again
        shadowOf(connectivity()).setActiveNetworkInfo(null);
        // Clearing the recorded requests makes the null check below prove that the offline home
        // sent none.
        backend.requests().clear();
        assertTripsShown(openHome().get());
        assertNull(lastRequest("current_trip"));
    }

    @Test
    public void alertSendsPositionOfCurrentTrip() {
        logIn(RIDER);
        ActivityController<NavigationDrawerActivity> drawer = openHome();
        NavigationDrawerActivity home = drawer.get();
        // The online network info is kept so it can be restored once the offline tap has been
        // checked.
        NetworkInfo online = connectivity().getActiveNetworkInfo();
        shadowOf(connectivity()).setActiveNetworkInfo(null);
        // Offline, the alert button only toasts that an internet connection is required.
        home.findViewById(R.id.btnOn).performClick();
        assertEquals(home.getString(R.string.internet_connection_required), ShadowToast.getTextOfLatestToast());
        shadowOf(connectivity()).setActiveNetworkInfo(online);

        // location off: the system settings open; turned on there, the alert goes on (no fix yet)
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION);
        // Permission held but GPS off, so the tap opens the system location settings.
        shadowOf(locationManager()).setProviderEnabled(LocationManager.GPS_PROVIDER, false);
        home.findViewById(R.id.btnOn).performClick();
        // Location is on when the screen comes back, so the alert goes ahead and reaches the step
        // that needs a fix.
        returnFromLocationSettings(drawer, true);
        assertEquals(home.getString(R.string.location_not_found_try_again), ShadowToast.getTextOfLatestToast());
        giveFix();
        home.findViewById(R.id.btnOn).performClick();
        // The alert carries the rider's login id, the current trip T101 and the fix's coordinates
        // as strings.
        Map<String, String> alert = awaitRequest("alert_add");
        assertEquals("101", alert.get("login_id"));
        assertEquals("T101", alert.get("track_id"));
        assertEquals(String.valueOf(LAT), alert.get("alert_create_latitude"));
        assertEquals(String.valueOf(LNG), alert.get("alert_create_longitude"));
        waitUntil("the server's message", () -> "Alert sent".equals(ShadowToast.getTextOfLatestToast()));
    }

    @Test
    public void feedbackSendsRatingAndText() {
        logIn(RIDER);
        openHome().get().findViewById(R.id.btnCompleted).performClick();
        shadowOf(Looper.getMainLooper()).idle(); // the dialog shows and wires its Send button
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        ((RatingBar) dialog.findViewById(R.id.ratingFeedback)).setRating(4);
        ((EditText) dialog.findViewById(R.id.etFeedback)).setText("  Driver was on time  ");
        // The rating of 4 is sent as 4.0, and the text is trimmed of its surrounding spaces before
        // it is sent.
        dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();

        Map<String, String> feedback = awaitRequest("feedback_add");
        assertEquals("T101", feedback.get("track_id"));
        assertEquals("4.0", feedback.get("feedback_rating"));
        assertEquals("Driver was on time", feedback.get("feedback_description"));
        // The dialog is already closed when the request is sent.
        assertFalse(dialog.isShowing());
        waitUntil("the server's message", () -> "Thank you for your feedback".equals(ShadowToast.getTextOfLatestToast()));
    }

    @Test
    public void tappingVehicleNumberOpensDialer() {
        logIn(RIDER);
        NavigationDrawerActivity home = openHome().get();
        // The number in the panel is tappable and starts ACTION_DIAL, which opens the dialer with
        // the number filled in and places no call.
        home.findViewById(R.id.currentTripHolder).findViewById(R.id.txtProductNumber).performClick();
        Intent dial = shadowOf(home).getNextStartedActivity();
        assertEquals(Intent.ACTION_DIAL, dial.getAction());
        assertEquals("tel:9876500011", dial.getDataString());

        // a trip in the list dials its own vehicle
        laidOutList(home).getChildAt(0).findViewById(R.id.txtProductNumber).performClick();
        // The list row dials its own vehicle's number, not the panel's.
        assertEquals("tel:9876500012", shadowOf(home).getNextStartedActivity().getDataString());
    }
}
