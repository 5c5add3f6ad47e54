/*
 * Tests the corporate home screen. openCorporateHome logs in the CORPORATE user, opens the drawer
 * and selects Home. It then waits until the trip is stored and the AsyncTask pool is idle, and
 * idles the looper so the screen shows the trip. Each test presses the screen's buttons and checks
 * the requests the backend recorded, toasts, started intents and attendance stored in the
 * database. Location is controlled through the shadow LocationManager and the application's
 * granted permissions, and QR results are returned through receiveResult.
 */
package customer.enterprise.keeveecs.webriver.in;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.ConnectivityManager;
import android.graphics.drawable.ColorDrawable;
import android.location.Location;
import android.location.LocationManager;
import android.os.AsyncTask;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.support.v4.content.ContextCompat;
import android.support.v7.app.AlertDialog;
import android.view.View;
import android.widget.TextView;

import com.google.zxing.client.android.Intents;

import java.util.Map;
import java.util.concurrent.ThreadPoolExecutor;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import customer.enterprise.keeveecs.webriver.in.activity.QRScannerActivity;
import customer.enterprise.keeveecs.webriver.in.activity.TrackProductMapActivity;
import customer.enterprise.keeveecs.webriver.in.fragment.CorporateTripFragment;
import customer.enterprise.keeveecs.webriver.in.navdrawer.NavigationDrawerActivity;

/** The corporate home of Ravi (seed user 102), whose company trip T201 runs now. */
public class CorporateTripTest extends AppTest {

    /**
     * Kept so that alertAsksForPermissionAndGps can pause, stop and restart the drawer through
     * returnFromLocationSettings.
     */
    private ActivityController<NavigationDrawerActivity> drawerController;
    private NavigationDrawerActivity drawer;
    /**
     * Root view of the CorporateTripFragment; text and every button are looked up under it.
     */
    private View home;

    /**
     * Opens the drawer as a corporate user, whose live-stream reply marks them corporate, then Home,
     * and waits until TripAsync has handed T201 to the screen.
     */
    private void openCorporateHome() {
        logIn(CORPORATE);
        drawerController = DrawerTest.openDrawer();
        drawer = drawerController.get();
        Fragment corporateHome = DrawerTest.select(drawer, R.id.navHome);
        assertTrue(corporateHome instanceof CorporateTripFragment);
        home = corporateHome.getView();
        // A stored trip alone is not enough, because the task may still be running. Requiring zero
        // active pool threads means onPostExecute is only waiting on the main looper, which the
        // next line runs.
        waitUntil("the company trip", () -> db().getUserCorporateTrip() != null
                && ((ThreadPoolExecutor) AsyncTask.THREAD_POOL_EXECUTOR).getActiveCount() == 0);
        shadowOf(Looper.getMainLooper()).idle(); // onPostExecute gives the trip to the screen
    }

    private String text(int id) {
        // Throws ClassCastException if the id is not a TextView, and NullPointerException if it is
        // not under home.
        return ((TextView) home.findViewById(id)).getText().toString();
    }

    private void waitForToast(String text) {
        // Polls the latest toast, so an older toast with the same text would also satisfy it.
        waitUntil("the toast " + text, () -> text.equals(ShadowToast.getTextOfLatestToast()));
    }

