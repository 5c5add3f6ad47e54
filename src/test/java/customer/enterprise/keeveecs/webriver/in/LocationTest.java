/*
 * Exercises the location flow end to end through Robolectric's permission, location-manager,
 * service and notification shadows. LocationSettingsActivity asks for fine-location permission and
 * then for GPS, and starts LocationService once both are on. The service uploads the first fix
 * with the rider's id and email, saves it in preferences, removes its updates and stops. When
 * permission and GPS are both off, the service posts a notification instead, and that notification
 * opens the settings screen. Each precondition (permission granted or not, GPS provider on or off)
 * is set just before the step that reads it, so the order of the statements matters.
 */
package customer.enterprise.keeveecs.webriver.in;

import static android.Manifest.permission.ACCESS_FINE_LOCATION;
import static android.location.LocationManager.GPS_PROVIDER;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.location.Location;
import android.location.LocationManager;
import android.provider.Settings;

import java.util.Map;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowToast;

import customer.enterprise.keeveecs.webriver.in.activity.LocationSettingsActivity;
import customer.enterprise.keeveecs.webriver.in.navdrawer.NavigationDrawerActivity;
import customer.enterprise.keeveecs.webriver.in.service.LocationService;

/** Location settings (LocationSettingsActivity) and the location upload (LocationService). */
public class LocationTest extends AppTest {

    /**
     * The activity and service reach the same application object, so granting permissions on its
     * shadow changes what they see.
     */
    private final Application app = RuntimeEnvironment.getApplication();
    /**
     * The one location manager whose shadow the tests toggle and feed fixes through; its GPS
     * provider state and listener list are what the code under test observes.
     */
    private final LocationManager locationManager = (LocationManager) app.getSystemService(Context.LOCATION_SERVICE);

    @Test
    public void settingsScreenAsksPermissionThenGpsThenStartsTheService() {
        // GPS is turned off before setup so that, once permission is granted, the screen's next
        // step is the location-settings page.
        shadowOf(locationManager).setProviderEnabled(GPS_PROVIDER, false);
        ActivityController<LocationSettingsActivity> controller = Robolectric.buildActivity(LocationSettingsActivity.class).setup();
        LocationSettingsActivity activity = controller.get();
        // The screen asks for the permission as soon as it is set up, before any click.
        ShadowActivity.PermissionsRequest asked = shadowOf(activity).getLastRequestedPermission();
        assertArrayEquals(new String[]{ACCESS_FINE_LOCATION}, asked.requestedPermissions);
        // denied for good (no rationale): only the app's settings page can grant it
        activity.onRequestPermissionsResult(asked.requestCode, asked.requestedPermissions, new int[]{PackageManager.PERMISSION_DENIED});
        // A denial with no rationale leads to the app's details settings page, started for a
        // result.
        assertEquals(Settings.ACTION_APPLICATION_DETAILS_SETTINGS, shadowOf(activity).getNextStartedActivityForResult().intent.getAction());

        // the button asks again; granted, with GPS off the location settings open; back from them
        // with location still off, GPS is required and the screen stays
        activity.findViewById(R.id.btnCheckSettings).performClick();
        // Not the same request object as before, so the click issued a new permission request
        // rather than the test reading the old one.
        assertNotSame(asked, shadowOf(activity).getLastRequestedPermission());
        // The grant goes into the shadow before the callback, so that any later check of the
        // permission by the screen already sees it.
        shadowOf(app).grantPermissions(ACCESS_FINE_LOCATION);
        activity.onRequestPermissionsResult(asked.requestCode, asked.requestedPermissions, new int[]{PackageManager.PERMISSION_GRANTED});
        // Returning with location still off makes the screen toast and stay open instead of
        // starting the service.
        returnFromLocationSettings(controller, false);
        assertEquals("GPS is required", ShadowToast.getTextOfLatestToast());
        assertFalse(activity.isFinishing());

        // the button opens them again; back with location on, the service starts and the screen closes
        activity.findViewById(R.id.btnCheckSettings).performClick();
        // This time location is on when the screen comes back, so it starts LocationService and
        // finishes itself.
        returnFromLocationSettings(controller, true);
        assertEquals("Location settings updated", ShadowToast.getTextOfLatestToast());
        assertEquals(LocationService.class.getName(), shadowOf(app).getNextStartedService().getComponent().getClassName());
        assertTrue(activity.isFinishing());
    }