    @Test
    public void corporateHomeShowsPointsAndSendsMissedCabAlertAndMap() {
        openCorporateHome();
        // The point's name is followed by a newline and further text, so only the prefix is
        // compared. The wait covers text set after the trip arrives.
        waitUntil("the pickup point", () -> text(R.id.txtTripStartDateTime).startsWith("Silk Board Junction\n"));
        assertTrue(text(R.id.txtTripEndDateTime).startsWith("Tech Park Gate 2\n"));
        assertEquals("T201", db().getUserCorporateTrip().getTrackId());

        home.findViewById(R.id.btnCabMissed).performClick();
        // The cab_missed request must carry the track id of the stored trip.
        assertEquals("T201", awaitRequest("cab_missed").get("track_id"));
        waitForToast("Cab missed reported");

        // Alert and map need the location permission, GPS on and a fix; the first press starts the
        // location updates, so it has no fix yet.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION);
        // GPS is enabled through the shadow before the first press, so only the missing location
        // blocks this alert.
        LocationManager locationManager = (LocationManager) drawer.getSystemService(Context.LOCATION_SERVICE);
        shadowOf(locationManager).setProviderEnabled(LocationManager.GPS_PROVIDER, true);
        home.findViewById(R.id.btnUserAlert).performClick();
        // Checked straight after the click with no idling, so the toast comes from the click
        // handler itself.
        assertEquals("Location not found yet, please try again", ShadowToast.getTextOfLatestToast());
        // Runs the work that the first press posted before a location is delivered.
        shadowOf(Looper.getMainLooper()).idle();
        Location fix = new Location(LocationManager.GPS_PROVIDER);
        fix.setLatitude(12.9165);
        fix.setLongitude(77.6101);
        // The location is stamped with the current time. Its latitude and longitude are later
        // expected verbatim as strings in the request and the map intent.
        fix.setTime(System.currentTimeMillis());
        shadowOf(locationManager).simulateLocation(fix);
        shadowOf(Looper.getMainLooper()).idle();

        home.findViewById(R.id.btnUserAlert).performClick();
        // The second press, with a location known, sends alert_add carrying the trip and the
        // simulated coordinates.
        Map<String, String> alert = awaitRequest("alert_add");
        assertEquals("T201", alert.get("track_id"));
        assertEquals("12.9165", alert.get("alert_create_latitude"));
        waitForToast("Alert sent");

        home.findViewById(R.id.btnCabLocation).performClick();
        // The map is started as a plain activity, not for a result, so it is read with
        // getNextStartedActivity.
        Intent map = shadowOf(drawer).getNextStartedActivity();
        assertEquals(TrackProductMapActivity.class.getName(), map.getComponent().getClassName());
        assertEquals("T201", map.getStringExtra("track_id"));
        assertEquals("77.6101", map.getStringExtra("user_current_longitude"));
    }

    // Without a trip (here the trips can't be fetched offline), the trip's buttons say there is none.
    @Test
    public void tripButtonsWithoutATripSayThereIsNone() {
        logIn(CORPORATE);
        drawer = DrawerTest.openDrawer().get();
        ConnectivityManager connectivity = (ConnectivityManager) drawer.getSystemService(Context.CONNECTIVITY_SERVICE);
        // A null active network means offline. Going offline after the drawer opened keeps the
        // live stream's first reply but makes Home's trip fetch fail.
        shadowOf(connectivity).setActiveNetworkInfo(null);
        home = DrawerTest.select(drawer, R.id.navHome).getView();
        for (int button : new int[]{R.id.btnCabMissed, R.id.btnQRscan}) {
            // Reset on every pass, so a toast from the previous button cannot satisfy this
            // button's assertion.
            ShadowToast.reset();
            home.findViewById(button).performClick();
            assertEquals("No active trips", ShadowToast.getTextOfLatestToast());
        }
        // Neither press started the QR scanner.
        assertNull(shadowOf(drawer).getNextStartedActivityForResult());
    }

    // The alert asks for the permission first, then for GPS; coming back from the location
    // settings without it explains why and offers them again; with it, the alert goes on.
    @Test
    public void alertAsksForPermissionAndGps() {
        openCorporateHome();
        LocationManager locationManager = (LocationManager) drawer.getSystemService(Context.LOCATION_SERVICE);
        // GPS is off from the start, so once the permission is granted the app must send the user
        // to location settings.
        shadowOf(locationManager).setProviderEnabled(LocationManager.GPS_PROVIDER, false);
        home.findViewById(R.id.btnUserAlert).performClick();
        ShadowActivity.PermissionsRequest asked = shadowOf(drawer).getLastRequestedPermission();
        assertEquals(Manifest.permission.ACCESS_FINE_LOCATION, asked.requestedPermissions[0]);
        shadowOf(drawer).getNextStartedActivityForResult(); // the system's permission dialog
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION);
        // Robolectric does not call the permission callback itself, so the test grants the
        // permission and then delivers the result by hand with the same request code.
        drawer.onRequestPermissionsResult(asked.requestCode, asked.requestedPermissions, new int[]{PackageManager.PERMISSION_GRANTED});

        // Returns from settings with GPS still off, which should bring up the explanatory dialog.
        returnFromLocationSettings(drawerController, false);
        // coming back also refreshes the trip, whose progress shows over the dialog
        AlertDialog gpsDialog = null;
        // The last AlertDialog still showing wins. If none is showing, gpsDialog stays null and
        // the next assertion throws.
        for (Dialog dialog : ShadowDialog.getShownDialogs())
            if (dialog instanceof AlertDialog && dialog.isShowing())
                gpsDialog = (AlertDialog) dialog;
        assertEquals("GPS is needed for this. Turn on location?",
                ((TextView) gpsDialog.findViewById(android.R.id.message)).getText().toString());
        // The positive button leads to the settings again, checked by returnFromLocationSettings
        // below.
        gpsDialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle(); // opens the settings again
        // This time GPS is on but no location has arrived, so the alert stops at the no-location
        // toast.
        returnFromLocationSettings(drawerController, true);
        assertEquals("Location not found yet, please try again", ShadowToast.getTextOfLatestToast());
    }

    /** Presses the scan button and returns the scanner's result to the screen. */
    private void scan(int resultCode, String code) {
        home.findViewById(R.id.btnQRscan).performClick();
        // The scanner is started for a result; the recorded intent is needed so that receiveResult
        // can be matched to it.
        ShadowActivity.IntentForResult scanner = shadowOf(drawer).getNextStartedActivityForResult();
        assertEquals(QRScannerActivity.class.getName(), scanner.intent.getComponent().getClassName());
        Intent data = new Intent();
        // A null code sends an intent without the ZXing result extra, as a cancelled scan would.
        if (code != null)
            data.putExtra(Intents.Scan.RESULT, code);
        // Delivers the result to the drawer's onActivityResult; idling then runs what it posted.
        shadowOf(drawer).receiveResult(scanner.intent, resultCode, data);
        shadowOf(Looper.getMainLooper()).idle();
    }

    private int buttonColour() {
        // Assumes the button's background is a ColorDrawable, which is how its colour is read.
        return ((ColorDrawable) home.findViewById(R.id.btnQRscan).getBackground()).getColor();
    }

    @Test
    public void qrAttendance() {
        openCorporateHome();
        int dustyOrange = ContextCompat.getColor(drawer, R.color.dusty_orange);

        // A cancelled scan must not reach the backend; the final count of 2 covers both scans
        // after this one.
        scan(Activity.RESULT_CANCELED, null); // nothing is sent

        // A wrong code is stored as not done, so the button stays orange and scanning is offered again.
        scan(Activity.RESULT_OK, "QR-WRONG");
        assertEquals("QR-WRONG", awaitRequest("register_attendance").get("qr_code"));
        // The progress dialog closing marks the attendance reply as handled.
        waitUntil("the attendance reply", () -> !ShadowDialog.getLatestDialog().isShowing());
        assertEquals(0, db().getAttendanceStatus("T201"));
        assertEquals(dustyOrange, buttonColour());

        // The accepted code stores attendance as done, which shows as the green button colour.
        scan(Activity.RESULT_OK, "QR-T201-7F3A");
        int greenishTeal = ContextCompat.getColor(drawer, R.color.greenish_teal);
        waitUntil("the button to turn green", () -> buttonColour() == greenishTeal);
        assertEquals(1, db().getAttendanceStatus("T201"));

        // Once marked, the button only says so.
        home.findViewById(R.id.btnQRscan).performClick();
        // No scanner was started for this press.
        assertNull(shadowOf(drawer).getNextStartedActivityForResult());
        assertEquals("Attendance already marked", ShadowToast.getTextOfLatestToast());
        // Exactly the two scans with a code reached the backend: neither the cancel nor the last
        // press sent anything.
        assertEquals(2, backend.requests().stream()
                .filter(r -> "register_attendance".equals(r.get("status"))).count());
    }
}