    @Test
    public void serviceUploadsTheFirstFixAndStops() {
        // A logged-in rider with permission held and GPS on, so opening the drawer goes straight
        // to starting the service.
        logIn(RIDER);
        shadowOf(app).grantPermissions(ACCESS_FINE_LOCATION);
        shadowOf(locationManager).setProviderEnabled(GPS_PROVIDER, true);
        // the drawer starts the service as it opens
        Robolectric.buildActivity(NavigationDrawerActivity.class).setup();
        // The intent the drawer started is passed to buildService, so the service runs with
        // exactly what the drawer sent.
        Intent start = shadowOf(app).getNextStartedService();
        assertEquals(LocationService.class.getName(), start.getComponent().getClassName());
        // startCommand(0, 1) delivers flags 0 and start id 1. The service registers its GPS
        // listener afterwards, which is why the test waits for exactly one listener before it
        // sends a fix.
        ServiceController<LocationService> service = Robolectric.buildService(LocationService.class, start).create().startCommand(0, 1);
        waitUntil("the location request", () -> shadowOf(locationManager).getLocationUpdateListeners(GPS_PROVIDER).size() == 1);

        Location fix = new Location(GPS_PROVIDER);
        fix.setLatitude(12.9716);
        fix.setLongitude(77.5946);
        fix.setTime(System.currentTimeMillis());
        // The shadow delivers this fix to the listener the service registered.
        shadowOf(locationManager).simulateLocation(fix);
        // The upload carries the logged-in rider's id and email along with both coordinates as
        // decimal strings.
        Map<String, String> sent = awaitRequest("user_location_insert");
        assertEquals("101", sent.get("user_id"));
        assertEquals("asha@example.com", sent.get("email_id"));
        assertEquals("12.9716", sent.get("latitude"));
        assertEquals("77.5946", sent.get("longitude"));
        // The stored record and the preferences are checked only after the service has stopped
        // itself.
        waitUntil("the stop", () -> shadowOf(service.get()).isStoppedBySelf());
        // Takes the last user_location_insert the backend recorded and checks that it holds the
        // latitude of this fix.
        Map<String, String> stored = backend.recorded("user_location_insert").get(backend.recorded("user_location_insert").size() - 1);
        assertEquals("12.9716", stored.get("latitude"));

        // The service also keeps the fix as strings under last_latitude and last_longitude in the
        // webriver_prefs file.
        SharedPreferences prefs = app.getSharedPreferences("webriver_prefs", Context.MODE_PRIVATE);
        assertEquals("12.9716", prefs.getString("last_latitude", null));
        assertEquals("77.5946", prefs.getString("last_longitude", null));
        // only the first fix counts: the updates were removed
        assertTrue(shadowOf(locationManager).getLocationUpdateListeners(GPS_PROVIDER).isEmpty());
        service.destroy();
    }

    @Test
    public void withoutPermissionAndGpsItPostsTheNotificationThatOpensTheSettings() {
        logIn(RIDER);
        // Permission is never granted in this test and GPS is off, so the service has neither of
        // the things it needs.
        shadowOf(locationManager).setProviderEnabled(GPS_PROVIDER, false);
        LocationService service = Robolectric.buildService(LocationService.class).create().startCommand(0, 1).get();
        // It stops itself within the same start command, without waiting for a fix.
        assertTrue(shadowOf(service).isStoppedBySelf());
        NotificationManager notifications = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
        assertEquals(1, shadowOf(notifications).size());
        Notification notification = shadowOf(notifications).getAllNotifications().get(0);
        // Both unmet conditions are listed in one text, one per line.
        assertEquals("Location permission required\nGPS is required", notification.extras.getCharSequence(Notification.EXTRA_TEXT).toString());
        // getSavedIntent reads the intent inside the notification's PendingIntent. The test then
        // launches the settings screen with that intent, as a tap on the notification would.
        Intent open = shadowOf(notification.contentIntent).getSavedIntent();
        assertEquals(LocationSettingsActivity.class.getName(), open.getComponent().getClassName());

        // with both turned on, the screen it opens starts the service, closes and removes the notification
        shadowOf(app).grantPermissions(ACCESS_FINE_LOCATION);
        shadowOf(locationManager).setProviderEnabled(GPS_PROVIDER, true);
        // Both conditions already hold when the screen is set up, so it asks for nothing and
        // finishes straight away.
        LocationSettingsActivity settings = Robolectric.buildActivity(LocationSettingsActivity.class, open).setup().get();
        assertTrue(settings.isFinishing());
        assertEquals(LocationService.class.getName(), shadowOf(app).getNextStartedService().getComponent().getClassName());
        // A count of zero shows that the screen cancelled the notification the service had posted.
        assertEquals(0, shadowOf(notifications).size());
    }
}
